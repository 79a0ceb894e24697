/*
 * Lists the cart coupons through a loader and lets the user open or delete them. onCreate sets up
 * the toolbar, banner ad and list, then starts loader 10, whose CursorLoader queries the cart
 * table newest timestamp first. onLoadFinished rebuilds the adapter's items from each cursor it
 * receives. A tap opens BigCouponSearchActivity with the image URL and with the cart and share
 * buttons disabled, and a long press asks for confirmation before deleting the coupon's rows by
 * image URL and expiry date.
 */
package com.g2018.hfcoupons;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.g2018.hfcoupons.common.MyAppCompatActivity;

import unnamed.AdBanner;
import unnamed.CouponAdapter;
import unnamed.CouponContract;
import unnamed.CouponItem;

public class ExpressCheckoutActivity extends MyAppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<Cursor>{
    public CouponAdapter couponAdapter;
    public ListView gridView;
    public AdBanner googleAd;

    /**
     * Matches on the same image_url and expired_date pair that the search screen uses when it
     * inserts, with String.valueOf turning a null field into "null" just as it does there.
     */
    public void deleteCoupon(CouponItem couponItem) {
        String url=couponItem.imageUrl;
        String expiredDate=couponItem.expiredDate;
        String where="image_url=? and expired_date=?";
        String[] whereArgs=new String[]{String.valueOf(url),String.valueOf(expiredDate)};
        getContentResolver().delete(CouponContract.CartEntry.CONTENT_URI, where, whereArgs);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the image URL is passed, so the detail screen's expiry, barcode and item name are
        // null.
        CouponItem item = couponAdapter.items.get(position);
        Intent intent = new Intent(this, BigCouponSearchActivity.class);
        intent.putExtra("imageUrl",item.imageUrl);
        intent.putExtra("disableCartBtn",true);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final CouponItem couponItem=couponAdapter.items.get(position);
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Delete Coupon!")
                .setContentText("Are you sure to delete the selected Coupon?")
                .setCancelText("Cancel")
                .setConfirmText("Yes,delete it!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        deleteCoupon(couponItem);
                        dialog.dismiss();
                    }
                })
                .show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Items are cleared first so that each new cursor replaces the list; a null cursor leaves
        // it empty.
        couponAdapter.items.clear();
        if (data == null) {
            couponAdapter.notifyDataSetChanged();
            return;
        }

        // An empty cart shows a toast but still notifies the adapter below.
        if (data.getCount() == 0) {
            Toast.makeText(this, "No coupons found.", Toast.LENGTH_SHORT).show();
        }
        // A retained loader hands a recreated screen the same cursor, already read to its end.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            final CouponItem couponItem = new CouponItem(data);
            couponAdapter.items.add(couponItem);
        }

        couponAdapter.notifyDataSetChanged();
    }

    /**
     * The caller's clause is used with no selection arguments, so any values must already be
     * written into its text.
     */
    public void deleteCouponsWhere(String where) {
        getContentResolver().delete(CouponContract.CartEntry.CONTENT_URI, where, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkoutlist_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_action_ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (googleAd ==null) {
            googleAd = new AdBanner(this, R.id.google_ad);
        }

        gridView=findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        couponAdapter=new CouponAdapter(this);
        gridView.setAdapter(couponAdapter);

        // initLoader reuses loader 10 when it already exists, which is the case that the
        // moveToPosition(-1) in onLoadFinished handles.
        getSupportLoaderManager().initLoader(10,null,this);

        setTitle("Express checkout");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorted by newest timestamp first, unlike the expiry order that the big-coupon pager
        // uses.
        return new CursorLoader(this, CouponContract.CartEntry.CONTENT_URI,
                CouponContract.CartEntry.PROJECTION, null, null,
                "timestamp DESC");
    }

    @Override
    public void onDestroy() {
        if (googleAd !=null){
            googleAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the adapter is detached rather than cleared, so the list shows no rows.
        gridView.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (googleAd!=null){
            googleAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googleAd!=null){
            googleAd.resume();
        }
    }
}
