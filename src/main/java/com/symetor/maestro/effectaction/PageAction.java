/*
 * Turns an effect into a page jump. It builds no content view, and a tap on its button opens the
 * page named by the effect's data name through BookSetting. Start, end and button pause do
 * nothing, HasTrigger() reports false, and every other touch and click getter returns null.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

/**
 * 跳转页面
 */
public class PageAction extends EffectActionInterface {

  public PageAction(EffectAction builder) {
    super(builder);
  }

  @Override
  public void process() {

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

  }

  @Override
  public boolean HasTrigger() {
    return false;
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
    // No content view, while getButtonView() returns a plain empty View.
    return null;
  }


  @Override
  public View getButtonView(int index) {
    return new View(getContext());
  }

  @Override
  public ViewSingleClick getViewSingleClick() {
    return null;
  }


  @Override
  public ViewSingleClick getBtnSingleClick() {
    return new ViewSingleClick() {
      @Override
      public void onClick(View view, MotionEvent event) {
        // The data name is read on each tap and used as the target page's name.
        BookSetting.getInstance()
            .goToPageByName(getContext(), getEffect().getDataName());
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


}
