/*
 * Exposes the coupon database through a ContentProvider. Each call parses the Uri into a UriPath,
 * which names the table and tells whether the Uri points at a single row. The call then runs the
 * matching SQLite operation through the helper built in onCreate. Item Uris narrow delete, update
 * and query to that row's _id, while inserts accept only table Uris. Every write notifies the
 * content resolver and every query cursor is bound to its Uri, so observers can reload after
 * changes.
 */
package com.g2018.hfcoupons.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;

import unnamed.CouponContract;
import unnamed.CouponContract.UriPath;
import unnamed.SelectionBuilder;

public final class CouponsProvider extends ContentProvider {
    /**
     * Created in onCreate, and every other method reads it, so none of them may run before
     * onCreate.
     */
    public CouponContract dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriPath u = UriPath.parse(uri);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if(u.isItem) {
            // The id is parsed from the Uri's last segment as a long, so it enters the SQL text as
            // a number and the caller's selectionArgs stay matched to their own placeholders.
            selection = SelectionBuilder.combine("_id = " + ContentUris.parseId(uri), selection);
        }
        int count = db.delete(u.getTableName(), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        UriPath u = UriPath.parse(uri);
        return u.getMimeType();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        UriPath u = UriPath.parse(uri);
        if(u.isItem) {
            throw new IllegalArgumentException("can not insert into item Uri " + uri);
        }

        // A row gets the current epoch-millisecond time unless the caller supplied a timestamp.
        // This writes into the caller's own ContentValues.
        if (!values.containsKey("timestamp")) {
            values.put("timestamp", System.currentTimeMillis());
        }

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // replace removes any existing row that clashes on a unique key before inserting, and
        // returns -1 on failure, which the check below turns into a null result.
        long id = db.replace(u.getTableName(), null, values);
        if(id > 0) {
            Uri resultUri = ContentUris.withAppendedId(u.getContentUri(), id);
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new CouponContract(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        UriPath u = UriPath.parse(uri);
        if(u.isItem) {
            // The builder ANDs this clause with the caller's selection. For example, Uri id 5 with
            // args {"a"} ends up with args {"5","a"}.
            qb.appendWhere("_id=?");
            String id = uri.getLastPathSegment();
            String[] selArgs = new String[] {id};

            if(selectionArgs == null || selectionArgs.length == 0) {
                selectionArgs = selArgs;
            } else {
                // The id's placeholder comes first in the where clause, so its argument does too.
                String[] givenArgs = selectionArgs;
                selectionArgs = Arrays.copyOf(selArgs, givenArgs.length + 1);
                System.arraycopy(givenArgs, 0, selectionArgs, selArgs.length, givenArgs.length);
            }
        }
        qb.setTables(u.getTableName());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        UriPath u = UriPath.parse(uri);
        if(u.isItem) {
            String where = "_id = " + ContentUris.parseId(uri);
            selection = SelectionBuilder.combine(where, selection);
        }
        int count = db.update(u.getTableName(), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
