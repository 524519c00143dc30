package syvilio.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are formatted with the China locale regardless of device settings.
 */
public final class DateUtil {
    /**
     * For example, a value of zero millis gives "1970-01-01" in a UTC+8 default time zone.
     */
    public static String formatDay(long millis) {
        return formatDate(millis, "yyyy-MM-dd");
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
