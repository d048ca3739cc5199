/*
 * Holds string key constants shared across the app for left and right page names, widths and
 * heights, and for a horizontal position.
 */
package com.symetor.maestro.other;

public class IntentContants {
    public static final String PAGELEFTNAME = "pageLeftName";
    public static final String PAGERIGHTNAME = "pageRightName";
    public static final String PAGELEFTWIDTH = "pageLeftWidth";
    public static final String PAGERIGHTWIDTH = "pageRightWidth";
    public static final String PAGELEFTHEIGHT = "pageLeftHeight";
    public static final String PAGERIGHTHEIGHT = "pageRightHeight";
    public static final String HORIZONTALPOSITION = "hposition";
}
