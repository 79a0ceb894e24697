package com.g2018.hfcoupons.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.LogHelper;

/**
 * An {@link android.widget.ImageView} component with scale animation and panning supported. It is
 * a drop-in replacement for any standard {@link android.widget.ImageView}.
 */
public final class ScaleAnimationImageView extends ImageView {
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleGestureDetector;
    public final Matrix imageMatrix = new Matrix();
    public final ScaleAnimator scaleAnimator = new ScaleAnimator();

    public int imageWidth;
    public int imageHeight;

    /**
     * Stays 0 until the first computeFitScale; a value of 0 or less there means "start at
     * fitScale".
     */
    public float scale;
    public float translateX;
    public float translateY;

    /**
     * Largest scale that shows the whole image inside the view.
     */
    public float fitScale;
    public float minScale;
    public float maxScale;

    public Alignment horizontalAlign = Alignment.CENTER;
    public Alignment verticalAlign = Alignment.CENTER;

    public ScaleAnimationImageView(Context context) {
        this(context, null);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Calls super because this class's own setScaleType ignores changes; MATRIX mode is needed
        // for setImageMatrix to take effect.
        super.setScaleType(ImageView.ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Intrinsic sizes of 0 or less, and a cleared (null) drawable's 0, make computeFitScale
        // fall back to fitScale 1.
        imageWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        imageHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();

        // The matrix is still null while the super constructor sets the drawable
        if (imageMatrix != null) {
            computeFitScale();
            clampTranslation();
            updateMatrix();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Unsupported
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. Scroll and double tap are handled only while no
        // pinch is in progress, so the two don't fight.
        scaleGestureDetector.onTouchEvent(event);

        if (!scaleGestureDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }

        // Always consumes the event, so touches are never passed on to parent views.
        return true;
    }

    @Override
    public void onSizeChanged(int viewWidth, int viewHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(viewWidth, viewHeight, oldWidth, oldHeight);

        computeFitScale();
        clampTranslation();
        updateMatrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        {
            // The animation advances once per frame and invalidates until the duration has passed.
            // It is linear: 75 ms of 150 gives f = 0.5, halfway.
            if (scaleAnimator.running) {
                // Update animation state.
                long elapsed = System.currentTimeMillis() - scaleAnimator.startTime;
                // The last frame snaps exactly to the end values.
                if (elapsed >= scaleAnimator.duration) {
                    scaleAnimator.running = false;
                    scale = scaleAnimator.endScale;
                    translateX = scaleAnimator.endX;
                    translateY = scaleAnimator.endY;
                }
                else {
                    float f = (float) elapsed / scaleAnimator.duration;
                    scale = scaleAnimator.startScale + scaleAnimator.scaleDelta * f;
                    translateX = scaleAnimator.startX + scaleAnimator.xDelta * f;
                    translateY = scaleAnimator.startY + scaleAnimator.yDelta * f;
                }

                refreshMatrix(this);
                invalidate();
            }

            super.onDraw(canvas);
        }
    }

    /**
     * Example: a 1000x500 image in a 500x500 view gives horiz 0.5 and verti 1, so fitScale 0.5,
     * maxScale 6 and minScale 0.5.
     */
    public final void computeFitScale() {
        if (imageWidth <= 0 || imageHeight <= 0) {
            fitScale = 1f;
        }
        else {
            float horiz = (float) getWidth() / imageWidth;
            float verti = (float) getHeight() / imageHeight;
            fitScale = Math.min(horiz, verti);
        }

        // Define scale elasticity range.
        maxScale = Math.max(fitScale, 6f);

        // Adjust minimum range of scaling until it allows overflow.
        minScale = Math.min(fitScale, 1f);

        // Adjust image scale.
        if (scale <= 0f) {
            scale = fitScale;
        }
        else { // Keep the image height filling the whole window
            // Any call after the first one replaces the current zoom. With no image height, scale
            // becomes 0.
            scale = imageHeight > 0 ? (float) getHeight() / imageHeight : 0f;
        }
    }

    /**
     * Clamps image translations such that free space is never left on an image when it's scaled
     * larger than its container view in each dimension.
     */
    public final void clampTranslation() {
        translateX = clampAxis(translateX, scale, imageWidth, getWidth(), horizontalAlign);
        translateY = clampAxis(translateY, scale, imageHeight, getHeight(), verticalAlign);
    }

    /**
     * Recomputes image matrix and redraws whole view.
     */
    public final void updateMatrix() {
        LogHelper.buildMessage("Image scale=").append(scale).toString();

        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(translateX, translateY);
        setImageMatrix(imageMatrix);
    }

    /**
     * Computes offset of image within a view when one of it dimensions is larger than the other
     * scaled by the given align.
     */
    public static float clampAxis(float translation, float scale, int imageSize, int viewSize,
            Alignment scaleAlign) {
        // offset is the free space left on this axis. A view of 500 with an image of 1000 at scale
        // 1 gives -500, so translation is kept within [-500, 0].
        float offset = viewSize - imageSize * scale;
        if (offset >= 0) {
            switch (scaleAlign) {
            case START:
                return 0f;
            case CENTER:
                return 0.5f * offset;
            case END:
                return offset;
            default:
                // Reached with no enum value; a null alignment fails at the switch itself.
                throw new IllegalArgumentException();
            }
        }
        else {
            if (translation > offset) {
                if (translation >= 0) {
                    translation = 0f;
                }
            }
            else {
                translation = offset;
            }

            return translation;
        }
    }

    /*
     * Expose inner methods to outside.
     */
    public static void refreshMatrix(ScaleAnimationImageView view
    ) {
        view.updateMatrix();
    }

    /**
     * Enumeration defining different align options for positioning image within a view.
     */
    public enum Alignment {
        START,
        CENTER,
        END
    }

    public class ScaleAnimator {
        public boolean running;

        public float startScale;
        public float endScale;
        public float scaleDelta;

        public float startX;
        public float endX;
        public float xDelta;

        public float startY;
        public float endY;
        public float yDelta;

        public long duration = 150;
        public long startTime;

        public void animateTo(float targetScale, float focusX, float focusY) {
            // Relative change; going from scale 2 to 1 gives -0.5. Divides by scale, so scale must
            // not be 0.
            float changeScale = (targetScale / scale) - 1f;

            float targetX = LogHelper.interpolate(translateX, focusX, changeScale, translateX);
            float targetY = LogHelper.interpolate(translateY, focusY, changeScale, translateY);

            targetX = clampAxis(targetX, targetScale, imageWidth, getWidth(), horizontalAlign);
            targetY = clampAxis(targetY, targetScale, imageHeight, getHeight(), verticalAlign);

            // A request is dropped while an animation runs, or when nothing would change.
            if (!running && (targetScale != scale || targetX != translateX || targetY
                    != translateY)) {
                startScale = scale;
                startX = translateX;
                startY = translateY;

                endScale = targetScale;
                endX = targetX;
                endY = targetY;
                scaleDelta = endScale - startScale;
                xDelta = endX - startX;
                yDelta = endY - startY;

                startTime = System.currentTimeMillis();

                running = true;

                invalidate();
            }
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float targetScale;
            // Toggles between fitScale and 1 using exact float equality. Any other scale, for
            // example after a pinch, goes to fitScale.
            if (scale == fitScale) {
                targetScale = 1f;
            }
            else {
                targetScale = fitScale;
            }

            scaleAnimator.animateTo(targetScale, e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX/Y is finger travel, subtracted so the image follows the finger. It is
            // clamped on every step.
            translateX = clampAxis(translateX - distanceX, scale, imageWidth, getWidth(),
                    horizontalAlign);
            translateY = clampAxis(translateY - distanceY, scale, imageHeight, getHeight(),
                    verticalAlign);

            updateMatrix();

            return true;
        }
    }

    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        public float focusX;
        public float focusY;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float changeScale = detector.getScaleFactor();
            // Past a limit the pinch is damped. At scale 12 with maxScale 6, a factor of 1.1
            // becomes 1 + 0.3 * 0.1 * 0.5 = 1.015.
            if (scale >= maxScale) {
                changeScale = 1f + 0.3f * (changeScale - 1f) * maxScale / scale;
            }
            else if (scale <= minScale) {
                changeScale = 1f + 0.3f * (changeScale - 1f) * scale / minScale;
            }

            scale *= changeScale;

            float nextFocusX = detector.getFocusX();
            float nextFocusY = detector.getFocusY();
            focusX = LogHelper.interpolate(translateX, focusX, changeScale, nextFocusX);
            focusY = LogHelper.interpolate(translateY, focusY, changeScale, nextFocusY);
            translateX = focusX;
            translateY = focusY;

            updateMatrix();

            // Saved after use so the next event measures focus movement from this one.
            focusX = nextFocusX;
            focusY = nextFocusY;

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            float targetScale;
            // On release, a scale outside [minScale, maxScale] animates back to the nearest limit.
            if (scale <= minScale) {
                targetScale = minScale;
            }
            else if (scale >= maxScale) {
                targetScale = maxScale;
            }
            else {
                targetScale = scale;
            }

            scaleAnimator.animateTo(targetScale, focusX, focusY);
        }
    }
}
