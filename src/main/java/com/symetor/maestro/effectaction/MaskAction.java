/*
 * Shows an image mask. process() loads the effect's image into an ImageView stretched to its
 * bounds with the effect's opacity, and getView() returns that view. genViews() builds a separate
 * ImageView with the same image and opacity on every call, without storing it. pause() only drops
 * the field's reference and does not release the view. The button view is an empty placeholder,
 * and all touch and click getters return null.
 */
package com.symetor.maestro.effectaction;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 遮罩
 */
public class MaskAction extends EffectActionInterface {
  ImageView imageView;

  public MaskAction(EffectAction builder) {
    super(builder);
  }

  @Override
  public void process() {
    imageView = new ImageView(getContext());

    // Same path layout as the other image actions: book path, slash, data name, after the loader's
    // file prefix.
    final String path = getBookInfo().getBookPath() + "/" + getEffect()
        .getDataName();

    ImageLoader.getInstance().displayImage(BookSetting.getInstance()
            .imageFileStart() + path, imageView,
        BookSetting.getInstance().getImageOpts());

    // Layer alpha is scaled by 255 and truncated, e.g. 0.5 gives 127.5, which becomes 127.
    int opa = (int) (getEffect().layerAlpha() *
        255f);
    // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setAlpha(opa);
    imageView.setBackgroundColor(Color.TRANSPARENT);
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
    imageView = null;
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
  public View genViews() {
    // Unlike the view built in process(), this one keeps the default scale type and background and
    // is not kept in the field.
    ImageView imageView = new ImageView(getContext());

    final String path = getBookInfo().getBookPath() + "/" + getEffect()
        .getDataName();

    ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + path,
        imageView, BookSetting.getInstance().getImageOpts());
    imageView.setAlpha((int) (getEffect().layerAlpha() * 255.0F));
    return imageView;

  }

  @Override
  public View getView() {

    return imageView;
  }

  @Override
  public View getButtonView(int index) {

    // An empty placeholder view rather than null.
    return new View(getContext());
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


}
