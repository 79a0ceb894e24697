package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet: bar entries with their width and colours.
 */
public class BarChartDataSet extends ChartDataSetItem<ChartEntry> {
    /** the part of an x-slot a bar fills */
    public float barWidth = 0.85f;
    /**
     * Starts empty here, while MPAndroidChart's data sets start with one default colour.
     */
    public List<Integer> colors = new ArrayList<>();

    public BarChartDataSet(List<ChartEntry> entries, String label) {
        super(entries, label);
    }
}
