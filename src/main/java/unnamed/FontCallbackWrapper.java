/*
 * Passes the result of an asynchronous font load into a shared TextStyleState before forwarding it
 * to the wrapped callback. On success it stores a variant of the font in the requested style,
 * applies the font to the paint and marks the state dirty. On failure it clears the cached font
 * and marks the state dirty. The state is updated before the delegate runs, so the delegate
 * already sees it.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

public class FontCallbackWrapper extends ResourcesCompat.FontCallback
{
	public final TextStyleState textStyle;
	public final TextPaint paint;
	public final ResourcesCompat.FontCallback delegate;

	public FontCallbackWrapper(TextStyleState textStyle, TextPaint paint,
			ResourcesCompat.FontCallback delegate) {
		super();
		this.textStyle = textStyle;
		this.paint = paint;
		this.delegate = delegate;
	}

	@Override
	public void onFontRetrieved(Typeface typeface) {
		textStyle.typeface =
				Typeface.create(typeface, textStyle.style);
		textStyle.applyTo(paint, typeface);
		textStyle.dirty = true;
		delegate.onFontRetrieved(typeface);
	}

	@Override
	public void onFontRetrievalFailed(int reason) {
		textStyle.clearCache();
		textStyle.dirty = true;
		delegate.onFontRetrievalFailed(reason);
	}
}
