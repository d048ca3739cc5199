/*
 * Holds the position, transform state, touch region and callbacks of one view on a page. The full
 * constructor fills everything, derives the touch rectangle from position and size, and makes the
 * view clickable only when a click or touch callback is given. The empty constructor leaves
 * touchArea null, so setTouchArea(float[]) must come before any region method. Flags such as drag
 * or two-finger handling have no setters and stay false after the empty constructor.
 */
package com.symetor.maestro.bean;

import android.graphics.Rect;
import android.view.View;

import com.symetor.maestro.data.AddAnimation;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.interfaces.ViewTouchColor;

public class ViewObject {

    //偏移量 X轴
    private float offestX = 0;
    //偏移量 Y轴
    private float offestY = 0;
    //比例
    private float mScale = 1.0f;
    //旋转角度
    private float mRotate = -1.0f;
    /**
     * 该view是否可以拖动
     */
    private boolean isDrag = false;

    //x
    private float x;
    //y
    private float y;
    //宽度
    private float width;
    //高度
    private float height;

    /**
     * 是否处理双指操作
     */
    private boolean isHandleTwoFingers = false;

    //是否可以滑动出页面
    private boolean canOverPage = false;
    //是否正在layout
    private boolean isOnLayout;
    /**
     * 点击区域 start 左上边点坐标 end 右下角点坐标
     * eg: [startX, startY, endX, endY] float[]{0,0,100,100}
     */
    private float[] touchArea;
    private Rect mHitRect;

    //touch 穿透
    private boolean touchCanOverlay;
    //添加动画
    private AddAnimation animation;

    public boolean isDebug = false;

    private boolean shouldDeleteIfNotTouch = false;//执行翻页特效如果窗口不可触摸则删除
    private boolean changeIndexWhenClick = false;//在点击时候修改 ZOrder


    /**
     * 是否可以销毁
     */
    private boolean canDestroy;

    public EffectActionInterface getEffectActionInterface() {
        return mEffectActionInterface;
    }

    private EffectActionInterface mEffectActionInterface;

    private ViewSingleClick mSingleClick;
    private ViewDoubleClick mDoubleClick;
    private ViewTouchColor mViewTouchColor;
    private ViewTouch mTouch;

    private View view;

    public boolean shouldDeleteIfNotTouch() {
        return shouldDeleteIfNotTouch;
    }

    public boolean canOverPage() {
        return canOverPage;
    }

    public boolean isHandleTwoFingers() {
        return isHandleTwoFingers;
    }

    public ViewTouchColor getViewTouchColor() {
        return mViewTouchColor;
    }

    public boolean isChangeIndexWhenClick() {
        return changeIndexWhenClick;
    }

    public View getView() {
        return view;
    }

    /**
     * Only swaps the reference; the new view's clickable flag and the touch area are left as they
     * were.
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Offsets are separate from x and y: the full constructor puts its offset arguments into x and
     * y and leaves these at 0, and resetView zeroes them again.
     */
    public float getOffestX() {
        return offestX;
    }

    public void setOffestX(float offestX) {
        this.offestX = offestX;
    }

    public float getOffestY() {
        return offestY;
    }

    public void setOffestY(float offestY) {
        this.offestY = offestY;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float mScale) {
        this.mScale = mScale;
    }

    public float getRotate() {
        return mRotate;
    }

    public void setRotate(float mRotate) {
        this.mRotate = mRotate;
    }

    public float getX() {
        return x;
    }

    /**
     * Changing x, y, width or height does not move the touch area, which keeps the rectangle
     * computed in the constructor until setTouchArea is called.
     */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isOnLayout() {
        return isOnLayout;
    }

    public void setOnLayout(boolean onLayout) {
        isOnLayout = onLayout;
    }

    /**
     * Returns the backing array itself, so writes through it change the hit region directly.
     */
    public float[] getTouchArea() {
        return touchArea;
    }

    /**
     * Stores the given array without copying; the four-float setTouchArea later writes into this
     * same array.
     */
    public void setTouchArea(float[] touchArea) {
        this.touchArea = touchArea;
    }

    /**
     * Replaces only the single-click callback and, unlike the full constructor, leaves the view's
     * clickable flag unchanged.
     */
    public void setViewObjectClick(ViewSingleClick singleClick){
        this.mSingleClick = singleClick;
    }

