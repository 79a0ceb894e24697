/*
 * Every touch event goes to the platform ScaleGestureDetector, which forwards each scale step and
 * focus point to the listener. inProgress is refreshed after every event, so callers can read it
 * as soon as onTouchEvent returns.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns a pinch into scale steps for the listener; inProgress tells whether a pinch is going on.
 */
public class ScaleDetector {
    public final ScaleGestureDetector detector;
    public boolean inProgress;

    public ScaleDetector(Context context, final TransformListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // The factor is relative to the previous event: 1.05 means 5% larger than the last
                // step, not than the start of the pinch.
                listener.onScale(gesture.getScaleFactor(), gesture.getFocusX(), gesture.getFocusY());
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        inProgress = detector.isInProgress();
        return handled;
    }
}
