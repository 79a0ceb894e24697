/*
 * A plain mutable holder: the code that starts a zoom or fling fills the public fields, and the
 * animation reads them back, with getters for three of them.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;

/**
 * What a zoom or fling animation needs: the view it runs on, a zoom's duration (ms), focus and
 * start/end scales, a fling's velocities (pixels per second), bounds and starting display rect.
 */
public class AnimationParams {
    public View view;
    public int duration;
    public float focusX;
    public float focusY;
    public float startScale;
    public float endScale;
    public float velocityX;
    public float velocityY;
    public float boundLeft;
    public float boundTop;
    public float boundRight;
    public float boundBottom;
    /**
     * Held by reference, so changes made to the RectF after it is set are seen by whatever reads
     * this field.
     */
    public RectF displayRect;

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public float getBoundBottom() {
        return boundBottom;
    }
}
