/*
 * Shows one coupon image full screen and acts on it. onCreate reads the coupon's image URL,
 * expiry, barcode and item name from the launching intent into fields, loads the image with Glide
 * behind a progress dialog and, 50 ms later, creates the interstitial ad. onClick then uses those
 * fields to add the coupon to the cart provider, post the item name to the backend, share the
 * image, fetch product details or start a download. The download runs only after the storage
 * permission callback with request code 100 reports a grant, and a finished download shows the
 * interstitial when one is loaded. The banner ad follows the activity's pause, resume and destroy.
 */
package com.g2018.hfcoupons;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONObject;

import unnamed.AdBanner;
import unnamed.CouponContract;
import unnamed.DetailResponseListener;
import unnamed.ImageDownloader;
import unnamed.ImageLoadListener;
import unnamed.InterstitialAd;
import unnamed.LogHelper;
import unnamed.ProductInfoErrorListener;
import unnamed.PurchaseResponseListener;
import unnamed.ShareCouponTask;

public class BigCouponSearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled from the launching intent in onCreate; any of these strings is null when the caller
     * omits that extra, as the checkout screen passes only the image URL.
     */
    public String expiredDate;
    public String barcode;
    public AdBanner googleAd;
    public ImageView bigMapImage;
    public TextView descriptionView;
    public String itemName;
    public LinearLayout descriptionLayout;

    /**
     * Runs from the permission callback after a grant. The task is an inner class of the
     * downloader, so it is created through that instance, and it gets the current imageUrl as its
     * single argument.
     */
    public void saveImage() {
        ImageDownloader imageDownloader=new ImageDownloader(this);
        imageDownloader.callback = new ImageDownloader.DownloadCallback() {
            @Override
            public void onDownloadFinished() {
                // interstitialAd is still null if the download ends before the delayed runnable in
                // onCreate has created it, so the null check comes first.
                if (interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
            }
        };
        imageDownloader.new DownloadTask(imageDownloader.context).execute(new String[]{imageUrl});

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                onBackPressed();
                break;
            }
            case R.id.btnAddToShoppingList: {
                // The purchase upload goes out only for a non-blank item name, so a name of "   "
                // is skipped, but the local cart insert below runs either way.
                if (itemName!=null && !itemName.trim().isEmpty()){
                    JSONObject body = new JSONObject();
                    try {
                        body.put("itemName", itemName);
                        VolleyDataRequester.withDefaultHttps(BigCouponSearchActivity.this)
                                .setUrl("https://www.coupons-backend.example/harbor_freight/purchase_item_uploader.php")
                                .setMethod(VolleyDataRequester.Method.POST)
                                .setBody(body)
                                .setJsonResponseListener(new PurchaseResponseListener(BigCouponSearchActivity.this))
                                .requestJson();
                    } catch (Exception e) {
                        // A failure while building the request is only logged; the cart insert
                        // still proceeds.
                        e.printStackTrace();
                    }
                }
                String imageUrl=this.imageUrl;
                String expiredDate=this.expiredDate;
                String barcode=this.barcode;

                ContentValues values=new ContentValues();
                values.put("image_url",imageUrl);
                values.put("expired_date",String.valueOf(expiredDate));
                values.put("barcode",barcode);
                // The screen holds no prices, so both price columns are stored as 0.
                values.put("org_price",0f);
                values.put("cur_price",0f);

                ContentResolver resolver=getContentResolver();
                // A cart coupon is identified by image URL plus expiry date. String.valueOf turns
                // a null field into the text "null", so the selection args never hold null; the
                // row stores the date the same way, so a missing one still matches.
                String where="image_url=? and expired_date=?";
                String[] whereArgs=new String[]{String.valueOf(imageUrl),String.valueOf(expiredDate)};
                Cursor cursor=resolver.query(CouponContract.CartEntry.CONTENT_URI,null,where,whereArgs,null);

                // Inserts only when no row has the same key, so pressing the button twice keeps
                // one row; the toast appears in both cases.
                if (cursor.getCount()==0){
                    resolver.insert(CouponContract.CartEntry.CONTENT_URI,values);
                }
                cursor.close();
                Toast.makeText(this,"Coupon has been added into Cart.",Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.btnShare: {

                // ShareCouponTask receives the activity and the image URL only; the barcode and
                // dates are not passed.
                new ShareCouponTask(this).execute(imageUrl);
                break;
            }
            case R.id.btnDownload:{
                // Both branches request WRITE_EXTERNAL_STORAGE with code 100, so nothing is saved
                // here; saveImage runs from onRequestPermissionsResult when the result is a grant.
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                }else{
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                }
                break;
            }
            case R.id.btnShowDetails:{
                JSONObject body = new JSONObject();
                try {
                    // The prefix is removed from the field itself, so "FREE - Drill" becomes
                    // "Drill" for this lookup and for any later cart upload. replace drops every
                    // occurrence, not just the leading one. A null itemName throws inside the try,
                    // and the catch ends the case without a request.
                    if (itemName.startsWith("FREE - ")){
                        itemName=itemName.replace("FREE - ","");
                    }
                    body.put("itemName", itemName);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                // The response goes to DetailResponseListener and failures go to
                // ProductInfoErrorListener, both given this activity.
                VolleyDataRequester.withDefaultHttps(this)
                        .setUrl("https://www.coupons-backend.example/harbor_freight/product_info_checker.php")
                        .setMethod(VolleyDataRequester.Method.POST)
                        .setBody(body)
                        .setJsonResponseListener(new DetailResponseListener(this))
                        .setResponseErrorListener(new ProductInfoErrorListener(this))
                        .requestJson();
                break;
            }
            case R.id.ibClose:{
                // INVISIBLE keeps the layout's space on screen; nothing in this class makes it
                // visible again.
                descriptionLayout.setVisibility(View.INVISIBLE);
                break;
            }

        }
    }

    public InterstitialAd interstitialAd;
    public String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.big_coupons_activity_backup);

        bigMapImage = findViewById(R.id.ivBigMap);
        // The banner is bound to the google_ad view, and the lifecycle methods below forward
        // pause, resume and destroy to it.
        googleAd = new AdBanner(this, R.id.google_ad);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnAddToShoppingList).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnDownload).setOnClickListener(this);
        findViewById(R.id.btnShowDetails).setOnClickListener(this);
        findViewById(R.id.ibClose).setOnClickListener(this);
        descriptionView=findViewById(R.id.tvDescription);
        descriptionLayout=findViewById(R.id.lyDescription);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        imageUrl = intent.getStringExtra("imageUrl");
        expiredDate=intent.getStringExtra("expiredDate");
        barcode=intent.getStringExtra("barcode");
        itemName=intent.getStringExtra("itemName");
        // The item name also serves as the description text.
        descriptionView.setText(itemName);

        // Builds a log line of image URL and barcode only when a barcode came in.
        if (barcode != null) {
            LogHelper.buildMessage("file>>>").append(imageUrl).append("barcode >>>>>").append(barcode).toString();
        }

        // The checkout list sets this flag, so coupons opened from the cart hide the cart and
        // share buttons.
        boolean disableCartBtn=intent.getBooleanExtra("disableCartBtn",false);

        if (disableCartBtn){
            findViewById(R.id.btnAddToShoppingList).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnShare).setVisibility(View.INVISIBLE);
        }

        setTitle(title);

        // The dialog is handed to ImageLoadListener together with the activity, and that listener
        // receives the Glide load result.
        ProgressDialog dialog= new ProgressDialog(this);
        dialog.setMessage("Loading coupons, please wait...");
        dialog.show();
        DrawableTypeRequest<String> builder= Glide.with(this).load(imageUrl);
        builder.placeholder(R.mipmap.loading);
        builder.dontAnimate();
        builder.centerCrop();
        // SOURCE keeps the downloaded original on disk rather than resized results.
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.listener(new ImageLoadListener(this,dialog));
        builder.into(bigMapImage);

        // The interstitial is created 50 ms after onCreate through a Handler on this thread, so
        // the field is null until then; closing the ad loads the next one.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                interstitialAd = new InterstitialAd(BigCouponSearchActivity.this, R.string.interstitial_ad, new InterstitialAd.AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        interstitialAd.loadAd();
                    }
                });

            }
        },50);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 100:{
                // Only a single granted result starts the save; a denial or an empty array, as
                // when the request is cancelled, does nothing.
                if (grantResults.length==1 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    saveImage();
                }
                break;
            }
            // Other request codes go to the superclass.
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onDestroy() {
        if (googleAd != null) {
            googleAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // googleAd is set in onCreate, so pause and resume depend on onCreate having run.
        googleAd.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        googleAd.resume();
    }

}
