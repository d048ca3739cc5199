/*
 * Logging helpers that tag Android info logs with the caller's file, method and line, read from
 * the current thread's stack trace.
 */
package com.cydenix.jmbookstore.Info;

import android.util.Log;

public class trace {
    public static final boolean debug = true;

    public static void l(String msg) {
        // Frame 3 lies past the stack lookup and this method, so the tag is the caller's file name
        // and the message is prefixed with its method and line, as in load[42].
        String[] traceList = traceList(Thread.currentThread().getStackTrace(), 3);
        Log.i(traceList[0], traceList[1] + msg);
    }

    /**
     * show the caller of this trace list
     */
    public static String[] list() {
        StackTraceElement[] t = Thread.currentThread().getStackTrace();
        // Holds min(depth, 23) slots but fills only the first length minus 3 from frame 3 on, so
        // the last three stay null; with 30 frames, 20 are filled.
        String[] result = new String[t.length < 23 ? t.length : 23];
        int startIndex = 3;
        int count = 0;
        for (int i = startIndex; i < t.length; i++) {
            if (count < result.length - 3) {
                result[count] = t[i].getFileName() + " - " + t[i].getMethodName();
            }
            count++;
        }
        return result;
    }

    public static void l(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static String[] traceList(StackTraceElement[] traceElement, int size) {
        if (traceElement == null
                || traceElement.length <= size || traceElement[size] == null) return null;
        return new String[]{traceElement[size].getFileName(),
                traceElement[size].getMethodName() + "[" + traceElement[size].getLineNumber() + "]"};
    }
}
