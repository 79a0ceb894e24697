package unnamed;

/**
 * Stand-in for MPAndroidChart's FillFormatter (no member is called).
 */
public interface FillFormatter {
}
