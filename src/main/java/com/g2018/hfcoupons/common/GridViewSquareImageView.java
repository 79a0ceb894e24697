package com.g2018.hfcoupons.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridViewSquareImageView extends ImageView {
    public GridViewSquareImageView(Context context) {
        super(context);
    }

    public GridViewSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing the width spec for both dimensions makes the height follow the width, so each grid
     * cell measures square.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // force the image with 1:1 ratio
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
