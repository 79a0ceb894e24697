/*
 * Checks that the package's launcher intent resolves to HomeActivity. It then starts HomeActivity
 * from that intent and expects three tabs with the given titles, in order.
 */
package com.g2018.hfcoupons;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {
    @Test
    public void theLauncherEntryShowsTheThreeCouponTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the assertion below fails if
        // another activity is declared as the entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        // Passing the launch intent starts the activity the way the launcher would.
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Coupons & Deals", tabs.getTabAt(0).getText().toString());
        assertEquals("20% off & FREE", tabs.getTabAt(1).getText().toString());
        assertEquals("Dollars Coupons", tabs.getTabAt(2).getText().toString());
    }
}
