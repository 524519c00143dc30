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

    /** The day part of a "yyyy-MM-dd[ HH:mm:ss]" text; null when it doesn't parse. */
    public static Date getYMDDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** A day as "yyyy.MM.dd"; empty for null. */
    public static String dateToDateStr1(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(date);
    }
}
