package unnamed;

/**
 * Stand-in for MPAndroidChart's LineData (no member is called).
 */
public class LineData {
}
