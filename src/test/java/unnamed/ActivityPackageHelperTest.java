/*
 * Checks ActivityPackageHelper's date helpers. formatDate gives zero-padded yyyy-MM-dd text, and
 * compareDates orders such strings. daysAgo(0) matches currentDate. toDisplayDate and toApiDate
 * convert between MM/dd/yyyy display text and padded API text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ActivityPackageHelperTest {
    /** The screens compare and send yyyy-MM-dd text; the text must sort like the dates. */
    @Test
    public void datesSortAsText() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2019, Calendar.MARCH, 5);
        assertEquals("2019-03-05", ActivityPackageHelper.formatDate(calendar));
        // Going back 65 days from 5 March 2019 crosses February and January. Minus 4 days gives 1
        // March, minus 28 gives 1 February, minus 31 gives 1 January, and the last 2 days give 30
        // December 2018.
        calendar.add(Calendar.DAY_OF_MONTH, -65);
        assertEquals("2018-12-30", ActivityPackageHelper.formatDate(calendar));

        assertTrue(ActivityPackageHelper.compareDates("2019-02-28", "2019-10-01") < 0);
        assertTrue(ActivityPackageHelper.compareDates("2020-01-01", "2019-12-31") > 0);
        assertEquals(0, ActivityPackageHelper.compareDates(ActivityPackageHelper.daysAgo(0), ActivityPackageHelper.currentDate()));
        // A negative argument gives an earlier date.
        assertTrue(ActivityPackageHelper.compareDates(ActivityPackageHelper.daysAgo(-90), ActivityPackageHelper.daysAgo(0)) < 0);
        // A plain String.compareTo is enough, because the padded format sorts like the dates it
        // holds.
        assertTrue(ActivityPackageHelper.daysAgo(-1).compareTo(ActivityPackageHelper.currentDate()) < 0);

        assertEquals("03/05/2019", ActivityPackageHelper.toDisplayDate("2019-03-05"));
        // Unpadded month and day are zero-padded: 3 becomes 03 and 5 becomes 05.
        assertEquals("2019-03-05", ActivityPackageHelper.toApiDate("2019-3-5"));
    }
}
