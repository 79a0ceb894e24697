package unnamed;

/**
 * Stand-in for MPAndroidChart's Entry: a value at an x-index.
 */
public class DataEntry {
    public float value;
    public int xIndex;

    public DataEntry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }
}
