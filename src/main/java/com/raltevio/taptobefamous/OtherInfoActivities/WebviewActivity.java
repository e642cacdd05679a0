/*
 * Displays a legal document in a WebView, chosen by the "info" string extra. "Privacy" loads the
 * privacy policy, "Both" loads the combined terms and privacy page (as RegisterActivity requests),
 * and any other value loads the terms and conditions.
 */
package com.raltevio.taptobefamous.OtherInfoActivities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevio.taptobefamous.R;

public class WebviewActivity extends AppCompatActivity {

    String info;

    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The launching intent must carry extras with an "info" string.
        info = getIntent().getExtras().getString("info");

        myWebView = findViewById(R.id.webview);
        myWebView = new WebView(this);
        // The WebView built in code becomes the entire content view, replacing the inflated
        // layout.
        setContentView(myWebView);


        if (info.equals("Privacy")){
            myWebView.loadUrl("https://docs.example/app/PRIVACYPOLICY");
        }else if(info.equals("Both")){
            myWebView.loadUrl("https://docs.example/app/termsprivacy");
        } else{
            myWebView.loadUrl("https://docs.example/app/TERMSCONDITIONS");


        }
    }
}
