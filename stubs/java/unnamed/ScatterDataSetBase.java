package unnamed;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's base of scatter data sets.
 */
public class ScatterDataSetBase<T extends DataEntry> extends ChartDataSetItem<T> {

    public ScatterDataSetBase(List<T> entries, String label) {
        super(entries, label);
    }
}
