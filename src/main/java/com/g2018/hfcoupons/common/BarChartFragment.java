package com.g2018.hfcoupons.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.g2018.hfcoupons.R;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import unnamed.ActivityPackageHelper;
import unnamed.BarChartData;
import unnamed.BarChartDataSet;
import unnamed.ChartData;
import unnamed.KeyValueList;
import unnamed.ChartDataSetItem;
import unnamed.ChartEntry;
import unnamed.ChartLegend;
import unnamed.ChartUtils;
import unnamed.ChartXAxis;
import unnamed.ChartYAxis;
import unnamed.DatePickerDialog;
import unnamed.ValueFormatter;

/**
 * Bar chart over a start/end date range. The host activity must implement RangeListener, because
 * the cast in onCreateView throws otherwise.
 */
public class BarChartFragment extends Fragment implements
        View.OnClickListener, ValueFormatter {

    public TextView startDateView = null;
    public TextView endDateView = null;
    public Calendar startDate = Calendar.getInstance();
    public Calendar endDate = Calendar.getInstance();

    public BarChart barChart;
    public int barColor = Color.rgb(140, 234, 255);
    public String todayDate = "";

    public RangeListener rangeListener = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Inner types

    public interface RangeListener {
        /**
         * Called on every range change, including once while the view is being created.
         */
        void onRangeChanged(String sDate, String eDate);
    }

    public final class EndDateListener implements DatePickerDialog.DateSetListener{

        @Override
        public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is treated as 1-based: the text uses it as is, and Calendar.set
            // subtracts one. For example, month 3 gives "-03-" and Calendar index 2 (March).
            String selectedDate = String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth);

            // A negative compare of todayDate with the selection shows a toast and keeps the
            // previous range.
            if(ActivityPackageHelper.compareDates(todayDate, selectedDate) < 0) {
                Toast.makeText(getActivity(),
                        "The selected date [" + selectedDate + "] is invalid for the time range!",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            String startDateString = ActivityPackageHelper.formatDate(startDate);
            // Only a negative result is rejected, so an end equal to the start is accepted.
            int compareResult = ActivityPackageHelper.compareDates(selectedDate, startDateString);
            if(compareResult < 0) {
                Toast.makeText(getActivity(),
                        "The selected date [" + selectedDate + "] is invalid!",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            endDateView.setText(selectedDate);
            endDate.set(year, monthOfYear-1, dayOfMonth);

            rangeListener.onRangeChanged(ActivityPackageHelper.formatDate(startDate),
                    ActivityPackageHelper.formatDate(endDate));
        }
    }

    public final class StartDateListener implements DatePickerDialog.DateSetListener{

        @Override
        public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
            String selectedDate = String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth);

            String endDateString = ActivityPackageHelper.formatDate(endDate);
            // The start is checked only against endDate, not against today.
            int compareResult = ActivityPackageHelper.compareDates(endDateString, selectedDate);
            if(compareResult < 0) {
                Toast.makeText(getActivity(),
                        "The selected date [" + selectedDate + "] is invalid for the time range!",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            startDateView.setText(selectedDate);
            startDate.set(year, monthOfYear-1, dayOfMonth);

            rangeListener.onRangeChanged(ActivityPackageHelper.formatDate(startDate),
                    ActivityPackageHelper.formatDate(endDate));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Event handlers

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.barchart_fragment, container, false);
        layout.findViewById(R.id.week_btn).setOnClickListener(this);
        layout.findViewById(R.id.month_btn).setOnClickListener(this);
        layout.findViewById(R.id.year_btn).setOnClickListener(this);

        startDateView = layout.findViewById(R.id.start_date_tv);
        endDateView = layout.findViewById(R.id.end_date_tv);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        // Data operations
        barChart = layout.findViewById(R.id.chart1);

        // Must stay after the date views are looked up, since it writes their text.
        refreshDateRange();

        barChart.setDescription("");
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        ChartXAxis xAxis = barChart.getXAxis();
        xAxis.position = ChartXAxis.Position.BOTTOM;
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(2);

        ChartYAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8);
        leftAxis.position = ChartYAxis.Position.OUTSIDE_CHART;
        leftAxis.setSpaceTop(15f);

        ChartYAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8);
        rightAxis.setSpaceTop(15f);

        ChartLegend legend = barChart.getLegend();
        legend.position = ChartLegend.Position.BELOW_CHART_LEFT;
        legend.form = ChartLegend.Form.SQUARE;
        legend.formSize = ChartUtils.dp(9f);
        legend.textSize = ChartUtils.dp(11f);
        legend.formToTextSpace = ChartUtils.dp(4f);

        // todayDate stays empty until here, and the end-date picker compares against it.
        todayDate = ActivityPackageHelper.daysAgo(0);

        rangeListener = (RangeListener)getActivity();

        // Re-fix some parameters
        String sDate = getActivity().getIntent().getStringExtra("sDate");
        String eDate = getActivity().getIntent().getStringExtra("eDate");

        // Restoring from extras updates only the labels and the listener. startDate and endDate
        // keep the 90-day default from refreshDateRange, so later picker checks use those.
        if (sDate != null && eDate != null &&
                !sDate.isEmpty() && !eDate.isEmpty()) {
            // Restore the previous state
            startDateView.setText(sDate);
            endDateView.setText(eDate);

            rangeListener.onRangeChanged(sDate, eDate);
        }
        else {
            // Use the default value
            rangeListener.onRangeChanged(ActivityPackageHelper.daysAgo(-90),
                    ActivityPackageHelper.daysAgo(0));
        }

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Entries are read from last to first, so the last entry becomes x-index 0. Values go through
     * Float.parseFloat, which throws NumberFormatException on non-numeric text.
     */
    public void setChartData(KeyValueList<String> data, String label) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<ChartEntry> yVals = new ArrayList<ChartEntry>();

        // Called before size() and entries are read.
        data.prepare();

        ArrayList<Integer> colors = new ArrayList<Integer>();

        String xLabel;
        for (int i = 0; i < data.size(); i++) {
            // The array is in revert order
            int idx = data.size() - i - 1;
            xLabel = data.entries.get(idx).key;
            // Drops the last space-separated word: "Week 12 total" becomes "Week 12". A key with
            // no space, or whose only space is at index 0, is kept whole.
            int lastSpacePos = xLabel.lastIndexOf(" ");
            if(lastSpacePos > 0) {
                xLabel = xLabel.substring(0, lastSpacePos);
            }

            xVals.add(xLabel);

            idx = data.size() - i - 1;
            Float barValue = Float.parseFloat(data.entries.get(idx).value);
            yVals.add(new ChartEntry(barValue, i));
        }

        BarChartDataSet dataSet = new BarChartDataSet(yVals, label);
        dataSet.barWidth = 0.35f;
        // Bar values are labelled through format.
        dataSet.valueFormatter = this;
        ArrayList<Integer> list =  new ArrayList<Integer>();
        list.add(barColor);
        dataSet.colors = list;
        if (colors.size() > 0) {
            dataSet.colors = colors;
        }

        ArrayList<BarChartDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        ChartData cd = new BarChartData(xVals, dataSets);

        for (Iterator iterator = cd.dataSets.iterator(); iterator.hasNext(); ) {
            ChartDataSetItem set = (ChartDataSetItem) iterator.next();
            set.setValueTextSize(10f);
        }

        barChart.setData(cd);
        barChart.invalidate();
    }

    @Override
    public String format(float value) {
        return String.format("%.1f", value);
    }

    @Override
    public void onClick(View v) {
        // Each button sets a range ending today (90, 180 or 365 days back): the labels, startDate
        // and endDate.
        switch (v.getId()) {
            case R.id.week_btn:
                refreshDateRange();
                rangeListener.onRangeChanged(ActivityPackageHelper.daysAgo(-90),
                        ActivityPackageHelper.daysAgo(0));

                break;

            case R.id.month_btn:
                endDateView.setText(ActivityPackageHelper.daysAgo(0));
                startDateView.setText(ActivityPackageHelper.daysAgo(-180));
                endDate = Calendar.getInstance();
                startDate = Calendar.getInstance();
                startDate.add(Calendar.DATE, -180);
                rangeListener.onRangeChanged(ActivityPackageHelper.daysAgo(-180),
                        ActivityPackageHelper.daysAgo(0));

                break;

            case R.id.year_btn:
                endDateView.setText(ActivityPackageHelper.daysAgo(0));
                startDateView.setText(ActivityPackageHelper.daysAgo(-365));
                endDate = Calendar.getInstance();
                startDate = Calendar.getInstance();
                startDate.add(Calendar.DATE, -365);
                rangeListener.onRangeChanged(ActivityPackageHelper.daysAgo(-365),
                        ActivityPackageHelper.daysAgo(0));
                break;

            case R.id.end_date_tv:
                new DatePickerDialog(getActivity(),
                    new EndDateListener() );

                break;

            case R.id.start_date_tv:
                new DatePickerDialog(getActivity(), new StartDateListener() );

                break;

            default:
                break;
        }
    }

    /**
     * Resets the Calendars to now and now minus 90 days, keeping the current time of day. The date
     * views must already be set.
     */
    public void refreshDateRange() {
        endDate = Calendar.getInstance();
        endDate.add(Calendar.DATE, 0);
        endDateView.setText(ActivityPackageHelper.daysAgo(0));

        startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, -90);
        startDateView.setText(ActivityPackageHelper.daysAgo(-90));
    }
}
