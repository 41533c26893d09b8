/*
 * Fetches a weather feed as JSON with Volley when the screen opens and shows the date, condition
 * text, temperature, wind, humidity and pressure. onCreate binds the six text views before queuing
 * the request, because the response listener writes to them. Temperature is converted from
 * Fahrenheit to Celsius and wind speed from mph to km/h, each rounded to one decimal. The request
 * queue is created in onCreate and stopped in onDestroy.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends AppCompatActivity {

    /**
     * The location is fixed inside the query string. The system property weather.url overrides
     * the whole URL.
     */
    private String url = System.getProperty("weather.url", "https://query.yahooapis.com/v1/public/yql?q=select+*+from+weather.forecast+where+woeid%3D2294943&format=json");
    private Gson gson;
    private static final int SUCCESS = 99;
    /**
     * Bound in onCreate and written only from the response listener.
     */
    private TextView wth, cnd, tem, wn, hum, prs;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wth = findViewById(R.id.weathertext_id);
        cnd = findViewById(R.id.conditions_id);
        tem = findViewById(R.id.currenttemp_id);
        wn = findViewById(R.id.wind_id);
        hum = findViewById(R.id.humidity_id);
        prs = findViewById(R.id.pressure_id);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
        Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
             @Override
             public void onResponse(JSONObject response) {

                 try {
                     // The path query, results, channel is walked step by step; any missing key
                     // throws JSONException and ends parsing at the catch.
                     JSONObject query = response.getJSONObject("query");
                     JSONObject results = query.getJSONObject("results");
                     JSONObject channel = results.getJSONObject("channel");
                     JSONObject atmosphere = channel.getJSONObject("atmosphere");
                     JSONObject wind = channel.getJSONObject("wind");
                     JSONObject item = channel.getJSONObject("item");
                     JSONArray n = item.getJSONArray("forecast");
                     JSONObject condition = item.getJSONObject("condition");
                     // The casts need these values to be JSON strings, while the toString() calls
                     // below accept either a number or a string.
                     String date = (String) condition.get("date");
                     String temp = (String) condition.get("temp");
                     String humidity = (String) atmosphere.get("humidity");
                     String windSpd = wind.get("speed").toString();
                     String humid = (atmosphere.get("humidity").toString());
                     String pres = atmosphere.get("pressure").toString();
                     JSONObject forecast = n.getJSONObject(0);
                     String fcast = forecast.get("text").toString();
                     condition = item.getJSONObject("condition");
                     String cond = condition.get("text").toString();
                     // All setText calls come after every lookup, so a JSONException leaves the
                     // views unchanged apart from the message set in the catch.
                     wth.setText(date);
                     cnd.setText(cond);
                     // For example, a temp of "77" becomes (77 - 32) * 0.5556 = 25.002, shown as
                     // "25.0".
                     tem.setText(toCelius(temp));
                     // The feed gives the wind in mph; toKm converts it.
                     wn.setText(toKm(windSpd) + " (km/hr)");
                     hum.setText(humid + " %");
                     prs.setText(pres + " mBar");
                 }
                 catch (JSONException ex) {
                     // Only wth gets this message; the other views keep their layout text.
                     wth.setText("Weather services are presently unavailable, please retry after some time.");
                 }
             }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
              // Covers network or HTTP failures, which never reach onResponse; a toast is shown
              // and the views stay as they were.
              Toast.makeText(getApplicationContext(), "Weather Data is currently Un-available.", Toast.LENGTH_LONG).show();
          }
        }
        );
        // A new queue is created on each onCreate, and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this activity's queue so that no further requests are dispatched from it after the
        // screen is gone.
        requestQueue.stop();
    }

    /**
     * Parses a whole number only, then multiplies by 1.60934: "10" gives 16.0934, formatted as
     * "16.1".
     */
    private String toKm(String speed) {
        double d = Integer.valueOf(speed);
        d = d * 1.60934;
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        return String.format("%.1f", d);
    }

    private String toCelius(String fTemp) {
        double d = Integer.valueOf(fTemp);
        // 0.5556 approximates 5/9; the input must parse as an integer.
        d = (d - 32) * 0.5556;
        return String.format("%.1f", d);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

}
