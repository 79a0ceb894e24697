/*
 * Drives a timed zoom on the UI thread. start records the parameters and the start time and posts
 * the runner for the next animation frame. Each run then works out the eased target scale, applies
 * it and posts itself again until the duration has run out.
 */
package unnamed;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.aries.scaleimageview.ScaleImageView;

/**
 * Animates the image's scale from params.startScale to params.endScale around the focus point,
 * one step per animation frame, until params.duration has passed.
 */
public class ZoomRunner implements Runnable {
    public final ScaleImageView imageView;
    public final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public AnimationParams params;
    /**
     * Cleared after the final frame; a run that finds it false returns without scaling.
     */
    public boolean running;
    public long startTime;

    public ZoomRunner(ScaleImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * A later call replaces params and restarts the clock from now.
     */
    public void start(AnimationParams params) {
        this.params = params;
        startTime = SystemClock.uptimeMillis();
        running = true;
        params.view.postOnAnimation(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        // t is the elapsed time over the duration, capped at 1. With startScale 1, endScale 2,
        // duration 200 and 100 ms gone, t is 0.5 and the accelerate-decelerate curve gives 0.5, so
        // the target scale is 1.5.
        float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) params.duration);
        float scale = params.startScale + interpolator.getInterpolation(t) * (params.endScale - params.startScale);
        // Each step scales by the ratio to the current scale, so the last step lands on endScale.
        imageView.onScale(scale / ScaleImageView.getCurrentScale(imageView), params.focusX, params.focusY);
        // Frames keep coming while t is below 1; the frame that reaches 1 applies endScale and
        // stops the chain.
        if (t < 1f) {
            params.view.postOnAnimation(this);
        } else {
            running = false;
        }
    }
}
