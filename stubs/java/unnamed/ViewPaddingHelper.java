package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Stand-in for Material's internal relative-padding helper used by MaterialButtonHelper: only what
 * the first commit's files need to compile. It hands on to androidx.core's ViewCompat.
 */
public class ViewPaddingHelper {
    public static int getStart(View view) {
        return ViewCompat.getPaddingStart(view);
    }

    public static int getEnd(View view) {
        return ViewCompat.getPaddingEnd(view);
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        ViewCompat.setPaddingRelative(view, start, top, end, bottom);
    }
}
