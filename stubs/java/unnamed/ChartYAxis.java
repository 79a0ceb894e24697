package unnamed;

/**
 * Stand-in for MPAndroidChart's YAxis: keeps what it is given.
 */
public class ChartYAxis extends ChartAxisBase {

    public enum Position {OUTSIDE_CHART}

    /** the axis a data set is drawn against */
    public enum AxisDependency {LEFT, RIGHT}

    public Position position;
    public int labelCount;
    /** space above the highest value, in percent of the range */
    public float spaceTop;

    public void setLabelCount(int count) {
        // Keeps any count here; YAxis clamps it to between 2 and 25.
        labelCount = count;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
