/*
 * Abstract base for one effect action on a page. Page facts such as context, size, action index,
 * effect settings and book info all come from the EffectAction builder. Subclasses supply the main
 * view and the touch and click handlers for that view and its buttons. The base keeps the
 * registered button and shake views, so pause can stop their animations. It also merges an
 * optional trigger click with the subclass click. bindViewObject must run before getViewObject
 * returns anything, and destroy must be the last call on an instance.
 */
package com.symetor.maestro.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.maestro.bean.BookInfo;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.data.AddAnimation;
import com.symetor.maestro.data.EffectTypeChecking;

import java.util.ArrayList;

public abstract class EffectActionInterface {
    /**
     * Every page getter below delegates here, so all of them throw once destroy has set this to
     * null.
     */
    private EffectAction builder;
    /**
     * Views registered through addBtn; pause calls pauseBtn on each and then clears its animation.
     */
    private ArrayList<View> btnViews = new ArrayList<>();
    /**
     * Views registered through addShakeView; pause only clears their animations and calls no
     * subclass hook.
     */
    private ArrayList<View> shakeViewList = new ArrayList<>();
    private ViewObject viewObject;

    private ViewTouch mViewTouch;
    /**
     * Optional extra click from setTriggleClick; when set, the getFinally methods run it before
     * the subclass click.
     */
    private ViewSingleClick mSingleClick;
    private ViewDoubleClick mDoubleClick;
    private AddAnimation animation;

    public EffectActionInterface(EffectAction builder) {
        this.builder = builder;
    }

    public abstract ViewTouch getViewTouch();

    public abstract ViewSingleClick getViewSingleClick();

    public abstract ViewDoubleClick getViewDoubleClick();

    public abstract ViewTouch getBtnTouch();

    public abstract ViewSingleClick getBtnSingleClick();

    public abstract ViewDoubleClick getBtnDoubleClick();

    public abstract void start();

    public abstract void end();

    public abstract void process();

    public abstract void pauseBtn(View view);

    public abstract View getButtonView(int index);

   public void onSizeChanged(int width,int height){
   }

    /**
     * 重置元素的位置
     *
     * @return
     */
   public  int[] newPosition() {
      // The default supplies no new position and returns null; subclasses override this to return
      // one.
      return null;
    }

    public void bindViewObject(ViewObject viewObject) {
        this.viewObject = viewObject;
    }

    public ViewObject getViewObject() {
        return viewObject;
    }

    public Context getContext(){
        return builder.getContext();
    }

    public int getActionIndex(){
        return builder.getActionIndex();
    }

    public EffectTypeChecking getEffect(){
        return builder.getEffect();
    }

    public String getPageName(){
        return builder.getPageName();
    }

    public BookInfo getBookInfo(){
        return builder.getBookInfo();
    }

    public int getPageWidth(){
        return builder.getPageWidth();
    }

    public int getPageHeight(){
        return builder.getPageHeight();
    }

    public abstract View getView();

   public boolean isDrag() {
        return false;
    };

    public void addShakeView(View view) {
        shakeViewList.add(view);
    }

    public View genViews() {
        return  null;
    }

    public void addBtn(View view) {
        btnViews.add(view);
    }

    public ArrayList<View> getBtns() {
        return btnViews;
    }

    public void addAnimation(AddAnimation animation) {
        this.animation = animation;
    }

    public AddAnimation getAnimation(){
        return animation;
    }

    /**
     * With no trigger click set, this returns getViewSingleClick() as is, which may be null.
     * Otherwise it returns a wrapper that runs the trigger click first.
     */
    public ViewSingleClick getFinallyViewClick() {
        if (mSingleClick == null) {
            return getViewSingleClick();
        } else {
            return new ViewSingleClick() {
                @Override
                public void onClick(View v, MotionEvent e) {
                    mSingleClick.onClick(v, e);
                    // This is fetched at click time, not when the wrapper is built, so a null here
                    // only skips the second call.
                    ViewSingleClick clickEvent = getViewSingleClick();
                    if (clickEvent != null) {
                        clickEvent.onClick(v, e);
                    }
                }
            };
        }
    }

    public void setTriggleClick(ViewSingleClick viewSingleClick) {
        this.mSingleClick = viewSingleClick;
    }

    /**
     * This combines clicks the same way as getFinallyViewClick, but uses getBtnSingleClick for the
     * second handler.
     */
    public ViewSingleClick getFinallyBtnSingleClick() {
        if (mSingleClick == null) {
            return getBtnSingleClick();
        } else {
            return  new ViewSingleClick() {
                @Override
                public void onClick(View v, MotionEvent e) {
                    mSingleClick.onClick(v, e);
                    ViewSingleClick btnClick = getBtnSingleClick();
                    if (btnClick != null){
                        btnClick.onClick(v,e);
                    }
                }
            };
        }
    }

    public boolean HasTrigger() {
        // This is true for the button types tap, trigger and toggle. getBtnType must not return
        // null, or equals throws a NullPointerException.
        return getEffect().getBtnType().equals("tap")
                || getEffect().getBtnType().equals("trigger")
                || getEffect().getBtnType().equals("toggle");
    }

    public ViewTouchColor IsTouchColor() {
        // The default hit test accepts every point, so any touch position counts as a colour hit.
        return new ViewTouchColor() {
            @Override
            public boolean onTouchColor(ViewObject viewObject, int x, int y) {
                return true;
            }
        };
    }

    public boolean HasShake() {
        return getEffect().getBtnType().equals("shake");
    }

    public boolean isHidden() {
        return getEffect().isHidden();
    }

    //返回是否为lang效果
    public boolean isLang() {
        // The instanceof check runs first, so the cast only happens on EffectLangInterface
        // implementers.
        return this instanceof EffectLangInterface && ((EffectLangInterface)(this)).isLangFormat();
    }

    //返回是否属于按钮组
    public boolean isGroupLayer() {
        // Only toggle actions whose group id is non-empty count as grouped; TextUtils.isEmpty
        // treats null as empty.
        return this instanceof EffectToggleActionInterface && !TextUtils.isEmpty(((EffectToggleActionInterface)(this)).getGroupId());
    }

    public boolean isOnLayout() {
        // This is true when getView returns null or a plain View, and false only for a ViewGroup.
        // For example, a FrameLayout gives false.
        return !(getView() != null && getView() instanceof ViewGroup);
    }

    public boolean TouchCanOverlay() {
        // Touches may overlap exactly when the button type is tap, trigger or toggle.
        return HasTrigger();
    }

    public void pause(){
        // For button views, the subclass hook pauseBtn runs before their animation is cleared.
        for (View view : btnViews){
            pauseBtn(view);
            AddAnimation.clearAnim(view);
        }
        for (View shakeView : shakeViewList){
            AddAnimation.clearAnim(shakeView);
        }
    }

    public void destroy(){
        // pause must run while the lists still exist. After this the lists and builder are null,
        // so a second destroy would fail inside pause.
        pause();
        builder = null;
        btnViews.clear();
        btnViews = null;
        shakeViewList.clear();
        shakeViewList = null;
        animation = null;
        viewObject = null;
    }

    /**
     * 是否处理两指拖动缩放
     * @return
     */
    public boolean isHandleTwoFingers(){
        // The defaults from here down return fixed values; a subclass overrides one to opt in.
        return false;
    }

    public boolean ShouldDeleteIfNotTouch(){
        return false;
    }

    public boolean changeIndexWhenClick(){
        return false;
    }

    public boolean canOverPage() {
        return true;
    }
}
