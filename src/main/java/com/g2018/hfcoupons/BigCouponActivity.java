/*
 * Full-screen coupon viewer. It parses the coupon list from cached JSON named by the launching
 * intent, shows the coupon at the intent's position, and lets the user step through the list.
 * position and currentCoupon are the shared state: onCreate sets them, Prev and Next move them,
 * and the image, share, download and details actions read them. The cart action posts the item
 * name to a server and inserts a local cart row when none exists yet. Download starts only from
 * the permission result with code 100, and the interstitial, created shortly after onCreate, is
 * shown when a download finishes if it has loaded.
 */
package com.g2018.hfcoupons;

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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdBanner;
import unnamed.CouponCache;
import unnamed.CouponContract;
import unnamed.CouponItem;
import unnamed.ImageDownloader;
import unnamed.InterstitialAd;
import unnamed.LogHelper;
import unnamed.ProductInfoErrorListener;
import unnamed.ProductInfoResponseListener;
import unnamed.PurchaseResponseListener;
import unnamed.ShareCouponTask;

/**
 * BigCouponActivity to show big coupon scrollable pictures
 * */
public class BigCouponActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView bigImageView;

    /**
     * Created by a runnable posted 50 ms after onCreate, so it is null until then; startDownload
     * checks for null before using it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Created before the list is parsed, so it exists even when onCreate finishes early; onPause
     * and onResume use it without a null check.
     */
    public AdBanner adBanner;

    public LinearLayout descriptionLayout;
    public TextView descriptionView;

    // image base path
    public String imagePathBase = "";

    // coupons data
    public ArrayList<CouponItem> coupons = new ArrayList<>();
    // current coupon
    public CouponItem currentCoupon;
    // current position in coupons list
    public int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_coupons_activity);
        bigImageView = findViewById(R.id.ivBigMap);

        adBanner = new AdBanner(this, R.id.google_ad);
        coupons.clear();

        // get current position from intent created
        Intent intent = getIntent();
        // The position defaults to 0 when the extra is absent.
        position = intent.getIntExtra("position", 0);
        LogHelper.buildMessage("curPosition = ").append(position).toString();

        // get image full url base from intent created
        imagePathBase = getIntent().getStringExtra("ImagePathBase");
        String dataStoreName = getIntent().getStringExtra("data_store_name");
        String url = imagePathBase;
        // get file content from cache
        String data = CouponCache.load(this, dataStoreName);
        // A parse failure is caught and printed, and coupons keeps whatever items were added
        // before it; the size check further down decides whether the screen can continue.
        try {
            // create json object
            JSONObject root = new JSONObject(data);

            // The loop count comes from totalcount, not from items.length(). A count above the
            // array length throws inside the loop, the catch below absorbs it, and the earlier
            // items are kept.
            int itemNumber = root.getInt("totalcount");
            if (itemNumber != 0) {
                JSONArray items = root.getJSONArray("itemArray");
                for (int i = 0; i < itemNumber; i++) {
                    JSONObject itemsObj = items.getJSONObject(i);
                    String description = itemsObj.getString("description");
                    // No separator is inserted, so the base path from the intent must end exactly
                    // where each relative imageUrl begins.
                    String image = url + itemsObj.getString("imageUrl");
                    String expiredDate = itemsObj.getString("expiredDate");
                    String barcode = itemsObj.getString("barcode");
                    String itemName = itemsObj.getString("itemName");

                    CouponItem coupon = new CouponItem(description, image, expiredDate, barcode, itemName);
                    coupons.add(coupon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // previous button
        findViewById(R.id.btnPrev).setOnClickListener(this);
        // next button
        findViewById(R.id.btnNext).setOnClickListener(this);
        // add to shopping list button
        findViewById(R.id.btnAddToShoppingList).setOnClickListener(this);
        // share button
        findViewById(R.id.btnShare).setOnClickListener(this);
        // download button
        findViewById(R.id.btnDownload).setOnClickListener(this);
        // show details button
        findViewById(R.id.btnShowDetails).setOnClickListener(this);
        // close button to hide description
        findViewById(R.id.ibClose).setOnClickListener(this);

        // description text view
        descriptionView = findViewById(R.id.tvDescription);
        // description container
        descriptionLayout = findViewById(R.id.lyDescription);

        // Missing or unparseable cached data leaves no coupon at position to show.
        if (position >= coupons.size()) {
            Toast.makeText(this, "No coupons found.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // get current coupon according to position
        currentCoupon = coupons.get(position);
        descriptionView.setText(currentCoupon.itemName);
        loadImage(currentCoupon.imageUrl);

        // The Handler is bound to the main thread that runs onCreate. It delays creating the
        // interstitial by 50 ms, and each close triggers another load so an ad can be ready for
        // the next download.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // init the interstitial ad
                interstitialAd = new InterstitialAd(BigCouponActivity.this, R.string.interstitial_ad,
                        new InterstitialAd.AdClosedListener() {
                            @Override
                            public void onAdClosed() {
                                interstitialAd.loadAd();
                            }
                        }
                );
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        // The banner is released before the superclass tears the activity down.
        if (adBanner != null) {
            adBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adBanner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adBanner.resume();
    }

    /**
     * Each call opens a new progress dialog, which the listener cancels on success or failure.
     * Both callbacks return false, so Glide still does its default handling and sets the result on
     * the view.
     */
    public final void loadImage(String url) {
        // construct a progress bar when it's loading
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading coupons, please wait...");
        dialog.show();

        DrawableTypeRequest<String> request = Glide.with(this).load(url);
        // set place holder, loading.
        request.placeholder(R.mipmap.loading);
        request.dontAnimate();
        request.centerCrop();
        // set cache strategy
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                // image load fail, should dismiss the progress dialog
                dialog.cancel();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                // image load success, should dismiss the progress dialog
                dialog.cancel();
                return false;
            }
        });
        request.into(bigImageView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 matches the request made by the download button. The download starts only when
        // exactly one result comes back granted; other codes go to the superclass.
        if (requestCode == 100) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Downloads the current coupon's image through an inner DownloadTask of ImageDownloader. When
     * it finishes, the interstitial is shown if it exists and has loaded.
     */
    public void startDownload() {
        ImageDownloader imageDownloader = new ImageDownloader(this);
        imageDownloader.callback = new ImageDownloader.DownloadCallback() {
            @Override
            public void onDownloadFinished() {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        };
        imageDownloader.new DownloadTask(imageDownloader.context).execute(currentCoupon.imageUrl);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // previous coupon
            case R.id.btnPrev: {
                LogHelper.buildMessage("curPosition = ").append(position).toString();
                // first coupon, no previous coupon
                if (position == 0) {
                    Toast.makeText(BigCouponActivity.this, "This is the first coupon!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // not the first coupon, should decrease position by 1
                position--;
                currentCoupon = coupons.get(position);
                descriptionView.setText(currentCoupon.itemName);
                loadImage(currentCoupon.imageUrl);
                break;
            }
            // next coupon
            case R.id.btnNext: {
                LogHelper.buildMessage("curPosition = ").append(position).toString();
                // last coupon, no next coupon
                if (position == coupons.size() - 1) {
                    Toast.makeText(BigCouponActivity.this, "This is the last coupon!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // not the last coupon, should increase position by 1
                position++;
                // update current coupon according to position
                currentCoupon = coupons.get(position);
                descriptionView.setText(currentCoupon.itemName);
                loadImage(currentCoupon.imageUrl);
                break;
            }
            // add to shopping list
            case R.id.btnAddToShoppingList: {
                // get item name
                String itemName = coupons.get(position).itemName;
                // The server request is sent only for a non-blank name; the local cart insert
                // below runs either way.
                if (itemName != null && !itemName.trim().isEmpty()) {
                    try {
                        JSONObject root = new JSONObject();
                        root.put("itemName", itemName);

                        // request server to add
                        VolleyDataRequester.withDefaultHttps(this)
                                .setUrl("https://service.example/harbor_freight/purchase_item_uploader.php")
                                .setMethod(VolleyDataRequester.Method.POST)
                                .setBody(root)
                                .setJsonResponseListener(new PurchaseResponseListener(this))
                                .requestJson();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                String image = coupons.get(position).imageUrl;
                String expiredDate = coupons.get(position).expiredDate;
                String barcode = coupons.get(position).barcode;

                ContentValues value = new ContentValues();
                value.put("image_url", image);
                value.put("expired_date", expiredDate);
                value.put("barcode", barcode);
                // Both prices are stored as 0.
                value.put("org_price", 0.0f);
                value.put("cur_price", 0.0f);

                ContentResolver resolver = getContentResolver();
                // A cart row with the same image URL and expiry date blocks a second insert, but
                // the toast below appears in both cases.
                String condition = "image_url=? and expired_date=?";

                // get Cursor
                Cursor cursor = resolver.query(CouponContract.CartEntry.CONTENT_URI, null, condition,
                        new String[]{image, expiredDate}, null);
                if (cursor.getCount() == 0) {
                    resolver.insert(CouponContract.CartEntry.CONTENT_URI, value);
                }
                cursor.close();

                Toast.makeText(this, "Coupon has been added into Cart.", Toast.LENGTH_SHORT).show();
                break;
            }
            // share coupon
            case R.id.btnShare: {
                // The share task receives the full image URL built in onCreate.
                new ShareCouponTask(BigCouponActivity.this)
                        .execute(currentCoupon.imageUrl);
                break;
            }
            // download coupon
            case R.id.btnDownload: {
                // both branches request the storage permission
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Either way, the answer arrives in onRequestPermissionsResult with code 100,
                    // which starts the download.
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
                break;
            }
            // close button, hide the description
            case R.id.ibClose: {
                // INVISIBLE hides the description but keeps its space in the layout.
                descriptionLayout.setVisibility(View.INVISIBLE);
                break;
            }
            // show details
            case R.id.btnShowDetails: {
                // Unlike the cart request, this request also sets an error listener, so failures
                // go to ProductInfoErrorListener.
                JSONObject root = new JSONObject();
                String itemName = currentCoupon.itemName;
                try {
                    // if item name starts with "FREE - ", should delete this
                    if (itemName.startsWith("FREE - ")) {
                        // replace removes every occurrence, not only the leading one; for example,
                        // "FREE - Tape" becomes "Tape".
                        itemName = itemName.replace("FREE - ", "");
                    }
                    root.put("itemName", itemName);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // A JSON error ends this case without sending any request.
                    break;
                }

                // request server to get detail information.
                VolleyDataRequester.withDefaultHttps(this)
                        .setUrl("https://service.example/harbor_freight/product_info_checker.php")
                        .setMethod(VolleyDataRequester.Method.POST)
                        .setBody(root)
                        .setJsonResponseListener(new ProductInfoResponseListener(this))
                        .setResponseErrorListener(new ProductInfoErrorListener(this))
                        .requestJson();

            }
        }
    }
}
