package unnamed;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarData: the bar sets against their x-values, with the space
 * between bar groups.
 */
public class BarChartData extends ChartData<BarChartDataSet> {
    public float groupSpace = 0.8f;

    public BarChartData(List<String> xVals, List<BarChartDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public float getGroupSpace() {
        return groupSpace;
    }
}
