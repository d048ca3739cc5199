/*
 * Collects a page's sound-bar actions and, once the views exist, makes itself their click
 * callback, so that a press plays the action's sound path through the shared CrossSoundManager.
 */
package com.symetor.maestro.manager;

import android.content.Context;
import android.view.View;

import com.symetor.maestro.interfaces.EffectSoundBarActionInterface;
import com.symetor.maestro.interfaces.EffectSoundBarClickInterface;

import java.util.ArrayList;

public class EffectCrossPageActionManager implements EffectSoundBarClickInterface {
    private Context context;
    private ArrayList<EffectSoundBarActionInterface> crossPageActions;

    public EffectCrossPageActionManager(Context context) {
        this.context = context;
        crossPageActions = new ArrayList<>();
    }

    public void addCrossPageAction(EffectSoundBarActionInterface crossPageAction) {
        crossPageActions.add(crossPageAction);
    }

    /**
     * The list is set to null, so the instance cannot take actions afterwards; the owner replaces
     * it with a new one.
     */
    public void pause() {
        crossPageActions.clear();
        crossPageActions = null;
    }

    public void allViewsAdded() {
        setCallBack();
    }

    private void setCallBack() {
        for (EffectSoundBarActionInterface crossPageAction : crossPageActions) {
            crossPageAction.setEffectSoundBarClickInterface(this);
        }
    }

    @Override
    public void onPlay(View view, EffectSoundBarActionInterface crossPageAction) {
        String soundPath = crossPageAction.getSoundPath();
        CrossSoundManager.getInstance().play(view, soundPath);
    }
}
