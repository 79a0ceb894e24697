package com.github.mikephil.charting.charts;

/**
 * Stand-in for MPAndroidChart's ScatterChart (the library is served by no registry): only the
 * type of the shapes a scatter set draws.
 */
public class ScatterChart {

    /**
     * Empty here, unlike MPAndroidChart, whose ScatterShape lists its shapes.
     */
    public enum ScatterShape {}
}
