/*
 * Forwards an animator's start and end callbacks to the held AnimatorEndListener; every other
 * AnimatorListenerAdapter callback keeps its empty default.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {

    public final AnimatorEndListener listener;

    public AnimatorCallbackAdapter(AnimatorEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onEnd();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.onStart();
    }
}
