/*
 * Checks AddReceiptActivity's upload form: its validation of the amounts, the date picker, and the
 * two upload paths. Each test signs in first and builds a fresh activity. enter fills both amount
 * fields and clicks upload. Without a picture the user must confirm, and then only the amounts go
 * to receipt_amount_upload.php. With a picture a progress dialog shows and a multipart form goes
 * to receipt_upload.php. In both cases the activity finishing with RESULT_OK marks the end of the
 * upload.
 */
package com.g2018.hfcoupons.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.TestSupport;
import com.g2018.hfcoupons.upload.ImageSelectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddReceiptActivityTest extends TestSupport {
    /**
     * A fresh activity is built for each test in setUp.
     */
    AddReceiptActivity activity;

    @Before
    public void setUp() throws Exception {
        // The account must exist before the activity is built, because every upload carries its
        // email as loginUserEmail.
        signIn(RuntimeEnvironment.getApplication(), ReceiptListActivityTest.EMAIL);
        activity = Robolectric.buildActivity(AddReceiptActivity.class).setup().get();
    }

    /**
     * Each call is one upload attempt with both fields set. An empty string tests the matching
     * check.
     */
    void enter(String total, String savings) {
        ((EditText) activity.findViewById(R.id.edtTotal)).setText(total);
        ((EditText) activity.findViewById(R.id.edtAdditionalSavings)).setText(savings);
        activity.findViewById(R.id.btnUpload).performClick();
    }

    void waitForOk() {
        // Finishing with RESULT_OK is the only sign a test gets that the server accepted the
        // upload.
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void totalAndSavingsAreRequired() {
        // The total is checked first. With it empty, the savings value doesn't matter.
        enter("", "1.00");
        assertEquals("Error! The total cannot be empty!", ShadowToast.getTextOfLatestToast());
        enter("12.30", "");
        assertEquals("Error! The savings cannot be empty!", ShadowToast.getTextOfLatestToast());
        // Neither refusal opens the confirm or progress dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void withoutPictureTheAmountsOfThePickedDateAreSavedAfterTheConfirm() throws Exception {
        activity.findViewById(R.id.btnReceiptDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 1 is February, and the 29th is valid only
        // because 2024 is a leap year.
        picker.updateDate(2024, 1, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper has to run before the date-set callback updates the label.
        shadowOf(Looper.getMainLooper()).idle();
        // The label shows MM/dd/yyyy, while the upload sends the same day as yyyy-MM-dd.
        assertEquals("02/29/2024", ((TextView) activity.findViewById(R.id.tvReceiptDate)).getText().toString());

        // With no picture added, clicking upload asks for confirmation first and doesn't upload
        // straight away.
        enter("12.30", "1.70");
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.getContentText().startsWith("You didn't add your receipt picture."));
        // Confirming sends the amounts alone, as a JSON body.
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        waitForOk();
        JSONObject sent = new JSONObject(server.received("receipt_amount_upload.php").get(0));
        assertEquals(ReceiptListActivityTest.EMAIL, sent.getString("loginUserEmail"));
        assertEquals("12.30", sent.getString("total"));
        assertEquals("1.70", sent.getString("savings"));
        assertEquals("2024-02-29", sent.getString("date"));
    }

    @Test
    public void withPictureTheReceiptIsUploadedBehindTheProgressDialog() throws Exception {
        // btnAddReceipt opens a context menu, and the test then picks its gallery item directly
        // with a RoboMenuItem whose id is REQUEST_GALLERY.
        activity.findViewById(R.id.btnAddReceipt).performClick();
        activity.onContextItemSelected(new RoboMenuItem(ImageSelectActivity.REQUEST_GALLERY));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picture URI must resolve through the content resolver to image bytes before the
        // result arrives, since the activity reads it on receipt.
        shadowOf(activity.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(png()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // hasReceiptImage is what switches upload to the multipart path.
        assertTrue(activity.hasReceiptImage);

        enter("40.00", "6.00");
        // With a picture there is no confirm: a progress-type dialog is the latest dialog.
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, progress.getAlertType());

        waitForOk();
        String form = server.received("receipt_upload.php").get(0);
        // The image part is named selected_image.jpg, though the picked content here is PNG bytes.
        assertTrue(form.contains("name=\"image\"; filename=\"selected_image.jpg\""));
        // Each name and each value is looked for on its own in the multipart text, because the
        // parts separate them.
        for (String field : new String[]{"loginUserEmail", ReceiptListActivityTest.EMAIL, "total", "40.00", "savings", "6.00"}) {
            assertTrue(field, form.contains(field));
        }
        // The picture path never also posts to the amounts-only endpoint.
        assertTrue(server.received("receipt_amount_upload.php").isEmpty());
    }
}
