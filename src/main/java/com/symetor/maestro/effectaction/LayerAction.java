/*
 * Shows a layer whose content depends on the effect's data name. Names ending in .html or .xhtml
 * become an HtmlView; any other name becomes a LayerView loaded from the book folder. getView(),
 * isOnLayout(), IsFirstItemShow() and IsFirstProcess() answer from which of the two fields is set,
 * so their results depend on process() having run. Toggle buttons pass taps to an
 * EffectToggleClickListener, selecting a button also notifies an OnLangClickListener, and a lang_
 * segment in the data name supplies the language code. pause() destroys both views and drops the
 * toggle listener.
 */
package com.symetor.maestro.effectaction;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.effectviews.HtmlView;
import com.symetor.maestro.effectviews.LayerView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectLangInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.OnLangClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class LayerAction extends EffectActionInterface implements
    EffectToggleActionInterface, EffectLangInterface {

  LayerView layerView;

  HtmlView htmlView;

  EffectToggleClickListener mEffectToggleClickListener;

  OnLangClickListener mOnLangClickListener;

  public LayerAction(EffectAction builder) {
    super(builder);
  }


  @Override
  public void process() {


    String path = getEffect().getDataName();
    Log.d("debug_pmt", "LayerAction path::" + path + "," + HasToggleBtn());
    if (path.endsWith(".html") || path.endsWith(".xhtml")) {

      // For this exact path neither view is built, so getView() returns null.
      if (path.equals("web/Mindale.html")) {
        return;
      }

      String loadingPath;
      if (path.startsWith("link://")) {
        loadingPath = path.replace("link://", "https://");
      } else if (path.startsWith("http")) {
        loadingPath = path;
      } else {
        loadingPath = getBookInfo().getBookPath() + "/" + path;
      }

      htmlView = new HtmlView(getContext(), loadingPath, getEffect().webHideBg(),
          getEffect().layerAlpha(), 1.0);
    } else {
      // Non-HTML data always comes from the book folder, with the animation flag, animation data,
      // alpha and repeat count taken from the effect.
      layerView = new LayerView(getContext(), getBookInfo().getBookPath() + "/" + path, true,
          getEffect().isAnim(),
          getEffect().getAnimData(), getEffect().layerAlpha(), getEffect().getRepeatCount());
    }

  }

  @Override
  public void start() {

  }


  @Override
  public void end() {

  }

  @Override
  public void pause() {
    // Both views are destroyed and set to null, so getView() returns null afterwards and
    // isOnLayout() returns false.
    super.pause();
    if (htmlView != null) {
      htmlView.destroy();
    }
    htmlView = null;

    if (layerView != null) {
      layerView.destroy();
    }
    layerView = null;
    mEffectToggleClickListener = null;


  }

  @Override
  public void pauseBtn(View view) {
    ((BtnView) view).destroy();
  }


  @Override
  public boolean isOnLayout() {
    // True only when HTML content was built.
    return htmlView != null;
  }

  @Override
  public View getView() {
    // The HTML view wins. If neither view exists the result is null.
    return htmlView == null ? layerView : htmlView;
  }

  @Override
  public View getButtonView(int index) {

    return new BtnView(getContext(), getBookInfo().getBookPath() + "/", getEffect()
        .getMoreClickBtns()
        .get(index), getEffect().layerAlpha(), 1);
  }

  @Override
  public ViewTouch getViewTouch() {
    return new ViewTouch() {
      @Override
      public void onTouch(ViewObject view, MotionEvent event) {
        // The raw event goes straight to the wrapped view's own onTouchEvent.
        view.getView().onTouchEvent(event);
      }
    };
  }

  @Override
  public ViewTouch getBtnTouch() {
    return null;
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

        Log.d("debug_pmt",
            "getGroupId()::" + getGroupId() + "," + getEffect().getDataName());
        // After pause() the listener is null, so button taps then do nothing.
        if (mEffectToggleClickListener != null) {
          mEffectToggleClickListener.onClick((BtnView) view, getGroupId(), LayerAction.this,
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
    if (layerView != null) {
      // Any running animation is cancelled and its listener removed before the view is re-added,
      // so callbacks from the old animation no longer reach it.
      layerView.setNewView();
      if (layerView.getAnimation() != null) {
        layerView.getAnimation().cancel();
        layerView.getAnimation().setAnimationListener(null);
        layerView.clearAnimation();
      }

      // The view is handed to the action's animation only when one exists.
      if (getAnimation() != null) {
        getAnimation()
            .addView(layerView, false);
      }

    }
    if (htmlView != null) {
      htmlView.setNewView();


    }
  }

  @Override
  public void ViewUnSelected() {
    if (layerView != null) {

      layerView.setHideView();
    }
    if (htmlView != null) {
      htmlView.setHideView();
    }
  }

  @Override
  public void setEffectToggleClickListener(EffectToggleClickListener l) {
    mEffectToggleClickListener = l;
  }

  @Override
  public void BtnSelected(View selectedView) {
    if (!(selectedView instanceof BtnView)) {
      return;
    }

    ((BtnView) selectedView).setBtnShow();
    // Selecting a button also passes this action to the language listener, if one is set.
    if (mOnLangClickListener != null) {
      mOnLangClickListener.onLangClick(this);
    }
  }

  @Override
  public void BtnUnSelected(View selectedView) {
    if (!(selectedView instanceof BtnView)) {
      return;
    }

    ((BtnView) selectedView).setBtnHide();
  }

  @Override
  public boolean IsFirstItemShow() {
    // Checks only htmlView, so this is also true before process() or after pause().
    return htmlView == null;
  }

  @Override
  public boolean HasToggleBtn() {
    return getEffect().HasToggle();
  }

  @Override
  public boolean IsFirstProcess() {
    // True only for a non-HTML layer whose data name lacks a three-letter language code.
    return !isLangFormat() && htmlView == null;

  }

  @Override
  public boolean TouchCanOverlay() {
    return true;
  }

  @Override
  public boolean isLangFormat() {
    // Only the first path segment containing lang_ counts, and its text up to the next underscore
    // must be exactly three characters. For example, img/lang_eng_t.png gives eng and true, while
    // img/lang_en_t.png gives false. A null data name, or a segment ending in lang_, throws inside
    // the try and gives false.
    try {
      String[] ps = getEffect().getDataName().split("/");
      for (String p : ps) {
        if (p.contains("lang_")) {
          return p.split("lang_")[1].split("_")[0].length() == 3;
        }
      }
    } catch (Exception e) {

    }
    return false;
  }

  @Override
  public String Lang() {
    try {
      String[] ps = getEffect().getDataName().split("/");
      for (String p : ps) {
        if (p.contains("lang_")) {
          // Parses the same way as isLangFormat() but returns a code of any length, e.g.
          // lang_de_x.png gives de. No match or a parse failure gives an empty string.
          return p.split("lang_")[1].split("_")[0];
        }
      }
    } catch (Exception e) {
    }
    return "";
  }

  @Override
  public void setOnLangClickListener(OnLangClickListener l) {
    mOnLangClickListener = l;
  }

  @Override
  public String LangFilePath() {
    return BookSetting.getInstance().getBookLangPath(BookSetting.getInstance().getBookId());
  }

  @Override
  public void ChosenLang() {
    // Runs the final single-click handler once for every button with a null event, so that handler
    // must accept a missing MotionEvent.
    for (View v : getBtns()) {
      getFinallyBtnSingleClick().onClick(v, null);
    }
  }
}
