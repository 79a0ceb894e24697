/*
 * The same object carries server fields and database-row fields, but only the image URL, expiry
 * date, barcode and the two prices cross to and from the database: the cursor constructor reads
 * just those, and toContentValues writes just those. A coupon stored and read back therefore loses
 * its description, item name, item number and approval, and selected starts false.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One coupon as the screens show it: a row of the cart or of the saved-for-later list, a coupon
 * of the home tabs, a search result or an uploaded coupon. The row columns are those of
 * {@link CouponContract}.
 */
public class CouponItem {
    public String description;
    public String imageUrl;
    public String expiredDate;
    public String barcode;
    public String itemName;
    // Item number an uploader typed in; only uploaded coupons carry it.
    public String itemNumber;
    public float orgPrice;
    public float curPrice;
    // Ticked in a list; never stored.
    public boolean selected;
    // An uploaded coupon that is no longer under review.
    public boolean approved;

    public CouponItem() {
    }

    public CouponItem(String description, String imageUrl, String expiredDate, String barcode, String itemName) {
        this.description = description;
        this.imageUrl = imageUrl;
        this.expiredDate = expiredDate;
        this.barcode = barcode;
        this.itemName = itemName;
    }

    /**
     * Reads the row the cursor stands on; the cursor holds the columns of CouponContract.COLUMNS.
     */
    public CouponItem(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // so a narrower projection fails here instead of reading a wrong column.
        this.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(CouponContract.COLUMN_IMAGE_URL));
        this.expiredDate = cursor.getString(cursor.getColumnIndexOrThrow(CouponContract.COLUMN_EXPIRED_DATE));
        this.barcode = cursor.getString(cursor.getColumnIndexOrThrow(CouponContract.COLUMN_BARCODE));
        this.orgPrice = cursor.getFloat(cursor.getColumnIndexOrThrow(CouponContract.COLUMN_ORG_PRICE));
        this.curPrice = cursor.getFloat(cursor.getColumnIndexOrThrow(CouponContract.COLUMN_CUR_PRICE));
    }

    /**
     * The row values for an insert into the cart or the saved-for-later list; the provider adds
     * the timestamp.
     */
    public ContentValues toContentValues() {
        // Neither the row id nor the timestamp is put, so the database assigns the id.
        ContentValues values = new ContentValues();
        values.put(CouponContract.COLUMN_IMAGE_URL, imageUrl);
        values.put(CouponContract.COLUMN_EXPIRED_DATE, expiredDate);
        values.put(CouponContract.COLUMN_BARCODE, barcode);
        values.put(CouponContract.COLUMN_ORG_PRICE, orgPrice);
        values.put(CouponContract.COLUMN_CUR_PRICE, curPrice);
        return values;
    }
}
