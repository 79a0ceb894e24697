/*
 * Resolves color state lists through a per-context cache on platforms older than API 23, and hands
 * drawables to AppCompatDrawableManager. loadColorStateList asks getCachedColorStateList first. If
 * there is no hit, it inflates the resource's XML itself unless the value is a plain color, stores
 * a successful result through addCachedColorStateList, and otherwise falls back to ContextCompat.
 * Both cache methods lock on cacheLock around the shared WeakHashMap and its SparseArrays. Each
 * entry keeps the Configuration it was stored under, so a configuration change invalidates it.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AppCompatResources {

    /**
     * Holds one TypedValue per thread, created on that thread's first lookup and reused afterwards
     * so resource lookups don't allocate.
     */
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();
    /**
     * Keyed weakly by Context, so a context's entries disappear once the context is otherwise
     * unreachable; each SparseArray maps a resource id to its entry.
     */
    public static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> colorStateListCache = new WeakHashMap<>(0);
    public static final Object cacheLock = new Object();

    public static ColorStateList loadColorStateList(Context context, int resId) {
        // From API 23 the framework resolves color state lists itself, so the cache is used only
        // below that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        } else {
            ColorStateList csl = getCachedColorStateList(context, resId);
            if (csl != null) {
                return csl;
            } else {
                Resources r = context.getResources();
                TypedValue value = TYPED_VALUE_CACHE.get();
                if (value == null) {
                    value = new TypedValue();
                    TYPED_VALUE_CACHE.set(value);
                }

                // With resolveRefs set to true, references are followed, so the type tested next
                // belongs to the final value.
                r.getValue(resId, value, true);
                // plain color values are left to the framework, only XML resources are inflated here
                boolean isColorInt = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
                ColorStateList inflatedCsl = null;
                if (!isColorInt) {
                    Resources resources = context.getResources();
                    XmlPullParser parser = resources.getXml(resId);

                    try {
                        Resources.Theme theme = context.getTheme();
                        AttributeSet attrs = Xml.asAttributeSet(parser);

                        int type;
                        // This skips to the first tag or stops at the end of the document.
                        do {
                            type = parser.next();
                        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

                        // If the parser reaches END_DOCUMENT without finding any tag, this throws,
                        // and the catch below turns it into the framework fallback.
                        if (type != XmlPullParser.START_TAG) {
                            throw new XmlPullParserException("No start tag found");
                        }

                        inflatedCsl = ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attrs, theme);
                    } catch (Exception e) {
                        Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                    }
                }

                // Only lists inflated here are cached. The fallback result is not stored, so the
                // cache is checked again on the next call.
                if (inflatedCsl != null) {
                    addCachedColorStateList(context, resId, inflatedCsl);
                    return inflatedCsl;
                } else {
                    return ContextCompat.getColorStateList(context, resId);
                }
            }
        }
    }

    public static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // An entry counts only while the context's current Configuration equals the
                    // one stored with it. A stale entry is removed and null is returned so the
                    // caller rebuilds it.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    }

                    entries.remove(resId);
                }

            }
            return null;
        }
    }

    public static void addCachedColorStateList(Context context, int resId, ColorStateList csl) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }

            // append also accepts keys out of order, and it replaces any existing entry for resId.
            entries.append(resId, new ColorStateListCacheEntry(csl, context.getResources().getConfiguration()));
        }
    }

    public static Drawable loadDrawable(Context context, int resId) {

        // Drawable loading bypasses the color cache entirely.
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    /**
     * Pairs a cached list with the Configuration in effect when it was stored;
     * getCachedColorStateList checks that configuration before returning the list.
     */
    public static class ColorStateListCacheEntry {
        public final Configuration configuration;
        public final ColorStateList colorStateList;

        public ColorStateListCacheEntry(ColorStateList csl, Configuration config) {
            colorStateList = csl;
            configuration = config;
        }
    }
}
