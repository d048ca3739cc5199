/*
 * Measures the display once, in the constructor: it reads the window's metrics and the full real
 * metrics of the default display, then shares that one instance through the synchronized getSize.
 * Every scaling helper reads the cached width, height or density. These values stay as measured
 * until reSet clears the instance and the next getSize measures again.
 */
package com.cydenix.jmbookstore.Info;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The screen size, measured on first use and kept until reSet() (called on rotation). Sizes are
 * given in design units and scaled to this screen: getIphone4Size against a 320 x 480 point
 * screen, getSpecificSize against 1440 x 2392 pixels, getResponse* as a fraction of the screen.
 */
public class DeviceInfo {
    private static DeviceInfo size;

    private final int width;
    private final int height;
    private final int realWidth;
    private final int realHeight;
    private final float density;

    private DeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        DisplayMetrics real = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(real);
        }
        // If getRealMetrics was not called because there is no window manager, the fresh
        // DisplayMetrics still holds zeros, and the app-area size is used instead.
        realWidth = real.widthPixels > 0 ? real.widthPixels : width;
        realHeight = real.heightPixels > 0 ? real.heightPixels : height;
    }

    public static synchronized DeviceInfo getSize(Context context) {
        if (size == null) {
            size = new DeviceInfo(context);
        }
        return size;
    }

    public static synchronized void reSet() {
        size = null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    /**
     * A size on a 320-point-wide portrait screen, scaled by this screen's short side.
     */
    public int getIphone4Size(double value) {
        // Uses the short side, so portrait and landscape give the same result: on a 1080 x 1920
        // screen, 44 becomes 1080/320*44 = 148.5, truncated to 148.
        return (int) (Math.min(width, height) / 320.0 * value);
    }

    public int getSpecificSize(double multi) {
        return (int) getSpecificSizeFloat(multi);
    }

    public float getSpecificSizeFloat(double multi) {
        // Averages two ratios, the long side over 2392 and the short side over 1440. A 1080 x 1920
        // screen gives (0.803 + 0.75)/2 ≈ 0.776, so 100 becomes about 77.6, which getSpecificSize
        // truncates to 77.
        return (float) ((Math.max(height, width) / 2392.0 + Math.min(height, width) / 1440.0) / 2 * multi);
    }

    /**
     * The mean of both sides divided by multi.
     */
    public int getResponseSize(double multi) {
        // Example: a 1080 x 1920 screen with multi 10 gives (1080+1920)/2/10 = 150.
        return (int) ((height + width) / 2f / multi);
    }

    public int getResponseWidth(double multi) {
        return (int) (width / multi);
    }

    public int getResponseHeight(double multi) {
        return (int) (height / multi);
    }

    /**
     * Typographic points (1/72 inch) in pixels.
     */
    public int getSizeWithPT(double pt) {
        // density is the ratio to 160 dpi, so density*160 is the dpi: 12 pt at density 3 is
        // 12*480/72 = 80 px.
        return (int) (pt * density * 160 / 72);
    }

    public static float dpToPx(float dp) {
        // Reads the system resources instead of the cached instance, so it needs no context and
        // does not follow reSet.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
