package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads native content ad view (the ad service is not rebuilt): the
 * layout that shows a native ad, keeping which child view shows which asset, and the ad.
 */
public class NativeContentAdView extends FrameLayout {

    public View headlineView;
    public View imageView;
    public View bodyView;
    public View callToActionView;
    public View logoView;
    public View advertiserView;
    public NativeContentAd nativeAd;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    /**
     * Only keeps the ad. The library's view also registers it, so that impressions and clicks on
     * the asset views set above are reported.
     */
    public void setNativeAd(NativeContentAd ad) {
        nativeAd = ad;
    }
}
