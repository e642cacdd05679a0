/*
 * Shows the prize_fans label, a colon and the fans count from the nPulc extra, plus a button that
 * closes the screen.
 */
package com.raltevio.taptobefamous;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the fans of the day that HomeFragment hands over in the "nPulc" extra.
 */
public class PrizeActivity extends AppCompatActivity {

    TextView prizeFans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);

        prizeFans = findViewById(R.id.prizeFans);
        // If the extra is absent, string concatenation prints null after the colon.
        prizeFans.setText(getString(R.string.prize_fans) + ": " + getIntent().getCharSequenceExtra("nPulc"));

        findViewById(R.id.closePrize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
