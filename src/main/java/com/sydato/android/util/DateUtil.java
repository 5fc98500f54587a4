/*
 * Formats dates for display through Android's DateUtils and a set of shared static
 * SimpleDateFormat instances, and converts between Date and ISO-8601-style text. Most formatters
 * are static and mutable. Each method sets a time zone on a shared instance just before formatting
 * or parsing, so a formatter keeps whichever zone the last call gave it. The range and date-time
 * methods depend on timeFormatter, which starts as a short locale time format and can be replaced
 * by initializeTimeFormatter. The parse methods return null instead of throwing when the text
 * cannot be read.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Each flag set is an OR of DateUtils constants passed to formatDateTime and formatDateRange;
     * the variants differ only in adding year, weekday or time.
     */
    public static final int TIME_FLAGS = DateUtils.FORMAT_SHOW_TIME;
    public static final int DATE_FLAGS = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
    public static final int DATE_TIME_YEAR_FLAGS = DATE_FLAGS | DateUtils.FORMAT_SHOW_YEAR | TIME_FLAGS;
    public static final int DATE_YEAR_FLAGS = DATE_FLAGS | DateUtils.FORMAT_SHOW_YEAR;
    public static final int DATE_DAY_FLAGS = DATE_FLAGS | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY;
    /**
     * Adding TIME_FLAGS gives the same bits as OR here because DATE_DAY_FLAGS does not already
     * contain FORMAT_SHOW_TIME; the same holds for DATE_DAY_YEAR_TIME_FLAGS.
     */
    public static final int DATE_DAY_TIME_FLAGS = DATE_DAY_FLAGS + TIME_FLAGS;
    public static final int DATE_DAY_YEAR_FLAGS = DATE_DAY_FLAGS | DateUtils.FORMAT_SHOW_YEAR;
    public static final int DATE_DAY_YEAR_TIME_FLAGS = DATE_DAY_YEAR_FLAGS + TIME_FLAGS;

    /**
     * The WithT patterns quote T and Z as literals, so the text carries no zone of its own and is
     * read or written in whatever zone the formatter holds. Single M and d print a month or day
     * below ten as one digit, and parsing also accepts two digits.
     */
    public static final DateFormat iso8601WithTNoTimezone_Formatter = new SimpleDateFormat(
            "yyyy'-'M'-'d'T'HH:mm:ss'Z'");

    public static final DateFormat iso8601NoTimezone_Formatter = new SimpleDateFormat(
            "yyyy'-'M'-'d HH:mm:ss");

    public static final DateFormat iso8601WithT_Formatter = new SimpleDateFormat(
            "yyyy'-'M'-'d'T'HH:mm:ss'Z'");

    /**
     * It has the same pattern as iso8601NoTimezone_Formatter but is a separate instance, used only
     * by the zone-taking iso8601ToDate, so setting its zone leaves the other one untouched.
     */
    public static final SimpleDateFormat iso8601Formatter = new SimpleDateFormat(
            "yyyy'-'M'-'d HH:mm:ss");


    /**
     * Gives zero-padded text to the minute, used by getGuideDateString.
     */
    private static final SimpleDateFormat FORMAT_SQLITE = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    public static String formatDateRange(Context context, Date startDate, Date endDate) {
        return formatDateRange(context, startDate, endDate, DATE_YEAR_FLAGS);
    }

    public static String formatDateRange(Context context, Date startDate, Date endDate, int flags) {
        // DateUtils.formatDateRange treats the end time as exclusive, so one second is added to
        // keep the end instant itself inside the range.
        return DateUtils.formatDateRange(context.getApplicationContext(), startDate.getTime(), endDate.getTime() + DateUtils.SECOND_IN_MILLIS, flags);
    }

    public static String formatDateTime(Context context, Date date) {
        return formatDateTime(context, date, DATE_YEAR_FLAGS);
    }

    public static String formatDateTime(Context context, Date date, int flags) {
        return DateUtils.formatDateTime(context.getApplicationContext(), date.getTime(), flags);
    }

    public static String formatTime(Context context, Date date) {
        return formatDateTime(context, date, TIME_FLAGS);
    }

    public static String getGuideDateString(Date date, Guide guide) {
        // The shared FORMAT_SQLITE is switched to the guide summary's zone before each format, so
        // the text shows the guide's local wall time rather than the device's.
        TimeZone timeZone = guide.getSummary().timeZone;
        FORMAT_SQLITE.setTimeZone(timeZone);
        return FORMAT_SQLITE.format(date);
    }

    /**
     * Starts as the default-locale short time format. initializeTimeFormatter swaps in the format
     * that android.text.format.DateFormat gives for the context, which follows the device's 12- or
     * 24-hour setting. getDateTimeRangeString and getDateTimeString both use it.
     */
    public static DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
    public static void initializeTimeFormatter(Context c) {
        timeFormatter = android.text.format.DateFormat.getTimeFormat(c);
    }


    /**
     * Date.getYear counts from 1900, hence the added 1900. The month and day formatters used here
     * never have a zone set, so all three fields use the default zone. The result is the month
     * abbreviation, the day and the four-digit year separated by spaces, with a trailing space.
     */
    public static String getDateString(Date date) {
        int year = date.getYear();
        String output = dateMonthFormat.format(date);
        output += " " + dateDayFormat.format(date);
        output += " " + Integer.toString(1900 + year) + " ";

        return output;
    }


    public static String getDateTimeRangeString(Date startDate, Date endDate, TimeZone tz, boolean newLine) {

        if( timeFormatter == null ) {
            throw new IllegalStateException( "Cannot be called before DateUtil.initialize" );
        }

        // The day, month and year fields are read in tz, as the text is; years count from 1900.
        Calendar startCal = Calendar.getInstance(tz);
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance(tz);
        endCal.setTime(endDate);
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);
        int endDay = endCal.get(Calendar.DAY_OF_MONTH);
        int startYear = startCal.get(Calendar.YEAR) - 1900;
        int endYear = endCal.get(Calendar.YEAR) - 1900;
        int startMonth = startCal.get(Calendar.MONTH);
        int endMonth = endCal.get(Calendar.MONTH);

        // Each formatter gets tz so that the text agrees with the calendar fields read above.
        timeFormatter.setTimeZone(tz);
        rangeMonthFormat.setTimeZone(tz);
        dateFormat.setTimeZone(tz);
        rangeWeekdayFormat.setTimeZone(tz);
        rangeDayFormat.setTimeZone(tz);

        // The start part is always weekday, month and day; the start year is added only when the
        // range crosses years.
        String output = rangeWeekdayFormat.format(startDate);
        output += " " + rangeMonthFormat.format(startDate);
        output += " " + rangeDayFormat.format(startDate);
        if (startYear != endYear) {
            output += ", " + Integer.toString(1900 + startYear);
        }
        output += ", " + timeFormatter.format(startDate) + " ";

        // For equal instants no dash is written, but the end time below is still appended, so the
        // same time appears twice.
        if (!startDate.equals(endDate)) {
            output += "-";
        }

        // The newline, like the end date part below, appears only when start and end fall on
        // different calendar days in tz. On the same day the result reads weekday, month, day,
        // start time, dash, end time.
        if (newLine && (startDay != endDay || startMonth != endMonth || startYear != endYear)) {
            output += "\n";
        }

        if (startDay != endDay || startMonth != endMonth || startYear != endYear) {
            output += " " + rangeWeekdayFormat.format(endDate);
            output += " " + rangeMonthFormat.format(endDate);
            output += " " + rangeDayFormat.format(endDate) + ",";
        }

        if (startYear != endYear) {
            output += " " + Integer.toString(1900 + endYear) + ",";
        }


        // The end time is always the last field, whether or not the end date was written.
        output +=  " " + timeFormatter.format(endDate);

        return output;
    }

    /**
     * The formatters for getDateString are kept apart from the range ones, so zones set by
     * getDateTimeRangeString do not change getDateString's output.
     */
    private static final SimpleDateFormat dateMonthFormat = new SimpleDateFormat("MMM");
    private static final SimpleDateFormat dateDayFormat = new SimpleDateFormat("d");
    private static final SimpleDateFormat rangeWeekdayFormat = new SimpleDateFormat("E"); // day of week name
    private static final SimpleDateFormat rangeMonthFormat = new SimpleDateFormat("MMM");
    private static final SimpleDateFormat rangeDayFormat = new SimpleDateFormat("d");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d,");

    /**
     * Returns the shared instance itself, whose zone is whatever iso8601WithT_ToDate or
     * dateToIso8601String last set.
     */
    public static DateFormat getIso8601DateFormatter() {
        return iso8601WithT_Formatter;
    }

    /**
     * Reads the text as wall time in tz, since the Z is only a literal. Any exception, a parse
     * failure included, is logged at verbose level and yields null.
     */
    public static Date iso8601WithT_ToDate(String dateString, TimeZone tz) {
        Date date = null;
        iso8601WithT_Formatter.setTimeZone(tz);

        try {
            date = iso8601WithT_Formatter.parse(dateString);
        } catch (Exception ex) {
            Log.v("Guidebook", ex.toString());
        }
        return date;

    }

    /**
     * The trailing Z is matched as a literal, so the text is read in UTC.
     */
    public static Date iso8601WithT_ToDate(String dateString) {
        Date date = null;
        iso8601WithTNoTimezone_Formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = iso8601WithTNoTimezone_Formatter.parse(dateString);
        } catch (Exception ex) {
            Log.v("Guidebook", ex.toString());
        }
        return date;
    }

    /**
     * Null or empty text returns null without parsing. Otherwise the text is read in the
     * formatter's zone, which is never set here, so the default zone from its creation applies.
     */
    public static Date iso8601ToDate(String dateString) {
        Date date = null;
        if (!TextUtils.isEmpty(dateString)) {

            try {
                date = iso8601NoTimezone_Formatter.parse(dateString);
            } catch (Exception ex) {
                Log.v("Guidebook", ex.toString());
            }

        }
        return date;
    }

    /**
     * Works like the one-argument form but reads the wall time in tz, using its own formatter
     * instance.
     */
    public static Date iso8601ToDate(String dateString, TimeZone tz) {
        Date date = null;
        if (!TextUtils.isEmpty(dateString)) {
            iso8601Formatter.setTimeZone(tz);

            try {
                date = iso8601Formatter.parse(dateString);
            } catch (Exception ex) {
                Log.v("Guidebook", ex.toString());
            }

        }
        return date;
    }

    /**
     * The shared formatter is set to UTC, which the trailing Z states.
     */
    public static String dateToIso8601String(Date d) {

        iso8601WithT_Formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Convert Date to ISO 8601 string.
        return iso8601WithT_Formatter.format(d);
    }

    public static String getDateTimeString(Date date, TimeZone tz) {

        if( timeFormatter == null ) {
            throw new IllegalStateException( "Cannot be called before DateUtil.initialize" );
        }

        // The lock on timeFormatter keeps the zone changes and both format calls together for
        // callers of this method. The output is the weekday, month abbreviation, day and comma
        // from dateFormat, then the time.
        synchronized (timeFormatter) {
            timeFormatter.setTimeZone(tz);
            dateFormat.setTimeZone(tz);
            String output = dateFormat.format(date) + " ";
            output += timeFormatter.format(date);

            return output;
        }
    }
}
