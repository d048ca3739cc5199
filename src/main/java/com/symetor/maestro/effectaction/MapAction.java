/*
 * Shows a map layer. process() builds a MapLayer and places it at the effect's map position,
 * getView() returns it, and pause() destroys it and clears the field, so getView() gives null
 * before process() and after pause(). The action has no buttons and no touch or button handlers. A
 * tap on the view gets a handler that does nothing.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.MapLayer;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

/**
 * 云贴图Action
 */
public class MapAction extends EffectActionInterface {
  MapLayer mapLayer;

  public MapAction(EffectAction builder) {
    super(builder);
  }

  @Override
  public void process() {
    mapLayer = new MapLayer(getContext());
    mapLayer.setMapPos(getEffect().getMapPos());
  }

  @Override
  public void start() {

  }

  @Override
  public void end() {

  }

  @Override
  public boolean isOnLayout() {
    // Always true, whereas LayerAction reports true only for HTML content.
    return true;
  }

  @Override
  public void pause() {
    super.pause();
    if (mapLayer != null) {
      mapLayer.destroy();
    }
    mapLayer = null;
  }
  @Override
  public void pauseBtn(View view) {

  }

  @Override
  public ViewTouch getViewTouch() {
    return null;
  }

  @Override
  public ViewTouch getBtnTouch() {
    return null;
  }


  @Override
  public View getView() {

    return mapLayer;
  }

  /**
   * No buttons exist, so every index gives null.
   */
  @Override
  public View getButtonView(int index) {

    return null;
  }

  @Override
  public ViewSingleClick getViewSingleClick() {
    return new ViewSingleClick() {
      @Override
      public void onClick(View view, MotionEvent event) {

      }
    };
  }


  @Override
  public ViewSingleClick getBtnSingleClick() {
    return null;
  }

  @Override
  public ViewDoubleClick getViewDoubleClick() {
    return null;
  }

  @Override
  public ViewDoubleClick getBtnDoubleClick() {
    return null;
  }


}
