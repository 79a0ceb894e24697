/*
 * Lists saved-for-later coupons in a grid, loaded from the LaterChecklistTable provider by a
 * CursorLoader sorted by expiry date, and lets the user select entries. The menu offers three
 * deletes (expired, all or selected), each behind a confirm dialog and each ending in
 * deleteCoupons. The button moves selected coupons into the cart table, skipping any already there
 * with the same image URL and expiry date, then deletes them from this list. The loader is
 * restarted on every resume, and the banner ad follows pause, resume and destroy.
 */
package com.g2018.hfcoupons;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.g2018.hfcoupons.common.MyAppCompatActivity;

import java.util.ArrayList;

import unnamed.ActivityPackageHelper;
import unnamed.AdBanner;
import unnamed.CouponContract;
import unnamed.CouponItem;
import unnamed.CouponListAdapter;
import unnamed.CouponListListener;
import unnamed.LogHelper;

/**
 * Later Checklist Activity.
 */
public class SavedForLaterChecklistActivity extends MyAppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id used by both initLoader in onCreate and restartLoader in onResume.
     */
    public static final int COUPON_LOADER_ID = 10;

    public AdBanner adManager;
    public GridView gridView;
    public Button saveButton;
    public CouponListAdapter couponAdapter;


    /**
     * Delete expired coupons
     */
    public void deleteExpiredCoupons() {
        // Builds a string comparison, expired_date<'<value from currentDate>', so rows whose
        // expired_date sorts before that value are deleted.
        String whereString = String.format("expired_date<'%s'", ActivityPackageHelper.currentDate());
        deleteCoupons(whereString);
    }


    /**
     * Delete all selected coupons
     */
    public void deleteSelectedCoupons() {
        ArrayList<CouponItem> list = couponAdapter.items;
        // Builds a chain of image_url tests joined by OR, one per selected coupon.
        String selection = "";
        boolean hasSelection = false;
        for( CouponItem coupon : list ) {
            LogHelper.buildMessage("current data = ").append(coupon.toString()).toString();
            if( coupon.selected ) {
                // Single quotes are doubled so a URL stays inside the SQL string literal; for
                // example a'b becomes image_url='a''b'.
                selection += String.format("image_url='%s'",
                        String.valueOf(coupon.imageUrl).replace("'", "''")) + " OR ";
                hasSelection = true;
            }
        }
        // With nothing selected the method warns and returns before any delete, so deleteCoupons
        // never gets an empty clause.
        if( !hasSelection ) {
            Toast.makeText(this, "No selected coupons found!", Toast.LENGTH_SHORT).show();
            return;
        }
        LogHelper.buildMessage("List length=").append(list.size()).append(", selection = ").append(selection).toString();
        int selectedLength = selection.length();
        // Every match appended " OR " (4 chars), so the last one is cut off; "image_url='x' OR "
        // becomes "image_url='x'".
        String finalSelection = selection.substring(0, selectedLength - 4);
        deleteCoupons(finalSelection);
    }


    /**
     * Delete coupons by clause similar "where".
     *
     * @param clause
     *  The where clause without "where" keyword
     */
    public void deleteCoupons(String clause) {
        // The clause is passed as the provider's selection; the delete_btn case passes null,
        // meaning no where filter.
        ContentResolver resolver = getContentResolver();
        resolver.delete(CouponContract.LaterChecklistTable.CONTENT_URI, clause, null);
    }

    /**
     * Handle click on Express Large View
     *
     * @param parent
     *  AdapterView parameter
     *
     * @param view
     *  View parameter
     *
     * @param position
     *  View position in the adapter
     *
     * @param id
     *  Row ID of the item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponItem coupon = couponAdapter.items.get(position);

        // The large view gets only the grid position and save_for_later=true.
        Intent intent = new Intent(this, ExpressBigCouponActivity.class);
        intent.putExtra("Position", position);
        intent.putExtra("save_for_later", true);
        startActivity(intent);
    }

    /**
     * Set up the toolbar, the move button, the banner and the coupon grid
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppinglist_activity);
        // Set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Setup button
        saveButton = findViewById(R.id.btnSaveForLater);
        saveButton.setOnClickListener(this);
        // Reuses the shopping-list layout, so its button is relabelled for the move action.
        saveButton.setText("Move To Shopping list");

        if( adManager == null ) {
            adManager = new AdBanner(this, R.id.google_ad);
        }
        gridView = findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);

        CouponListListener listener = new CouponListListener() {
            @Override
            public void onSelectionChanged(boolean hasSelection, ArrayList<CouponItem> items) {
                // The move button shows only while a coupon is selected; INVISIBLE keeps its space
                // in the layout.
                saveButton.setVisibility( hasSelection ? View.VISIBLE : View.INVISIBLE );
            }
        };
        // Setup grid view
        couponAdapter = new CouponListAdapter(this, listener);
        gridView.setAdapter(couponAdapter);
        // onResume restarts this loader, so the list is queried again each time the screen
        // returns.
        getSupportLoaderManager().initLoader(COUPON_LOADER_ID, null, this);


        setTitle("Saved For Later");
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection, so every row is returned, soonest expiry first.
        return new CursorLoader(this,
                CouponContract.LaterChecklistTable.CONTENT_URI,
                CouponContract.LaterChecklistTable.PROJECTION,
                null,
                null,
                "expired_date ASC");
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The list is cleared first so a reload replaces the items rather than adding to them; a
        // null cursor returns right after clearing, before notifyDataSetChanged.
        couponAdapter.items.clear();
        if( cursor == null ) return;
        if( cursor.getCount() == 0 ) {
            Toast.makeText(this, "No coupons found.", Toast.LENGTH_SHORT).show();
        }
        // The loader owns this cursor, so it is read here but not closed.
        while( cursor.moveToNext() ) {
            CouponItem anItem = new CouponItem(cursor);
            couponAdapter.items.add( anItem );
        }
        couponAdapter.notifyDataSetChanged();
        // After a reload the button is hidden unless the adapter still reports a selection.
        if( !couponAdapter.hasSelection() ) {
            saveButton.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter from the grid when the loader's data is reset.
        gridView.setAdapter(null);
    }


    /**
     * Event callback when options menu item has been selected
     *
     * @param item
     *  The item has been selected
     *
     * @return
     *  Boolean value
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SweetAlertDialog.OnSweetClickListener callback = null;
        SweetAlertDialog dialogBuilder;
        // Each delete case only opens a confirm dialog; the delete runs in the confirm callback,
        // and Cancel deletes nothing.
        switch (item.getItemId()) {
            case R.id.clean_btn:
                dialogBuilder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Clean up coupons!")
                        .setContentText("Are you sure to clean up all expired coupons?")
                        .setCancelText("Cancel")
                        .setConfirmText("Yes,delete it!");
                callback = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        deleteExpiredCoupons();
                        dialog.dismissWithAnimation();
                    }

                };
                dialogBuilder.setConfirmClickListener(callback).show();
                return true;
            case R.id.delete_btn:
                dialogBuilder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete All Coupons!")
                        .setContentText("Are you sure to delete all coupons?")
                        .setCancelText("Cancel")
                        .setConfirmText("Yes,delete it!");

                callback = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // A null clause means no where filter, so the delete targets every row in
                        // the table.
                        deleteCoupons(null);
                        dialog.dismissWithAnimation();
                    }

                };
                dialogBuilder.setConfirmClickListener(callback).show();
                return true;
            case R.id.delete_selected: {
                dialogBuilder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete Selected Coupons!")
                        .setContentText("Are you sure to delete all selected coupons?")
                        .setCancelText("Cancel")
                        .setConfirmText("Yes,delete it!");

                callback = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        deleteSelectedCoupons();
                        dialog.dismissWithAnimation();
                    }
                };
                dialogBuilder.setConfirmClickListener(callback).show();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Initial option menu
     *
     * @param menu
     *   Menu parameter
     *
     * @return
     *   Menu parameter
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.saved_later_menu, menu);
        // The saved_later_menu items are handled by onOptionsItemSelected above.
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Destroy banner and call parent method
     */
    @Override
    public void onDestroy() {
        // The null check guards against onCreate failing before the banner was created.
        if( adManager != null ) {
            adManager.destroy();
        }
        super.onDestroy();
    }


    /**
     * Pause banner and call parent method
     */
    @Override
    public void onPause() {
        super.onPause();
        if( adManager != null ) {
            adManager.pause();
        }
    }


    /**
     * Handle resume and add the cursor to query data
     */
    @Override
    public void onResume() {
        super.onResume();
        // restartLoader drops any earlier load and queries again, so changes made while this
        // screen was hidden show up on return.
        getSupportLoaderManager().restartLoader(COUPON_LOADER_ID, null, this);
        if( adManager != null ) {
            adManager.resume();
        }
    }

    /**
     * Handle button click events
     *
     * @param view
     *  View parameter
     */
    @Override
    public void onClick(View view) {
        switch( view.getId() ) {
            case R.id.btnSaveForLater: {
                SweetAlertDialog dialogBuilder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Move To Shopping list")
                        .setContentText("Are you sure to move the selected coupons to the Shopping list?")
                        .setCancelText("Cancel")
                        .setConfirmText("Yes, move it!");

                SweetAlertDialog.OnSweetClickListener callback = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // For each selected coupon the cart is searched for a row with the same
                        // image URL and expiry date, and the coupon is inserted only if none is
                        // found, so the cart gets no duplicates.
                        ArrayList<CouponItem> list = couponAdapter.items;
                        boolean hasSelection = false;
                        for( CouponItem coupon : list ) {
                            if( !coupon.selected ) continue;
                            hasSelection = true;
                            ContentValues values = coupon.toContentValues();
                            ContentResolver resolver = getContentResolver();
                            String whereString = String.format("image_url='%s' and expired_date='%s'",
                                    String.valueOf(coupon.imageUrl).replace("'", "''"),
                                    String.valueOf(coupon.expiredDate).replace("'", "''"));
                            // A null projection returns all columns, though only the row count is
                            // used.
                            Cursor cursor = resolver.query(CouponContract.CartEntry.CONTENT_URI, null, whereString, null, null);
                            if( cursor.getCount() == 0 ) {
                                resolver.insert(CouponContract.CartEntry.CONTENT_URI, values);
                            }
                            cursor.close();
                        }
                        // The toast appears only when at least one coupon was selected.
                        if( hasSelection ) {
                            Toast.makeText(SavedForLaterChecklistActivity.this,
                                    "Coupon has been moved to the Shoppig list.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Every selected coupon is then removed from this list, including ones
                        // skipped because they were already in the cart; with no selection,
                        // deleteSelectedCoupons shows its own toast.
                        deleteSelectedCoupons();
                        dialog.dismissWithAnimation();
                    }
                };
                dialogBuilder.setConfirmClickListener(callback).show();
                break; }
            default:
                break;
        }
    }


}
