/*
 * Shows one image as a member of a toggle group. process() loads the effect's image into an
 * ImageView, and buttons built from the effect's extra click-button list pass taps to an
 * EffectToggleClickListener along with this action and its group id, the effect's layer number.
 * ViewSelected and ViewUnSelected show or hide the image, and BtnSelected and BtnUnSelected change
 * a button's look. process() must run before getView() or the view selection methods, because
 * toggleView is only created there.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 单页切图
 */
public class ImgToggleAction extends EffectActionInterface implements EffectToggleActionInterface {

  ImageView toggleView;

  EffectToggleClickListener mEffectToggleClickListener;

  public ImgToggleAction(EffectAction builder) {
    super(builder);
  }

  @Override
  public void process() {
    // The path is the loader's file prefix, then the book path, a slash and the data name, e.g.
    // book path books/b1 and data name p1.png give prefix + books/b1/p1.png.
    String path = BookSetting.getInstance().imageFileStart() + getBookInfo().getBookPath() + "/"
        + getEffect()
        .getDataName();
    toggleView = new ImageView(getContext());
    // Universal Image Loader loads the image in the background, so the view can stay empty until
    // the image arrives.
    ImageLoader.getInstance()
        .displayImage(path, toggleView,
            BookSetting.getInstance().getImageOpts());
  }

  @Override
  public void start() {

  }

  @Override
  public void end() {

  }

  /**
   * The cast assumes a BtnView such as getButtonView() builds; any other view throws a
   * ClassCastException.
   */
  @Override
  public void pauseBtn(View view) {
    ((BtnView) view).destroy();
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
  public ViewDoubleClick getViewDoubleClick() {
    return null;
  }

  @Override
  public ViewDoubleClick getBtnDoubleClick() {
    return null;
  }


  @Override
  public View getView() {

    return toggleView;
  }

  @Override
  public View getButtonView(int index) {
    // index picks an entry from the effect's extra click-button list, and an index outside that
    // list throws. Each call builds a new BtnView.
    return new BtnView(getContext(), getBookInfo().getBookPath() + "/", getEffect()
        .getMoreClickBtns()
        .get(index), getEffect().layerAlpha(), 2);
  }

  @Override
  public ViewSingleClick getViewSingleClick() {
    // Taps on the image get a handler that does nothing, rather than null.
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

        // With no listener set, button taps are ignored. Otherwise the listener gets the tapped
        // button, this action's group id and the raw event.
        if (mEffectToggleClickListener != null) {
          mEffectToggleClickListener.onClick((BtnView) view, getGroupId(), ImgToggleAction.this,
              event);
        }

      }
    };
  }

  @Override
  public String getGroupId() {
    return getEffect().getLayerNum();
  }

  @Override
  public void ViewSelected() {
    toggleView.setVisibility(View.VISIBLE);
  }

  @Override
  public void ViewUnSelected() {
    // GONE, unlike INVISIBLE, also takes the image out of layout.
    toggleView.setVisibility(View.GONE);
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
    // Fixed answers here, whereas LayerAction works them out from which view it built.
    return false;
  }

  @Override
  public boolean IsFirstProcess() {
    return true;
  }


}
