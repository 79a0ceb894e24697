package com.g2018.hfcoupons.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.g2018.hfcoupons.BigCouponSearchActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.TestSupport;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.NativeAdItem;

/**
 * SearchNativeAdsActivity's results: a native-ad row at the top and after every 8 rows, filled by
 * NativeContentAdViewHolder, between coupon rows.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdRowsTest extends TestSupport {

    @Test
    public void nativeAdRowsStandAtTopAndEveryEighthRow() {
        SearchNativeAdsActivity activity = Robolectric.buildActivity(SearchNativeAdsActivity.class).setup().get();

        // 15 coupon names of the stand-in's catalogue hold an "i".
        activity.searchInput.setText("i");
        activity.findViewById(R.id.ibSearch).performClick();
        TestSupport.waitFor(() -> activity.couponAdapter != null);

        ListAdapter rows = activity.couponListView.getAdapter();
        assertEquals(18, rows.getCount());
        for (int position = 0; position < rows.getCount(); position++) {
            boolean ad = position == 0 || position == 8 || position == 16;
            assertEquals("row " + position, ad, rows.getItem(position) instanceof NativeAdItem);
            View row = rows.getView(position, null, activity.couponListView);
            if (ad) {
                NativeContentAdView adView = (NativeContentAdView) row;
                assertNotNull(adView.nativeAd);
                assertEquals(View.VISIBLE, adView.getVisibility());
                // A tap on an ad row is the ad's, not a coupon click.
                assertFalse(rows.isEnabled(position));
            } else {
                assertNotNull(row.findViewById(R.id.ivCoupon));
                assertTrue(rows.isEnabled(position));
            }
        }

        // The coupon after the second ad is the 8th match (the ads take rows 0 and 8).
        activity.couponListView.performItemClick(null, 9, 9);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigCouponSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("FREE - Digital Multimeter", started.getStringExtra("itemName"));
    }
}
