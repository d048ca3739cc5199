/*
 * Shows a map layer as one member of a toggle group. process() builds a MapLayer at the effect's
 * map position. Buttons built from the effect's extra click-button list pass taps to an
 * EffectToggleClickListener, with the layer number as the group id. ViewSelected and
 * ViewUnSelected show or hide the map. pause() destroys the map and drops the listener, so button
 * taps after a pause do nothing.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.effectviews.MapLayer;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

/**
 * 云贴图单击图层切换
 */
public class MapToggleAction extends EffectActionInterface implements
    EffectToggleActionInterface {

  MapLayer mapLayer;

  EffectToggleClickListener mEffectToggleClickListener;


  public MapToggleAction(EffectAction builder) {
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
  public void pause() {
    super.pause();
    // The map and the listener are cleared together. ViewSelected and ViewUnSelected use mapLayer
    // directly, so process() must have run since the last pause() before they are called.
    if (mapLayer != null) {
      mapLayer.destroy();
    }
    mapLayer = null;
    mEffectToggleClickListener = null;


  }

  /**
   * The cast is unchecked; the view must be a BtnView as built by getButtonView().
   */
  @Override
  public void pauseBtn(View view) {
    ((BtnView) view).destroy();
  }

  @Override
  public ViewTouch getViewTouch() {
    return new ViewTouch() {
      @Override
      public void onTouch(ViewObject view, MotionEvent event) {
        // Touches on the map go straight to its own onTouchEvent.
        view.getView().onTouchEvent(event);
      }
    };
  }

  @Override
  public ViewTouch getBtnTouch() {
    return null;
  }



  @Override
  public View getView() {
    return mapLayer;
  }

  @Override
  public View getButtonView(int index) {
    // index picks an entry from the effect's extra click-button list, and an index outside it
    // throws. Each call creates a new BtnView.
    return new BtnView(getContext(), getBookInfo().getBookPath() + "/", getEffect()
        .getMoreClickBtns()
        .get(index), getEffect().layerAlpha(), 2);
  }

  @Override
  public ViewSingleClick getViewSingleClick() {
    // Taps on the map get a handler that does nothing, rather than null.
    return new ViewSingleClick() {
      @Override
      public void onClick(View view, MotionEvent event) {

      }
    };
  }


  @Override
  public ViewSingleClick getBtnSingleClick() {
    return new ViewSingleClick() {
      @Override
      public void onClick(View view, MotionEvent event) {


        // Without a listener the tap is dropped. Otherwise the listener gets the button, the
        // layer-number group id and the event.
        if (mEffectToggleClickListener != null) {
          mEffectToggleClickListener.onClick((BtnView) view, getGroupId(),
              MapToggleAction.this,
              event);
        }

      }
    };
  }

  @Override
  public ViewDoubleClick getViewDoubleClick() {
    return null;
  }

  @Override
  public ViewDoubleClick getBtnDoubleClick() {
    return null;
  }

  @Override
  public String getGroupId() {
    return getEffect().getLayerNum();
  }

  @Override
  public void ViewSelected() {
    mapLayer.setVisibility(View.VISIBLE);
  }

  @Override
  public void ViewUnSelected() {
    // GONE hides the map and also frees its layout space.
    mapLayer.setVisibility(View.GONE);
  }

  @Override
  public void BtnSelected(View selectedView) {
    // Views that are not BtnView are ignored instead of cast.
    if (!(selectedView instanceof BtnView)) {
      return;
    }
    ((BtnView) selectedView).setBtnShow();
  }

  @Override
  public void BtnUnSelected(View selectedView) {
    if (!(selectedView instanceof BtnView)) {
      return;
    }
    ((BtnView) selectedView).setBtnHide();
  }

  @Override
  public void setEffectToggleClickListener(EffectToggleClickListener l) {
    mEffectToggleClickListener = l;
  }

  @Override
  public boolean HasToggleBtn() {
    return getEffect().HasToggle();
  }

  @Override
  public boolean IsFirstItemShow() {
    // Fixed answers that do not depend on the map's state.
    return false;
  }

  @Override
  public boolean IsFirstProcess() {
    return true;
  }


}
