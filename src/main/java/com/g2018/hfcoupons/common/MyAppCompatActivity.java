package com.g2018.hfcoupons.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's screens.
 */
public class MyAppCompatActivity extends AppCompatActivity {
}
