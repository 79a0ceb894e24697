package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.BarChart;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's XAxisRenderer: the chart, axis, paints and the steps a concrete
 * x-axis renderer fills in.
 */
public abstract class XAxisRendererBase {
    public ViewPortHandler viewPortHandler;
    public ChartXAxis axis;
    public Transformer transformer;
    public BarChart chart;
    public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These paints keep Paint's defaults; AxisRenderer sets stroke style, width and colour on its
     * grid and axis-line paints.
     */
    public Paint axisLinePaint = new Paint();
    public Paint gridPaint = new Paint();
    public Paint limitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRendererBase(ViewPortHandler viewPortHandler, ChartXAxis axis, Transformer transformer, BarChart chart) {
        this.viewPortHandler = viewPortHandler;
        this.axis = axis;
        this.transformer = transformer;
        this.chart = chart;
    }

    public abstract void computeAxis(float min, List<String> xValAxisLabel);

    public abstract void renderAxisLine(Canvas c);

    public abstract void drawLabelsAt(Canvas c, float pos);

    public abstract void renderAxisLabels(Canvas c);

    public abstract void drawGridLines(Canvas c);

    public abstract void drawLimitLines(Canvas c);
}
