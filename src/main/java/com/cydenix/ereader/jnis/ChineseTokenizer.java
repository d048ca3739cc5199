/*
 * Wraps a native tokenizer library that is loaded once per class; each instance passes the app's
 * asset manager to native code when constructed, and token() sends text and a dictionary path to
 * native code.
 */
package com.cydenix.ereader.jnis;

import android.content.Context;

public class ChineseTokenizer {
    /**
     * Set by the static block; when false, init skips its native call.
     */
    private static boolean loadSuccess;

    static {
        try {
            System.loadLibrary("ChineseTokenizer");
            loadSuccess = true;
        } catch (UnsatisfiedLinkError ule) {
            loadSuccess = false;
        }
    }

    private String ditfilename;
    private Context context;

    public ChineseTokenizer(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        if(!loadSuccess) {
            return;
        }
        // Link errors are swallowed, so construction still completes.
        try {
            // hands the app's assets to the native side
            stringFromJNI(context.getAssets());
        } catch (UnsatisfiedLinkError ule) {}
    }

    private native String stringFromJNI(Object assetManager);
    public native String token(String content, String dictFilePath);
}
