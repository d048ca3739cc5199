package com.cydenix.joyreader.comic.other;

/**
 * The comic reader's name for the joyreader file writers: one copy, com.cydenix.joyreader.other.Save.
 */
public class Save extends com.cydenix.joyreader.other.Save {
}
