/*
 * The list handed to ArrayAdapter and the public items field are the same object, so direct edits
 * to items and ArrayAdapter's own add, remove and clear all act on one list. getView binds only
 * the image URL.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.g2018.hfcoupons.R;

import java.util.ArrayList;

/**
 * Coupon grid/list adapter: one coupon_item row per CouponItem, showing the coupon image. Callers
 * fill items themselves and then call notifyDataSetChanged; clear() empties items too, because
 * items is the adapter's own list.
 */
public class CouponAdapter extends ArrayAdapter<CouponItem> {

    public final ArrayList<CouponItem> items;

    public CouponAdapter(Context context) {
        // The fresh list serves as both the adapter's backing list and items; separate lists would
        // let the two drift apart.
        this(context, new ArrayList<CouponItem>());
    }

    private CouponAdapter(Context context, ArrayList<CouponItem> items) {
        super(context, R.layout.coupon_item, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_item, parent, false);
        }
        ImageView couponImage = view.findViewById(R.id.ivCoupon);
        // Glide replaces any earlier load into a recycled ImageView and shows the loading
        // placeholder until the new image arrives.
        Glide.with(getContext()).load(items.get(position).imageUrl).placeholder(R.mipmap.loading).into(couponImage);
        return view;
    }
}
