/*
 * run is posted once per frame through params.view and reposts itself until computeScrollOffset
 * reports the fling finished. Whoever starts a fling must set params and set currentX/currentY to
 * the scroller's start position; otherwise the first step jumps by the difference.
 */
package unnamed;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Runs a fling that ScaleImageView has started on the scroller: each animation frame it scrolls
 * the image by the scroller's movement since the last frame (currentX, currentY).
 */
public class FlingRunner implements Runnable {
    public final TransformListener listener;
    public OverScroller scroller;
    public AnimationParams params;
    public float currentX;
    public float currentY;

    public FlingRunner(Context context, TransformListener listener) {
        this.listener = listener;
        scroller = new OverScroller(context);
    }

    @Override
    public void run() {
        // Returning without reposting ends the frame loop.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        float newX = scroller.getCurrX();
        float newY = scroller.getCurrY();
        listener.onScroll(newX - currentX, newY - currentY);
        currentX = newX;
        currentY = newY;
        params.view.postOnAnimation(this);
    }
}
