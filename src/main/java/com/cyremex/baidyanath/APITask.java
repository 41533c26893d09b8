/*
 * Sends one blocking OkHttp POST on whichever thread calls run, so it has to be given to a worker
 * thread, because Android refuses network calls on the main thread. The caller gets a result only
 * through IAPITaskCallBack. onSuccess runs directly on the worker thread, while onFailure is
 * posted to the main looper, so a failure reaches the caller only once that looper runs.
 */
package com.cyremex.baidyanath;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * POSTs a form to url with Basic authorization. A 2xx body goes to onSuccess on this thread;
 * any other status, or an IOException, goes to onFailure on the main thread.
 */
public class APITask implements Runnable {

    private final String url;
    private final String userId;
    private final String apiKey;
    private final RequestBody body;
    private final IAPITaskCallBack callBack;

    public APITask(String url, String userId, String apiKey, RequestBody body, IAPITaskCallBack callBack) {
        this.url = url;
        this.userId = userId;
        this.apiKey = apiKey;
        this.body = body;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", Credentials.basic(userId, apiKey))
                .post(body)
                .build();
        String failure;
        try {
            // execute blocks until the server answers or the connection fails, and an IOException
            // from it lands in the catch below.
            Response response = new OkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // The return skips the main-thread post below, so a 2xx response never also
                // reports a failure.
                callBack.onSuccess(response.body().string());
                return;
            }
            // Builds the failure text from the status line, for example code 500 gives text
            // starting "500 " followed by the server's reason phrase.
            failure = response.code() + " " + response.message();
        } catch (IOException e) {
            failure = e.getMessage();
        }
        // failure is assigned on two paths, so it is not effectively final; this copy is what lets
        // the anonymous Runnable capture it.
        final String message = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(message);
            }
        });
    }
}
