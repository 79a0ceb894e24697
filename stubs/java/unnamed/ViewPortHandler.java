package unnamed;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler: the chart's content area.
 */
public class ViewPortHandler {
    public RectF contentRect = new RectF();

    public boolean isInBoundsY(float y) {
        return y >= contentRect.top && y <= contentRect.bottom;
    }
}
