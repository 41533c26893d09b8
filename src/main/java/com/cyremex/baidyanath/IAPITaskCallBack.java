package com.cyremex.baidyanath;

// Interface for callback on the API response
public interface IAPITaskCallBack {

    /**
     * Receives the result text when the request succeeds.
     */
    void onSuccess(String result);
    /**
     * Receives the result text when the request fails.
     */
    void onFailure(String result);
}
