/*
 * Tests the spending chart's date range. It opens on the 90 days up to today, the year button
 * stretches that to 365 days, and picks of the start and end dates are checked against it.
 * Receipts seeded through ReceiptListActivityTest.seed give one bar for each day that has
 * receipts, with that day's totals summed. Each accepted range change sends one more
 * receipt_history_chart.php request, and the tests use the request count and each request's sDate
 * and eDate to show which picks were accepted. pick drives the date dialogs.
 */
package com.g2018.hfcoupons.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.TestSupport;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import unnamed.BarChartData;

@RunWith(RobolectricTestRunner.class)
public class SpendingHistoryActivityTest extends TestSupport {

    static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year boundaries, so -200 is a real date
        // about seven months back.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    static String date(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(daysFromToday(days).getTime());
    }

    SpendingHistoryActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpendingHistoryActivity.class)
                .putExtra("UserEmail", ReceiptListActivityTest.EMAIL);
        return Robolectric.buildActivity(SpendingHistoryActivity.class, intent).setup().get();
    }

    static List<Float> bars(BarChartData data) {
        // Only the first data set is read, so its entries hold one value per x label, in order.
        return data.dataSets.get(0).entries.stream().map(entry -> entry.value).collect(Collectors.toList());
    }

    @Test
    public void chartHasABarPerDayOfTheRangeInDateOrder() throws Exception {
        ReceiptListActivityTest.seed(date(-10) + " 10:00:00", "12.50", "1.00", false);
        // Two receipts on the same day give one bar: 12.50 + 7.50 = 20.
        ReceiptListActivityTest.seed(date(-10) + " 18:00:00", "7.50", "0.00", false);
        ReceiptListActivityTest.seed(date(-5) + " 09:00:00", "30.00", "3.00", false);
        // A receipt 200 days back lies outside the default 90-day range but inside a year.
        ReceiptListActivityTest.seed(date(-200) + " 09:00:00", "99.00", "9.00", false);
        SpendingHistoryActivity activity = launch();
        BarChart chart = activity.chartView.barChart;

        TestSupport.waitFor(() -> chart.getData() != null);
        // The default range starts 90 days back and ends today.
        assertEquals("package=com.g2018.hfcoupons&sDate=" + date(-90) + "&eDate=" + date(0) + "&email="
                + ReceiptListActivityTest.EMAIL_QUERY, server.received("receipt_history_chart.php").get(0));
        // The chart has x labels only for days that have receipts, in date order, not one for
        // every day of the range.
        assertEquals(Arrays.asList(date(-10), date(-5)), chart.getData().xVals);
        assertEquals(Arrays.asList(20f, 30f), bars(chart.getData()));

        // The year button reloads with a 365-day range, which brings in the receipt from 200 days
        // back as the first bar.
        activity.findViewById(R.id.year_btn).performClick();
        TestSupport.waitFor(() -> chart.getData().xVals.size() == 3);
        assertEquals(Arrays.asList(date(-200), date(-10), date(-5)), chart.getData().xVals);
        assertEquals(Arrays.asList(99f, 20f, 30f), bars(chart.getData()));
        assertEquals(date(-365), ReceiptListActivityTest.text(activity, R.id.start_date_tv));
    }

    @Test
    public void emptyRangeShowsNoRecordsAndNoBars() {
        SpendingHistoryActivity activity = launch();
        // With no receipts there is a toast, but the chart still gets data, with an empty x list,
        // not null.
        TestSupport.waitFor(() -> "No records Found!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.chartView.barChart.getData().xVals.isEmpty());
    }

    void pick(SpendingHistoryActivity activity, int field, int days) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = daysFromToday(days);
        // Calendar months start at zero, as updateDate expects, so no month conversion is needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date-set callback runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRangeButtonMovesTheRangeThatPicksAreCheckedAgainst() {
        SpendingHistoryActivity activity = launch();
        // After the year button the start is 365 days back, so an end 200 days back is accepted.
        // Against the default range it would be refused as earlier than the start.
        activity.findViewById(R.id.year_btn).performClick();
        pick(activity, R.id.end_date_tv, -200);
        assertEquals(date(-200), ReceiptListActivityTest.text(activity, R.id.end_date_tv));
        // Request 0 is the first load, 1 is the year range, and 2 is the pick.
        TestSupport.waitFor(() -> server.received("receipt_history_chart.php").size() == 3);
        assertTrue(server.received("receipt_history_chart.php").get(2).contains("&sDate=" + date(-365) + "&eDate=" + date(-200) + "&"));
    }

    @Test
    public void pickedDatesFollowTheRangeRules() {
        SpendingHistoryActivity activity = launch();
        TestSupport.waitFor(() -> activity.chartView.barChart.getData() != null);

        // An end date after today is refused with the time-range message.
        pick(activity, R.id.end_date_tv, 1);
        assertEquals("The selected date [" + date(1) + "] is invalid for the time range!", ShadowToast.getTextOfLatestToast());
        // An end date 100 days back falls before the start, 90 days back, and gets the plain
        // invalid message.
        pick(activity, R.id.end_date_tv, -100);
        assertEquals("The selected date [" + date(-100) + "] is invalid!", ShadowToast.getTextOfLatestToast());
        // A start date after today is refused with the time-range message.
        pick(activity, R.id.start_date_tv, 1);
        assertEquals("The selected date [" + date(1) + "] is invalid for the time range!", ShadowToast.getTextOfLatestToast());
        assertEquals(date(-90), ReceiptListActivityTest.text(activity, R.id.start_date_tv));
        assertEquals(date(0), ReceiptListActivityTest.text(activity, R.id.end_date_tv));
        // No refused pick changes a field or sends a request.
        assertEquals(1, server.received("receipt_history_chart.php").size());

        pick(activity, R.id.start_date_tv, -30);
        pick(activity, R.id.end_date_tv, -1);
        assertEquals(date(-30), ReceiptListActivityTest.text(activity, R.id.start_date_tv));
        assertEquals(date(-1), ReceiptListActivityTest.text(activity, R.id.end_date_tv));
        TestSupport.waitFor(() -> server.received("receipt_history_chart.php").size() == 3);
        List<String> asked = server.received("receipt_history_chart.php");
        // Each accepted pick sends a request of its own: first the new start with today's end,
        // then the new end.
        assertTrue(asked.get(1).contains("&sDate=" + date(-30) + "&eDate=" + date(0) + "&"));
        assertTrue(asked.get(2).contains("&sDate=" + date(-30) + "&eDate=" + date(-1) + "&"));
    }
}
