/*
 * Exercises the coupon content provider through the application's ContentResolver: table and
 * single-item URIs, their MIME types, update, delete and query by item, and rejection of inserts
 * into an item URI. A second test replays the where clauses that the list screens send, and a
 * third checks which URIs are reported to observers of the cart. insert fills the columns a row
 * needs, and imageUrls reads a URI's image URLs back in ascending expiry order.
 */
package com.g2018.hfcoupons.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityPackageHelper;
import unnamed.CouponContract;
import unnamed.CouponItem;

@RunWith(RobolectricTestRunner.class)
public class CouponsProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the new row's item URI, which is the table URI with the row id appended.
     */
    private Uri insert(Uri table, String imageUrl, String expiredDate) {
        ContentValues values = new ContentValues();
        values.put("image_url", imageUrl);
        values.put("expired_date", expiredDate);
        values.put("barcode", "B" + imageUrl);
        values.put("org_price", 0f);
        values.put("cur_price", 0f);
        return resolver.insert(table, values);
    }

    private List<String> imageUrls(Uri uri) {
        List<String> urls = new ArrayList<>();
        // Uses CartEntry's projection for every table, and the tests read only imageUrl from each
        // resulting CouponItem.
        try (Cursor cursor = resolver.query(uri, CouponContract.CartEntry.PROJECTION, null, null, "expired_date ASC")) {
            while (cursor.moveToNext()) {
                urls.add(new CouponItem(cursor).imageUrl);
            }
        }
        return urls;
    }

    @Test
    public void tableAndItemUris() {
        Uri table = CouponContract.CartEntry.CONTENT_URI;
        Uri first = insert(table, "a", "2030-01-01");
        Uri second = insert(table, "b", "2030-01-02");
        // The table starts empty in each test, so the first row gets id 1.
        assertEquals(Uri.withAppendedPath(table, "1"), first);
        assertEquals("vnd.android.cursor.dir/vnd.com.g2018.hfcoupons.provider.cart", resolver.getType(table));
        assertEquals("vnd.android.cursor.item/vnd.com.g2018.hfcoupons.provider.cart", resolver.getType(second));

        // Querying an item URI limits the cursor to that one row.
        try (Cursor cursor = resolver.query(second, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            assertEquals("b", cursor.getString(cursor.getColumnIndex("image_url")));
            // timestamp was not among the inserted values, so the provider fills it in.
            assertTrue(cursor.getLong(cursor.getColumnIndex("timestamp")) > 0);
        }
        ContentValues values = new ContentValues();
        values.put("barcode", "changed");
        assertEquals(1, resolver.update(first, values, null, null));
        try (Cursor cursor = resolver.query(first, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("changed", new CouponItem(cursor).barcode);
        }
        // A selection on an item URI narrows the query further and does not widen it beyond that
        // row.
        try (Cursor cursor = resolver.query(second, null, "image_url=?", new String[]{"b"}, null)) {
            assertEquals(1, cursor.getCount());
        }
        // Deleting by item URI removes only that row and leaves b.
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(List.of("b"), imageUrls(table));
        try {
            // Inserting into an item URI is rejected with IllegalArgumentException.
            insert(first, "c", "2030-01-03");
            fail("insert into an item URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The where clauses that the cart and saved-for-later screens send. */
    @Test
    public void deleteClausesOfTheScreens() {
        Uri table = CouponContract.LaterChecklistTable.CONTENT_URI;
        // By the order the later asserts expect, daysAgo(-1) falls before currentDate() and
        // positive arguments fall after it, so old is the only expired row.
        insert(table, "old", ActivityPackageHelper.daysAgo(-1));
        insert(table, "it's", ActivityPackageHelper.currentDate());
        insert(table, "c", ActivityPackageHelper.daysAgo(1));
        insert(table, "c", ActivityPackageHelper.daysAgo(2));
        insert(table, "d", ActivityPackageHelper.daysAgo(3));

        // The clause compares each row with today's date as a quoted string and removes only old.
        resolver.delete(table, String.format("expired_date<'%s'", ActivityPackageHelper.currentDate()), null);
        // ExpressBigCouponActivity pages through the same list as SavedCouponEntry.
        assertEquals(List.of("it's", "c", "c", "d"), imageUrls(CouponContract.SavedCouponEntry.CONTENT_URI));

        // The doubled quote escapes the apostrophe in SQL, so this removes it's and both c rows.
        resolver.delete(table, "image_url='it''s' OR image_url='c'", null);
        assertEquals(List.of("d"), imageUrls(table));

        // d was stored with daysAgo(3), so a bound delete for d at daysAgo(2) matches nothing.
        resolver.delete(table, "image_url=? and expired_date=?", new String[]{"d", ActivityPackageHelper.daysAgo(2)});
        assertEquals(List.of("d"), imageUrls(table));
        // A null selection deletes every row.
        resolver.delete(table, null, null);
        assertEquals(List.of(), imageUrls(table));
    }

    @Test
    public void changesAreNotified() {
        List<Uri> changes = new ArrayList<>();
        // notifyForDescendants is true, so item URIs under the cart are reported as well.
        resolver.registerContentObserver(CouponContract.CartEntry.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        Uri item = insert(CouponContract.CartEntry.CONTENT_URI, "a", "2030-01-01");
        resolver.delete(CouponContract.CartEntry.CONTENT_URI, null, null);
        insert(CouponContract.LaterChecklistTable.CONTENT_URI, "b", "2030-01-01");
        // The insert reports its item URI, the delete reports the table URI, and the insert into
        // the saved list reaches no cart observer.
        assertEquals(List.of(item, CouponContract.CartEntry.CONTENT_URI), changes);
    }
}
