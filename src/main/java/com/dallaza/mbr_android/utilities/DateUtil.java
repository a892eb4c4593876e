/*
 * Formats, parses and measures dates with SimpleDateFormat and Calendar. It also gives
 * epoch-millisecond limits for now, one year ahead and two years back.
 */
package com.dallaza.mbr_android.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    /**
     * These are day counts, not calendar years: 730 days is one day short of two calendar years
     * when a leap day falls in between.
     */
    public static final int TWO_YEARS = 730;
    public static final int ONE_YEAR = 365;

    public static String getCurrentDate(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getDate(String date, String inputPattern, String outputPattern) throws Exception {

        // Parsing uses English month and day names, and output uses US ones. Input that does not
        // match inputPattern throws ParseException.
        Date parsedDate = new SimpleDateFormat(inputPattern, Locale.ENGLISH).parse(date);

       return new SimpleDateFormat(outputPattern, Locale.US).format(parsedDate);
    }

    /**
     * Trims surrounding spaces first. The format uses the device's default locale and lenient
     * parsing.
     */
    public static Date getDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(Constants.Date.YEAR_MONTH_DAY);
        return format.parse(date.trim());
    }

    public static long getMaxDate() {
        Date date = new Date();
        return date.getTime();
    }

    public static long getDeliveryMaxDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, ONE_YEAR);
        return c.getTime().getTime();

    }

    public static long getMinDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -TWO_YEARS);
        return c.getTime().getTime();
    }

    /**
     * The result is date2 minus date1, negative when date2 is earlier. TimeUnit.convert truncates,
     * so 36 hours in DAYS gives 1.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

}
