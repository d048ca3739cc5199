/*
 * Minimal playback contract for a video view: play and pause.
 */
package com.symetor.maestro.interfaces;

public interface PMTVideoViewInterface {
    void play();
    void pause();
}
