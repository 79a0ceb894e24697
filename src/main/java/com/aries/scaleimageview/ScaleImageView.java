/*
 * Shows a drawable through one live matrix and lets the user pinch-zoom, drag, fling and
 * double-tap-zoom it. Touch events enter onTouchEvent, which gives each one to the scale detector
 * first and passes it on to the drag and tap detectors only when that call returns true and no
 * pinch is in progress. The detectors call back into onScale, onScroll and onFling through
 * TransformListener. Each callback edits suppMatrix and pushes it with setImageMatrix, while
 * baseMatrix records the fitted, centred pose built after setImageDrawable once layout has run.
 * updateBounds derives the four bound fields from both matrices, and scrolling, flinging and
 * post-scale correction keep the image inside those bounds.
 */
package com.aries.scaleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

import unnamed.AnimationParams;
import unnamed.DragDetector;
import unnamed.FlingRunner;
import unnamed.ScaleDetector;
import unnamed.TransformListener;
import unnamed.ZoomRunner;

/**
 * This class is inherit from ImageView. It supports zoomInAndZoomOut, fling, scroll, double_tap_zoom.
 * When onTouch, request Parent to handle touch event.
 * If matrix out of bounds, need to request parent DisallowInterceptTouchEvent.
 */
public class ScaleImageView extends ImageView implements TransformListener {

    public ScaleDetector scaleDetector;
    public FlingRunner flingRunner;

    public GestureDetector tapDetector;

    public ZoomRunner zoomRunner;
    public DragDetector dragDetector;

    /**
     * Set in the layout callback from the fit scale: minScale is 0.8 times it, midScale 2.5 times
     * minScale and maxScale 5 times minScale. All three stay 0 until the first layout after a
     * non-null drawable.
     */
    public float minScale;
    public float maxScale;
    public float midScale;

    /**
     * baseMatrix is a copy of suppMatrix taken right after fitting and centring, so it keeps the
     * initial pose; suppMatrix is the matrix the ImageView draws with and every gesture changes.
     * baseMatrix stays null until the first layout callback, and updateBounds maps through it.
     */
    public Matrix baseMatrix;
    public Matrix suppMatrix;

    /**
     * Edges the displayed rect is kept within. On an axis where the current image is larger than
     * the view, the bounds are the view edges (0 and the measured size); otherwise they are the
     * fitted image's edges from baseMatrix.
     */
    public float boundLeft;
    public float boundTop;
    public float boundRight;
    public float boundBottom;

