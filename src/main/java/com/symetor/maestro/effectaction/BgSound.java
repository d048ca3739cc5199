/*
 * Plays a background audio file from the book folder for an effect. process() creates a
 * MediaPlayer for bookPath/dataName and loops it when the repeat count is 0. It starts playback at
 * once unless the effect has a trigger; in that case a click from getBtnSingleClick() starts it.
 * pause() stops and releases the player and clears the field.
 */
package com.symetor.maestro.effectaction;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class BgSound extends EffectActionInterface {
    MediaPlayer player;

    public BgSound(EffectAction mEffectAction) {
        super(mEffectAction);
    }

    @Override
    public void start() {
        //不赋值
    }

    @Override
    public void process() {
        // 0 无限循环 其他 执行一次
        int repeatCount = getEffect().getRepeatCount();
        // The file path is the book path and the data name joined by "/".
        Uri BgMp3 = Uri.parse(getBookInfo().getBookPath() + "/" + getEffect().getDataName());
        player = MediaPlayer.create(getContext(), BgMp3);
        // MediaPlayer.create returns null when the file cannot be prepared; the effect then stays
        // silent and clicks do nothing.
        if (player == null) {
            return;
        }
        // With a repeat count of 0 the sound loops until pause(); any other value, such as 1 or 3,
        // plays it once.
        if (repeatCount == 0) {
            player.setLooping(true);
        } else {
            player.setLooping(false);
        }
        //有开关控制 就不主动运行 等待点击
        if (!HasTrigger()) {
            player.start();
        }
    }

    @Override
    public void pause() {
        // Stops and releases the player; a later click before process() runs again finds none.
        super.pause();
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return null;
    }

    @Override
    public View getButtonView(int pIndex) {

        // A blank View serves as the trigger area that receives the button click.
        return new View(getContext());
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        // A new handler is made on each call. It reads the player field at click time, so it sees
        // the current player or null. On a non-looping player that has completed, start() plays
        // again from the beginning.
        return new ViewSingleClick() {
            @Override
            public void onClick(View v, MotionEvent pEvent) {
                if (player != null)
                    player.start();
            }
        };
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public void pauseBtn(View btn) {

    }
}
