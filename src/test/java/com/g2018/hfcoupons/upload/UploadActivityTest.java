/*
 * Drives UploadActivity under Robolectric against the test backend that TestSupport holds as
 * server. It covers a full upload started from the uploaded-coupons list, the input checks that
 * stop an upload before any request, and a camera capture. addPicture is the shared step. It opens
 * the add menu, picks camera or gallery, and answers the started activity with PNG bytes
 * registered in the shadow content resolver, so UploadActivity reads real data. Tests that need an
 * account call signIn first, and the list screen is read only once its refresh has ended.
 */
package com.g2018.hfcoupons.upload;

import static com.g2018.hfcoupons.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.CouponCache;
import unnamed.CouponItem;

/**
 * An upload from the list screen through UploadActivity to the backend stand-in, and the checks
 * before it. EMAIL serves UploadedCouponListsTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest extends TestSupport {
    /**
     * The first test checks that this address arrives in the upload body as a field value of its
     * own. The list test expects it form-encoded as uploader%40mail.example.
     */
    static final String EMAIL = "uploader@mail.example";
    /**
     * The Robolectric application. It gives the content resolver, the CouponCache storage and the
     * sign-in context.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Chooses the camera (0) or the gallery (1) in the add button's context menu and answers the
     * started activity with a picture; returns its request.
     */
    Intent addPicture(UploadActivity upload, int item) {
        // Each call uses up one started activity, so it must follow a fresh click of the add
        // button.
        upload.findViewById(R.id.btnAddCoupon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // getNextStartedActivityForResult pops the request that UploadActivity started. The same
        // intent is handed back in receiveResult so the request code matches.
        Intent request = shadowOf(upload).getNextStartedActivityForResult().intent;
        // For the camera, the picture lives at the EXTRA_OUTPUT Uri that UploadActivity chose. For
        // the gallery, a fixed media Uri plays the picked item.
        Uri picture = item == 0 ? request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : Uri.parse("content://media/external/images/media/7");
        // Registering png() under that Uri lets UploadActivity open the picture through the
        // content resolver; without it, no bytes could be read.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        // The camera answers with no data intent because it writes to EXTRA_OUTPUT. The gallery
        // answers with the picked Uri as data.
        shadowOf(upload).receiveResult(request, Activity.RESULT_OK, item == 0 ? null : new Intent().setData(picture));
        return request;
    }

    @Test
    public void anUploadIsShownInTheListAfterwards() throws Exception {
        // The upload carries the account address, and the list loads that account's coupons, so
        // sign-in comes before both.
        signIn(app, EMAIL);
        UploadedCouponNativeAdsActivity list = Robolectric.buildActivity(UploadedCouponNativeAdsActivity.class).setup().get();
        // The list refreshes on start; counting before the refresh ends could see stale rows.
        waitFor(() -> !list.swipeLayout.isRefreshing());
        assertEquals(0, list.adapter.getCount());

        // The rules come first; Agree is remembered and opens the upload screen.
        list.findViewById(R.id.fab).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals("done", CouponCache.load(app, "notice_v1"));
        // The list starts UploadActivity for a result, and this intent is reused to send that
        // result back.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(UploadActivity.class.getName(), started.getComponent().getClassName());

        // Built from the list's intent, so the upload screen gets whatever extras the list set.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, started).setup().get();
        // The picture comes from the gallery, the second item of the add button's context menu.
        Intent pick = addPicture(upload, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(upload.hasImage);
        assertNotNull(upload.couponImage.getDrawable());

        ((EditText) upload.findViewById(R.id.edtItemNumber)).setText("61963");
        // The upload ends asynchronously: the activity finishes itself after the server accepts
        // it, hence the wait on isFinishing.
        upload.findViewById(R.id.btnUpload).performClick();
        waitFor(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // received returns the bodies sent to upload.php in order; this upload is the first.
        String sent = server.received("upload.php").get(0);
        // Multipart fields put each value on its own line between CRLFs, so matching
        // "\r\n61963\r\n" checks a whole field value, not a substring of another.
        assertTrue(sent.contains("\r\n61963\r\n") && sent.contains("\r\n" + EMAIL + "\r\n"));

        // Answering RESULT_OK to the list's request makes it reload, after which the one uploaded
        // row appears.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> list.adapter.getCount() == 1);
        CouponItem coupon = (CouponItem) list.adapter.getItem(0);
        // No description was typed, so this text for item 61963 comes back through the list's
        // load.
        assertEquals("3/8 in. Cordless Drill/Driver Kit", coupon.description);
        // The expiry date the upload screen held is stored with the coupon unchanged.
        assertEquals(upload.expireDate, coupon.expiredDate);
        assertEquals(false, coupon.approved);
    }

    @Test
    public void theChecksBeforeAnUploadShowTheirToasts() {
        // Built with no intent and no sign-in, since every check here fails before a request would
        // be made.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        EditText input = upload.findViewById(R.id.edtItemNumber);
        // Four digits fail the length check. That check runs before the picture check, so its
        // toast is the one shown.
        input.setText("6196");
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("The item number should be 5 digital number!", ShadowToast.getTextOfLatestToast());
        // Five digits pass; with no picture added, the next check fails.
        input.setText("61963");
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Error! Please add coupon picture.", ShadowToast.getTextOfLatestToast());

        // A percent coupon takes a description instead, which must not be empty.
        upload.findViewById(R.id.rbPercent).performClick();
        assertEquals("Description:", ((TextView) upload.findViewById(R.id.tvItemNumber)).getText().toString());
        // Switching to percent also clears the field, so an upload now meets the empty-description
        // check.
        assertEquals("", input.getText().toString());
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Error! The description is empty!", ShadowToast.getTextOfLatestToast());
        // None of the three failed attempts reached the server.
        assertTrue(server.received("upload.php").isEmpty());
    }

    @Test
    public void theCameraWritesThePictureIntoANewMediaEntry() throws Exception {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        // Item 0 of the add menu is the camera.
        Intent capture = addPicture(upload, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(upload.hasImage);
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // After the result, imagePath names a file holding the bytes registered for the output
        // Uri.
        assertTrue(new File(upload.imagePath).length() > 0);
        assertNotNull(upload.couponImage.getDrawable());
    }
}
