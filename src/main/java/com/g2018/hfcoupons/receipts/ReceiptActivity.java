/*
 * Shows one receipt image, whose URL arrives in the ReceiptImageUrl extra. Glide loads the image
 * while a progress dialog is shown, and an ad banner follows the activity's lifecycle.
 */
package com.g2018.hfcoupons.receipts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.g2018.hfcoupons.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import unnamed.AdBanner;
import unnamed.ProgressDialogCancelListener;

public class ReceiptActivity extends AppCompatActivity
{
    public ImageView receiptImageView;
    public AdBanner adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        this.adHelper = new AdBanner(this, R.id.google_ad);

        String imageUrl = getIntent().getStringExtra("ReceiptImageUrl");

        this.receiptImageView = findViewById(R.id.ivReceiptImage);

        // The dialog is passed to the Glide listener below, which is told whether the load
        // succeeded or failed.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading coupons, please wait...");
        progressDialog.show();

        // load the receipt image
        DrawableTypeRequest<String> request = Glide.with(this).load(imageUrl);
        // The placeholder shows until the image arrives, and dontAnimate swaps the image in
        // without a fade.
        request.placeholder(R.mipmap.loading);
        request.centerCrop();
        request.dontAnimate();
        // SOURCE caches the downloaded original data rather than the cropped result, so reopening
        // the same URL can skip the network.
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.listener(new ProgressDialogCancelListener(this, progressDialog));
        request.into(this.receiptImageView);
    }

    @Override
    public void onDestroy() {
        if (this.adHelper != null) {
            adHelper.destroy();
        }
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
