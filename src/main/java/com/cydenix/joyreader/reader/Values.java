/*
 * Mutable statics shared across the app; HtmlReader overwrites resources and the screen size each
 * time it starts.
 */
package com.cydenix.joyreader.reader;

public class Values {
  
  public static String language    = "BIG5";
  public static String resources   = "/Datas";
  public static int screen_width   = 0;
  public static int screen_height  = 0;

}
