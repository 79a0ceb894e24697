/*
 * Wraps DatePickerHelper, so constructing this object shows the picker at once. Its only work is
 * to shift the month by one before passing the date on.
 */
package unnamed;

import android.content.Context;

/**
 * The date picker of the chart's range: DatePickerHelper's picker, but the chosen month is handed
 * on 1-based (January is 1), as BarChartFragment's listeners take it.
 */
public class DatePickerDialog {

    public interface DateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog(Context context, final DateSetListener listener) {
        new DatePickerHelper(context, new DatePickerHelper.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // A pick in March arrives here as 2 and leaves as 3.
                listener.onDateSet(year, month + 1, day);
            }
        });
    }
}
