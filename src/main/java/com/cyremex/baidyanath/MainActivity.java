package com.cyremex.baidyanath;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Splash st = new Splash();
        st.start();
    }

    /**
     * Splash: a background thread waits two seconds, opens DashBoardNewActivity, then finishes so
     * back does not return here.
     */
    private class Splash extends Thread
    {
        public void run(){
            try {
                // An interrupt ends the wait early; navigation still happens.
                sleep(2000);
            }catch (InterruptedException e){

            }
            Intent intent = new Intent(MainActivity.this, DashBoardNewActivity.class);
             startActivity(intent);
            finish();
        }
    }
}
