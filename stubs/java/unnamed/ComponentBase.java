package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Stand-in for MPAndroidChart's ComponentBase (the chart library is served by no registry): the
 * settings every chart component (axis, legend, limit line) keeps.
 */
public abstract class ComponentBase {
    public boolean enabled = true;
    /**
     * Zero here; ComponentBase starts with 10 dp text and 5 dp offsets.
     */
    public float textSize;
    public float xOffset;
    public float yOffset;
    public Typeface typeface = null;
    public int textColor = Color.BLACK;
}
