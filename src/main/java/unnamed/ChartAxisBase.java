package unnamed;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * Base-class of all axes.
 */
public abstract class ChartAxisBase extends ComponentBase {
    
    /**
     * the color for the grid lines
     */
    public int gridColor = Color.GRAY;

    /**
     * the width of the grid lines
     */
    public float gridLineWidth = 1f;

    /**
     * the color of the axis lines
     */
    public int axisLineColor = Color.GRAY;

    /**
     * the width of the axis lines
     */
    public float axisLineWidth = 1f;

    /**
     * if set to true, the axis will draw grid lines
     */
    public boolean drawGridLines = true;

    /**
     * if set to true, the axis line will be drawn
     */
    public boolean drawAxisLine = true;

    /**
     * if set to true, the axis labels will be drawn
     */
    public boolean drawLabels = true;

    /**
     * path effect of the grid lines
     */
    public DashPathEffect gridDashPathEffect = null;

    public boolean drawLimitLinesBehindData = false;

    /**
     * array of limit lines the axis can draw
     */
    public List<LimitLine> limitLines;

    /**
     * Default sizes are given in dp and converted to pixels: 10 dp for text and 5 dp for both
     * offsets.
     */
    public ChartAxisBase() {
        super();
        textSize = ChartUtils.convertDpToPixel(10f);
        xOffset = ChartUtils.convertDpToPixel(5f);
        yOffset = ChartUtils.convertDpToPixel(5f);
        // limitLines starts as an empty, non-null list, so new axes draw no limit lines until some
        // are added.
        limitLines = new ArrayList<>();
    }

    /**
     * Set this to true to enable drawing the grid lines for this axis.
     */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
