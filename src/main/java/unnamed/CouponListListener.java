package unnamed;

import java.util.ArrayList;

/**
 * Told by CouponListAdapter each time a coupon is checked or unchecked.
 */
public interface CouponListListener {
    /**
     * @param select whether any coupon of the list is selected now
     * @param list   the adapter's items
     */
    void onSelectionChanged(boolean select, ArrayList<CouponItem> list);
}
