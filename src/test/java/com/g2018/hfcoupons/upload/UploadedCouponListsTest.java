/*
 * Seeds the test backend by running CouponUploadTask directly, then checks the two screens that
 * list uploads. UploadedCouponNativeAdsActivity inserts an ad row after twelve coupons and sorts
 * on request. MyUploadedCouponActivity warns and closes without a sign-in, and otherwise opens a
 * coupon's large view on a tap. PurchaseHelper.purchased is a static flag shared by all tests in
 * the JVM, which is why it is reset after each one.
 */
package com.g2018.hfcoupons.upload;

import static com.g2018.hfcoupons.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.g2018.hfcoupons.BigCouponSearchActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.CouponItem;
import unnamed.CouponUploadTask;
import unnamed.NativeAdItem;
import unnamed.PurchaseHelper;

/**
 * The two lists of uploaded coupons, filled by uploads sent to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadedCouponListsTest extends TestSupport {
    Context app = RuntimeEnvironment.getApplication();

    @After
    public void reset() throws Exception {
        // A test that sets purchased would otherwise hide ad rows in every later test.
        PurchaseHelper.purchased = false;
    }

    /** Percent coupons "Coupon M", "Coupon L", ... in that order, expiring on following days. */
    void upload(int count) throws Exception {
        // Any readable file serves as the picture; three bytes keep each request small.
        File picture = new File(app.getCacheDir(), "seed.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        for (int i = 0; i < count; i++) {
            // doInBackground runs on the test thread, so each upload is stored before the next one
            // and before any screen loads. Upload i is named 'M' - i and expires on 2030-01-(10 +
            // i): i = 0 gives Coupon M on 2030-01-10, and i = 12 gives Coupon A on 2030-01-22.
            assertTrue(new CouponUploadTask(app, null, "Coupon " + (char) ('M' - i), 2, "2030-01-" + (10 + i),
                    UploadActivityTest.EMAIL, null).doInBackground(
                    "https://www.coupons-app.example/harbor_freight/upload.php", picture.getPath()));
        }
    }

    /**
     * Works only on coupon rows; an ad row is not a CouponItem and fails the cast.
     */
    static String description(Object row) {
        return ((CouponItem) row).description;
    }

    @Test
    public void anAdRowFollowsTwelveCouponsAndTheListSorts() throws Exception {
        signIn(app, UploadActivityTest.EMAIL);
        upload(13);
        UploadedCouponNativeAdsActivity list = Robolectric.buildActivity(UploadedCouponNativeAdsActivity.class).setup().get();
        waitFor(() -> !list.swipeLayout.isRefreshing());
        // Thirteen coupons plus one ad row make 14. The rows keep upload order: M through B fill
        // positions 0 to 11, the ad takes 12, and Coupon A moves to 13.
        assertEquals(14, list.adapter.getCount());
        assertEquals("Coupon M", description(list.adapter.getItem(0)));
        assertTrue(list.adapter.getItem(12) instanceof NativeAdItem);
        assertEquals("Coupon A", description(list.adapter.getItem(13)));

        shadowOf(list).clickMenuItem(R.id.btnSort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Sorting by description brings Coupon A, last uploaded, to the top.
        waitFor(() -> description(list.adapter.getItem(0)).equals("Coupon A"));
        List<String> asked = server.received("uploaded_coupons.php");
        // Only the last request to uploaded_coupons.php is the sort; the earlier ones are the
        // first load.
        assertEquals("email=uploader%40mail.example&sort=description", asked.get(asked.size() - 1));

        // No ad rows once the app is purchased.
        PurchaseHelper.purchased = true;
        // A fresh screen loads with the flag set; 13 rows means all the coupons and no ad row.
        UploadedCouponNativeAdsActivity paid = Robolectric.buildActivity(UploadedCouponNativeAdsActivity.class).setup().get();
        waitFor(() -> !paid.swipeLayout.isRefreshing());
        assertEquals(13, paid.adapter.getCount());
    }

    @Test
    public void myUploadsNeedASignInThenListTheAccountsCoupons() throws Exception {
        // Not signed in, so the screen shows a warning instead of loading.
        MyUploadedCouponActivity gate = Robolectric.buildActivity(MyUploadedCouponActivity.class).setup().get();
        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.upload_myupload), warning.getContentText());
        warning.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(gate.isFinishing());
        assertTrue(server.received("uploaded_coupons.php").isEmpty());

        signIn(app, UploadActivityTest.EMAIL);
        upload(2);
        MyUploadedCouponActivity mine = Robolectric.buildActivity(MyUploadedCouponActivity.class).setup().get();
        waitFor(() -> mine.adapter.getCount() == 2);
        // Position 1 is Coupon L (i = 1, expiring 2030-01-11); this list has no ad row, as the
        // count of 2 shows.
        mine.listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(BigCouponSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Coupon L", intent.getStringExtra("itemName"));
        assertEquals("2030-01-11", intent.getStringExtra("expiredDate"));
        assertTrue(intent.getStringExtra("imageUrl").startsWith("https://www.coupons-app.example/harbor_freight/uploaded_coupons/"));

        // The stand-in forgets the uploads: a refresh leaves no rows.
        server.reset();
        // pullToRefresh, from TestSupport, starts a reload against the now empty server.
        pullToRefresh(mine.swipeRefresh);
        waitFor(() -> !mine.swipeRefresh.isRefreshing());
        assertEquals(0, mine.listView.getCount());
    }
}
