/*
 * Collects a receipt's total, savings, date and optional photo and sends them to the server. The
 * inherited image-selection flow reports the chosen file through onImageFileReady, which sets
 * imagePath and hasReceiptImage, and reports the decoded picture through onImageLoaded. Upload
 * first checks that both amounts are filled. With a photo, it sends the photo and amounts through
 * ReceiptUploadTask; without one, it shows a warning whose confirm button hands the amounts to
 * SaveConfirmListener. uploadReceipt posts the amounts alone as JSON, and the picker stores
 * receiptDate as yyyy-MM-dd.
 */
package com.g2018.hfcoupons.receipts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aries.scaleimageview.ScaleImageView;
import com.g2018.hfcoupons.R;
import com.g2018.hfcoupons.upload.ImageSelectActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import unnamed.ActivityPackageHelper;
import unnamed.AdBanner;
import unnamed.DatePickerHelper;
import unnamed.ReceiptUploadTask;
import unnamed.SaveConfirmListener;
import unnamed.UploadCallback;

public class AddReceiptActivity extends ImageSelectActivity implements View.OnClickListener {

    public String imagePath;
    /**
     * Boxed flag, set only by onImageFileReady. While it is false, imagePath is null and Upload
     * takes the amounts-only path.
     */
    public Boolean hasReceiptImage = false;
    public EditText totalEdit;
    public EditText savingsEdit;
    public Button addReceiptButton;
    public AdBanner adHelper;
    public ScaleImageView receiptImageView;
    public TextView receiptDateView;
    public String receiptDate;

    public final void uploadReceipt(String total, String savings) {
        try {
            // With no signed-in account, the email sent is an empty string rather than null.
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);

            String userEmailAddress = "";
            if (googleSignInAccount != null) {
                userEmailAddress = googleSignInAccount.getEmail();
            }

            String apiDate = ActivityPackageHelper.toApiDate(this.receiptDate);

            // request
            JSONObject jo = new JSONObject();
            jo.put("loginUserEmail", userEmailAddress);
            jo.put("total", total);
            jo.put("savings", savings);
            jo.put("date", apiDate);
            // Fixed receipt number, the same value that onClick passes to ReceiptUploadTask.
            jo.put("receiptNumber", "888888888");


            String url = "https://www.app-server.example/harbor_freight/receipt_amount_upload.php";
            VolleyDataRequester.withDefaultHttps(this)
                    .setUrl(url)
                    .setMethod(VolleyDataRequester.Method.POST)
                    .setBody(jo)
                    .setJsonResponseListener(new VolleyDataRequester.JsonResponseListener() {
                        @Override
                        public void OnResponse(JSONObject jsonObject, Object tag) {
                            try {
                                int status = jsonObject.getInt("status");
                                // Only status 200 closes the screen with RESULT_OK. Any other
                                // status, or a body without an int status, leaves the activity
                                // open and shows no message.
                                if (status == 200) {
                                    Toast.makeText(AddReceiptActivity.this, "Added successfully!", Toast.LENGTH_SHORT).show();
                                    AddReceiptActivity.this.setResult(Activity.RESULT_OK);
                                    AddReceiptActivity.this.finish();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).requestJson();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        switch (itemId) {
            case R.id.btnUpload:
                String total = totalEdit.getText().toString();
                // An empty total is reported first, then an empty savings field. The amounts are
                // sent as typed, with no numeric check.
                if (!total.isEmpty()) {
                    String additionalSavings = savingsEdit.getText().toString();
                    if (!additionalSavings.isEmpty()) {
                        if (hasReceiptImage) {
                            //send receipt
                            String email = this.getSignedInEmail();
                            // The user cannot dismiss this dialog, and its reference goes to
                            // UploadCallback along with the activity.
                            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            dialog.setTitleText("Uploading");
                            dialog.setCancelable(false);
                            dialog.show();
                            String apiDate = ActivityPackageHelper.toApiDate(this.receiptDate);
                            // The task receives the URL and the image path as its two execute
                            // arguments. imagePath is set here because hasReceiptImage is true.
                            new ReceiptUploadTask(this, null, total, additionalSavings, apiDate, "888888888", email, new UploadCallback(this, dialog)).execute("https://www.app-server.example/harbor_freight/receipt_upload.php", this.imagePath);
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Upload Receipt!")
                                    .setContentText("You didn't add your receipt picture. Continue to save the expenses amount?")
                                    .setCancelText("Cancel")
                                    .setConfirmText("Save")
                                    .setConfirmClickListener(new SaveConfirmListener(this, total, additionalSavings))
                                    .show();
                        }
                        // Leaves the switch after either branch, so the savings error below runs
                        // only when savings was empty.
                        break;
                    }

                    Toast errorSavings = Toast.makeText(this, "Error! The savings cannot be empty!", Toast.LENGTH_SHORT);
                    errorSavings.show();
                    break;
                }

                // Reached only when total was empty.
                Toast errorMessage = Toast.makeText(this, "Error! The total cannot be empty!", Toast.LENGTH_SHORT);
                errorMessage.show();
                break;
            case R.id.btnReceiptDate:
                new DatePickerHelper(this, new DatePickerHelper.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // The picker's month is zero-based, so month 0 and day 5 become "-01-05"
                        // after the year. The zero padding keeps the yyyy-MM-dd shape.
                        receiptDate = String.format("%04d-%02d-%02d", year, month + 1, day);
                        receiptDateView.setText(ActivityPackageHelper.toDisplayDate(receiptDate));
                    }
                });
                break;
            case R.id.btnAddReceipt:
                // The button must be registered for a context menu before showContextMenu can open
                // one.
                registerForContextMenu(addReceiptButton);
                addReceiptButton.showContextMenu();
                break;
        }
    }

    /**
     * Static entry point that forwards to uploadReceipt on the given activity.
     */
    public static void uploadReceiptAmounts(AddReceiptActivity activity, String total, String savings) {
        activity.uploadReceipt(total, savings);
    }

    @Override
    public void onImageFileReady(String imagePath) {
        this.imagePath = imagePath;
        hasReceiptImage = true;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        receiptImageView.setImageBitmap(bitmap);
    }

    public final String getSignedInEmail() {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);

        String userEmailAddress = "";
        if (googleSignInAccount != null) {
            userEmailAddress = googleSignInAccount.getEmail();
        }
        return userEmailAddress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.receipt_upload_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.setTitle("Add Receipt");
        this.receiptImageView = findViewById(R.id.ivUploadingCoupon);
        totalEdit = findViewById(R.id.edtTotal);
        savingsEdit = findViewById(R.id.edtAdditionalSavings);

        receiptDateView = findViewById(R.id.tvReceiptDate);

        // Starts the receipt date from daysAgo(0) and shows it through toDisplayDate, the same
        // conversion the picker uses.
        this.receiptDate = ActivityPackageHelper.daysAgo(0);
        this.receiptDateView.setText(ActivityPackageHelper.toDisplayDate(this.receiptDate));

        findViewById(R.id.btnUpload).setOnClickListener(this);
        findViewById(R.id.btnReceiptDate).setOnClickListener(this);

        addReceiptButton = findViewById(R.id.btnAddReceipt);
        addReceiptButton.setOnClickListener(this);
        this.adHelper = new AdBanner(this, R.id.google_ad);
    }

    @Override
    public void onDestroy() {
        // adHelper is created at the end of onCreate, so these lifecycle calls rely on onCreate
        // having completed.
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adHelper.resume();
    }
}
