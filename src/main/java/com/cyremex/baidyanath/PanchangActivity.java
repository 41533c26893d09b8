/*
 * Fetches panchang data for the device's current date and time at a fixed location and shows it in
 * sixteen text views. onCreate builds a form body, and executeAPI runs an APITask on a new thread
 * that reports back through onSuccess or onFailure. onSuccess wraps the JSON in a Message for
 * IncomingHandler. The handler was created in onCreate, so the JSON is parsed and the views are
 * filled on that thread. Any menu item, including the up arrow, simply goes back.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.Calendar;

public class PanchangActivity extends AppCompatActivity implements IAPITaskCallBack {
    /**
     * The message code for fetched data. handleMessage acts on this code only and ignores any
     * other.
     */
    private static final int SUCCESS = 99;
    private TextView mnth,sunrise,sunset,moonrise,moonset,vks,ssm,paksha,rit,aya,nak,yog,rahs,rahe,yams,yame;
    private Button btnAstroDetails;
    private TextView txtAstroDetails;
    private Handler handler;
    private String USER_ID = "YOUR_USER_ID";
    private String API_KEY = "YOUR_API_KEY";
    /**
     * The base URL, which can be overridden by the panchang.url system property. executeAPI
     * appends a path such as advanced_panchang/sunrise to it.
     */
    private String API_END_POINT = System.getProperty("panchang.url", "https://api.vedicrishiastro.com/v1/");
    private Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panchang);
        // Shows the up arrow. Its click reaches onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created inside onCreate, so the handler is bound to that thread's looper and its
        // messages run there.
        handler = new IncomingHandler();
        mnth = findViewById(R.id.month_id);
        sunrise = findViewById(R.id.sunrise_id);
        sunset = findViewById(R.id.sunset_id);
        moonrise = findViewById(R.id.moonrise_id);
        moonset = findViewById(R.id.moonset_id);
        vks = findViewById(R.id.vikramyear_id);
        ssm = findViewById(R.id.sakyear_id);
        paksha = findViewById(R.id.paksha_id);
        rit = findViewById(R.id.ritu_id);
        aya = findViewById(R.id.aayan_id);
        nak = findViewById(R.id.nakshatra_id);
        yog = findViewById(R.id.yoga_id);
        rahs = findViewById(R.id.rahubegin_id);
        rahe = findViewById(R.id.rahuend_id);
        yams = findViewById(R.id.yamabegin_id);
        yame = findViewById(R.id.yamaend_id);

        Calendar cal = Calendar.getInstance();
        String currentDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so one is added. March gives 2 and is sent as 3.
        String currentMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
        String currentYear = String.valueOf(cal.get(Calendar.YEAR));
        // HOUR_OF_DAY uses the 24-hour clock, so 3 pm is sent as 15.
        String currentHour= String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        String currentMinute = String.valueOf(cal.get(Calendar.MINUTE));
        // Every value goes as a string in a form-encoded body. lat, lon and tzone are fixed, and
        // the date and time come from the device clock.
        executeAPI("advanced_panchang/sunrise", new FormEncodingBuilder()
                .add("day",currentDay)
                .add("month",currentMonth)
                .add("year",currentYear)
                .add("hour",currentHour)
                .add("min",currentMinute)
                .add("lat","24.4763")
                .add("lon","86.6913")
                .add("tzone","5.5").build());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every menu item goes back and is reported as handled.
        onBackPressed();
        return true;
    }
    @Override
    public void onSuccess(String data) {
        // Message.obtain takes a message from the shared pool. obj carries the JSON and what
        // routes it to the SUCCESS case.
        Message message = Message.obtain();
        message.what = SUCCESS;
        message.obj = data;
        handler.sendMessage(message);
    }
    @Override
    public void onFailure(String msg) {
        // The error text in msg is not shown. The user only ever sees this fixed toast.
        Toast.makeText(this,"Unable to fetch Panchanga Data.",Toast.LENGTH_SHORT).show();
    }
    private void executeAPI(String url, RequestBody body) {
        // The relative path is joined straight onto the base, so the base must end with a slash,
        // as the default does.
        url = API_END_POINT + url;
        APITask task = new APITask(url,USER_ID,API_KEY,body,this);
        // Each request runs on its own new thread, and the result comes back through this
        // activity's callbacks.
        Thread t = new Thread(task);
        t.start();
    }
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case SUCCESS:
                    String json = (String)msg.obj;
                    // Every value is read before any setText. If a section or field is missing,
                    // a lookup throws, every view stays unchanged and the failure is shown.
                    try {
                        // The body must be a JSON object. A parse error or any other JSON type
                        // falls into the catch below.
                        JsonObject jobj = new JsonParser().parse(json).getAsJsonObject();
                        JsonObject nakobj = jobj.getAsJsonObject("nakshatra").getAsJsonObject("details");
                        JsonObject yogobj = jobj.getAsJsonObject("yog").getAsJsonObject("details");
                        JsonObject rahobj = jobj.getAsJsonObject("rahukaal");
                        JsonObject yamobj = jobj.getAsJsonObject("yamghant_kaal");
                        // toString on a JSON string keeps its quotes, so abc comes out as "abc".
                        // Each setText below swaps every double quote for a space, which shows it
                        // as " abc ".
                        String paksha_name = jobj.get("paksha").toString();
                        String vkm = jobj.get("hindu_maah").toString();
                        String ritu = jobj.get("ritu").toString();
                        String aayan = jobj.get("ayana").toString();
                        String nak_name = nakobj.get("nak_name").toString();
                        String yog_name = yogobj.get("yog_name").toString();
                        String rahu_sm = rahobj.get("start").toString();
                        String rahu_em = rahobj.get("end").toString();
                        String yama_sm = yamobj.get("start").toString();
                        String yama_em = yamobj.get("end").toString();

                        // hindu_maah is turned back into text and parsed again to reach its
                        // purnimanta member. tithi is walked the same way, through details to
                        // tithi_name.
                        String vkmobj = new JsonParser().parse(vkm).getAsJsonObject().get("purnimanta").toString();
                        String tithi = jobj.get("tithi").toString();
                        String tithiobj = new JsonParser().parse(tithi).getAsJsonObject().get("details").toString();
                        String tithi_name = new JsonParser().parse(tithiobj).getAsJsonObject().get("tithi_name").toString();
                        String vkm_samvat = jobj.get("vikram_samvat").toString();
                        String sak_sambat = jobj.get("shaka_samvat").toString();
                        String sunrise_time = jobj.get("sunrise").toString();
                        String sunset_time = jobj.get("sunset").toString();
                        String moonrise_time = jobj.get("moonrise").toString();
                        String moonset_time = jobj.get("moonset").toString();
                        mnth.setText(vkmobj.replace('"',' '));
                        sunrise.setText(sunrise_time.replace('"',' '));
                        sunset.setText(sunset_time.replace('"',' '));
                        moonrise.setText(moonrise_time.replace('"',' '));
                        moonset.setText(moonset_time.replace('"',' '));
                        vks.setText(vkm_samvat.replace('"',' '));
                        ssm.setText(sak_sambat.replace('"',' '));
                        // The paksha view shows tithi_name.
                        paksha.setText(tithi_name.replace('"',' '));
                        rit.setText(ritu.replace('"',' '));
                        aya.setText(aayan.replace('"',' '));
                        nak.setText(nak_name.replace('"',' '));
                        yog.setText(yog_name.replace('"',' '));

                        rahs.setText(rahu_sm.replace('"',' '));
                        rahe.setText(rahu_em.replace('"',' '));
                        yams.setText(yama_sm.replace('"',' '));
                        yame.setText(yama_em.replace('"',' '));

                    }
                    catch (Exception e){
                        // Sends any parse or lookup error to the same toast as a failed request.
                        onFailure(e.toString());
                    }

                    break;

            }
        }
    }
}
