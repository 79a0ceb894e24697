/*
 * Pages through the coupons stored in the cart or in the saved-coupon table one at a time, showing
 * each image and, when it has a barcode, a Code 39 barcode drawn into a bitmap. onCreate chooses
 * the table from the save_for_later extra, reads every row ordered by expiry date into coupons and
 * shows the one at the Position extra. Each click in onClick may move position, then refreshes the
 * page title and shows coupons.get(position) again through showCoupon. showCoupon loads the image
 * behind a progress dialog, renders or hides the barcode strip and triggers the one-time hint
 * about copying the number. A tap on that strip copies the number to the clipboard.
 */
package com.g2018.hfcoupons;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.g2018.hfcoupons.common.MyAppCompatActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdBanner;
import unnamed.CouponCache;
import unnamed.CouponContract;
import unnamed.CouponItem;
import unnamed.LogHelper;

public class ExpressBigCouponActivity extends MyAppCompatActivity implements View.OnClickListener {
    /**
     * Filled once in onCreate; position indexes into it, and the title shows position+1 over its
     * size.
     */
    public ArrayList<CouponItem> coupons=new ArrayList<>();

    public ImageView couponImage;
    public ImageView barcodeImage;
    public TextView barcodeNumber;
    public LinearLayout topBarcodeLayout;
    public TextView pageTitle;
    public int position=0;
    public AdBanner googleAd;
    public boolean saveForLater;

