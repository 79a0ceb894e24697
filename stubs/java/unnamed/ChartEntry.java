package unnamed;

/**
 * Stand-in for MPAndroidChart's BarEntry: one bar's value at its x-index.
 */
public class ChartEntry extends DataEntry {

    public ChartEntry(float value, int xIndex) {
        super(value, xIndex);
    }
}
