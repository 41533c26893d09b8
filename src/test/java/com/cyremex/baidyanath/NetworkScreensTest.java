/*
 * Exercises APITask and the weather and panchang screens against a local MockWebServer. Each test
 * queues canned responses, points a screen at the server through the weather.url or panchang.url
 * system property, and then polls the main looper with await until the background answer has been
 * posted and shown. The server serves responses in the order they were queued, so the order of
 * enqueue calls decides which screen or request gets which answer.
 */
package com.cyremex.baidyanath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** APITask, and the weather and panchang screens against a local server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own server and its own
     * queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // Clearing the properties keeps one test's server address from leaking into screens built
        // by later tests.
        System.clearProperty("weather.url");
        System.clearProperty("panchang.url");
    }

    /** Runs the main looper until the answer from the server's thread has arrived. */
    private static void await(BooleanSupplier arrived) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about 5 seconds). Each round idles the main looper
        // so that answers posted from the network thread get delivered.
        for (int i = 0; i < 100 && !arrived.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(arrived.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void apiTaskPostsTheFormWithItsAuthorization() throws Exception {
        // The first queued response answers the first APITask and the 500 answers the second,
        // because join runs the two tasks one after the other.
        server.enqueue(new MockResponse().setBody("{\"tithi\":\"Panchami\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        final String[] result = new String[3];
        IAPITaskCallBack callBack = new IAPITaskCallBack() {
            @Override
            public void onSuccess(String data) {
                result[0] = data;
            }

            @Override
            public void onFailure(String message) {
                result[1] = message;
                // Records whether onFailure ran on the main thread, which is where APITask posts
                // it.
                result[2] = String.valueOf(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        for (int i = 0; i < 2; i++) {
            Thread worker = new Thread(new APITask(server.url("/v1/tithi").toString(), "user7", "key9",
                    new FormEncodingBuilder().add("day", "16").add("tzone", "5.5").build(), callBack));
            worker.start();
            // After join, onSuccess has already run on the worker, but onFailure is only queued on
            // the main looper.
            worker.join();
        }
        // takeRequest returns the first request, the one that got the successful response.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // Basic authorization is base64 of "user7:key9", which must equal what Credentials.basic
        // produces.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("user7:key9".getBytes()), request.getHeader("Authorization"));
        // Fields keep the order they were added in and are joined with &.
        assertEquals("day=16&tzone=5.5", request.getBody().readUtf8());
        assertEquals("{\"tithi\":\"Panchami\"}", result[0]);
        // onFailure must still be null here, because it runs only when the main looper is idled on
        // the next line.
        assertNull("onFailure must wait for the main thread", result[1]);
        ShadowLooper.idleMainLooper();
        assertTrue(result[1].startsWith("500"));
        assertEquals("true", result[2]);
    }

    @Test
    public void weatherShowsTheForecastOrSaysWhyNot() throws Exception {
        // Temperature 72 and wind 11 are expected to show as 22.2 and 17.7: (72 − 32) × 5/9 =
        // 22.22 becomes 22.2, and 11 × 1.609 = 17.699 becomes 17.7 km/hr.
        server.enqueue(new MockResponse().setBody("{\"query\":{\"results\":{\"channel\":{"
                + "\"atmosphere\":{\"humidity\":\"81\",\"pressure\":\"1002.0\"},\"wind\":{\"speed\":\"11\"},"
                + "\"item\":{\"condition\":{\"date\":\"Wed, 16 Dec 2026 08:30 AM IST\",\"temp\":\"72\",\"text\":\"Haze\"},"
                + "\"forecast\":[{\"text\":\"Sunny\"}]}}}}}"));
        System.setProperty("weather.url", server.url("/weather/forecast").toString());
        Activity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        await(() -> !text(weather, R.id.weathertext_id).isEmpty());
        assertEquals("Wed, 16 Dec 2026 08:30 AM IST", text(weather, R.id.weathertext_id));
        assertEquals("Haze", text(weather, R.id.conditions_id));
        assertEquals("22.2", text(weather, R.id.currenttemp_id));
        assertEquals("17.7 (km/hr)", text(weather, R.id.wind_id));
        assertEquals("81 %", text(weather, R.id.humidity_id));
        assertEquals("1002.0 mBar", text(weather, R.id.pressure_id));

        // A query with count 0 has no results, and the screen must put its unavailable message in
        // the date view.
        server.enqueue(new MockResponse().setBody("{\"query\":{\"count\":0}}"));
        System.setProperty("weather.url", server.url("/weather/empty").toString());
        Activity empty = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        await(() -> !text(empty, R.id.weathertext_id).isEmpty());
        assertEquals("Weather services are presently unavailable, please retry after some time.", text(empty, R.id.weathertext_id));

        server.enqueue(new MockResponse().setResponseCode(503));
        System.setProperty("weather.url", server.url("/weather/down").toString());
        Robolectric.buildActivity(WeatherActivity.class).setup();
        // An HTTP 503 gives no text in the views, only a toast, so the wait is on the toast text.
        await(() -> "Weather Data is currently Un-available.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void panchangAsksForTodayAtDeogharAndFillsItsViews() throws Exception {
        // Three answers are queued, one per PanchangActivity built below: a full panchang, a
        // status-false answer, and an HTTP 500.
        server.enqueue(new MockResponse().setBody("{\"paksha\":\"Shukla Paksha\",\"hindu_maah\":{\"purnimanta\":\"Shravan\"},"
                + "\"ritu\":\"Varsha\",\"ayana\":\"Dakshinayana\",\"nakshatra\":{\"details\":{\"nak_name\":\"Rohini\"}},"
                + "\"yog\":{\"details\":{\"yog_name\":\"Siddhi\"}},\"rahukaal\":{\"start\":\"10:30:00\",\"end\":\"12:00:00\"},"
                + "\"yamghant_kaal\":{\"start\":\"15:00:00\",\"end\":\"16:30:00\"},\"tithi\":{\"details\":{\"tithi_name\":\"Panchami\"}},"
                + "\"vikram_samvat\":2083,\"shaka_samvat\":1948,\"sunrise\":\"5:12:33\",\"sunset\":\"18:40:01\","
                + "\"moonrise\":\"9:01:00\",\"moonset\":\"21:15:00\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":false,\"msg\":\"Invalid date\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        System.setProperty("panchang.url", server.url("/v1/").toString());
        Activity panchang = Robolectric.buildActivity(PanchangActivity.class).setup().get();
        // The request is sent from a background thread, so takeRequest waits up to five seconds
        // for it.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The screen adds the endpoint path to the base URL taken from panchang.url.
        assertEquals("/v1/advanced_panchang/sunrise", request.getPath());
        assertTrue(request.getHeader("Authorization").startsWith("Basic "));
        String form = request.getBody().readUtf8();
        // The date and time fields vary with the clock, so only their shape is checked. The
        // location and the 5.5 time zone are fixed values, and the fields must come in this order.
        assertTrue(form, form.matches("day=\\d+&month=\\d+&year=\\d{4}&hour=\\d+&min=\\d+&lat=24.4763&lon=86.6913&tzone=5.5"));

        await(() -> !text(panchang, R.id.yamaend_id).isEmpty());
        // Pairs each expected string with the view id that should show it. The ids are kept as
        // strings only so that both fit in one array.
        String[][] shown = {{"Shravan", "" + R.id.month_id}, {"5:12:33", "" + R.id.sunrise_id}, {"18:40:01", "" + R.id.sunset_id},
                {"9:01:00", "" + R.id.moonrise_id}, {"21:15:00", "" + R.id.moonset_id}, {"2083", "" + R.id.vikramyear_id},
                {"1948", "" + R.id.sakyear_id}, {"Panchami", "" + R.id.paksha_id}, {"Varsha", "" + R.id.ritu_id},
                {"Dakshinayana", "" + R.id.aayan_id}, {"Rohini", "" + R.id.nakshatra_id}, {"Siddhi", "" + R.id.yoga_id},
                {"10:30:00", "" + R.id.rahubegin_id}, {"12:00:00", "" + R.id.rahuend_id},
                {"15:00:00", "" + R.id.yamabegin_id}, {"16:30:00", "" + R.id.yamaend_id}};
        for (String[] view : shown) {
            assertEquals(view[0], text(panchang, Integer.parseInt(view[1])));
        }

        // The first screen gets the status-false answer and the second gets the 500. Both must
        // show the same toast, so the toast count rises to 1 and then 2.
        for (int failures = 1; failures <= 2; failures++) {
            // toasts is a final copy, so the await lambda can capture the loop count.
            final int toasts = failures;
            Robolectric.buildActivity(PanchangActivity.class).setup();
            await(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("Unable to fetch Panchanga Data.", ShadowToast.getTextOfLatestToast());
        }
    }
}
