package com.cydenix.joyreader.comic.other;

/**
 * The comic reader's name for the joyreader digests and ciphers: one copy,
 * com.cydenix.joyreader.other.encrypt (its placeholder keys stay).
 */
public class encrypt extends com.cydenix.joyreader.other.encrypt {
}
