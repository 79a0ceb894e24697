/*
 * Coupon rows are not drawn here but handed to one private CouponAdapter used as a renderer: each
 * coupon bind empties its list, puts the one coupon in and asks it for position 0. Ad rows keep
 * their holder in the row view's tag, and an ad that arrives later only sets the item's ad field
 * and redraws the list. Two view types keep the ListView from giving a coupon row's view to an ad
 * position, or the reverse.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.g2018.hfcoupons.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;

/**
 * A list of coupons (CouponItem, drawn as CouponAdapter draws them) mixed with native-ad rows
 * (NativeAdItem, filled by NativeContentAdViewHolder). The ads are loaded when the adapter is
 * made. Ad rows are not enabled, so a tap on them reaches no item click.
 */
public class CouponNativeAdapter extends ArrayAdapter<Object> {

    public CouponAdapter couponRows;

    public CouponNativeAdapter(Context context, int resource, ArrayList<Object> items) {
        super(context, resource, items);
        couponRows = new CouponAdapter(context);
        // Ads are requested only for the ad items present now; ad items added later through the
        // adapter's add get no load.
        for (Object item : items) {
            if (item instanceof NativeAdItem) {
                loadAd((NativeAdItem) item);
            }
        }
    }

    public void loadAd(final NativeAdItem item) {
        new AdLoader.Builder(getContext(), item.adId.adUnitId)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        item.ad = ad;
                        // The redraw makes getView run again for the row, which now finds the ad
                        // and fills it.
                        notifyDataSetChanged();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 2 while the adapter is attached, because the ListView sizes its recycler from
        // this count.
        return 2;
    }

    /**
     * 1 for a native-ad row, 0 for a coupon.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof NativeAdItem ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (!(item instanceof NativeAdItem)) {
            // CouponAdapter draws the row, handed just this coupon.
            couponRows.items.clear();
            couponRows.items.add((CouponItem) item);
            // Position 0 is the coupon just added. convertView, if there is one, is a coupon row,
            // since only views of type 0 come back for this position.
            return couponRows.getView(0, convertView, parent);
        }
        NativeContentAdViewHolder holder;
        if (convertView == null) {
            NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(getContext())
                    .inflate(R.layout.native_content_ad_item, parent, false);
            holder = new NativeContentAdViewHolder(adView);
            adView.setTag(holder);
        } else {
            // Only ad-type views are recycled into ad positions, so the tag is always an ad
            // holder.
            holder = (NativeContentAdViewHolder) convertView.getTag();
        }
        NativeContentAd ad = ((NativeAdItem) item).ad;
        if (ad != null) {
            holder.populateAd(ad);
        } else {
            // A reused row hides the previous ad until this one is loaded.
            holder.contentAdView.setVisibility(View.INVISIBLE);
        }
        return holder.contentAdView;
    }
}
