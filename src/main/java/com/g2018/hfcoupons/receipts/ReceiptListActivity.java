/*
 * Shows a signed-in user's receipts for a date range, with the sums spent and saved, and lets the
 * user open, add or delete receipts. onCreate wires the views, ad banner and date bar, then, only
 * when a Google account email is available, takes the default range from DateRangeHelper and calls
 * loadReceipts. loadReceipts fetches the list, rebuilds the adapter's receipts and the totalSpent
 * and totalSavings fields, and refreshTotals writes those fields to the two text views. A long
 * press confirms and calls deleteReceipt, and a return from the add screen or a date-bar change
 * reloads the range.
 */
package com.g2018.hfcoupons.receipts;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.volley.VolleyDataRequester;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityPackageHelper;
import unnamed.AdBanner;
import unnamed.DateRangeHelper;
import unnamed.Receipt;
import unnamed.ReceiptAdapter;

public class ReceiptListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public TextView totalView;
    public TextView savingsView;
    public ListView receiptList;
    public ReceiptAdapter adapter;
    public String userEmail;
    /**
     * startDate and endDate hold the range last requested, so a reload after adding a receipt
     * stays on the period the user is viewing.
     */
    public String startDate;
    public String endDate;
    /**
     * Running sums over the listed receipts: they are reset to zero at the start of every load and
     * reduced by each successful delete.
     */
    public float totalSpent = 0;
    public float totalSavings = 0;
    public AdBanner adLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        totalView = findViewById(R.id.tvTotal);
        savingsView = findViewById(R.id.tvSavings);

        // The banner is created before the sign-in check, so onPause, onResume and onDestroy can
        // use it even when onCreate returns early.
        adLoader = new AdBanner(this, R.id.google_ad);

        DateNavigationBarFragment navigationBar = (DateNavigationBarFragment) getSupportFragmentManager().findFragmentById(R.id.date_navigation_bar);
        // Each range the date bar reports is stored before reloading, so later reloads reuse it.
        navigationBar.setListener(new DateNavigationBarFragment.OnDateChangeListener() {
            @Override
            public void onDateChanged(String sDate, String eDate){
                startDate = sDate;
                endDate = eDate;
                loadReceipts(startDate, endDate);
            }
        });

        receiptList = findViewById(R.id.lvReceipts);
        adapter = new ReceiptAdapter(this);
        receiptList.setAdapter(adapter);
        receiptList.setOnItemClickListener(this);
        receiptList.setOnItemLongClickListener(this);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // A missing account and an account with no email both become the empty string, which the
        // next check treats as signed out.
        userEmail = account != null ? account.getEmail() : "";
        if (userEmail.isEmpty()) {
            // Receipts can only be kept for a signed-in user; close the screen otherwise.
            SweetAlertDialog builder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            Dialog dialog = builder.setTitleText("Uploading Receipt").setContentText(getString(R.string.upload_receipt)).setConfirmText("Close").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog b) {
                    b.dismissWithAnimation();
                    finish();
                }
            });
            // Not cancelable, so the only way out is the Close button, which finishes the
            // activity; the return below skips the add button, the default range and the first
            // load.
            dialog.setCancelable(false);
            dialog.show();
            return;
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReceiptListActivity.this, AddReceiptActivity.class);
                // Request code 100 is shared with the add menu item; onActivityResult reloads only
                // for this code with RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });

        DateRangeHelper rangeHelper = new DateRangeHelper();
        startDate = rangeHelper.getStartDate();
        endDate = rangeHelper.getEndDate();

        loadReceipts(startDate, endDate);
    }

    /**
     * Queries the receipt service for the given range and this user's email, which is URL-encoded
     * while the dates and package name are appended as given. The handler clears the list and
     * totals first, so every outcome, whether a non-100 status, an empty result or a parse
     * failure, ends with the views redrawn from whatever was built.
     */
    public final void loadReceipts(String sDate, String eDate){
        VolleyDataRequester.withDefaultHttps(ReceiptListActivity.this)
                .setMethod(VolleyDataRequester.Method.GET)
                .setUrl("https://www.receipts-service.example/harbor_freight/receipt_history.php"
                        + "?package=" + ActivityPackageHelper.getPackageName(ReceiptListActivity.this)
                        + "&sDate=" + sDate + "&eDate=" + eDate + "&email=" + Uri.encode(userEmail)
                )
                .setJsonResponseListener(new VolleyDataRequester.JsonResponseListener() {
                    @Override
                    public void OnResponse(JSONObject response, Object state) {
                        adapter.receipts.clear();
                        totalSpent = 0;
                        totalSavings = 0;
                        try {
                            // Any status other than 100 leaves an empty list and totals of 0.00.
                            if(response.getInt("status") != 100) {
                                refreshTotals();
                                adapter.notifyDataSetChanged();
                                return;
                            }

                            int totalcount = response.getInt("totalcount");
                            // With no receipts the totals are written here directly, giving the
                            // same 0.00 text refreshTotals would.
                            if( totalcount == 0){
                                Toast.makeText(ReceiptListActivity.this, "No receipts found!", Toast.LENGTH_SHORT).show();
                                totalView.setText(String.format("%.2f", totalSpent));
                                savingsView.setText(String.format("%.2f", totalSavings));
                                adapter.notifyDataSetChanged();
                                return;
                            }

                            JSONArray receiptArray = response.getJSONArray("itemArray");
                            for (int i=0; i< receiptArray.length(); i++) {
                                JSONObject json = receiptArray.getJSONObject(i);
                                Receipt receipt = new Receipt();
                                receipt.imageUrl = json.getString("image_url");
                                // A blank file name becomes the empty string, which onItemClick
                                // takes to mean there is no picture; any other name is appended to
                                // the user_receipts path, so "a.jpg" becomes
                                // ".../user_receipts/a.jpg".
                                receipt.imageUrl = receipt.imageUrl == null || receipt.imageUrl.trim().isEmpty() ? "" : ("https://www.receipts-service.example/harbor_freight/user_receipts/" + receipt.imageUrl);
                                receipt.total = json.getString("total");
                                receipt.savings = json.getString("savings");
                                receipt.time = json.getString("time");
                                String dateText = receipt.time;
                                Calendar c = Calendar.getInstance();
                                // The server time is parsed as yyyy-MM-dd HH:mm:ss, and the parsed
                                // moment feeds the display date and weekday below.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    c.setTime(df.parse(dateText));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Totals arrive as strings and are summed as floats: receipts of
                                // "12.50" and "7.25" give totalSpent 19.75, shown as "19.75". A
                                // value that is not a number throws into the outer catch, leaving
                                // only the receipts before it listed and counted.
                                totalSpent += Float.valueOf(receipt.total);
                                totalSavings += Float.valueOf(receipt.savings);

                                // "MMM dd, yyyy" gives an abbreviated month, two-digit day and
                                // year, used for the row and the delete prompt; "EEE" gives the
                                // short weekday name.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
                                receipt.displayDate = dateFormat.format(c.getTime());
                                dateFormat = new SimpleDateFormat("EEE");
                                receipt.weekday = dateFormat.format(c.getTime());
                                adapter.receipts.add(receipt);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after the loop or after a parse failure, so the view shows the
                        // receipts and sums collected up to that point.
                        refreshTotals();
                        adapter.notifyDataSetChanged();
                    }
                })
                .requestJson();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's position indexes adapter.receipts directly.
        Receipt receipt = adapter.receipts.get(position);
        // The empty check relies on loadReceipts having turned blank image names into "".
        if(receipt.imageUrl.isEmpty()){
            Toast.makeText(this, "No receipt picture found!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ReceiptActivity.class);
        // ReceiptActivity receives the full image URL under the "ReceiptImageUrl" extra.
        intent.putExtra("ReceiptImageUrl", receipt.imageUrl);

        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final Receipt receipt = adapter.receipts.get(position);
        SweetAlertDialog dialogBuilder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialogBuilder.setTitleText("Delete Receipt")
                .setContentText("Are you sure to delete the receipt on " + receipt.displayDate)
                .setCancelText("Cancel")
                .setConfirmText("Delete it")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog b) {
                        b.dismissWithAnimation();
                        // The receipt's time string is what the server is sent to identify it;
                        // position and receipt are kept so the success handler can remove the row
                        // and subtract its amounts.
                        deleteReceipt(userEmail, receipt.time, position, receipt);
                    }
                })
                .show();
        // Returning true consumes the long press so onItemClick does not also fire.
        return true;
    }

    // Asks the server to delete the receipt and, on success, drops it from the list and the totals.
    public final void deleteReceipt(String userEmail, String receiptTime, final int position, final Receipt receipt){
        try {
            JSONObject postBody = new JSONObject();
            postBody.put("userEmail", userEmail);
            postBody.put("receiptTime", receiptTime);
            VolleyDataRequester.withDefaultHttps(ReceiptListActivity.this)
                    .setMethod(VolleyDataRequester.Method.POST)
                    .setUrl("https://www.receipts-service.example/harbor_freight/receipt_history.php")
                    .setBody(postBody)
                    .setJsonResponseListener(new VolleyDataRequester.JsonResponseListener() {
                        @Override
                        public void OnResponse(JSONObject response, Object state) {
                            try{
                                // Delete success is status 200, unlike the 100 the list load
                                // checks for; any other status leaves the list and totals
                                // untouched.
                                if (response.getInt("status") == 200){
                                    // The row removed is the one at the position captured when the
                                    // dialog opened.
                                    adapter.receipts.remove(position);
                                    adapter.notifyDataSetChanged();
                                    // Subtracting the deleted amounts keeps the totals in step
                                    // without a reload: 19.75 minus a receipt of 7.25 shows
                                    // "12.50".
                                    totalSpent -= Float.valueOf(receipt.total);
                                    totalSavings -= Float.valueOf(receipt.savings);
                                    refreshTotals();
                                    Toast.makeText(ReceiptListActivity.this, "Delete Successfully!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ReceiptListActivity.this, "Failed to delete the receipt!", Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    })
                    .requestJson();
        }catch (Exception ex){
            // This catch covers building the JSON body; a failure there means no request is sent.
            ex.printStackTrace();
        }
    }

    /**
     * Formats both sums with two decimals, so 19.75 shows "19.75" and 0 shows "0.00";
     * String.format uses the default locale, so the decimal separator follows it.
     */
    public final void refreshTotals(){
        totalView.setText(String.format("%.2f", totalSpent));
        savingsView.setText(String.format("%.2f", totalSavings));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from AddReceiptActivity reloads, reusing the stored range.
        if(requestCode == 100 && RESULT_OK == resultCode){
            loadReceipts(startDate, endDate);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if(adLoader != null){
            adLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add item opens AddReceiptActivity with the same request code as the floating button;
        // the chart item passes the signed-in email under "UserEmail", the extra
        // SpendingHistoryActivity reads.
        switch (id){
            case R.id.btn_add:
                Intent intent = new Intent(this, AddReceiptActivity.class);
                startActivityForResult(intent, 100);
                return true;
            case R.id.chart_btn:
                intent = new Intent(this, SpendingHistoryActivity.class);
                intent.putExtra("UserEmail", userEmail);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // adLoader is set here because it is created before onCreate can return early.
        adLoader.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adLoader.resume();
    }
}
