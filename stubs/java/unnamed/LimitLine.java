package unnamed;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Stand-in for MPAndroidChart's LimitLine: a line across the chart at a value, with its label.
 */
public class LimitLine extends ComponentBase {

    public enum LabelPosition {POS_RIGHT}

    /**
     * No constructor sets it here, so it is 0 until assigned; LimitLine takes its value in the
     * constructor.
     */
    public float limit;
    public float lineWidth = 2f;
    public int lineColor = Color.RED;
    public DashPathEffect dashPathEffect = null;
    public String label = "";
    public LabelPosition labelPosition = LabelPosition.POS_RIGHT;
    public Paint.Style textStyle = Paint.Style.FILL_AND_STROKE;
}
