package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

import java.util.WeakHashMap;

/**
 * Property object for setting a drawable alpha across different versions.
 */
public class DrawableAlphaProperty extends Property<Drawable, Integer> {
    public static final Property<Drawable, Integer> ALPHA =
            new DrawableAlphaProperty();

    /**
     * Weak keys let drawables be collected; the map is used only below API 19.
     */
    public final WeakHashMap<Drawable, Integer> alphaMap = new WeakHashMap<>();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    @Override
    public Integer get(Drawable object) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return object.getAlpha();
        }

        // On older platforms we need to save the values in a WeakHashMap
        // since the Drawable does not have a simple alpha property
        if (alphaMap.containsKey(object)) {
            return alphaMap.get(object);
        }
        // A drawable never set through this property reads as fully opaque.
        return 0xFF; // 255 is the 'default'
    }

    @Override
    public void set(Drawable object, Integer value) {
        // Below API 19 Drawable has no getAlpha, so the value is remembered here before being
        // applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alphaMap.put(object, value);
        }
        object.setAlpha(value);
    }
}
