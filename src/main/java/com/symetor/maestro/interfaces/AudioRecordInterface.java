package com.symetor.maestro.interfaces;

import android.content.Context;

import com.symetor.maestro.widgets.AudioRecorderTool;

public interface AudioRecordInterface {
    /**
     * 开始录音
     *
     * @param ctx      context
     * @param fileName name
     * @param maxFile  max file
     * @param maxTime  最大时间
     * @param listener 监听器
     */
    void startRecord(Context ctx, String fileName, int maxFile, int maxTime, AudioRecorderTool.OnStartListener listener);

    /**
     * 停止录音
     */
    void stopRecord(Context ctx);

    /**
     * 销毁
     */
    void destory();
}
