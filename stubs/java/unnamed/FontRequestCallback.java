package unnamed;

import android.graphics.Typeface;

/**
 * Stand-in for the font callback of Material's text-style helper that FontCallbackWrapper extends
 * and forwards to: only what the first commit's files need to compile.
 */
public abstract class FontRequestCallback {
    public abstract void onFontRetrieved(Typeface typeface);

    public abstract void onFontRequestFailed(int reason);
}
