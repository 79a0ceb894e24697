package unnamed;

/**
 * Gives line renderers the chart's line data and fill formatter.
 */
public interface LineDataProvider extends ChartDataProvider {

    /**
     * Returns the LineData object that represents all data of the chart.
     */
    public LineData getLineData();

    /**
     * Returns the FillFormatter that is set for custom fillLine positions
     */
    public FillFormatter getFillFormatter();
}
