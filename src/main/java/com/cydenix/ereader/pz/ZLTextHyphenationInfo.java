/*
 * Holds one hyphenation flag per gap between the characters of a word of the given length, so a
 * 5-character word gets 4 flags.
 */
package com.cydenix.ereader.pz;

public final class ZLTextHyphenationInfo {
    final boolean[] Mask;

    public ZLTextHyphenationInfo(int length) {
        Mask = new boolean[length - 1];
    }
    
    public boolean isHyphenationPossible(int index) {
        // Indexes at or past the mask length report no hyphenation instead of throwing.
        return (index < Mask.length) && Mask[index];
    }
}