    public ScaleImageView(Context context) {
        super(context);
        initView();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this, so the detectors and runners exist before any touch arrives.
     * MATRIX scale type makes setImageMatrix control drawing.
     */
    public final void initView() {
        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                AnimationParams params = new AnimationParams();

                params.view = ScaleImageView.this;
                params.duration = 300;
                params.focusX = event.getX(0);
                params.focusY = event.getY(0);
                params.startScale = getCurrentScale(ScaleImageView.this);
                // Double tap toggles around the tapped point: above minScale it zooms back to
                // minScale, otherwise to midScale. For example, with minScale 0.8 a current scale
                // of 2.0 ends at 0.8, and a scale of 0.8 ends at 2.0.
                params.endScale = params.startScale > minScale ? minScale : midScale;

                zoomRunner.start(params);
                return true;
            }
        });

        dragDetector = new DragDetector(getContext(), this);
        scaleDetector = new ScaleDetector(getContext(), this);
        flingRunner = new FlingRunner(getContext(), this);
        zoomRunner = new ZoomRunner(this);

        setScaleType(ScaleType.MATRIX);
        suppMatrix = new Matrix();
        setImageMatrix(suppMatrix);
    }

    /**
     * Returns the given view's scale as computed by the private getScale.
     */
    public static float getCurrentScale(ScaleImageView view) {
        return view.getScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event; drag and tap detectors get it only when that call
        // returns true and no pinch is in progress, so a two-finger scale does not also pan or
        // count as a tap.
        if (scaleDetector.onTouchEvent(event)) {
            if (!scaleDetector.inProgress) {
                dragDetector.onTouchEvent(event);
                tapDetector.onTouchEvent(event);
            }
        }

        ViewParent parent = getParent();

        switch (event.getActionMasked()) {
            // The parent is told not to intercept so this view receives the whole gesture;
            // onScroll later decides whether to hand control back.
            case MotionEvent.ACTION_DOWN: {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // stop a running fling
                OverScroller scroller = flingRunner.scroller;
                if (scroller != null && !scroller.isFinished()) {
                    flingRunner.scroller.forceFinished(true);
                }
                // Removing the posted runnable as well as finishing the scroller stops any frame
                // already queued from moving the image after the finger lands.
                AnimationParams flingParams = flingRunner.params;
                if (flingParams != null) {
                    View flingView = flingParams.view;
                    if (flingView != null) {
                        flingView.removeCallbacks(flingRunner);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // stop a running zoom animation
                if (zoomRunner.running) {
                    // Clearing running also matters to isAtMinScale, which reports false while a
                    // zoom animation runs.
                    zoomRunner.running = false;
                    View zoomView = zoomRunner.params.view;
                    if (zoomView != null) {
                        zoomView.removeCallbacks(zoomRunner);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When one finger of a pinch lifts, animateZoomReset brings the scale back inside
                // the min and max limits.
                animateZoomReset();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                animateZoomReset();
                break;
            }
            // Up only returns touch control to the parent; unlike pointer up and cancel, it starts
            // no zoom reset.
            case MotionEvent.ACTION_UP: {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Scale is the length of the matrix's first column, sqrt(MSCALE_X² + MSKEW_Y²), so a rotation
     * would not change it. For example, values 0.6 and 0.8 give 1.0.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Maps the drawable's intrinsic rect (0, 0, width, height) through the given matrix into view
     * coordinates, and returns null when no drawable is set. For example, a 1000x500 drawable
     * under scale 0.5 and translation (0, 125) maps to (0, 125, 500, 375).
     */
    public final RectF getDisplayRect(Matrix matrix) {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            return rect;
        }
        return null;
    }

    /**
     * Both rects are dereferenced, so this needs a drawable and a non-null baseMatrix; it is
     * called only from onScale and from the layout callback after baseMatrix is set. For example,
     * in a 1080-wide view, an image shown 2000 wide gets bounds 0 and 1080, while one shown 900
     * wide keeps the base rect's left and right.
     */
    public final void updateBounds() {
        RectF baseRect = getDisplayRect(baseMatrix);
        RectF suppRect = getDisplayRect(suppMatrix);

        int imageViewWidth = getMeasuredWidth();
        int imageViewHeight = getMeasuredHeight();

        boundLeft = suppRect.width() > imageViewWidth ? 0.0f : baseRect.left;
        boundTop = suppRect.height() > imageViewHeight ? 0.0f : baseRect.top;
        boundRight = suppRect.width() > imageViewWidth ? imageViewWidth : baseRect.right;
        boundBottom = suppRect.height() > imageViewHeight ? imageViewHeight : baseRect.bottom;
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A fresh AnimationParams is handed to flingRunner with a snapshot of the bounds and
        // display rect. The scroller then starts from (0, 0), so its positions are offsets from
        // where the image is now.
        AnimationParams params = new AnimationParams();
        params.view = this;
        params.velocityX = velocityX;
        params.velocityY = velocityY;
        params.boundLeft = boundLeft;
        params.boundRight = boundRight;
        params.boundTop = boundTop;
        params.boundBottom = boundBottom;
        params.displayRect = getDisplayRect(suppMatrix);
        flingRunner.params = params;

        RectF rect = params.displayRect;
        // Without a drawable there is nothing to fling.
        if (rect == null) {
            return;
        }
        // flingRunner is a single instance reused for every fling, so its last position is reset
        // to the scroller's start.
        flingRunner.currentX = 0.0f;
        flingRunner.currentY = 0.0f;

        // scroll range of the fling along each axis
        int minX;
        int maxX;
        // For a positive X velocity the range runs from rect.left to boundLeft minus rect.left, so
        // rect.left -300 with boundLeft 0 gives -300 to 300. Otherwise it runs from boundRight
        // minus rect.right up to rect.right.
        if (params.getVelocityX() > 0.0f) {
            minX = (int) rect.left;
            maxX = (int) params.boundLeft - minX;
        } else {
            maxX = (int) rect.right;
            minX = (int) params.boundRight - maxX;
        }
        int minY;
        int maxY;
        if (params.getVelocityY() > 0.0f) {
            minY = (int) rect.top;
            maxY = (int) params.boundTop - minY;
        } else {
            // The downward range uses boundBottom minus rect.bottom as its minimum and boundBottom
            // itself as its maximum.
            maxY = (int) params.getBoundBottom();
            minY = (int) params.getBoundBottom() - (int) rect.bottom;
        }

        flingRunner.scroller.fling((int) flingRunner.currentX, (int) flingRunner.currentY,
                (int) params.getVelocityX(), (int) params.getVelocityY(),
                minX, maxX, minY, maxY, 0, 0);
        // The overscroll of 0, 0 above stops the scroller at the range limits; posting on the next
        // animation frame starts the runner.
        params.view.postOnAnimation(flingRunner);
    }

    @Override
    public void onScroll(float dx, float dy) {
        ViewParent parent = getParent();
        final RectF rect = getDisplayRect(suppMatrix);

        if (rect == null) {
            return;
        }

        boolean scrollableX = rect.width() > getMeasuredWidth();
        boolean scrollableY = rect.height() > getMeasuredHeight();

        if (!scrollableX && !scrollableY) {
            parent.requestDisallowInterceptTouchEvent(false);
            return;
        }

        // Each flag tests whether the step would move that edge onto or past its bound. For
        // example, rect.left -20, dx 50 and boundLeft 0 set blockLeft, and the step becomes 0 -
        // (-20) = 20.
        boolean blockLeft = rect.left + dx >= boundLeft;
        boolean blockRight = rect.right + dx <= boundRight;
        boolean blockTop = rect.top + dy >= boundTop;
        boolean blockBottom = rect.bottom + dy <= boundBottom;

        if (scrollableX) {
            // Left is tested before right, so when both flags hold the left clamp wins; the same
            // order puts top before bottom.
            dx = blockLeft ? boundLeft - rect.left : blockRight ? boundRight - rect.right : dx;
        } else {
            dx = 0.0f;
        }

        if (scrollableY) {
            dy = blockTop ? boundTop - rect.top : blockBottom ? boundBottom - rect.bottom : dy;
        } else {
            dy = 0.0f;
        }

        suppMatrix.postTranslate(scrollableX ? dx : 0, scrollableY ? dy : 0);
        setImageMatrix(suppMatrix);

        // At min scale the parent may intercept again, so an outer scroller can take over; when
        // zoomed in, this view keeps the gesture.
        if (parent != null) {
            if (isAtMinScale()) {
                parent.requestDisallowInterceptTouchEvent(false);
            } else {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Animates to maxScale when above it, otherwise to minScale; it also starts when already
     * within 2% of minScale with no zoom running. For example, with limits 0.8 and 4.0, scale 5.0
     * goes to 4.0, 0.5 goes to 0.8, and 2.0 starts nothing.
     */
    public final void animateZoomReset() {
        float curScale = getScale();

        AnimationParams params = new AnimationParams();
        params.view = this;
        params.duration = 300;

        boolean needAnimation = curScale > maxScale || curScale < minScale || isAtMinScale();

        if (needAnimation) {
            params.startScale = curScale;
            params.endScale = curScale > maxScale ? maxScale : minScale;
        }

        if (needAnimation) {
            zoomRunner.start(params);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // A factor of exactly 1 would change nothing, so the method returns before any matrix
        // work.
        if (scaleFactor == 1.0f) {
            return;
        }
        // Without a drawable there is nothing to scale, and updateBounds needs its rect.
        if (getDrawable() == null) {
            return;
        }
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

        updateBounds();
        final RectF rect = getDisplayRect(suppMatrix);

        float dX = 0f;
        float dY = 0f;
        // Each axis gets at most one correction, and the right and bottom gaps are checked first.
        // For example, rect.right 1000 with boundRight 1080 shifts the image right by 80.
        if (rect.right < boundRight) {
            dX = boundRight - rect.right;
        } else if (rect.left > boundLeft) {
            dX = boundLeft - rect.left;
        }
        if (rect.bottom < boundBottom) {
            dY = boundBottom - rect.bottom;
        } else if (rect.top > boundTop) {
            dY = boundTop - rect.top;
        }
        suppMatrix.postTranslate(dX, dY);

        RectF rect1 = getDisplayRect(suppMatrix);
        float dX1 = 0f;
        float dY1 = 0f;
        // This shift puts the rect's midpoint on the view's midpoint; measuredWidth / 2 is integer
        // division, so 1081 gives 540. An 800-wide rect at left 100 in a 1080 view moves by 540 -
        // 400 - 100 = 40.
        if (rect1.width() <= measuredWidth) {
            dX1 = measuredWidth / 2 - rect1.width() / 2f - rect1.left;
        }
        if (rect1.height() <= measuredHeight) {
            dY1 = measuredHeight / 2 - rect1.height() / 2f - rect1.top;
        }
        suppMatrix.postTranslate(dX1, dY1);
        setImageMatrix(suppMatrix);
    }

    /**
     * Any scale within 2% of minScale counts as the minimum, so small rounding from repeated
     * scaling still matches. For example, minScale 0.8 accepts 0.784 to 0.816, and the result is
     * false while a zoom animation runs.
     */
    public final boolean isAtMinScale() {
        float currentScale = getScale();
        return currentScale <= minScale * 1.02f &&
                currentScale >= minScale * 0.98f &&
                !zoomRunner.running;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Setting the same drawable again goes through setImageDrawable below, which registers a new
     * layout listener so the fit, scale limits and bounds are recomputed for the new size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // re render the image
        setImageDrawable(getDrawable());
        Log.d("ScaleImageView", "onSizeChanged, render the image again ");
    }

    /**
     * we use GlobalLayoutListener  to calculate the correct base scale value, and translate the image to center
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable skips the fit and leaves the previous matrices and scale limits in
        // place.
        if (drawable == null) return;

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();

        if (null != viewTreeObserver) {
            // The listener waits for a layout pass so the measured sizes are known, and removes
            // itself first so it runs once per call.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Drawable d = getDrawable();
                    if (d != null) {
                        float imageViewWidth = getMeasuredWidth();
                        float imageViewHeight = getMeasuredHeight();
                        int drawableWidth = d.getIntrinsicWidth();
                        int drawableHeight = d.getIntrinsicHeight();

                        suppMatrix.reset();

                        // The comparison picks the smaller of the two scales, so the whole image
                        // fits. For example, a 1080x1920 view and a 2000x1000 drawable give ratios
                        // of about 1.85 against 0.52, so widthScale 0.54 is used and the image is
                        // shown at 1080x540.
                        float widthScale = imageViewWidth / drawableWidth;
                        float heightScale = imageViewHeight / drawableHeight;

                        // fit the whole image into the view
                        float baseScale = drawableWidth / imageViewWidth < drawableHeight / imageViewHeight
                                ? heightScale : widthScale;
                        // minScale sits below the fit scale, so the image can be shrunk smaller
                        // than the view before it springs back.
                        minScale = baseScale * 0.8f;
                        midScale = minScale * 2.5f;
                        maxScale = minScale * 5;


                        suppMatrix.setScale(baseScale, baseScale);
                        // translate the image, move to the center
                        suppMatrix.postTranslate((imageViewWidth - drawableWidth * baseScale) / 2F,
                                (imageViewHeight - drawableHeight * baseScale) / 2F);

                        setImageMatrix(suppMatrix);

                        // Copied rather than shared, so later gestures on suppMatrix leave the
                        // fitted pose intact for updateBounds.
                        baseMatrix = new Matrix(suppMatrix);
                        updateBounds();
                    }
                }
            });
        }
        // Forces a layout pass so the global layout listener fires even when the size has not
        // changed.
        requestLayout();
    }
}
