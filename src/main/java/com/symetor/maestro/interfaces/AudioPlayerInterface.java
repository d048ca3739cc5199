package com.symetor.maestro.interfaces;

import android.view.View;

public interface AudioPlayerInterface {
    /**
     * 播放
     *
     * @param object 视图
     * @param url    url
     */
    void play(View object, String url);

    /**
     * 停止
     */
    void stop();

    /**
     * 销毁
     */
    void destory();

    /**
     * Stops playback only when it belongs to the given view, leaving other views' audio running.
     */
    void stopIfSameView(View object);
}
