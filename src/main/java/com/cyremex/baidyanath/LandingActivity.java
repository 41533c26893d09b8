/*
 * Activity that only shows the activity_landing layout.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LandingActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
    }
}
