package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Baseclass of all Data classes.
 * Contains a list of DataSet objects that represent the y-values of the chart
 * and the x-values they are drawn against.
 */
public abstract class ChartData<T extends ChartDataSetItem<? extends DataEntry>> {

    /**
     * maximum y-value across all DataSets
     */
    public float yMax = 0.0f;

    /**
     * the minimum y-value across all DataSets
     */
    public float yMin = 0.0f;

    /**
     * maximum and minimum y-values of the DataSets on the left and the right axis
     */
    public float leftMax = 0.0f;
    public float leftMin = 0.0f;
    public float rightMax = 0.0f;
    public float rightMin = 0.0f;

    /**
     * the value sums of all DataSets added up (absolute)
     */
    public float yValueSum = 0;

    /**
     * the x-values this data will represent
     */
    public List<String> xVals;

    /**
     * array that holds all DataSets this data object represents
     */
    public List<T> dataSets;

    /**
     * total number of entries in all DataSets
     */
    public int entryCount = 0;

    /**
     * the average length of the strings in the x-vals
     */
    public float averageXLength = 0f;

    /**
     * Both lists start empty, and every bound, sum and count is 0. averageXLength is 0 here, not
     * the 1 the other constructor starts from.
     */
    public ChartData() {
        xVals = new ArrayList<String>();
        dataSets = new ArrayList<T>();
    }

    /**
     * constructor for chart data with a text array and a data value array. The text array is
     * used to describe the entries.
     *
     * @param xVals    the string array that represents the text that describes the different
     *                 x-values
     * @param dataSets the DataSets this data object holds
     */
    public ChartData(List<String> xVals, List<T> dataSets) {
        // The lists are stored as given. Bounds, sums and counts are computed only in this
        // constructor, so later changes to the lists are not reflected in them.
        this.xVals = xVals;
        this.dataSets = dataSets;

        // dataSets may be null, but xVals may not: its size is read unconditionally below.
        if (dataSets != null) {

            // no DataSet may hold more entries than there are x-values
            for (int i = 0; i < dataSets.size(); i++) {
                // Example: with 5 x-values, a set holding 6 entries throws.
                if (dataSets.get(i).entries.size() > this.xVals.size()) {
                    throw new IllegalArgumentException(
                            "One or more of the DataSet Entry arrays are longer than the x-values array of this ChartData object.");
                }
            }
        }

        if (dataSets == null || dataSets.size() < 1) {
            yMax = 0;
            yMin = 0;
        } else {
            // Seeding from the first set rather than 0 keeps all-negative data right: sets with
            // yMax -3 and -7 give yMax -3.
            yMin = dataSets.get(0).yMin;
            yMax = dataSets.get(0).yMax;

            for (int i = 0; i < dataSets.size(); i++) {

                if (dataSets.get(i).yMin < yMin)
                    yMin = dataSets.get(i).yMin;

                if (dataSets.get(i).yMax > yMax)
                    yMax = dataSets.get(i).yMax;
            }

            // Each axis is seeded from its first set, so an axis with no sets keeps its 0 defaults
            // until mirrored below.
            T firstLeft = getLeftDataSet();

            // left axis
            if (firstLeft != null) {
                leftMax = firstLeft.yMax;
                leftMin = firstLeft.yMin;

                for (T dataSet : dataSets) {
                    if (dataSet.axisDependency == ChartYAxis.AxisDependency.LEFT) {
                        if (dataSet.yMin < leftMin)
                            leftMin = dataSet.yMin;

                        if (dataSet.yMax > leftMax)
                            leftMax = dataSet.yMax;
                    }
                }
            }

            T firstRight = getRightDataSet();

            // right axis
            if (firstRight != null) {
                rightMax = firstRight.yMax;
                rightMin = firstRight.yMin;

                for (T dataSet : dataSets) {
                    if (dataSet.axisDependency == ChartYAxis.AxisDependency.RIGHT) {
                        if (dataSet.yMin < rightMin)
                            rightMin = dataSet.yMin;

                        if (dataSet.yMax > rightMax)
                            rightMax = dataSet.yMax;
                    }
                }
            }

            // in case there is only one axis, adjust the other axis
            if (firstLeft == null) {
                // With only one axis in use, the other copies its bounds, so either getter returns
                // a usable range.
                leftMax = rightMax;
                leftMin = rightMin;
            } else if (firstRight == null) {
                rightMax = leftMax;
                rightMin = leftMin;
            }
        }

        yValueSum = 0;

        if (dataSets != null) {
            for (int i = 0; i < dataSets.size(); i++) {
                // Sums are made absolute per set: set sums 5 and -3 give 8, not 2.
                yValueSum += Math.abs(dataSets.get(i).yValueSum);
            }
        }

        entryCount = 0;

        if (dataSets != null) {
            int count = 0;
            for (int i = 0; i < dataSets.size(); i++) {
                count += dataSets.get(i).getEntryCount();
            }
            entryCount = count;
        }

        // calculate the average length of the x-value strings, starting from 1
        averageXLength = 1f;

        // The total starts at 1, so the result is (1 + total length) / count. Example: "Jan",
        // "Feb" gives (1 + 6) / 2 = 3.5. With no x-values it stays 1.
        if (xVals.size() > 0) {
            for (int i = 0; i < xVals.size(); i++) {
                averageXLength += xVals.get(i).length();
            }

            averageXLength /= xVals.size();
        }
    }

