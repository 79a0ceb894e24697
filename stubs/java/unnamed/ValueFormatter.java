package unnamed;

/**
 * Stand-in for MPAndroidChart's ValueFormatter: the text drawn for a value.
 */
public interface ValueFormatter {
    String format(float value);
}
