/*
 * Opens HomeActivity and lets 500 ms of main-looper time pass so the interstitial is made and
 * loaded. It then taps the ad button twice: the first tap shows the ad, and the second, made while
 * no ad is loaded, gets the not-ready toast. Idling afterwards lets the next ad load.
 */
package com.g2018.hfcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * HomeActivity's ad button: a toast until the interstitial is loaded, then the ad, and the next
 * one is loaded when it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeInterstitialAdTest extends TestSupport {

    @Test
    public void adButtonShowsALoadedAdElseSaysItIsNotReady() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The interstitial is made, and loads, 500 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The ad icon animates only while an ad is ready, and showing the ad stops it.
        assertTrue(activity.adIconAnimation.isRunning());
        activity.findViewById(R.id.ad_btn).performClick();
        // Null here means the first tap raised no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.adIconAnimation.isRunning());

        // Shown, it is used up until it is closed and the next one has loaded.
        activity.findViewById(R.id.ad_btn).performClick();
        assertEquals("This Ad is not ready. Please try it later..", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.interstitialAd.isLoaded());
    }
}
