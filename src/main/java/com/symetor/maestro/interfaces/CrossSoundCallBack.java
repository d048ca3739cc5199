/*
 * Sound playback callbacks for stop, start, pause, progress, close and finish, with the position
 * and the duration passed as ints.
 */
package com.symetor.maestro.interfaces;

public interface CrossSoundCallBack {
    public void onStop();
    public void onStart(int time,int duration);
    public void onPause(int time,int duration);
    public void onProgressChange(int time,int duration);
    public void onClose();
    public void onFinish();
}
