/*
 * Shows the user's spending over a chosen date range as a bar chart of totals by time. onCreate
 * reads the email from the "UserEmail" extra and finds the BarChartFragment, which reports ranges
 * through onRangeChanged. That method requests chart data from the receipt service and hands the
 * response to a SpendingHistoryListener built around this activity. buildChart, also reachable
 * through the static buildChartFor, turns the JSON into key/value entries and passes them to the
 * chart.
 */
package com.g2018.hfcoupons.receipts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.common.BarChartFragment;
import com.g2018.hfcoupons.common.MyAppCompatActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityPackageHelper;
import unnamed.AdBanner;
import unnamed.KeyValueList;
import unnamed.SpendingHistoryListener;

public final class SpendingHistoryActivity extends MyAppCompatActivity
                implements BarChartFragment.RangeListener {

    public String userEmail = "";
    public BarChartFragment chartView;
    public AdBanner adLoader;


    @Override
    public void onRangeChanged(String sDate, String eDate){
        // The query matches the receipt list's, with the email URL-encoded and the dates appended
        // as given.
        VolleyDataRequester.withDefaultHttps(this)
            .setMethod(VolleyDataRequester.Method.GET)
            .setUrl("https://www.receipts-service.example/harbor_freight/receipt_history_chart.php"
                    + "?package=" + ActivityPackageHelper.getPackageName(SpendingHistoryActivity.this)
                    + "&sDate=" + sDate + "&eDate=" + eDate + "&email=" + Uri.encode(userEmail)
            )
            .setJsonResponseListener(new SpendingHistoryListener(this))
            .requestJson();
    }

    public final void buildChart(JSONObject chartJson){
        KeyValueList<String> chartData = new KeyValueList<>();
        try {
            // A count of zero sends the chart an empty data set, replacing any earlier bars, and
            // shows a notice.
            int totalcount = chartJson.getInt("totalcount");
            if (totalcount == 0) {
                chartData.entries.clear();
                chartView.setChartData(chartData, "dollars/date");
                Toast.makeText(SpendingHistoryActivity.this, "No records Found!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray itemArray = chartJson.getJSONArray("itemArray");

            // The loop is bounded by totalcount rather than the array length, so an array shorter
            // than the count throws and ends in the failure toast below.
            for(int i=0; i<totalcount; i++) {
                JSONObject item = itemArray.getJSONObject(i);
                // Each bar pairs the item's time with its total, both kept as strings.
                chartData.addEntry(item.getString("time"), item.getString("total"));
            }
            // prepare is called once, after all entries are added and before the data goes to the
            // chart.
            chartData.prepare();
            chartView.setChartData(chartData, "dollars/date");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SpendingHistoryActivity.this, "Failed to get the expenses history!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static entry point that lets code holding only an activity reference pass it a chart
     * response.
     */
    public static void buildChartFor(SpendingHistoryActivity activity,JSONObject chartJson) {

        activity.buildChart(chartJson);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = SpendingHistoryActivity.this.getIntent();
        // userEmail is replaced by whatever the extra holds.
        userEmail = intent.getStringExtra("UserEmail");

        setContentView(R.layout.activity_receipt_chart);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adLoader = new AdBanner(this, R.id.google_ad);

        SpendingHistoryActivity.this.setTitle("Expenses History");
        chartView = (BarChartFragment) getSupportFragmentManager().findFragmentById(R.id.barchart_fragment);
    }

    @Override
    public void onDestroy() {
        if(adLoader != null){
            adLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adLoader.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adLoader.resume();
    }
}
