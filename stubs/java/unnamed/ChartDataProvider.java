package unnamed;

/**
 * Stand-in for MPAndroidChart's ChartInterface: what a renderer asks its chart (nothing is asked
 * here).
 */
public interface ChartDataProvider {
}