    public void setCanDestroy(boolean destroy){
        this.canDestroy = destroy;
    }

    public void setTouchCanOverlay(boolean canOverlay){
        this.touchCanOverlay = canOverlay;
    }

    public void setAnimation(AddAnimation animation) {
        this.animation = animation;
    }

    public ViewObject() {
    }

    /**
     * view must be non-null because setClickable is called on it. offsetX and offestY become x and
     * y, and the touch area spans from there by width and height, e.g. offset 10,20 and size 100
     * by 50 give {10, 20, 110, 70}.
     */
    public ViewObject(View view,int width,int height,float offsetX,float offestY, boolean isOnLayout, boolean canDestroy, boolean touchCanOverlay,boolean isDrag,boolean isHandleTwoFingers,boolean changeIndexWhenClick,boolean canOverPage,ViewSingleClick singleClickListener,ViewDoubleClick doubleClickListener,ViewTouch mViewTouch,ViewTouchColor mViewTouchColor,AddAnimation animation,EffectActionInterface mEffectActionInterface,boolean shouldDeleteIfNotTouch) {
        this.view = view;
        this.width = width;
        this.height =height;
        this.x = offsetX;
        this.y = offestY;
        this.isOnLayout = isOnLayout;
        this.canDestroy = canDestroy;
        //计算触摸区域
        this.touchArea = new float[]{offsetX,offestY,offsetX+this.width,offestY+this.height};
        this.touchCanOverlay = touchCanOverlay;
        mSingleClick = singleClickListener;
        mDoubleClick = doubleClickListener;
        this.changeIndexWhenClick = changeIndexWhenClick;
        this.mViewTouchColor = mViewTouchColor;
        this.mTouch = mViewTouch;
        this.isHandleTwoFingers = isHandleTwoFingers;
        this.canOverPage = canOverPage;
        this.mEffectActionInterface = mEffectActionInterface;
        this.shouldDeleteIfNotTouch = shouldDeleteIfNotTouch;
        // At least one of the single-click, double-click or touch callbacks must be present for
        // clickability; the colour callback and the drag flag do not count.
        view.setClickable(singleClickListener!=null||doubleClickListener!=null||mViewTouch!=null);
        this.animation = animation;
        this.isDrag = isDrag;
    }

    /**
     * 重置方法
     */
    public void resetView(){
        // Restores offset, scale and rotation to their field initial values; position, size and
        // touch area are left as they are.
        offestX = 0;
        offestY = 0;
        mScale = 1.0f;
        mRotate = -1.0f;
    }


    public boolean getCanDestroy(){
        return canDestroy;
    }

    /**
     * Creates one Rect on first use and refreshes it on each call, so callers share the same
     * instance; float bounds are truncated toward zero, e.g. 10.7 becomes 10. Fails when touchArea
     * was never set.
     */
    public Rect getHitRect() {
        if (mHitRect == null) {
            mHitRect = new Rect();
        }
        mHitRect.left = (int)touchArea[0];
        mHitRect.top =  (int)touchArea[1];
        mHitRect.right = (int)touchArea[2];
        mHitRect.bottom =  (int)touchArea[3];
        return mHitRect;
    }
    /**
     * 设置触摸点击区域
     */
    public void setTouchArea(float startX,float startY,float endX,float endY){
        // Writes into the existing array rather than replacing it, so a touch area must already be
        // set, and anyone holding that array sees the change.
        touchArea[0] = startX;
        touchArea[1] = startY;
        touchArea[2] = endX;
        touchArea[3] = endY;
    }

    /**
     * region start
     */
    public float startX(){
        return touchArea[0];
    }

    public float startY(){
        return touchArea[1];
    }
    /**
     * region end
     */
    public float endX(){
        return touchArea[2];
    }

    public float endY(){
        return touchArea[3];
    }

    public boolean isTouchCanOverlay() {
        return touchCanOverlay;
    }

    public ViewSingleClick getSingleClick() {
        return mSingleClick;
    }

    public ViewDoubleClick getDoubleClick() {
        return mDoubleClick;
    }

    public ViewTouch getTouch() {
        return mTouch;
    }

    public AddAnimation getAnimation() {
        return animation;
    }

    public boolean isDrag() {
        return isDrag;
    }
}
