/*
 * A SQLiteOpenHelper that also holds the provider's URI scheme. CartEntry, LaterChecklistTable and
 * SavedCouponEntry name the tables and their content URIs, and UriPath turns an incoming URI back
 * into a table name, an item-or-table flag and a MIME type. onCreate builds both tables in one
 * loop over the same column definitions, so the cart and the saved-for-later list always have
 * identical schemas and CouponItem can read a row from either.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The coupon database behind CouponsProvider: the cart and the saved-for-later list, one table
 * each, with the same columns. Expiry dates are kept as the text the coupon came with
 * (yyyy-MM-dd), so the screens' textual compares with ActivityPackageHelper.currentDate() order
 * them as dates.
 */
public class CouponContract extends SQLiteOpenHelper {
    public static final String AUTHORITY = "com.g2018.hfcoupons.provider";
    /**
     * Every table URI is this base with the table name appended as its single path segment.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String DATABASE_NAME = "coupons.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing databases instead of
     * onCreate.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IMAGE_URL = "image_url";
    public static final String COLUMN_EXPIRED_DATE = "expired_date";
    public static final String COLUMN_BARCODE = "barcode";
    public static final String COLUMN_ORG_PRICE = "org_price";
    public static final String COLUMN_CUR_PRICE = "cur_price";
    // Insert time in milliseconds; the provider sets it when an insert leaves it out.
    public static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * This is the column order of every query that uses a table's PROJECTION.
     */
    public static final String[] COLUMNS = {COLUMN_ID, COLUMN_IMAGE_URL, COLUMN_EXPIRED_DATE, COLUMN_BARCODE,
            COLUMN_ORG_PRICE, COLUMN_CUR_PRICE, COLUMN_TIMESTAMP};

    /**
     * The shopping list (cart).
     */
    public static class CartEntry {
        public static final String TABLE_NAME = "cart";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
        public static final String[] PROJECTION = COLUMNS;
    }

    /**
     * The saved-for-later checklist.
     */
    public static class LaterChecklistTable {
        public static final String TABLE_NAME = "later_checklist";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
        public static final String[] PROJECTION = COLUMNS;
    }

    /**
     * The saved coupons that ExpressBigCouponActivity pages through when SavedForLaterChecklistActivity
     * opens it by list position: the saved-for-later checklist's table under a second name.
     */
    public static class SavedCouponEntry extends LaterChecklistTable {
    }

    /**
     * A parsed provider URI: content://AUTHORITY/table for a table, content://AUTHORITY/table/id
     * for one row of it.
     */
    public static class UriPath {
        public final String tableName;
        public final boolean isItem;

        public UriPath(String tableName, boolean isItem) {
            this.tableName = tableName;
            this.isItem = isItem;
        }

        public static UriPath parse(Uri uri) {
            java.util.List<String> segments = uri.getPathSegments();
            // Trace: the path cart gives tableName cart and isItem false, and cart/7 gives isItem
            // true. An empty path makes get(0) throw, and the table name is not checked against
            // the two tables here.
            return new UriPath(segments.get(0), segments.size() == 2);
        }

        public String getTableName() {
            return tableName;
        }

        public String getMimeType() {
            // For cart/7 this gives vnd.android.cursor.item/vnd. followed by the authority and
            // .cart; the table URI gives the same with vnd.android.cursor.dir.
            return (isItem ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE)
                    + "/vnd." + AUTHORITY + "." + tableName;
        }

        /**
         * The table's URI, also for an item URI.
         */
        public Uri getContentUri() {
            return BASE_CONTENT_URI.buildUpon().appendPath(tableName).build();
        }
    }

    public CouponContract(Context context) {
        // The null factory gives the default cursors. The database is opened, and onCreate run,
        // only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{CartEntry.TABLE_NAME, LaterChecklistTable.TABLE_NAME}) {
            // AUTOINCREMENT never hands out a deleted row's id again. Prices default to 0 when an
            // insert leaves them out, while the timestamp has no default and stays null unless it
            // is supplied.
            db.execSQL("CREATE TABLE " + table + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_IMAGE_URL + " TEXT, "
                    + COLUMN_EXPIRED_DATE + " TEXT, "
                    + COLUMN_BARCODE + " TEXT, "
                    + COLUMN_ORG_PRICE + " REAL DEFAULT 0, "
                    + COLUMN_CUR_PRICE + " REAL DEFAULT 0, "
                    + COLUMN_TIMESTAMP + " INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
