/*
 * Binds a Google Mobile Ads native content ad to a NativeContentAdView whose child views come from
 * a layout. The constructor registers each asset view with the ad view once. populateAd then fills
 * those registered views from an ad, so it relies on a layout with all six ids.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g2018.hfcoupons.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class NativeContentAdViewHolder extends AdViewHolder {

    public NativeContentAdView contentAdView;

    public NativeContentAdViewHolder(NativeContentAdView contentAdView) {

        this.contentAdView = contentAdView;

        // Register the view used for each individual asset.
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.contentad_headline));
        contentAdView.setImageView(contentAdView.findViewById(R.id.contentad_image));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.contentad_body));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.contentad_call_to_action));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.contentad_logo));
        // findViewById returns null for an id the layout lacks, and populateAd would then throw
        // when it sets text or a drawable on that view.
        contentAdView.setAdvertiserView(contentAdView.findViewById(R.id.contentad_advertiser));
    }

    /**
     * This method takes a NativeContentAd and pulls the data out
     * and places it in the contentAdView.
     */
    public void populateAd(NativeContentAd ad) {
        ((TextView) contentAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(ad.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) contentAdView.getAdvertiserView()).setText(ad.getAdvertiser());

        List<NativeAd.Image> images = ad.getImages();

        // Only the first image is shown; with no images the image view keeps whatever drawable it
        // already had.
        if (images != null && images.size() > 0) {
            ((ImageView) contentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo may be missing, so it is checked.
        NativeAd.Image logoImage = ad.getLogo();

        if (logoImage != null) {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
        }

        // Assign native ad object to the native view.
        contentAdView.setNativeAd(ad);
        // The view is shown only after setNativeAd has linked the filled-in views to the ad.
        contentAdView.setVisibility(View.VISIBLE);
    }
}
