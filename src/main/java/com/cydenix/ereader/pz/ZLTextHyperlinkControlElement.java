/*
 * Carries a hyperlink as a control element: the constructor builds a ZLTextHyperlink from the
 * given type and target id and passes true as the base flag.
 */
package com.cydenix.ereader.pz;

public final class ZLTextHyperlinkControlElement extends ZLTextControlElement {
    public final ZLTextHyperlink Hyperlink;

    ZLTextHyperlinkControlElement(byte kind, byte type, String targetId) {
        super(kind, true);
        Hyperlink = new ZLTextHyperlink(type, targetId);
    }
}
