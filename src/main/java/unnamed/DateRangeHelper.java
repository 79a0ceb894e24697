/*
 * The constructor sets the two public calendars to the first and last day of the current month.
 * The getters format them for requests or for the header. Anything that moves the range must move
 * both calendars, because each getter reads only its own.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The whole month the receipt list shows, from its first to its last day; it starts at the current
 * month and DateNavigationBarFragment steps the two calendars.
 */
public class DateRangeHelper {
    public Calendar startCalendar = Calendar.getInstance();
    public Calendar endCalendar = Calendar.getInstance();

    public DateRangeHelper() {
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // getActualMaximum depends on the month and year: 28 or 29 for February, 31 for March. The
        // time of day in both calendars stays that of construction.
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** the first day, in the form the server takes */
    public String getStartDate() {
        return ActivityPackageHelper.formatDate(startCalendar);
    }

    /** the last day, in the form the server takes */
    public String getEndDate() {
        return ActivityPackageHelper.formatDate(endCalendar);
    }

    /** the month and year, e.g. "March 2024" */
    public String getDisplayText() {
        // Built from startCalendar alone, with month names in the device's default locale.
        return new SimpleDateFormat("MMMM yyyy").format(startCalendar.getTime());
    }
}
