/*
 * Mutable static defaults for a version flag, orientation, screen size, language, base file path
 * and connection state, readable and writable from anywhere in the process.
 */
package com.cydenix.joyreader.reader.other;

public class Values {
  public static boolean android_version = true;
  public static int screen_orientation  = 1;
  public static int screen_width        = 0;
  public static int screen_height       = 0;
  public static String language         = "BIG5";
  public static String file_path        = "/data/data/com.cydenix.joyreader/";
  public static boolean isConnect       = false;
}
