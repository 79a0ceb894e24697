package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Stand-in for Material's internal text appearance state that FontCallbackWrapper updates: only
 * what the first commit's files need to compile.
 */
public class TextStyleState {
    public Typeface typeface;
    public int style;
    public boolean dirty;

    public void applyTo(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void clearCache() {
        typeface = null;
    }
}
