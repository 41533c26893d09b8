package com.cyremex.baidyanath;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        st = new Splash();
        st.start();
    }

    private Splash st;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left or recreated during the wait: this splash opens nothing.
        st.interrupt();
    }

    /**
     * Splash: a background thread waits two seconds, opens DashBoardNewActivity, then finishes so
     * back does not return here.
     */
    private class Splash extends Thread
    {
        public void run(){
            try {
                // An interrupt, from onDestroy, ends the wait and opens nothing.
                sleep(2000);
            }catch (InterruptedException e){
                return;
            }
            Intent intent = new Intent(MainActivity.this, DashBoardNewActivity.class);
             startActivity(intent);
            finish();
        }
    }
}
