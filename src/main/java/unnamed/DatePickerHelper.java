/*
 * Constructing it opens the platform dialog at once, preset to the current day, and keeps nothing
 * afterwards. The listener hears of a date only when the user confirms one.
 */
package unnamed;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Shows the platform date picker at today's date and hands the chosen date on with a 0-based month
 * (January is 0), as the platform gives it.
 */
public class DatePickerHelper {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    public DatePickerHelper(Context context, final OnDateSetListener listener) {
        // Read once, so the dialog opens on the date of construction, even if it is shown across
        // midnight.
        Calendar today = Calendar.getInstance();
        new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                listener.onDateSet(year, month, day);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
