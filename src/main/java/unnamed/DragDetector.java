/*
 * Every event of a gesture must reach onTouchEvent. DOWN starts a velocity tracker and records the
 * pointer and position. MOVE reports deltas once the slop is passed. POINTER_UP hands tracking to
 * a remaining finger. UP may report a fling, and then the tracker is recycled. lastX and lastY
 * move only while dragging, so the slop is measured from the down point and the first step reports
 * the whole distance travelled.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns a one-finger drag into scroll steps for the listener once it has moved past the touch
 * slop, and a fast release into a fling. It follows one pointer; when that finger lifts, it goes
 * on with another.
 */
public class DragDetector {
    public final TransformListener listener;
    public final float touchSlop;
    public final float minimumVelocity;
    public VelocityTracker velocityTracker;
    public int activePointerId;
    public float lastX;
    public float lastY;
    /**
     * Becomes true on the first move that reaches touchSlop from the down point, and stays true
     * until the next DOWN.
     */
    public boolean dragging;

    public DragDetector(Context context, TransformListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // A MOVE with no DOWN before it, or whose tracked pointer has gone, is ignored.
                if (velocityTracker == null || index < 0) {
                    break;
                }
                velocityTracker.addMovement(event);
                float dx = event.getX(index) - lastX;
                float dy = event.getY(index) - lastY;
                if (!dragging) {
                    // With a slop of 8, a move of (5, 5) measures about 7.07 and starts no drag. A
                    // move of (6, 6) measures about 8.49, starts the drag and is reported in full.
                    dragging = Math.hypot(dx, dy) >= touchSlop;
                }
                if (dragging) {
                    listener.onScroll(dx, dy);
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    // When the tracked finger lifts, tracking moves to index 1, or to index 0 if
                    // index 0 is the finger lifting.
                    activePointerId = event.getPointerId(upIndex == 0 ? 1 : 0);
                }
                // The remaining finger goes on from where it is now, not from where a pinch began.
                int index = event.findPointerIndex(activePointerId);
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // 1000 gives velocities in pixels per second, the unit of the platform's
                    // minimum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity(activePointerId);
                    float velocityY = velocityTracker.getYVelocity(activePointerId);
                    // The faster axis alone must reach the minimum. The fling starts from the last
                    // reported position, not from the UP event.
                    if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minimumVelocity) {
                        listener.onFling(lastX, lastY, velocityX, velocityY);
                    }
                }
                recycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycle();
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Returns the tracker to the platform's pool. Nulling the field makes a second call do
     * nothing.
     */
    public void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
