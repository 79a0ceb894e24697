package unnamed;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet: the entries of one set, with the bounds and the sum of
 * their values that ChartData reads.
 */
public class ChartDataSetItem<T extends DataEntry> {
    public List<T> entries;
    public String label;
    public float yMin = 0f;
    public float yMax = 0f;
    public float yValueSum = 0f;
    public ChartYAxis.AxisDependency axisDependency = ChartYAxis.AxisDependency.LEFT;
    public float valueTextSize;
    public ValueFormatter valueFormatter;

    public ChartDataSetItem(List<T> entries, String label) {
        // A null list stays null here, so getEntryCount throws; MPAndroidChart's DataSet replaces
        // a null list with an empty one.
        this.entries = entries;
        this.label = label;
        if (entries == null || entries.isEmpty()) {
            return;
        }
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (T e : entries) {
            yMin = Math.min(yMin, e.value);
            yMax = Math.max(yMax, e.value);
            yValueSum += e.value;
        }
    }

    public int getEntryCount() {
        return entries.size();
    }

    /** the size of the value labels, in dp */
    public void setValueTextSize(float size) {
        valueTextSize = ChartUtils.convertDpToPixel(size);
    }
}
