/*
 * Shows a settings screen built from a SettingsFragment placed in the layout's container, with a
 * toolbar whose arrow runs the normal back action. onCreate creates an AdBanner bound to the
 * setting ad view, and pause, resume and destroy are forwarded to that banner so it follows the
 * activity's lifecycle.
 */
package com.g2018.hfcoupons;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.g2018.hfcoupons.common.MyAppCompatActivity;

import unnamed.AdBanner;
import unnamed.SettingsFragment;

public class SettingActivity  extends MyAppCompatActivity {


    public AdBanner adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_action_ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // Display the fragment as the main content.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is already in the container, so each run of onCreate
        // leaves exactly one SettingsFragment there.
        transaction.replace(R.id.container, new SettingsFragment());
        transaction.commit();
        setTitle("Setting");

        adHelper = new AdBanner(this,R.id.google_ad_setting);


    }

    @Override
    public void onDestroy() {
        if (adHelper != null) {
            adHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        if (adHelper != null) {
            adHelper.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        adHelper.resume();
    }
}
