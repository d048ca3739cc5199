/*
 * Backs a hot-spot effect: process() creates a blank View that getView() returns, and
 * getHotSpotInfo() reads the hot-spot data from the effect. Start, end and button pause do
 * nothing. Every touch, click and button getter returns null, so the effect offers no buttons or
 * gesture handlers of its own.
 */
package com.symetor.maestro.effectaction;

import android.view.View;

import com.symetor.maestro.bean.HotSpotBean;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectHotSportInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

/**
 * 热度图
 */
public class HotSpotAction extends EffectActionInterface implements EffectHotSportInterface {

  View view;

  public HotSpotAction(EffectAction builder) {
    super(builder);
  }

  @Override
  public void process() {
    // The view has no content or size settings; getView() returns null until process() has run.
    view = new View(getContext());
  }

  @Override
  public void start() {

  }

  @Override
  public void end() {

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
    return view;
  }

  @Override
  public View getButtonView(int index) {
    return null;
  }

  @Override
  public ViewSingleClick getViewSingleClick() {
    return null;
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


  @Override
  public HotSpotBean getHotSpotInfo() {
    // Nothing is stored here: each call asks the effect again.
    return getEffect().getHotSportInfo();
  }
}
