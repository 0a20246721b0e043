package com.galdetia.doraemon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting in the device's time zone.
 */
public class DateUtil {

    /**
     * Form of the dates the API sends, e.g. "2025-12-31T23:59:59".
     */
    public static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy/MM/dd";
    public static final String MONTH_FORMAT = "MM";
    public static final String DAY_FORMAT = "dd";

    /**
     * The date text describes in format, or null when text does not match it.
     */
    public static Date parse(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            LogUtil.info("DateUtil", "cannot parse " + text + " as " + format);
            return null;
        }
    }

    public static String format(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }
}
