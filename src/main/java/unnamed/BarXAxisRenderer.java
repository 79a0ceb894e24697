/*
 * Draws the category axis of a bar chart laid out horizontally. The axis runs vertically: labels
 * and grid lines are spaced along y by bar group, and the axis line sits on the left or right
 * content edge. computeAxis must run before drawing, because it stores the labels and the label
 * size that the drawing methods read from axis. Labels, grid lines and limit lines each put a
 * chart value in the y slot of a two-element point and convert it in place with the transformer.
 * Labels and grid lines outside the view port's vertical bounds are skipped. labelPaint, gridPaint
 * and limitLinePaint are shared and reconfigured before each use.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.BarChart;

import java.util.List;

public class BarXAxisRenderer extends XAxisRendererBase {

    public BarXAxisRenderer(ViewPortHandler viewPortHandler, ChartXAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans, chart);
    }

    @Override
    public void computeAxis(float min, List<String> xValAxisLabel) {

        // The typeface and size are set before measuring, so the stored sizes match how the labels
        // are later drawn.
        labelPaint.setTypeface(axis.typeface);
        labelPaint.setTextSize(axis.textSize);

        axis.labels = xValAxisLabel;

        // find the longest label to size the axis
        String longest = "";
        for (int index = 0; index < axis.labels.size(); index++) {

            String label = axis.labels.get(index);
            // The longest label is the one with the most characters, not the widest when measured;
            // on a tie the earlier label is kept.
            if (longest.length() < label.length()) {
                longest = label;
            }
        }

        // Width is the longest label's pixel width plus 3.5 times xOffset, truncated to an int.
        // For example, a 40 px label with xOffset 5 gives 40 + 17.5 = 57.5, stored as 57.
        axis.labelWidth = (int) (ChartUtils.calcTextWidth(labelPaint, longest) + axis.xOffset * 3.5f);
        axis.labelHeight = ChartUtils.calcTextHeight(labelPaint, longest);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!axis.drawAxisLine || !axis.enabled)
            return;
        axisLinePaint.setColor(axis.axisLineColor);
        axisLinePaint.setStrokeWidth(axis.axisLineWidth);

        // The top positions draw the line on the right content edge and the bottom positions on
        // the left edge; BOTH_SIDED matches both checks and draws two lines.
        if (axis.labelPosition == ChartXAxis.LabelPosition.TOP
                || axis.labelPosition == ChartXAxis.LabelPosition.TOP_INSIDE
                || axis.labelPosition == ChartXAxis.LabelPosition.BOTH_SIDED) {
            c.drawLine(viewPortHandler.contentRect.right, viewPortHandler.contentRect.top, viewPortHandler.contentRect.right,
                    viewPortHandler.contentRect.bottom, axisLinePaint);
        }

        if (axis.labelPosition == ChartXAxis.LabelPosition.BOTTOM
                || axis.labelPosition == ChartXAxis.LabelPosition.BOTTOM_INSIDE
                || axis.labelPosition == ChartXAxis.LabelPosition.BOTH_SIDED) {
            c.drawLine(viewPortHandler.contentRect.left, viewPortHandler.contentRect.top, viewPortHandler.contentRect.left,
                    viewPortHandler.contentRect.bottom, axisLinePaint);
        }
    }

    /**
     * draws the x-labels on the specified x-position
     *
     * @param pos x-position the labels are drawn at
     */
    @Override
    public void drawLabelsAt(Canvas c, float pos) {

        // pre allocate to save performance (dont allocate in loop)
        float[] position = new float[]{
                0, 0
        };

        BarChartData data = chart.getData();
        int dataSets = data.getDataSetCount();

        int labelCount = axis.labels.size();

        // labelStep must be at least 1 for the loop to advance; a step of 2 draws every other
        // label.
        for (int index = 0; index < labelCount; index += axis.labelStep) {

            // A group starts at index × (groupSpace + dataSets). With groupSpace 0.8, 3 data sets
            // and index 2: 1.6 + 6 = 7.6. Adding half the space gives 8.0, and adding (3 − 1) / 2
            // gives 9.0.
            float x = data.getGroupSpace() * index + index * dataSets;

            // take into consideration the offset of label from the center of the bar group
            position[1] = data.getGroupSpace() / 2f + x;

            // extra offset if there are more than one data set (grouped)
            if (dataSets > 1)
                position[1] = (dataSets - 1f) / 2f + position[1];

            // The conversion happens in place, and only the y slot is read afterwards.
            transformer.pointValuesToPixel(position);

            if (viewPortHandler.isInBoundsY(position[1])) {
                String label = axis.labels.get(index);

                // The text goes at the horizontal pos passed in, and the baseline is moved down by
                // half the label height so the text sits centered on the computed y.
                c.drawText(label, pos, position[1] + axis.labelHeight / 2f, labelPaint);
            }
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        if (!axis.enabled || !axis.drawLabels)
            return;

        float xoffset = axis.xOffset;
        labelPaint.setTypeface(axis.typeface);
        labelPaint.setTextSize(axis.textSize);
        labelPaint.setColor(axis.textColor);

        // Outside positions align the text away from the content, and inside positions align it
        // toward the content. For example, BOTTOM right-aligns the text xOffset to the left of the
        // content's left edge.
        if (axis.labelPosition == ChartXAxis.LabelPosition.TOP) {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            drawLabelsAt(c, viewPortHandler.contentRect.right + xoffset);

        } else if (axis.labelPosition == ChartXAxis.LabelPosition.TOP_INSIDE) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            drawLabelsAt(c, viewPortHandler.contentRect.right - xoffset);

        } else if (axis.labelPosition == ChartXAxis.LabelPosition.BOTTOM) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            drawLabelsAt(c, viewPortHandler.contentRect.left - xoffset);

        } else if (axis.labelPosition == ChartXAxis.LabelPosition.BOTTOM_INSIDE) {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            drawLabelsAt(c, viewPortHandler.contentRect.left + xoffset);

        } else {
            // BOTH SIDED: the left labels as BOTTOM draws them, the right ones as TOP.
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            // This branch also handles any position not named in the checks above.
            drawLabelsAt(c, viewPortHandler.contentRect.left - xoffset);
            // The alignment has to be switched between the two calls because both draw with the
            // same labelPaint.
            labelPaint.setTextAlign(Paint.Align.LEFT);
            drawLabelsAt(c, viewPortHandler.contentRect.right + xoffset);
        }
    }

    /**
     * draws the grid lines belonging to the axis
     */
    @Override
    public void drawGridLines(Canvas c) {

        if (!axis.drawGridLines || !axis.enabled)
            return;

        float[] position = new float[]{
                0, 0
        };

        gridPaint.setColor(axis.gridColor);
        gridPaint.setStrokeWidth(axis.gridLineWidth);

        BarChartData data = chart.getData();
        int step = data.getDataSetCount();

        for (int i = 0; i < axis.labels.size(); i += axis.labelStep) {
            // Grid lines sit half a unit before each group's start. For example, with 2 data sets,
            // groupSpace 1 and i = 3, the value is 6 + 3 − 0.5 = 8.5.
            position[1] = i * step + i * data.getGroupSpace() - 0.5f;

            transformer.pointValuesToPixel(position);

            if (viewPortHandler.isInBoundsY(position[1])) {
                c.drawLine(viewPortHandler.contentRect.left, position[1], viewPortHandler.contentRect.right, position[1], gridPaint);
            }
        }
    }

    @Override
    public void drawLimitLines(Canvas c) {

        List<LimitLine> limitLines = axis.limitLines;

        if (limitLines == null || limitLines.size() <= 0)
            return;

        float[] position = new float[]{
                0, 0
        };
        Path limitLinePath = new Path();

        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            // Stroke style, color, width and dash are reapplied for every line, because drawing
            // the previous line's label changed them on this shared paint.
            limitLinePaint.setStyle(Paint.Style.STROKE);
            limitLinePaint.setColor(l.lineColor);
            limitLinePaint.setStrokeWidth(l.lineWidth);
            limitLinePaint.setPathEffect(l.dashPathEffect);

            position[1] = l.limit;

            transformer.pointValuesToPixel(position);

            limitLinePath.moveTo(viewPortHandler.contentRect.left, position[1]);
            limitLinePath.lineTo(viewPortHandler.contentRect.right, position[1]);

            c.drawPath(limitLinePath, limitLinePaint);
            // Resetting the path keeps the next line from redrawing earlier segments.
            limitLinePath.reset();

            String label = l.label;

            // A null or empty label means only the line is drawn.
            if (label != null && !label.equals("")) {

                float xOffset = ChartUtils.convertDpToPixel(4f);
                // The label is placed above the line by half its text height plus the line width,
                // and 4 dp in from the chosen edge.
                float yOffset = ChartUtils.calcTextHeight(limitLinePaint, label) / 2f + l.lineWidth;

                limitLinePaint.setStyle(l.textStyle);
                limitLinePaint.setPathEffect(null);
                limitLinePaint.setColor(l.textColor);
                limitLinePaint.setStrokeWidth(0.5f);
                limitLinePaint.setTextSize(l.textSize);
                // POS_RIGHT right-aligns the text at the right edge; every other position
                // left-aligns it at the left edge.
                if (l.labelPosition == LimitLine.LabelPosition.POS_RIGHT) {
                    limitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, viewPortHandler.contentRect.right - xOffset, position[1] - yOffset, limitLinePaint);
                } else {
                    limitLinePaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, viewPortHandler.contentRect.left + xOffset, position[1] - yOffset, limitLinePaint);
                }
            }
        }
    }
}
