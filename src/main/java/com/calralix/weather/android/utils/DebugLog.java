package com.calralix.weather.android.utils;

import android.util.Log;

/**
 * Static log calls used across the weather part. The (tag, format, args...) forms format the
 * message with String.format; the (tag, message, Throwable) forms append the stack trace.
 */
public class DebugLog {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, String.format(format, args));
    }

    public static void v(String tag, String message, Throwable tr) {
        Log.v(tag, message, tr);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void d(String tag, String message, Throwable tr) {
        Log.d(tag, message, tr);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void i(String tag, String message, Throwable tr) {
        Log.i(tag, message, tr);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void w(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }
}
