/*
 * Tests the coupon viewers. The paged big-coupon viewer is fed from a cached catalogue list, the
 * search viewer from a single image URL, and the express viewer and the checkout list from the
 * cart table of the content provider. The helpers seed the cache or the cart, click views and
 * confirm SweetAlert dialogs. server.received gives the bodies each backend script was sent, and
 * TestSupport.waitFor polls until image loads, lookups and posts made in the background have
 * landed.
 */
package com.g2018.hfcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.ActivityPackageHelper;
import unnamed.CouponCache;
import unnamed.CouponContract;

/** The coupon viewers, with the content provider and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CouponViewerTest extends TestSupport {
    /**
     * The viewers prefix this base to each relative imageUrl, so the assertions expect BASE plus
     * the file name.
     */
    static final String BASE = "https://www.app-backend.example/harbor_freight/l_coupons/";
    /**
     * The cart table URI; insert and count both go through the ContentResolver with it.
     */
    static final Uri CART = CouponContract.CartEntry.CONTENT_URI;

    Context app = RuntimeEnvironment.getApplication();

    /** BigCouponActivity as a home tab opens it: two catalogue coupons cached, at position 0. */
    BigCouponActivity openBigCoupon() {
        // The list has the server's shape, totalcount plus itemArray, and both descriptions are
        // empty, so any detail text must come from a request.
        CouponCache.save(app, "ds_test", "{\"totalcount\":2,\"itemArray\":["
                + "{\"description\":\"\",\"imageUrl\":\"61963.png\",\"expiredDate\":\"2031-03-31\",\"barcode\":\"5619630311\",\"itemName\":\"3/8 in. Cordless Drill/Driver Kit\"},"
                + "{\"description\":\"\",\"imageUrl\":\"62860.png\",\"expiredDate\":\"2031-01-15\",\"barcode\":\"5628600115\",\"itemName\":\"Titanium Drill Bit Set, 29 Piece\"}]}");
        // data_store_name selects the cached list, position picks the first coupon shown, and
        // ImagePathBase gives the prefix for image URLs.
        Intent intent = new Intent(app, BigCouponActivity.class).putExtra("data_store_name", "ds_test")
                .putExtra("position", 0).putExtra("ImagePathBase", BASE);
        return Robolectric.buildActivity(BigCouponActivity.class, intent).setup().get();
    }

    static void click(android.app.Activity activity, int id) {
        // performClick runs the click listener synchronously, so toasts and state changes can be
        // checked right after it.
        activity.findViewById(id).performClick();
    }

    /**
     * Presses the confirm button of the dialog shown last. That dialog must be a SweetAlertDialog,
     * or the cast fails.
     */
    static void confirm() {
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }

    /**
     * Adds one cart row with the four columns the viewers read and returns its new _id, parsed
     * from the last segment of the returned URI. The checkout list orders rows by timestamp.
     */
    static long insert(Context context, Uri table, String image, String expiry, String barcode, long time) {
        ContentValues row = new ContentValues();
        row.put("image_url", image);
        row.put("expired_date", expiry);
        row.put("barcode", barcode);
        row.put("timestamp", time);
        return Long.parseLong(context.getContentResolver().insert(table, row).getLastPathSegment());
    }

    /**
     * Counts every row, with no selection, and closes the cursor before returning.
     */
    static int count(Context context, Uri table) {
        try (Cursor cursor = context.getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void prevAndNextStopAtTheEndsWithAToast() {
        BigCouponActivity activity = openBigCoupon();
        // The load's progress dialog closes once Glide has shown the image.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A GlideDrawable shows that Glide set the image.
        assertTrue(activity.bigImageView.getDrawable() instanceof GlideDrawable);
        // At position 0, Prev keeps the position and only shows a toast.
        click(activity, R.id.btnPrev);
        assertEquals("This is the first coupon!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.position);
        click(activity, R.id.btnNext);
        // Next moves to position 1 and rebuilds currentCoupon, with BASE prefixed to the cached
        // file name.
        assertEquals(BASE + "62860.png", activity.currentCoupon.imageUrl);
        // After the move, descriptionView carries the itemName of the new coupon.
        assertEquals("Titanium Drill Bit Set, 29 Piece", activity.descriptionView.getText().toString());
        click(activity, R.id.btnNext);
        assertEquals("This is the last coupon!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.position);
        activity.bigImageView.setImageDrawable(null);
        assertNull(activity.bigImageView.getDrawable());
    }

    @Test
    public void viewersOfAnEmptyListStayOpenOrCloseWithoutCrashing() {
        // ds_none has no cached list, so BigCouponActivity shows a toast and finishes during
        // setup.
        Intent intent = new Intent(app, BigCouponActivity.class).putExtra("data_store_name", "ds_none");
        assertTrue(Robolectric.buildActivity(BigCouponActivity.class, intent).setup().get().isFinishing());
        assertEquals("No coupons found.", ShadowToast.getTextOfLatestToast());
        // With an empty cart, ExpressBigCouponActivity stays open and is at both ends at once, so
        // Prev and Next each show a toast.
        ExpressBigCouponActivity express = Robolectric.buildActivity(ExpressBigCouponActivity.class).setup().get();
        click(express, R.id.btnPrev);
        assertEquals("This is the first coupon!", ShadowToast.getTextOfLatestToast());
        click(express, R.id.btnNext);
        assertEquals("This is the last coupon!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartStoresTheCouponOnceAndPostsItsName() throws Exception {
        BigCouponActivity activity = openBigCoupon();
        // The second press adds no row, yet each press posts the item name, so the server receives
        // two bodies.
        click(activity, R.id.btnAddToShoppingList);
        click(activity, R.id.btnAddToShoppingList);
        assertEquals("Coupon has been added into Cart.", ShadowToast.getTextOfLatestToast());
        try (Cursor cursor = app.getContentResolver().query(CART, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The stored image_url is the full URL including BASE, not the cached file name.
            assertEquals(BASE + "61963.png", cursor.getString(cursor.getColumnIndex("image_url")));
            assertEquals("2031-03-31", cursor.getString(cursor.getColumnIndex("expired_date")));
        }
        // The posts run in the background, so the test waits for both bodies before reading the
        // first.
        TestSupport.waitFor(() -> server.received("purchase_item_uploader.php").size() == 2);
        assertEquals("3/8 in. Cordless Drill/Driver Kit",
                new JSONObject(server.received("purchase_item_uploader.php").get(0)).getString("itemName"));
    }

    @Test
    public void detailsShowTheProductDescriptionUntilClosed() {
        BigCouponActivity activity = openBigCoupon();
        click(activity, R.id.btnShowDetails);
        // The description arrives with the answer to a request, so the layout only turns visible
        // after that answer.
        TestSupport.waitFor(() -> activity.descriptionLayout.getVisibility() == View.VISIBLE);
        assertEquals("12V lithium-ion drill/driver with 2 batteries, charger and bag.",
                activity.descriptionView.getText().toString());
        click(activity, R.id.ibClose);
        // ibClose hides the layout with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.descriptionLayout.getVisibility());
    }

    @Test
    public void detailsOfAnUnknownItemGiveTheNotFoundToast() throws Exception {
        // The search viewer takes its coupon straight from the extras instead of from a cached
        // list.
        Intent intent = new Intent(app, BigCouponSearchActivity.class).putExtra("imageUrl", BASE + "missing.png")
                .putExtra("itemName", "FREE - Garden Gnome");
        BigCouponSearchActivity activity = Robolectric.buildActivity(BigCouponSearchActivity.class, intent).setup().get();
        // A failed image load closes the progress dialog too.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.btnShowDetails);
        // An unknown item gives this toast once the lookup answers, and the layout stays hidden.
        TestSupport.waitFor(() -> "No the detailed product information found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, activity.descriptionLayout.getVisibility());
        // The posted itemName has its leading "FREE - " removed.
        assertEquals("Garden Gnome",
                new JSONObject(server.received("product_info_checker.php").get(0)).getString("itemName"));
    }

    @Test
    public void shareCopiesTheOriginalImageAndOpensTheChooser() throws Exception {
        // The cache directory is created up front, as HomeActivity does on start.
        ActivityPackageHelper.createCacheDir(app, ".hf_cache");
        Intent missing = new Intent(app, BigCouponSearchActivity.class).putExtra("imageUrl", BASE + "missing.png");
        BigCouponSearchActivity failed = Robolectric.buildActivity(BigCouponSearchActivity.class, missing).setup().get();
        click(failed, R.id.btnShare);
        // The download runs behind a plain ProgressDialog, which must close again after the
        // failure.
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> "Failed to download the coupon file!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(download.isShowing());
        // A failed download starts no chooser.
        assertNull(shadowOf(failed).getNextStartedActivity());

        Intent intent = new Intent(app, BigCouponSearchActivity.class).putExtra("imageUrl", BASE + "62860.png");
        BigCouponSearchActivity activity = Robolectric.buildActivity(BigCouponSearchActivity.class, intent).setup().get();
        click(activity, R.id.btnShare);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals(app.getString(R.string.app_full_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_STREAM points to a copy saved under a fixed file name, whatever the source file
        // was called.
        File copy = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("harbor_freight_coupon.jpg", copy.getName());
        // The copy must match the served file byte for byte. The system property stub.server.data
        // names the directory that holds the served files.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(Paths.get(System.getProperty("stub.server.data"), "l_coupons", "62860.png")),
                Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void downloadAsksForStorageThenSavesTheImage() {
        ActivityPackageHelper.createCacheDir(app, ".hf_cache");
        Intent intent = new Intent(app, BigCouponSearchActivity.class).putExtra("imageUrl", BASE + "63759.png");
        BigCouponSearchActivity activity = Robolectric.buildActivity(BigCouponSearchActivity.class, intent).setup().get();
        click(activity, R.id.btnDownload);
        // Download first asks for storage permission with request code 100, and nothing is saved
        // until the result comes back.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is delivered directly, just as the system dialog would deliver it after the
        // user accepts.
        activity.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The image is saved under its own file name in the .hf_cache directory.
        File saved = new File(ActivityPackageHelper.getCacheDirPath(app, ".hf_cache"), "63759.png");
        TestSupport.waitFor(saved::isFile);
    }

    @Test
    public void expressViewDrawsEachBarcodeAndCopiesItsNumber() {
        // The insert order (timestamps 1 then 2) and the expiry order are opposite, so the page
        // order shows which sort the viewer uses.
        insert(app, CART, BASE + "61963.png", "2031-03-31", "5619630311", 1);
        insert(app, CART, BASE + "62860.png", "2031-01-15", "5628600115", 2);
        ExpressBigCouponActivity activity = Robolectric.buildActivity(ExpressBigCouponActivity.class,
                new Intent(app, ExpressBigCouponActivity.class).putExtra("Position", 0)).setup().get();
        // The cart is read by expiry date, so the bit set comes first.
        assertEquals("1/2", activity.pageTitle.getText().toString());
        assertEquals("5628600115", activity.barcodeNumber.getText().toString());
        // The barcode is drawn into a bitmap 50 pixels high and at least 400 pixels wide.
        Bitmap bars = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivBarcode)).getDrawable()).getBitmap();
        assertEquals(50, bars.getHeight());
        assertTrue(bars.getWidth() >= 400);
        // Counting black pixels along the middle row, y = 25, proves that real bars were drawn:
        // some pixels are black and some are not.
        int black = 0;
        for (int x = 0; x < bars.getWidth(); x++) {
            black += bars.getPixel(x, 25) == Color.BLACK ? 1 : 0;
        }
        assertTrue(black > 0 && black < bars.getWidth());
        // The copy hint shows once, however many coupons are shown.
        assertEquals("shown", CouponCache.load(app, "copy_barcode"));
        click(activity, R.id.btnNext);
        assertEquals("2/2", activity.pageTitle.getText().toString());
        assertEquals("5619630311", activity.barcodeNumber.getText().toString());
        // Only one Copy Barcode dialog was shown across both pages, which matches the flag stored
        // under copy_barcode.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog
                && "Copy Barcode".equals(((SweetAlertDialog) d).getTitleText())).count());
        click(activity, R.id.btnNext);
        assertEquals("This is the last coupon!", ShadowToast.getTextOfLatestToast());
        // Tapping the barcode area copies the number of the coupon on screen to the clipboard.
        click(activity, R.id.lyTopBarcode);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5619630311", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void checkoutListsNewestFirstOpensAndDeletesAfterConfirm() {
        insert(app, CART, BASE + "61963.png", "2031-03-31", "5619630311", 1);
        insert(app, CART, BASE + "62860.png", "2031-01-15", "5628600115", 2);
        // setup runs the whole lifecycle, and the list fills once the loader delivers its cursor.
        ActivityController<ExpressCheckoutActivity> controller = Robolectric.buildActivity(ExpressCheckoutActivity.class).setup();
        TestSupport.waitFor(() -> controller.get().couponAdapter.items.size() == 2);
        // A recreated screen gets the loader's cursor again, already read once.
        ExpressCheckoutActivity activity = controller.recreate().get();
        TestSupport.waitFor(() -> activity.couponAdapter.items.size() == 2);
        // Rows are newest first by timestamp, so the row inserted second leads.
        assertEquals(BASE + "62860.png", activity.couponAdapter.items.get(0).imageUrl);

        ListView list = activity.gridView;
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigCouponSearchActivity.class.getName(), opened.getComponent().getClassName());
        BigCouponSearchActivity big = Robolectric.buildActivity(BigCouponSearchActivity.class, opened).setup().get();
        assertEquals(BASE + "62860.png", big.imageUrl);
        // A coupon opened from checkout is already in the cart, and that viewer hides the Add to
        // Cart button.
        assertEquals(View.INVISIBLE, big.findViewById(R.id.btnAddToShoppingList).getVisibility());

        // A long press only asks for confirmation, and the row is deleted once the dialog is
        // confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals(2, count(app, CART));
        confirm();
        assertEquals(1, count(app, CART));
        // The loader reloads after the delete, and the adapter loses the older coupon.
        TestSupport.waitFor(() -> activity.couponAdapter.items.size() == 1);
        assertEquals(BASE + "62860.png", activity.couponAdapter.items.get(0).imageUrl);
    }
}
