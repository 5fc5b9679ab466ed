/*
 * Renders a Throwable's stack trace, as printStackTrace writes it, into a String.
 */
package com.calralix.weather.android.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 例外情報に関するクラス
 */
public class ExceptionUtil {
    private static final String TAG = "ExceptionUtil";

    /**
     * スタックトレースを文字列にして返します
     * @param throwable
     * @return
     */
    public static String getStackTraceString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();

        // The text is taken before the writers are closed; an IOException from closing the
        // StringWriter is only logged, and the trace is still returned.
        String stackTrace = stringWriter.toString();
        printWriter.close();
        try {
            stringWriter.close();
        } catch (IOException e) {
            DebugLog.e(TAG, "IO error:" + e.toString());
        }

        return stackTrace;
    }
}
