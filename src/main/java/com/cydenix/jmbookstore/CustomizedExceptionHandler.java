/*
 * Uncaught exception handler that turns a crash's stack trace into text and, when a path was
 * given, saves it as a timestamped file in a Crash_Reports folder on external storage. It then
 * passes the exception on to the handler that was the default when this object was built.
 */
package com.cydenix.jmbookstore;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultUEH;
    private String localPath;

    public CustomizedExceptionHandler(String localPath) {
        this.localPath = localPath;
        // Whatever default handler exists at construction time is the one that receives the crash
        // afterward.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        // localPath acts only as an on/off switch, because the file always goes to Crash_Reports
        // on external storage and never to this path.
        if (localPath != null) {
            writeToFile(stacktrace);
        }
        // Runs even when the file could not be written, because writeToFile catches its own
        // errors.
        defaultUEH.uncaughtException(t, e);
    }

    private void writeToFile(String currentStacktrace) {
        try {
            final File dir = new File(Environment.getExternalStorageDirectory(), "Crash_Reports");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name has one-second resolution, so two reports in the same second go to the same
            // file and the second replaces the first.
            String dateTimeKey = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
            String fileName = dateTimeKey + ".STACKTRACE";
            File reportFile = new File(dir, fileName);
            final FileWriter fileWriter = new FileWriter(reportFile);
            fileWriter.append(currentStacktrace);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            // Failures are only logged, so the crash still reaches the default handler.
            Log.e("ExceptionHandler", e.getMessage());
        }
    }
}
