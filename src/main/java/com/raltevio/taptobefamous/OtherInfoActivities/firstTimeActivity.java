package com.raltevio.taptobefamous.OtherInfoActivities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevio.taptobefamous.R;

/**
 * Intro shown once, on the first launch: how the app works, and a button that closes it.
 */
public class firstTimeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time);

        findViewById(R.id.closeFirstTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this screen and returns to whatever started it; nothing
                // here stores that the intro was seen.
                finish();
            }
        });
    }
}
