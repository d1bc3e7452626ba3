/*
 * Inflates activity_main on creation; the daily list, the totals and the settings rows that the
 * tests look up all come from that layout.
 */
package com.ralrotor.internetspeed4g;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher activity: its layout holds the daily-usage and the settings fragments.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
