/*
 * Compares two calendars by year and day of year, ignoring the time of day.
 */
package ace;

import java.util.Calendar;

public class DateUtils {
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
