/*
 * Shows the coupons stored in the cart table as a grid and lets the user open, select, delete,
 * share, or move them to a later checklist. A CursorLoader with id 10 queries the cart provider
 * sorted by expiry date, and onLoadFinished rebuilds adapter.items from the cursor. Deletions go
 * straight through the ContentResolver, and onResume restarts the loader and recounts the later
 * checklist table, whose size drives the badge on the options menu. Sharing hands a JSON list of
 * image URLs to ShareShoppingListActivity and, when that screen returns, shows an interstitial ad
 * if one has loaded.
 */
package com.g2018.hfcoupons;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.g2018.hfcoupons.common.MyAppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityPackageHelper;
import unnamed.AdBanner;
import unnamed.CouponContract;
import unnamed.CouponItem;
import unnamed.CouponListAdapter;
import unnamed.CouponListListener;
import unnamed.InterstitialAd;
import unnamed.LogHelper;

public class ShoppingListActivity extends MyAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    public GridView gridView;
    public CouponListAdapter adapter;
    /**
     * Created by a Runnable posted 50 ms after onCreate, so it is null until then.
     * onActivityResult checks for that before use.
     */
    public InterstitialAd interstitialAd;
    /**
     * Visible only while the adapter's selection callback passes true. It is also hidden after a
     * load whose items have no selection.
     */
    public Button saveForLaterButton ;


    //ad
    public AdBanner adHelper;

    //badge
    public FrameLayout badgeCircleView;
    /**
     * Both badge views come from the checklist menu item's action view in onPrepareOptionsMenu.
     * They are null until the menu is prepared, which is why updateBadge checks them.
     */
    public TextView badgeCountView;
    /**
     * Row count of the later checklist table, refreshed by loadCouponCount and displayed by
     * updateBadge.
     */
    public int couponCount = 0;

    // Doubles single quotes so a value can be embedded in a quoted SQL literal.
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text null instead of throwing. For example, it's
        // becomes it''s inside the quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    public void deleteCoupon( CouponItem item){
        // Matches on both image URL and expiry date, so the same image stored with a different
        // expiry is left in place.
        String whereClause = String.format("image_url='%s' and expired_date='%s'",escapeSql(item.imageUrl),escapeSql(item.expiredDate));
        deleteCoupons(whereClause);
    }

    public void deleteSelectedCoupons(){
        // found records whether any item is selected, and where collects one image_url test per
        // selected item joined by OR. This clause matches on URL only, so every cart row with that
        // URL goes, whatever its expiry.
        boolean found = false;String where="";
        for(CouponItem data:adapter.items){
            LogHelper.buildMessage("current data = ").append(data.toString()).toString();
            if(data.selected){
                found = true;
                where += String.format("image_url='%s'",escapeSql(data.imageUrl)) +" OR ";
            }
        }
        if(!found){
            Toast.makeText(this,"No selected coupons found!",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each selected item appends a trailing " OR ", so cutting those four characters leaves a
        // complete clause. For example, selected a and b give image_url='a' OR image_url='b'.
        // found guarantees the string is long enough.
        int index = where.length()-" OR ".length();
        where = where.substring(0,index);
        deleteCoupons(where);
    }


    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Start new Activity showing Detailed Image;
        CouponItem couponItem = adapter.items.get(position);

        // Only the grid position is sent, as the Position extra, not the coupon itself.
        Intent newIntent = new Intent(this, ExpressBigCouponActivity.class);
        newIntent.putExtra("Position",position);

        startActivity(newIntent);


    }

    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        // Declared final so the confirm listener can capture it, and the delete runs only after
        // the user confirms. Returning true consumes the long press, so no item click follows.
        final CouponItem couponItem = adapter.items.get(position);
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Delete Coupon!")
                .setContentText("Are you sure to delete the selected Coupon?")
                .setCancelText("Cancel")
                .setConfirmText("Yes,delete it!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        deleteCoupon(couponItem);
                        dialog.dismissWithAnimation();

                    }
                })
                .show();
        return true;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // The list is cleared first, so a null cursor leaves it empty. That early return also
        // skips notifyDataSetChanged and the button update.
        adapter.items.clear();
        if(cursor==null){
            return;
        }
        // An empty cursor only adds a toast. The loop then adds nothing and the grid is refreshed
        // empty.
        if(cursor.getCount()==0){
            //there is no data.
            Toast.makeText(ShoppingListActivity.this,"No coupons found.",Toast.LENGTH_SHORT).show();
        }
            // Each row becomes one CouponItem in cursor order, which is ascending expired_date
            // from onCreateLoader.
            while (cursor.moveToNext()) {
                CouponItem item = new CouponItem(cursor);
                adapter.items.add(item);
            }

        adapter.notifyDataSetChanged();
        // This only hides the button; showing it is left to the adapter's selection callback.
        if(!adapter.hasSelection()){
            saveForLaterButton.setVisibility(View.INVISIBLE);
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clean_btn) {
            // Each destructive action runs only from its dialog's confirm listener, and Cancel
            // just closes the dialog.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Clean up coupons!")
                    .setContentText("Are you sure to clean up all expired coupons?")
                    .setCancelText("Cancel")
                    .setConfirmText("Yes,delete it!")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            deleteExpiredCoupons();
                            dialog.dismissWithAnimation();

                        }
                    })
                    .show();

            return true;
        }

        if (item.getItemId() == R.id.delete_btn) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Delete All Coupons!")
                    .setContentText("Are you sure to delete all Coupons?")
                    .setCancelText("Cancel")
                    .setConfirmText("Yes,delete it!")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            // A null where clause passes no filter, which for
                            // ContentResolver.delete addresses every row under the cart URI.
                            deleteCoupons(null);
                            dialog.dismissWithAnimation();

                        }


                    })
                    .show();

            return true;
        }

        if (item.getItemId() == R.id.delete_selected) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Delete Selected Coupons!")
                    .setContentText("Are you sure to delete all selected coupons?")
                    .setCancelText("Cancel")
                    .setConfirmText("Yes,delete it!")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            deleteSelectedCoupons();
                            dialog.dismissWithAnimation();

                        }


                    })
                    .show();

            return true;
        }
        if(item.getItemId()==R.id.btn_saved_checklist){


            // Tapping the badge action view also lands here, through the listener set in
            // onPrepareOptionsMenu.
            Intent intent = new Intent(this, SavedForLaterChecklistActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.btn_share) {
            Intent intent = new Intent(this, ShareShoppingListActivity.class);
            // Stays null when the list is empty or building the JSON throws, and both cases end in
            // the toast below instead of opening the share screen. Two coupons give
            // {"itemArray":[{"imageUrl":"u1"},{"imageUrl":"u2"}]}.
            String jsonListString = null;
            ArrayList<CouponItem> itemArrayList = adapter.items;
            if(itemArrayList.size()!=0){

                try {
                        JSONObject rootList = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (CouponItem coupon : itemArrayList) {
                            JSONObject itemJson = new JSONObject();
                            itemJson.put("imageUrl", coupon.imageUrl);
                            jsonArray.put(itemJson);
                        }
                        rootList.put("itemArray", jsonArray);
                        jsonListString = rootList.toString();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
            if(jsonListString==null){
                Toast.makeText(this,"No coupons found! Please add your coupons...",Toast.LENGTH_SHORT).show();
                return true;
            }
                // Request code 100 is what onActivityResult checks before showing the
                // interstitial.
                intent.putExtra("ShoppingListJsonString", jsonListString);
                //get data back
                startActivityForResult(intent,100);


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void updateBadge(int count) {
        // Counts from 1 to 99 show as digits. A count of 100 or more keeps the circle visible with
        // blank text, and 0 or less hides the circle: 5 shows 5, 150 shows an empty circle, 0
        // shows nothing.
        if (count > 0 && count < 100) {
            if (badgeCountView != null) {
                badgeCountView.setText(String.valueOf(count));
            }
        } else {
            if (badgeCountView != null) {
                badgeCountView.setText("");
            }
        }

        if (badgeCircleView != null) {
            badgeCircleView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }



    public void deleteCoupons(String whereClause){
        // The clause is used as given, with no selection arguments, so callers embed values
        // already escaped with escapeSql.
        getContentResolver().delete(CouponContract.CartEntry.CONTENT_URI, whereClause, null);
    }

    public void deleteExpiredCoupons(){
        // This is a string comparison inside SQL. It orders dates correctly only when currentDate
        // and the stored expired_date values share a format whose text order matches date order.
        String whereClause = String.format("expired_date<'%s'",ActivityPackageHelper.currentDate());
        deleteCoupons(whereClause);
    }

    public final void loadCouponCount() {
        String order = "expired_date ASC";
        Cursor c = getContentResolver().query(CouponContract.LaterChecklistTable.CONTENT_URI, CouponContract.LaterChecklistTable.PROJECTION,
                null, null, order);
        // Reset first, so an empty table gives 0. Only the row count is used, not the projection
        // or order.
        couponCount = 0;
        if (c.getCount() > 0) {
            couponCount = c.getCount();
        }
        c.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(100==requestCode){
            // Runs only for request code 100, the share screen, and only once an ad has loaded.
            // resultCode is not checked.
            if(interstitialAd!=null&&interstitialAd.isLoaded()){
                interstitialAd.show();
            }

        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnSaveForLater){
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Save For Later")
                    .setContentText("Are you sure to move the selected coupons to the Later Shopping Checklist?")
                    .setCancelText("Cancel")
                    .setConfirmText("Yes, move it!")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            // A selected coupon is inserted into the later checklist only when no
                            // row with the same image URL and expiry already exists, so repeated
                            // moves add no duplicates. anySave is set even when the row was
                            // already there.
                            boolean anySave = false;
                            for (CouponItem data:adapter.items) {
                                if (data.selected) {
                                    ContentValues values = data.toContentValues();
                                    ContentResolver resolver = getContentResolver();
                                    String selection = String.format("image_url='%s' and expired_date='%s'",escapeSql(data.imageUrl),escapeSql(data.expiredDate));
                                    Cursor cursor = resolver.query(CouponContract.LaterChecklistTable.CONTENT_URI, null, selection, null, null);
                                    if(cursor.getCount() == 0){//not exist, we should add it.
                                        resolver.insert(CouponContract.LaterChecklistTable.CONTENT_URI, values);
                                    }
                                    cursor.close();
                                    anySave = true;
                                }
                            }
                            if(anySave){
                                Toast.makeText(ShoppingListActivity.this, "Coupon has been saved in Later Shoppig Checklist.", Toast.LENGTH_SHORT).show();
                            }

                            // After copying, the selected cart rows are deleted, the checklist
                            // count is reloaded and the badge refreshed. If nothing was selected,
                            // deleteSelectedCoupons shows its own toast and deletes nothing.
                            deleteSelectedCoupons();
                            loadCouponCount();
                            updateBadge(couponCount);

                            dialog.dismissWithAnimation();

                        }
                    })
                    .show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shoppinglist_activity);
        // show The tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
          setSupportActionBar(toolbar);
        }
        saveForLaterButton = findViewById(R.id.btnSaveForLater);
        saveForLaterButton.setOnClickListener(this);


        if(adHelper==null){
            adHelper = new AdBanner(ShoppingListActivity.this,R.id.google_ad);
        }

        gridView = findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // The callback shows the save button when its flag is true and hides it otherwise.
        adapter = new CouponListAdapter(this,new CouponListListener() {
            @Override
            public void onSelectionChanged(boolean select,ArrayList<CouponItem> list) {
                int visibility = View.INVISIBLE;
                if(select) {
                    visibility = View.VISIBLE;
                }
                saveForLaterButton.setVisibility(visibility);
            }
        });
        gridView.setAdapter(adapter);
        // Loader id 10 must match the id used by restartLoader in onResume so that the restart
        // replaces this loader.
        getSupportLoaderManager().initLoader(10, null, this);

        this.setTitle("Shopping List");


        // The Handler is created on the main thread in onCreate, so the interstitial is built
        // there 50 ms later. Its closed listener loads another ad after each close, ready for the
        // next return from sharing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd = new InterstitialAd(ShoppingListActivity.this, R.string.interstitial_ad, new InterstitialAd.AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        interstitialAd.loadAd();


                    }
                });
            }
        }, 50);

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {


        String order = "expired_date ASC";
        // With no selection, every cart row is loaded, oldest expiry first, using the cart
        // projection that CouponItem reads from.
        return new CursorLoader(ShoppingListActivity.this, CouponContract.CartEntry.CONTENT_URI, CouponContract.CartEntry.PROJECTION,
                null, null, order);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shopping_cart_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adHelper != null) {
            adHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter from the grid when the loader's data is reset.
        gridView.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adHelper != null) {
            adHelper.pause();
        }


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // use action view

        MenuItem item = menu.findItem(R.id.btn_saved_checklist);

        // The checklist item uses a custom FrameLayout action view, and taps on an action view do
        // not reach onOptionsItemSelected by themselves. The listener below forwards them, and the
        // badge views are re-read each time the menu is prepared.
        FrameLayout actionButton = (FrameLayout)item.getActionView();
        badgeCircleView = actionButton.findViewById(R.id.view_alert_red_circle);
        badgeCountView = actionButton.findViewById(R.id.view_alert_count_textview);

        updateBadge(couponCount);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onResume() {
        super.onResume();

        // Restarting instead of initialising forces a fresh cart query every time the screen comes
        // back, for example after returning from the detail or checklist screens.
        getSupportLoaderManager().restartLoader(10, null, this);
        if (adHelper != null) {
            adHelper.resume();
        }
        // The checklist count is reloaded as well, since that table can change while this screen
        // is away, and the badge is redrawn from it.
        loadCouponCount();
        updateBadge(couponCount);

    }





}
