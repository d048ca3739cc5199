/*
 * Plays video from a MediaPlayer onto a TextureView surface. setVideoURI creates the player, and
 * setVideoViewInterface installs the wrapper that start and pause go through. start may run before
 * the surface exists: it records the request in play, and onSurfaceTextureAvailable attaches the
 * surface and starts playback if play is set. Losing the surface pauses playback, and destroy
 * stops and releases the player.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Path;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.symetor.maestro.interfaces.PMTVideoViewInterface;

public class PMTVideoView extends TextureView implements
        TextureView.SurfaceTextureListener
{
    /**
     * Caller's listener, notified of play and pause alongside the player.
     */
    private PMTVideoViewInterface outSidePMTVideoViewInterface;
    private PMTVideoViewInterface mPMTVideoViewInterface;
    private boolean isCreated = false;
    private boolean play = false ;
    private Path clipPath;
    MediaPlayer player ;


    public PMTVideoView(Context context)
    {
        super(context);
        init();
    }

    public PMTVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PMTVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        isCreated = false;
        clipPath = new Path();
        clipPath.addCircle(710f, 330f, 250f, Path.Direction.CW);

        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri path) {
            // create returns null on failure, which onSurfaceTextureAvailable checks for.
            player = MediaPlayer.create(getContext(), path);
    }

    public void setVideoViewInterface(
            PMTVideoViewInterface pmtVideoViewInterface) {
        outSidePMTVideoViewInterface = pmtVideoViewInterface;
        // play notifies the outside listener before starting the player; pause pauses the player
        // first and then notifies the listener.
        mPMTVideoViewInterface = new PMTVideoViewInterface() {

            @Override
            public void play() {
                if(outSidePMTVideoViewInterface!=null)
                    outSidePMTVideoViewInterface.play();
                if (player != null){
                    player.start();
                }
            }

            @Override
            public void pause() {
                if (player != null) {
                    // Pauses only while the player is playing, so pause is never called in a state
                    // the player rejects.
                    if (player.isPlaying()){
                        player.pause();
                    }
                }
                if(outSidePMTVideoViewInterface!=null)
                    outSidePMTVideoViewInterface.pause();
            }
        };
    }

    /**
     * Before the surface is ready, only play is recorded. After it is ready, setVideoViewInterface
     * must already have run, because the wrapper is used without a null check here.
     */
    public void start() {
        play = true ;
        if (isCreated) {
            mPMTVideoViewInterface.play();
        }
    }

    public void pause() {
        play = false ;
        if (mPMTVideoViewInterface != null) {
            mPMTVideoViewInterface.pause();
        }
    }
    /**
     * Only rewinds; a paused player stays paused until start, though a surface that becomes
     * available later will start playback because play is set.
     */
    public void replay(){
        play = true ;
        if (player != null){
            player.seekTo(0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        Surface surf = new Surface(surface);
        // The surface is attached only if setVideoURI has already created a player.
        isCreated = true;
        if (player != null) {
            player.setSurface(surf);
        }
        if (play){
            if (mPMTVideoViewInterface != null) {
                mPMTVideoViewInterface.play();
            }
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // pause also clears play, so a new surface won't start playback until start is called
        // again. Returning true lets the SurfaceTexture be released.
        pause();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    public void destroy(){
        // With isCreated false, a later start only records play, and pause skips the cleared
        // wrapper.
        isCreated = false ;
        if (player != null){
            player.stop();
            player.release();
            player = null ;
        }
        mPMTVideoViewInterface = null ;
    }
}
