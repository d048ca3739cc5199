/*
 * Caches the display's pixel height and width in static fields and derives sizes from them by
 * dividing or scaling by a caller's factor. getSize builds the shared instance from an activity
 * once, until reSet clears it. Every constructor call rewrites the static fields, so all instances
 * report the latest measured size. dpToPx and pxToDp use the system display density instead.
 */
package com.symetor.maestro.other;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DeviceInfo {
    private static int height = -1;
    private static int width = -1;
    private static DeviceInfo info;

    public DeviceInfo(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;
    }

    /**
     * Clears only the cached instance; the stored size stays until the next getSize call measures
     * again.
     */
    public static void reSet() {
        info = null;
    }

    public static DeviceInfo getSize(Activity activity) {
        if (info == null) {
            info = new DeviceInfo(activity);
        }
        return info;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getResponseWidth(double multi) {
        return (int) (width / multi);
    }

    public int getResponseHeight(double multi) {
        return (int) (height / multi);
    }

    public float getResponseHeightFloat(double multi) {
        return (float) ((float) height / multi);
    }


    public int getResponseSize(double multi) {
        return (int) ((height + width) / 2f / multi);
    }


    public int getSpecificSize(double multi) {
        // Averages each side's ratio to fixed reference sizes: for 1080x1920 and multi 100,
        // (1920/2392 + 1080/1440)/2 is about 0.776, giving 77.
        return (int) ((Math.max(height,width)/2392.0 + Math.min(height,width)/1440.0)/2 *multi);
    }


    public float getSpecificSizeFloat(double multi) {
        return (float) ((Math.max(height,width)/2392.0 + Math.min(height,width)/1440.0)/2 *multi);
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
