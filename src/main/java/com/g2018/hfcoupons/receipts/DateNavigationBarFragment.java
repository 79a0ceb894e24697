/*
 * Shows a month-sized date range with arrows that step it one whole month back or forward. The
 * range lives in a DateRangeHelper created in onCreateView. Each arrow click moves the range's
 * start and end calendars, refreshes the subtitle, and reports the new start and end strings to
 * the listener registered through setListener.
 */
package com.g2018.hfcoupons.receipts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.g2018.hfcoupons.R;

import java.util.Calendar;

import unnamed.DateRangeHelper;

public class DateNavigationBarFragment extends Fragment implements View.OnClickListener {
    public DateRangeHelper navigationData;
    public TextView subTitleView;
    /**
     * Must be set through setListener before any click, because onClick calls it with no null
     * check.
     */
    public OnDateChangeListener listener;

    public interface OnDateChangeListener {
        void onDateChanged(String sDate, String eDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_arrow_btn: {
                // step back to the whole previous month
                DateRangeHelper data = this.navigationData;
                // When the range starts on the 1st, one day earlier is the last day of the
                // previous month, and setting day 1 then gives that month's start. For example, a
                // range starting on day 1 of month 3 moves to day 1 of month 2.
                data.startCalendar.add(Calendar.DAY_OF_MONTH, -1);
                data.startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                int lastDay = data.startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                int year = data.startCalendar.get(Calendar.YEAR);
                int month = data.startCalendar.get(Calendar.MONTH);
                // Year, month and day are all set before the calendar is read again, so the
                // calendar resolves them together and an old day such as 31 is not rolled over
                // into the next month.
                data.endCalendar.set(Calendar.YEAR, year);
                data.endCalendar.set(Calendar.MONTH, month);
                data.endCalendar.set(Calendar.DAY_OF_MONTH, lastDay);
            }
            break;
            case R.id.right_arrow_btn: {
                // step forward to the whole next month
                DateRangeHelper data = this.navigationData;
                // When the range ends on its month's last day, one day later is the 1st of the
                // next month. The steps below then stretch the range over that whole month.
                data.endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                int lastDay = data.endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                data.endCalendar.set(Calendar.DAY_OF_MONTH, lastDay);
                int year = data.endCalendar.get(Calendar.YEAR);
                int month = data.endCalendar.get(Calendar.MONTH);
                data.startCalendar.set(Calendar.YEAR, year);
                data.startCalendar.set(Calendar.MONTH, month);
                data.startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            }
            break;
        }

        // Runs after any click, including views other than the two arrows.
        subTitleView.setText(navigationData.getDisplayText());
        this.listener.onDateChanged(this.navigationData.getStartDate(), this.navigationData.getEndDate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.base_date_navigation_bar, container, false);
        this.navigationData = new DateRangeHelper();

        rootView.findViewById(R.id.left_arrow_btn).setOnClickListener(this);
        rootView.findViewById(R.id.right_arrow_btn).setOnClickListener(this);
        this.subTitleView = rootView.findViewById(R.id.sub_title_tv);
        this.subTitleView.setText(this.navigationData.getDisplayText());
        return rootView;
    }

    public void setListener(OnDateChangeListener onDateChangeListener) {
        this.listener = onDateChangeListener;
    }
}
