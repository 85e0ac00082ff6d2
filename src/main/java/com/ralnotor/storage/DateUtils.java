/*
 * Converts between millisecond timestamps and text with SimpleDateFormat under Locale.CHINA, with
 * yyyy.MM.dd as the default for periods and for the one-argument parse. A new formatter is built
 * on every call, so no formatter is shared between threads, and parse failures become the epoch
 * date instead of an exception.
 */
package com.ralnotor.storage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public class DateUtils {

    /**
     * 列表里日期的默认格式，如 2020.01.31
     */
    private static final String DAY_PATTERN = "yyyy.MM.dd";

    /**
     * 毫秒时间戳按 pattern 格式化
     */
    public static String format(long timeMillis, String pattern) {
        // The formatter uses the device's default time zone, so one timestamp can show a different
        // day on devices in other zones.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 当前时间按 pattern 格式化
     */
    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * 起止时间段，如 2020.01.01-2020.12.31
     */
    public static String formatPeriod(long startMillis, long endMillis) {
        return format(startMillis, DAY_PATTERN) + "-" + format(endMillis, DAY_PATTERN);
    }

    /**
     * 解析以 yyyy.MM.dd 开头的文字（其后的内容如时段不参与解析）
     */
    public static Date parse(String text) {
        // SimpleDateFormat.parse(String) stops after the pattern and ignores trailing text, so
        // "2020.01.31 10:00" still parses. Parsing is lenient by default, so "2020.13.01" rolls
        // over to 2021.01.01 instead of failing.
        return parse(text, DAY_PATTERN);
    }

    /**
     * 按 pattern 解析，解析失败时返回时间戳为 0 的日期
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // A failed parse gives a Date whose getTime() is 0.
            return new Date(0);
        }
    }
}