    /**
     * Arguments come as height then width, but encode takes width then height, so
     * renderBarcode(code, 50, 400) asks for a 400 by 50 image. The bitmap is sized from the
     * returned matrix, not from the request, and every module is set black or white, column by
     * column. The image and its plain number are set together.
     */
    public void renderBarcode(String msg, int bcHeight, int bcWidth) throws UnsupportedEncodingException, WriterException {
        Map hintMap = new HashMap();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        msg = new String(msg.getBytes("UTF-8"), "UTF-8");
        BitMatrix bitMatrix = multiFormatWriter.encode(msg, BarcodeFormat.CODE_39, bcWidth, bcHeight, hintMap);
        int matrixHeight = bitMatrix.getHeight();
        int matrixWidth = bitMatrix.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);
        for (int i = 0; i < matrixWidth; i++) {
            for (int j = 0; j < matrixHeight; j++) {
                bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        barcodeImage.setImageBitmap(bitmap);
        barcodeNumber.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnPrev:{
                // Prev and Next keep position within 0..size-1 and show a toast at either end.
                // After the switch, the title and any coupon are refreshed for every click,
                // including the clipboard tap.
                if (position<=0){
                    Toast.makeText(this,"This is the first coupon!",Toast.LENGTH_SHORT).show();
                }else{
                    position--;
                }
                break;
            }
            case R.id.btnNext:{
                // With an empty list size()-1 is -1, so position 0 already counts as the last
                // coupon and stays 0.
                if (position>=coupons.size()-1){
                    Toast.makeText(this,"This is the last coupon!",Toast.LENGTH_SHORT).show();
                }else{
                    position++;
                }
                break;
            }
            case R.id.lyTopBarcode:{
                // Copies whatever the number view shows, which is the barcode text of the coupon
                // last shown.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Barcode Number", barcodeNumber.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this,"Barcode number has been copied to the clipboard.",Toast.LENGTH_LONG).show();
                break;
            }
        }
        // Example: position 2 with 5 coupons gives "3/5"; an empty list shows "1/0".
        pageTitle.setText((position+1)+"/"+coupons.size());
        if (coupons.size()>0){
            showCoupon(coupons.get(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_big_coupon);

        couponImage=findViewById(R.id.ivBigCoupon);
        findViewById(R.id.btnPrev).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnDownload).setOnClickListener(this);
        findViewById(R.id.lyTopBarcode).setOnClickListener(this);
        barcodeImage=findViewById(R.id.ivBarcode);

        barcodeNumber=findViewById(R.id.tvBarcodeNumer);
        topBarcodeLayout=findViewById(R.id.lyTopBarcode);
        pageTitle=findViewById(R.id.tvPageTitle);
        Intent intent=getIntent();
        // The Position extra defaults to 0 and becomes the index of the first coupon shown.
        position=intent.getIntExtra("Position",0);
        saveForLater=intent.getBooleanExtra("save_for_later",false);

        coupons.clear();

        Cursor cursor;
        // Both tables are read with their own projection and sorted by expiry date ascending, so
        // position counts from the soonest-expiring coupon.
        if (saveForLater){
            cursor=getContentResolver().query(CouponContract.SavedCouponEntry.CONTENT_URI,
                    CouponContract.SavedCouponEntry.PROJECTION,
                    null,
                    null,
                    "expired_date ASC");

        }else{
             cursor=getContentResolver().query(CouponContract.CartEntry.CONTENT_URI,
                    CouponContract.CartEntry.PROJECTION,
                    null,
                    null,
                    "expired_date ASC");

        }

        // If the query returns null, the title is left unset and no coupon is shown.
        if (cursor!=null){
            while (cursor.moveToNext()){
                // CouponItem reads the current row of the cursor, so the cursor stays open until
                // the loop ends.
                CouponItem couponItem=new CouponItem(cursor);
                coupons.add(couponItem);
            }
            cursor.close();

            if (coupons.size()>0){
                showCoupon(coupons.get(position));
            }

            pageTitle.setText((position+1)+"/"+coupons.size());
        }
        // The banner is created after the list is shown; pause and resume below depend on it.
        googleAd = new AdBanner(this, R.id.google_ad);

        // Runs the hint check after showCoupon may already have shown and recorded it.
        if (topBarcodeLayout.getVisibility() == View.VISIBLE) {
            showCopyBarcodeHint();
        }
    }

    /**
     * Each call opens a new progress dialog that the Glide listener cancels on success or failure.
     * Both callbacks return false, so Glide still sets the image or handles the error itself.
     */
    public final void showCoupon(CouponItem couponItem){

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading coupons from the server, please wait...");
        progressDialog.show();

        LogHelper.buildMessage("shoplist--->barcode=").append(couponItem.barcode).toString();

        DrawableTypeRequest<String> imageRequest= Glide.with(ExpressBigCouponActivity.this).load(couponItem.imageUrl);
        imageRequest.dontAnimate();
        imageRequest.centerCrop();
        imageRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        imageRequest.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        progressDialog.cancel();
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isMemoryCache, boolean isFirstResource) {
                        progressDialog.cancel();
                        return false;
                    }
                });
        imageRequest.into(couponImage);

        String barcode = couponItem.barcode;
        // A null, empty or blank barcode hides the strip with GONE, so it takes no space;
        // otherwise the strip is shown and the hint check runs.
        if (barcode != null && !barcode.trim().isEmpty()) {
            topBarcodeLayout.setVisibility(View.VISIBLE);
            showCopyBarcodeHint();

            try {
                // A barcode that cannot be encoded throws here and is caught. Its number is then
                // shown without an image.
                renderBarcode(barcode, 50, 400);
            } catch (Exception e) {
                e.printStackTrace();
                barcodeImage.setImageDrawable(null);
                barcodeNumber.setText(barcode);
            }
        } else {
            topBarcodeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the tip dialog only while the copy_barcode key loads empty. It then saves "shown"
     * under that key right away, before the user closes the dialog, so that a later load can find
     * it set and skip the tip.
     */
    public final void showCopyBarcodeHint() {
        if (CouponCache.load(this, "copy_barcode").isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Copy Barcode")
                    .setContentText("You can click the top barcode to copy the barcode number to the clipboard.")
                    .setConfirmText("Close")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            CouponCache.save(this, "copy_barcode", "shown");
        }
    }


    @Override
    public void onDestroy() {
        if(googleAd!=null){
            googleAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        googleAd.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        googleAd.resume();
    }
}
