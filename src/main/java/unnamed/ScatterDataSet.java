package unnamed;

import com.github.mikephil.charting.charts.ScatterChart;

public class ScatterDataSet extends ScatterDataSetBase<DataEntry> {
    /**
     * the size the shapes will have
     */
    public float shapeSize;
    /**
     * the shape drawn for the entries
     */
    public ScatterChart.ScatterShape shape;

    /**
     * Passes null for both base-class arguments. shapeSize stays 0 and shape stays null until they
     * are assigned.
     */
    protected ScatterDataSet() {
        super(null, null);
    }

    /**
     * Returns the currently set shape size.
     */
    public float getShapeSize() {
        return shapeSize;
    }
}
