package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Stand-in for Material's internal ripple helper used by MaterialButtonHelper: only what the first
 * commit's files need to compile. A ripple drawable needs a colour, so a missing one becomes
 * transparent.
 */
public class RippleUtils {
    public static ColorStateList sanitizeRippleColor(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
