/*
 * Selection state lives on the CouponItem objects, not in the views. A recycled row is therefore
 * re-checked from item.selected on every bind, and a selection survives scrolling. Each click
 * recomputes hasSelection over all items and hands the listener the live list, which callers can
 * scan for selected coupons.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.g2018.hfcoupons.R;

import java.util.ArrayList;

/**
 * Grid of coupon images over items, each with a check box that sets the coupon's selected flag.
 * The listener, when there is one, hears of every change; built without one, the check boxes are
 * hidden.
 */
public class CouponListAdapter extends BaseAdapter {

    public final Context context;
    public final CouponListListener listener;
    /**
     * Not final: callers may fill the list or replace it, and getView reads whatever list is here
     * when a row is bound.
     */
    public ArrayList<CouponItem> items = new ArrayList<>();

    public CouponListAdapter(Context context) {
        this(context, null);
    }

    public CouponListAdapter(Context context, CouponListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * True when at least one coupon is selected.
     */
    public boolean hasSelection() {
        // Stops at the first selected coupon; an empty list gives false.
        for (CouponItem item : items) {
            if (item.selected) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, parent, false);
        }
        final CouponItem item = items.get(position);
        Glide.with(context).load(item.imageUrl).placeholder(R.mipmap.loading)
                .into((ImageView) view.findViewById(R.id.ivCoupon));

        final CheckBox checkBox = view.findViewById(R.id.cbSelect);
        checkBox.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        // Restores the check mark from the item, overwriting whatever the recycled view showed for
        // its previous coupon.
        checkBox.setChecked(item.selected);
        // A click listener, not a change listener, so re-binding a recycled view reports nothing.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so isChecked is the
                // new state.
                item.selected = checkBox.isChecked();
                if (listener != null) {
                    // The listener gets the adapter's own list, not a copy.
                    listener.onSelectionChanged(hasSelection(), items);
                }
            }
        });
        return view;
    }
}
