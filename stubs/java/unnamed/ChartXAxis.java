package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's XAxis: keeps what it is given and the labels the renderer sizes.
 */
public class ChartXAxis extends ChartAxisBase {

    public enum Position {BOTTOM}

    public enum LabelPosition {TOP, TOP_INSIDE, BOTTOM, BOTTOM_INSIDE, BOTH_SIDED}

    public Position position;
    /**
     * Starts at BOTTOM here; XAxis places its labels at TOP until set otherwise.
     */
    public LabelPosition labelPosition = LabelPosition.BOTTOM;
    public List<String> labels = new ArrayList<>();
    public int labelWidth;
    public int labelHeight;
    /** every labelStep-th label is drawn */
    public int labelStep = 1;
    public int labelCount;

    public void setLabelCount(int count) {
        labelCount = count;
    }
}
