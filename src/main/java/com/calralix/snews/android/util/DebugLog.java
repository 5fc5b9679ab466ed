package com.calralix.snews.android.util;

import android.util.Log;

/**
 * Static log calls used across the news part. The (tag, format, args...) forms format the
 * message with String.format; the (tag, message) forms write the message as given.
 */
public class DebugLog {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
