/*
 * Carries a mutable x and y offset and gives the superclass two null arguments.
 */
package unnamed;

public class OffsetPair extends ChartDataSetItem<DataEntry> {

    public float offsetX;
    public float offsetY;

    protected OffsetPair() {
        super(null, null);
    }
}
