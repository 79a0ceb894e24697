package unnamed;

/**
 * Stand-in for MPAndroidChart's Legend: keeps what it is given.
 */
public class ChartLegend extends ComponentBase {

    public enum Position {BELOW_CHART_LEFT}

    public enum Form {SQUARE}

    /**
     * These stay null and zero until set; Legend starts at BELOW_CHART_LEFT and SQUARE, with
     * non-zero form sizes.
     */
    public Position position;
    public Form form;
    public float formSize;
    public float formToTextSpace;
}
