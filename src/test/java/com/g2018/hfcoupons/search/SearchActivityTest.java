/*
 * Runs both search screens against the server's catalogue. search types into the field and clicks
 * the search button, and assertTapOpens taps a row and checks the BigCouponSearchActivity intent
 * it starts. An all-digit keyword is sent as type 0. A name goes out as type 1 along with the
 * package. When a name finds nothing, a confirm dialog offers the type 2 fuzzy search. On
 * SearchNativeAdsActivity, ad rows are mixed into the results and take no taps.
 */
package com.g2018.hfcoupons.search;

import static com.g2018.hfcoupons.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.g2018.hfcoupons.BigCouponSearchActivity;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.TestSupport;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.CouponItem;
import unnamed.NativeAdItem;

/**
 * Both search screens against the backend stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends TestSupport {

    static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.edtSearchInput)).setText(text);
        activity.findViewById(R.id.ibSearch).performClick();
    }

    /** The tap opens the coupon with its extras. */
    static void assertTapOpens(Activity activity, int position, String imageUrl, String barcode, String itemName) {
        ListView list = activity.findViewById(R.id.lvCoupon);
        // performItemClick runs the list's click listener for that position, with no view.
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigCouponSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(barcode, intent.getStringExtra("barcode"));
        assertEquals(itemName, intent.getStringExtra("itemName"));
        assertEquals(imageUrl, intent.getStringExtra("imageUrl"));
    }

    @Test
    public void anItemNumberFindsItsCouponAndTheTapOpensIt() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An item number is sent as type=0 with no package parameter.
        search(activity, "61963");
        waitFor(() -> activity.couponAdapter.getCount() == 1);
        // Only one request must be sent for the search.
        assertEquals(List.of("type=0&keyword=61963"), server.received("liquidation_search.php"));
        CouponItem coupon = activity.couponAdapter.items.get(0);
        assertEquals("2031-03-31", coupon.expiredDate);
        // This coupon has no barcode, so that extra is absent and reads as null.
        assertTapOpens(activity, 0, "https://www.app-backend.example/harbor_freight/l_coupons/61963.png", null, "3/8 in. Cordless Drill/Driver Kit");

        // Clearing the field empties the list.
        activity.findViewById(R.id.ivDeleteText).performClick();
        assertEquals(0, activity.couponAdapter.getCount());
    }

    @Test
    public void commasSemicolonsAndEmptyInputAreRefused() {
        SearchNativeAdsActivity activity = Robolectric.buildActivity(SearchNativeAdsActivity.class).setup().get();
        // A semicolon is refused before any loading starts, and so is an empty field.
        search(activity, "drill;kit");
        assertEquals("Error! cannot use , or ; as your search keyword!", ShadowToast.getTextOfLatestToast());
        search(activity, "");
        assertEquals("Error! Please enter item number or keyword", ShadowToast.getTextOfLatestToast());
        // Since the refusals come before loading, the dialog never appears and nothing is sent.
        assertFalse(activity.loadingDialog.isShowing());
        assertTrue(server.received("liquidation_search.php").isEmpty());
    }

    @Test
    public void aNameListsItsCouponsAfterAnAdRow() {
        SearchNativeAdsActivity activity = Robolectric.buildActivity(SearchNativeAdsActivity.class).setup().get();
        search(activity, "Multimeter");
        // The loading dialog shows as soon as the search starts, before any answer arrives.
        assertTrue(activity.loadingDialog.isShowing());
        // The adapter exists only once results arrive, so its creation marks the end of loading.
        waitFor(() -> activity.couponAdapter != null);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("type=1&keyword=Multimeter&package=com.g2018.hfcoupons", server.received("liquidation_search.php").get(0));
        // Three rows: one ad row, then the two matching coupons.
        assertEquals(3, activity.couponAdapter.getCount());
        assertTrue(activity.couponAdapter.getItem(0) instanceof NativeAdItem);
        assertEquals("7 Function Digital Multimeter", ((CouponItem) activity.couponAdapter.getItem(1)).itemName);
        assertTapOpens(activity, 2, "https://www.deals-backend.example/harbor_freight/s_coupons/63758.png", "7637581215", "FREE - Digital Multimeter");
        // The ad row is filled and takes no tap.
        ListAdapter rows = activity.couponListView.getAdapter();
        // Row 0's view is a NativeContentAdView with its ad already attached.
        assertNotNull(((NativeContentAdView) rows.getView(0, null, activity.couponListView)).nativeAd);
        assertFalse(rows.isEnabled(0));

        // 15 names hold an "i": the ads stand at rows 0, 8 and 16 of 18.
        search(activity, "i");
        waitFor(() -> activity.couponAdapter.getCount() == 18);
        for (int position = 0; position < 18; position++) {
            // Every eighth row is an ad: rows 0, 8 and 16, with 7 + 7 + 1 = 15 coupons around
            // them.
            assertEquals("row " + position, position % 8 == 0, activity.couponAdapter.getItem(position) instanceof NativeAdItem);
        }
    }

    @Test
    public void noExactHitOffersTheFuzzySearch() {
        SearchNativeAdsActivity activity = Robolectric.buildActivity(SearchNativeAdsActivity.class).setup().get();
        // A space in the keyword is sent as "+".
        search(activity, "drill kit");
        waitFor(() -> !activity.loadingDialog.isShowing());
        // An exact search with no hits shows a toast and then the offer dialog.
        assertEquals("No Items found!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("liquidation_search.php").get(0).startsWith("type=1&keyword=drill+kit&"));

        SweetAlertDialog offer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Item NOT found", offer.getTitleText());
        // Confirming resends the same keyword as type=2.
        offer.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        waitFor(() -> activity.couponAdapter != null);
        assertTrue(server.received("liquidation_search.php").get(1).startsWith("type=2&keyword=drill+kit&"));
        // The fuzzy search gives two rows, with the matching coupon at row 1.
        assertEquals(2, activity.couponAdapter.getCount());
        assertEquals("3/8 in. Cordless Drill/Driver Kit", ((CouponItem) activity.couponAdapter.getItem(1)).itemName);
    }
}
