/*
 * Shows a remote note page in a zoomable WebView with a banner ad, reloading the page on every
 * resume and passing pause, resume and destroy on to the banner.
 */
package com.g2018.hfcoupons;

import android.os.Bundle;
import android.webkit.WebView;

import com.g2018.hfcoupons.common.MyAppCompatActivity;

import unnamed.AdBanner;

public class NoteActivity extends MyAppCompatActivity {
    public AdBanner adManager;
    public WebView noteWebView;
    /**
     * Initial Layout and Google AdBanner view
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mynote_activity);

        adManager = new AdBanner(this, R.id.google_ad);

        noteWebView = findViewById(R.id.webview);
        if( adManager == null ) {
            adManager = new AdBanner(this, R.id.google_ad);
        }

        // Overview mode with a wide viewport fits the page's width to the screen; built-in
        // controls allow pinch zoom.
        noteWebView.getSettings().setLoadWithOverviewMode(true);
        noteWebView.getSettings().setUseWideViewPort(true);
        noteWebView.getSettings().setBuiltInZoomControls(true);
    }


    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass tears the activity down.
        adManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate fetches the page again each time the screen
        // comes back.
        noteWebView.loadUrl("https://www.deals-backend.example/harbor_freight/web/note.html");
        adManager.resume();
    }

}
