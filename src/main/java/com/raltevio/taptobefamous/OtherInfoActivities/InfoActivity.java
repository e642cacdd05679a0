/*
 * Shows a static information screen by inflating activity_info, with no views wired and no data
 * loaded.
 */
package com.raltevio.taptobefamous.OtherInfoActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevio.taptobefamous.R;

public class InfoActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);


    }
}