    /**
     * Returns the first DataSet on the left axis, or null.
     */
    public T getLeftDataSet() {
        // Throws if dataSets is null; the constructor calls this only when the list is non-empty.
        for (T dataSet : dataSets) {
            if (dataSet.axisDependency == ChartYAxis.AxisDependency.LEFT) {
                return dataSet;
            }
        }

        return null;
    }

    /**
     * Returns the first DataSet on the right axis, or null.
     */
    public T getRightDataSet() {
        for (T dataSet : dataSets) {
            if (dataSet.axisDependency == ChartYAxis.AxisDependency.RIGHT) {
                return dataSet;
            }
        }

        return null;
    }

    /**
     * returns the total number of datasets this data object has
     */
    public int getDataSetCount() {
        if (dataSets == null) {
            return 0;
        }
        return dataSets.size();
    }

    /**
     * Compares by identity, not equals; returns -1 when the set is absent. Unlike getDataSetCount,
     * this throws if dataSets is null.
     */
    public int getDataSetIndex(T dataSet) {
        for (int i = 0; i < dataSets.size(); i++) {
            if (dataSets.get(i) == dataSet) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the DataSet object specified by the index in the DataSet array,
     * or null if the index is out of range.
     *
     * @param i
     */
    public T getDataSetByIndex(int i) {
        if (dataSets == null || i < 0 || i >= dataSets.size())
            return null;

        return dataSets.get(i);
    }

    /**
     * returns the minimum y-value the given axis
     *
     * @param axis
     */
    public float getYMin(ChartYAxis.AxisDependency axis) {
        // Any axis other than LEFT, including null, reads the right-axis bounds.
        if (axis == ChartYAxis.AxisDependency.LEFT) {
            return leftMin;
        } else {
            return rightMin;
        }
    }

    /**
     * returns the maximum y-value the given axis
     *
     * @param axis
     */
    public float getYMax(ChartYAxis.AxisDependency axis) {
        if (axis == ChartYAxis.AxisDependency.LEFT) {
            return leftMax;
        } else {
            return rightMax;
        }
    }

    /**
     * returns the total number of x-values this data object represents
     */
    public int getXValCount() {
        return xVals.size();
    }

    /**
     * returns the absolute value sums of all DataSets added up
     */
    public float getYValueSum() {
        return yValueSum;
    }
}
