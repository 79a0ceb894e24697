/*
 * Each gesture step arrives as a separate call, and nothing in the contract carries state between
 * calls, so the implementer has to accumulate any state.
 */
package unnamed;

/**
 * Receives the image transforms that the gesture helpers of ScaleImageView work out: a scale step
 * around a focus point, a scroll step and the start of a fling.
 */
public interface TransformListener {
    void onScale(float scaleFactor, float focusX, float focusY);

    void onScroll(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
