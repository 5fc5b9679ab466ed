package com.calralix.weather.android.utils;

import android.util.Log;

/**
 * Static log calls used across the weather part: those of the news part, and a
 * (tag, message, Throwable) form that appends the stack trace.
 */
public class DebugLog extends com.calralix.snews.android.util.DebugLog {

    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }
}
