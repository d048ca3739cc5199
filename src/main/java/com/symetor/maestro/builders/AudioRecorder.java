/*
 * with() stores a context and fileName() sets the output name. build() passes both to a new
 * AudioRecorderTool with the DEFAULT recorder config, so building without fileName passes a null
 * name.
 */
package com.symetor.maestro.builders;

import android.content.Context;

import com.symetor.maestro.widgets.AudioRecorderTool;

public final class AudioRecorder {
    private Context mContext;
    private String mFileName;

    private AudioRecorder() {
    }

    public static AudioRecorder with(Context context) {
        AudioRecorder Recorder = new AudioRecorder();
        Recorder.mContext = context;
        return Recorder;
    }

    public AudioRecorder fileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    public AudioRecorderTool build() {
        return new AudioRecorderTool(
                this.mContext,
                this.mFileName,
                AudioRecorderTool.MediaRecorderConfig.DEFAULT);
    }
}
