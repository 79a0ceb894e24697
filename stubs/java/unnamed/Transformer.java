package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Stand-in for MPAndroidChart's Transformer: maps chart values to pixels and back through one
 * matrix.
 */
public class Transformer {
    public Matrix valueToPixel = new Matrix();

    /** converts the x,y pairs of the array in place */
    public void pointValuesToPixel(float[] points) {
        // Transformer also maps the points through the view port's touch matrix and an offset
        // matrix.
        valueToPixel.mapPoints(points);
    }

    public PointF getValuesByPixel(float x, float y) {
        Matrix pixelToValue = new Matrix();
        valueToPixel.invert(pixelToValue);
        float[] point = new float[]{x, y};
        pixelToValue.mapPoints(point);
        return new PointF(point[0], point[1]);
    }
}
