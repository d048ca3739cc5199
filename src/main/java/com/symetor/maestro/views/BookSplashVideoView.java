/*
 * Full-screen splash video with a close button. The constructor initialises BookSetting, and when
 * two-page layout is unavailable it locks the orientation from the rotation mode. findView binds
 * the VideoView and the close button. Callers attach completion and close listeners and call
 * playVideo with a URI string. Pause stores the playback position and resume seeks back to it, and
 * destroy stops playback and drops the view reference so that later lifecycle calls skip the
 * video.
 */
package com.symetor.maestro.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.ViewSetting;

public class BookSplashVideoView extends PMTView {
    VideoView splashVideo;
    ImageView close_btn;
    MediaPlayer myMp;
    int currentPosition = 0;

    public BookSplashVideoView(final Context context) {
        super(context);
        // Init must run before getRotationMode and canTwoPage are read.
        BookSetting.getInstance().Init(context);
        int rotation;
        rotation=BookSetting.getInstance().getRotationMode();
        if(!BookSetting.getInstance().canTwoPage()) {
            // Rotation modes 0 and 3 lock portrait and any other value locks landscape; for
            // example, mode 1 gives landscape. Nothing is locked when two-page layout is possible.
            if (rotation == 0 || rotation == 3) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View v = mInflater.inflate (R.layout.maestro_book_splashvideo_layout, null);
        setRootView(v);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onCreated() {

    }

    @Override
    public void findView() {
        splashVideo = (VideoView) getRootView().findViewById(R.id.splash_videoview);
        close_btn=(ImageView) getRootView().findViewById(R.id.close_btn);
        splashVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Kept only as a reference to the prepared player; it is null until the video is
                // prepared.
                myMp = mp;
            }
        });
    }

    /**
     * findView must have run first, since splashVideo is set there.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        splashVideo.setOnCompletionListener(listener);
    }

    public void setCloseBtnClickListener(View.OnClickListener clickListener){
        close_btn.setOnClickListener(clickListener);
    }

    @Override
    public void onSizeChange(boolean changed) {
        // The button side and its margin are scaled by DeviceInfo from the base values 200 and 50.
        int w=DeviceInfo.getSize((Activity)getContext()).getSpecificSize(200.0);
        int margin=DeviceInfo.getSize((Activity)getContext()).getSpecificSize(50.0);
        ViewSetting.LayoutSetting(close_btn,w,w);
        // Draws the close icon in white from the named font glyph.
        ViewSetting.setFontImageWithColor(close_btn,"hhcIcon_close",Color.WHITE);
        ViewSetting.MarginsSetting(close_btn,0,margin,margin,0);
    }

    public void playVideo(String path){
        Uri videoPath = Uri.parse(path);
        // Playback starts right away after the URI is set; this needs findView to have run first.
        splashVideo.setVideoURI(videoPath);
        splashVideo.start();
    }

    @Override
    public void onPMTResume() {
        // currentPosition starts at 0, so a resume before any pause plays from the beginning.
        super.onPMTResume();
        if(splashVideo!=null) {
            splashVideo.seekTo(currentPosition);//重新seek前面的postion
            splashVideo.start();
        }
    }

    @Override
    public void onPMTPause() {
        // The base pause runs first, then the position is saved for the next resume.
        super.onPMTPause();
        if(splashVideo!=null) {
            currentPosition = splashVideo.getCurrentPosition();//紀錄目前影片撥放的位子
            splashVideo.pause();
        }
    }

    @Override
    public void onPMTDestroy() {
        if(myMp!=null) {
            myMp=null;
        }
        if(splashVideo!=null){
            // Playback is stopped and the player released before the view reference is dropped.
            splashVideo.stopPlayback();
            // With the reference cleared, the null checks in onPMTPause and onPMTResume skip the
            // video.
            splashVideo=null;
        }
        super.onPMTDestroy();
    }
}
