/*
 * Fixes two SDK-dependent values once at class load: whether executeOnExecutor exists, and the
 * recorder encoder, which is AAC on API 10 and up and the default otherwise.
 */
package com.symetor.maestro.widgets;

import android.media.MediaRecorder;
import android.os.Build;

public class ApiHelper {

    // Added in API level 11
    public static final boolean HAS_EXECUTE_ON_EXECUTOR_METHOD =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    // Added in API level 10
    public static final int DEFAULT_AUDIO_ENCODER =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
                   ? MediaRecorder.AudioEncoder.AAC
                   : MediaRecorder.AudioEncoder.DEFAULT;
}
