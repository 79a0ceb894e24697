/*
 * Exercises ReceiptListActivity: the monthly receipt list, its totals, the month bar, deleting by
 * long press, adding, and the screen for a signed-out user. seed posts receipts for EMAIL to the
 * upload endpoint over OkHttp before the screen loads, and day builds the month-relative dates
 * that both seed and the expected queries use. launch builds the screen and waits until the
 * adapter holds the expected number of receipts, since the list fills in after setup. The other
 * receipt tests reuse EMAIL, EMAIL_QUERY, seed and text.
 */
package com.g2018.hfcoupons.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.TestSupport;
import com.google.android.gms.auth.api.signin.internal.Storage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ReceiptListActivityTest extends TestSupport {
    /** An address with characters reserved in URLs, and as a query sends it. */
    static final String EMAIL = "shopper+hf@mail.example";
    /**
     * The same address as a query carries it: + becomes %2B and @ becomes %40.
     */
    static final String EMAIL_QUERY = "shopper%2Bhf%40mail.example";

    /** Stores a receipt of EMAIL on the backend stand-in, as the app's upload does. */
    static void seed(String time, String total, String savings, boolean picture) throws Exception {
        // The date field carries the full "yyyy-MM-dd HH:mm:ss" time, which later identifies the
        // receipt when it is deleted.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("loginUserEmail", EMAIL).addFormDataPart("total", total)
                .addFormDataPart("savings", savings).addFormDataPart("date", time);
        // Only receipts seeded with a picture get an image part. The list tells the others apart
        // with a "No receipt picture found!" toast.
        if (picture) {
            form.addFormDataPart("image", "r.png", RequestBody.create(MediaType.parse("image/png"), png()));
        }
        // The upload goes straight through OkHttp, not through the app. try-with-resources closes
        // the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("https://www.app-server.example/harbor_freight/receipt_upload.php").post(form.build()).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    /** A day of the month monthOffset months from now, as yyyy-MM-dd. */
    static String day(int monthOffset, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Moving to the first of the month before adding months keeps the month step from
        // clamping. From Jan 31, adding a month would land in late February, but from Jan 1 it
        // lands on Feb 1.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthOffset);
        // A dayOfMonth of 0 means the last day of that month. From March 2024 with offset -1, that
        // gives 2024-02-29.
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth == 0 ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : dayOfMonth);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Before
    public void setUp() throws Exception {
        // Every test except the signed-out one needs EMAIL signed in before the activity is built.
        signIn(RuntimeEnvironment.getApplication(), EMAIL);
    }

    ReceiptListActivity launch(int receipts) {
        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        // The list loads after setup returns, so the test waits on the adapter's size. If the
        // count is wrong, the wait does not succeed.
        TestSupport.waitFor(() -> activity.adapter.receipts.size() == receipts);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheMonthsReceiptsWithTotalsAndOpensTheirPictures() throws Exception {
        // Two receipts fall in this month and one in last month. launch(2) shows that only this
        // month is loaded.
        seed(day(0, 1) + " 10:00:00", "20.00", "2.00", true);
        seed(day(0, 2) + " 09:30:00", "10.50", "1.25", false);
        seed(day(-1, 15) + " 12:00:00", "5.00", "0.50", false);
        ReceiptListActivity activity = launch(2);

        // The first history query spans the first through the last day of the current month, with
        // the email URL-encoded.
        assertEquals("package=com.g2018.hfcoupons&sDate=" + day(0, 1) + "&eDate=" + day(0, 0) + "&email=" + EMAIL_QUERY,
                server.received("receipt_history.php").get(0));
        // The totals add up this month's receipts only: 20.00 + 10.50 = 30.50, and 2.00 + 1.25 =
        // 3.25.
        assertEquals("30.50", text(activity, R.id.tvTotal));
        assertEquals("3.25", text(activity, R.id.tvSavings));

        ListView list = activity.findViewById(R.id.lvReceipts);
        // Row 0 is the day-2 receipt, which has no picture, so the list shows newest first.
        list.performItemClick(null, 0, 0);
        assertEquals("No receipt picture found!", ShadowToast.getTextOfLatestToast());
        // Row 1 is the day-1 receipt, which has a picture, so the tap opens ReceiptActivity with
        // its image URL.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("ReceiptImageUrl").startsWith("https://www.receipts-service.example/harbor_freight/user_receipts/"));

        // the receipt's picture, fetched from the server
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, open).setup().get();
        // The progress dialog shown while the picture loads is read right after setup, before the
        // image arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        ImageView image = receipt.findViewById(R.id.ivReceiptImage);
        // Loading is done only when that dialog is hidden and Glide has set a drawable on the
        // image view.
        TestSupport.waitFor(() -> !progress.isShowing() && image.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void monthBarStepsToTheWholePreviousAndNextMonths() throws Exception {
        // Last month gets receipts on its first and last days, to show that both ends of the month
        // are included.
        seed(day(-1, 1) + " 08:00:00", "5.00", "0.50", false);
        seed(day(-1, 0) + " 20:00:00", "7.25", "1.00", false);
        seed(day(0, 1) + " 08:00:00", "1.00", "0.00", false);
        ReceiptListActivity activity = launch(1);

        activity.findViewById(R.id.left_arrow_btn).performClick();
        TestSupport.waitFor(() -> activity.adapter.receipts.size() == 2);
        // The previous month sums 5.00 + 7.25 = 12.25 in total and 0.50 + 1.00 = 1.50 in savings.
        assertEquals("12.25", text(activity, R.id.tvTotal));
        assertEquals("1.50", text(activity, R.id.tvSavings));
        Calendar previous = Calendar.getInstance();
        previous.set(Calendar.DAY_OF_MONTH, 1);
        previous.add(Calendar.MONTH, -1);
        // The subtitle uses the default locale's month name, so the expected text is formatted the
        // same way.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(previous.getTime()), text(activity, R.id.sub_title_tv));

        activity.findViewById(R.id.right_arrow_btn).performClick();
        TestSupport.waitFor(() -> "1.00".equals(text(activity, R.id.tvTotal)));
        activity.findViewById(R.id.right_arrow_btn).performClick();
        // The month after this one is empty, so there is a toast, an emptied adapter and a 0.00
        // total.
        TestSupport.waitFor(() -> "No receipts found!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.adapter.receipts.isEmpty());
        assertEquals("0.00", text(activity, R.id.tvTotal));
        // Request 0 is the first load, and requests 1 to 3 follow the arrow clicks. Each spans a
        // whole month.
        List<String> asked = server.received("receipt_history.php");
        assertTrue(asked.get(1).contains("&sDate=" + day(-1, 1) + "&eDate=" + day(-1, 0) + "&"));
        assertTrue(asked.get(2).contains("&sDate=" + day(0, 1) + "&eDate=" + day(0, 0) + "&"));
        assertTrue(asked.get(3).contains("&sDate=" + day(1, 1) + "&eDate=" + day(1, 0) + "&"));
    }

    @Test
    public void longPressDeletesTheReceiptAfterTheConfirmAndUpdatesTheTotals() throws Exception {
        seed(day(0, 1) + " 10:00:00", "20.00", "2.00", false);
        seed(day(0, 2) + " 09:30:00", "10.50", "1.25", false);
        ReceiptListActivity activity = launch(2);
        ListView list = activity.findViewById(R.id.lvReceipts);

        // The listener is called directly for row 0, the newest receipt, the day-2 one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The confirm text names the receipt by its displayDate.
        assertEquals("Are you sure to delete the receipt on " + activity.adapter.receipts.get(0).displayDate,
                confirm.getContentText());
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        TestSupport.waitFor(() -> activity.adapter.receipts.size() == 1);
        assertEquals("Delete Successfully!", ShadowToast.getTextOfLatestToast());
        // The day-1 receipt is left, so the totals drop back to its 20.00 and 2.00.
        assertEquals("20.00", text(activity, R.id.tvTotal));
        assertEquals("2.00", text(activity, R.id.tvSavings));
        // The delete request is recorded under receipt_history.php as the second request, a JSON
        // body naming the user and the deleted receipt's full time.
        JSONObject asked = new JSONObject(server.received("receipt_history.php").get(1));
        assertEquals(EMAIL, asked.getString("userEmail"));
        assertEquals(day(0, 2) + " 09:30:00", asked.getString("receiptTime"));
    }

    @Test
    public void addReloadsOnOkAndTheChartOpensForTheUser() throws Exception {
        ReceiptListActivity activity = launch(0);
        activity.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddReceiptActivity.class.getName(), add.getComponent().getClassName());
        // The receipt is seeded before the result is delivered, so the reload that RESULT_OK
        // triggers finds it.
        seed(day(0, 1) + " 10:00:00", "4.00", "0.40", false);
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> activity.adapter.receipts.size() == 1);

        shadowOf(activity).clickMenuItem(R.id.chart_btn);
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpendingHistoryActivity.class.getName(), chart.getComponent().getClassName());
        // The chart screen gets the signed-in email as its UserEmail extra.
        assertEquals(EMAIL, chart.getStringExtra("UserEmail"));
    }

    @Test
    public void signedOutUserIsToldToSignInAndTheScreenCloses() throws Exception {
        TestSupport.resetSingletons();
        // Clearing the stored sign-in leaves no account, so the screen opens with no user.
        Storage.getInstance(RuntimeEnvironment.getApplication()).clear();
        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is the upload_receipt string, and confirming it closes the screen.
        assertEquals(activity.getString(R.string.upload_receipt), dialog.getContentText());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(activity.isFinishing());
        // Without a user, no history request is ever sent.
        assertTrue(server.received("receipt_history.php").isEmpty());
    }
}
