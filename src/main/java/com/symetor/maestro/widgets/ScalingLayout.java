/*
 * Hosts page widgets, each described by a ViewObject, as absolutely positioned children; it lays
 * them out under a page-wide scale and routes touch points to them. addViewObject adds a view and
 * puts it into the single-click, double-click and touch lists according to the handlers it
 * carries. onLayout runs invalidateViewObject on each object, which computes the view's on-screen
 * bounds and stores them on the object as its touch area. processSingleHit and processDoubleHit
 * pass touch points through checkObjsTouch, which hit-tests a list from its end back and hands
 * each match to a callback. As a ZoomPanListener it cancels view animations while the zoom scale
 * changes and restarts them when the zoom ends.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import androidx.core.view.ViewCompat;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouchColor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * onLayout is overridden, so child placement comes from invalidateViewObject rather than from the
 * AbsoluteLayout params.
 */
public class ScalingLayout extends AbsoluteLayout implements ZoomPanLayout.ZoomPanListener {
    /**
     * Every tracked object in insertion order. onLayout positions exactly these, and
     * hasHandleTwoFingerFromView scans them from the last added back.
     */
    protected ArrayList<ViewObject> views;

    /**
     * Holds the objects from views that have a single-click handler, filled by addViewObject.
     * checkObjsTouch may reorder it by swapping a hit object to the end.
     */
    protected ArrayList<ViewObject> singleClickViews;

    protected ArrayList<ViewObject> doubleClickViews;

    protected ArrayList<ViewObject> touchViews;

    /**
     * Page-wide scale that invalidateViewObject multiplies into every object's position and size.
     */
    private float mScale = 1f;
    /**
     * Last zoom scale seen by the zoom callbacks. The value -1 marks it as unset, so onZoomBegin
     * records a scale only the first time.
     */
    private float preScale = -1.0f;
    /**
     * Set when onZoomUpdate has cancelled animations; it tells onZoomEnd to restart them.
     */
    private boolean hasCancelAnim = false;

    private ReaderView mReaderView;


    /**
     * For each EffectActionInterface, the down time of the gesture it last fired a single click
     * for. The map is cleared at each processSingleHit call, so it suppresses repeats only among
     * objects hit in that call that share one interface.
     */
    private HashMap<EffectActionInterface,Long> lastSingleClickDownTime = new HashMap<EffectActionInterface,Long>();

    private HashMap<EffectActionInterface,Long> lastDoubleClickDownTime = new HashMap<EffectActionInterface,Long>();



    /**
     * Receives each object that checkObjsTouch or ObjsTouch accepts, in the order they were
     * accepted.
     */
    public interface onGetTouchObj {
        public void onGetObj(ViewObject obj);
    }

    public ScalingLayout(Context context, ReaderView readerView) {
        super(context);
        mReaderView = readerView;
        views = new ArrayList<ViewObject>();
        singleClickViews = new ArrayList<ViewObject>();
        doubleClickViews = new ArrayList<ViewObject>();
        touchViews = new ArrayList<ViewObject>();
        // A ViewGroup skips its own onDraw by default; this turns drawing on for the layout.
        setWillNotDraw(false);
        preScale = -1.0f;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect hit testing.
     */
    public ArrayList<ViewObject> getSingleClickViews() {
        return singleClickViews;
    }

    public ArrayList<ViewObject> getDoubleClickViews() {
        return doubleClickViews;
    }

    public ArrayList<ViewObject> getTouchViews() {
        return touchViews;
    }


    /**
     * Only stores the value; the new scale shows the next time invalidateViewObject runs, for
     * example from onLayout.
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * The object goes into views and into each list whose handler is non-null. Adding the same
     * object again fails inside addView, because its view already has a parent, after it has
     * already been appended to views a second time.
     */
    public void addViewObject(ViewObject obj) {
        views.add(obj);
        // The params carry the unscaled size and position, truncated to int.
        LayoutParams params = new LayoutParams((int) (obj.getWidth()),
                (int) (obj.getHeight()), (int) obj.getX(), (int) obj.getY());
        addView(obj.getView(), params);

        if (obj.getSingleClick() != null)
            singleClickViews.add(obj);

        if (obj.getDoubleClick() != null)
            doubleClickViews.add(obj);

        if (obj.getTouch() != null)
            touchViews.add(obj);
    }

    /**
     * Linear search by identity; returns null when the view is not tracked.
     */
    public ViewObject getViewObjectByView(View view){
        for(int i = 0; i < views.size(); ++i){
            ViewObject object = views.get(i);
            if(object.getView() == view)    return object;
        }

        return null;
    }

    /**
     * Drops the object from the handler lists and from the dedupe maps first. The view is removed
     * from the layout only if the object was in views.
     */
    public void removeViewObject(ViewObject obj) {
        singleClickViews.remove(obj);
        doubleClickViews.remove(obj);
        touchViews.remove(obj);

        lastSingleClickDownTime.remove(obj.getEffectActionInterface());
        lastDoubleClickDownTime.remove(obj.getEffectActionInterface());

        if( views.remove(obj))
            removeView(obj.getView());
    }

    /**
     * Ignores the supplied bounds and lays out each tracked object itself, so children added to
     * this layout in any other way are not positioned here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < views.size(); i++) {
            invalidateViewObject(views.get(i));
        }
    }

    /**
     * Builds the bounds from the object's unscaled frame, its own scale and its offsets. It
     * applies them to the view and writes the final offsets and scaled bounds back to the object.
     */
    public void invalidateViewObject(ViewObject obj) {
        View mView = obj.getView();
        float width = obj.getWidth();
        float scale = obj.getScale();
        float angle = obj.getRotate();
        float height = obj.getHeight();
        float x = obj.getX();
        float y = obj.getY();
        float offestX = obj.getOffestX();
        float offestY = obj.getOffestY();

        float objWidth = width * scale;
        float objHeight = height * scale;

        // Half of the scaled size, used to test and place the object's center.
        float widthOffsetOfScreen = objWidth / 2;
        float heightOffsetOfScreen = objHeight / 2;

        float left;
        float top;
        float right;
        float bottom;
        if (obj.canOverPage() == false) {
            // keep the object's center inside the page
            int left_ = (int) (x + offestX + widthOffsetOfScreen);
            int top_ = (int) (y + offestY + heightOffsetOfScreen);

            // The left limit is the reader's left scroll limit, but never less than 0. Example of
            // an edge clamp: with x=100, scaled width 200 (half 100) and base width 150, the
            // center at 200 is past the right edge, so offestX becomes 150-100-100=-50 and the
            // center sits at 150.
            int scrollX = mReaderView.getLeftScrollLimit();
            if (left_ <= Math.max(0, scrollX)){
                offestX = Math.max(0, scrollX) - x - widthOffsetOfScreen;
            }

            if (left_ >= mReaderView.getBaseWidth()){
                offestX = mReaderView.getBaseWidth() - widthOffsetOfScreen - x;
            }

            if (top_ <= 0){
                offestY = 0 - y - heightOffsetOfScreen;
            }

            if (top_ >= mReaderView.getBaseHeight()){
                offestY = mReaderView.getBaseHeight() - heightOffsetOfScreen - y;
            }

            // An object larger than the page overrides the edge clamps and is centered instead. In
            // the example above, 200 > 150 gives offestX = -100-25 = -125, so the object spans
            // -25..175 and is centered on 75.
            if (objWidth > mReaderView.getBaseWidth()){
                offestX = -x - (objWidth - mReaderView.getBaseWidth()) / 2;
            }

            if (objHeight > mReaderView.getBaseHeight()){
                offestY = -y - (objHeight - mReaderView.getBaseHeight()) / 2;
            }
        }

        // Layout branch: the layout bounds themselves are scaled. For example, x=10, offset 0,
        // mScale 2 and scaled width 50 give left 20 and right 120.
        if (obj.isOnLayout()) {
            left = x + offestX;
            top = y + offestY;
            left *= mScale;
            top *= mScale;
            width = objWidth * mScale;
            height = objHeight * mScale;

            right = left + width;
            bottom = top + height;

            mView.layout((int) left, (int) top, (int) right, (int) bottom);

        } else {
            // Transform branch: the view keeps its unscaled frame and is enlarged by setScaleX/Y
            // around its pivot. Here placement depends only on x, y, width, height and mScale.
            mView.layout((int) x, (int) y, (int) (x + width), (int) (y + height));
            mView.setScaleX(mScale);
            mView.setScaleY(mScale);

            float width_ = width * mScale;
            float height_ = height * mScale;
            // Half the size gained by scaling. With the default center pivot, setX(left+offsetX)
            // puts the visible left edge at x*mScale. For example, width 100, mScale 2 and x 10
            // give width_ 200, offsetX 50 and setX(70), and the scaled view spans 20..220.
            float offsetX = (width_ - width) / 2;
            float offsetY = (height_ - height) / 2;

            left = x * mScale;
            top = y * mScale;
            right = left + width_;
            bottom = top + height_;

            mView.setX(left + offsetX);
            mView.setY(top + offsetY);
        }

        // An angle of -1 means no rotation, and 0 is set so that any earlier rotation is cleared.
        if(angle != -1) {
            mView.setRotation(angle);
        }else{
            mView.setRotation(0);
        }

        // The clamped offsets are saved, so the next pass starts from them.
        obj.setOffestX(offestX);
        obj.setOffestY(offestY);

        // The touch area is the scaled bounds from whichever branch ran.
        obj.setTouchArea(left, top, right, bottom);

    }


    /**
     * Returns true when a visible (not GONE) object whose hit rectangle contains the point handles
     * two fingers.
     */
    public boolean hasHandleTwoFingerFromView(float x,float y){

        if(views != null) {
            for (int i = views.size() - 1; i >= 0; i--) {
                ViewObject obj = views.get(i);
                Rect hitRect = obj.getHitRect();

                boolean containFlag = hitRect.contains((int) x, (int) y);
                if (containFlag && obj.getView().getVisibility() != View.GONE) {
                    if (obj.isHandleTwoFingers()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clears the dedupe map, then fires the single-click handler of each object that
     * checkObjsTouch accepts from singleClickViews. Objects that share one EffectActionInterface
     * fire once per down time within this call; objects without one always fire.
     */
    public boolean processSingleHit(float[] x,float[] y,MotionEvent event) {

        lastSingleClickDownTime.clear();

        return checkObjsTouch(false,0,0,x, y,singleClickViews,event,new onGetTouchObj() {
            @Override
            public void onGetObj(ViewObject obj) {
                ViewSingleClick singleClick = obj.getSingleClick();
                if (singleClick != null) {

                    EffectActionInterface effectActionInterface = obj.getEffectActionInterface();
                    if(effectActionInterface != null){
                        long downTime = event.getDownTime();

                        Long time = lastSingleClickDownTime.get(effectActionInterface);
                        if(time != null){
                            if(time.longValue() != downTime)    singleClick.onClick(obj.getView(), event);
                        }else
                            singleClick.onClick(obj.getView(), event);
                        lastSingleClickDownTime.put(effectActionInterface,downTime);
                    }else
                        singleClick.onClick(obj.getView(), event);

                }
            }

        });


    }

    /**
     * Same flow as processSingleHit, applied to doubleClickViews and their double-click handlers.
     */
    public boolean processDoubleHit(float[] x,float[] y,MotionEvent event) {

        lastDoubleClickDownTime.clear();

        return checkObjsTouch(false,0,0,x, y,doubleClickViews,event,new onGetTouchObj() {
            @Override
            public void onGetObj(ViewObject obj) {
                ViewDoubleClick doubleClick = obj.getDoubleClick();
                if (doubleClick != null) {

                    EffectActionInterface effectActionInterface = obj.getEffectActionInterface();
                    if(effectActionInterface != null){
                        long downTime = event.getDownTime();

                        Long time = lastDoubleClickDownTime.get(effectActionInterface);
                        if(time != null){
                            if(time.longValue() != downTime)    doubleClick.onDoubleClick(obj.getView(), event);
                        }else
                            doubleClick.onDoubleClick(obj.getView(), event);
                        lastDoubleClickDownTime.put(effectActionInterface,downTime);
                    }else
                        doubleClick.onDoubleClick(obj.getView(), event);
                }
            }

        });


    }


    /**
     * Removes from views and from the layout only the objects that allow destruction. Kept objects
     * stay as children and in views but leave the handler lists, so they get no click or touch
     * handling until they are put back there.
     */
    public void removeAllViewObjects() {
        for (int i = 0; i < views.size(); i++) {
            ViewObject obj = views.get(i);
            if (obj.getCanDestroy()) {
                removeView(obj.getView());
                views.remove(i);
                // Steps back so the element that shifted into slot i is not skipped.
                i--;
            }
        }

        singleClickViews.clear();
        doubleClickViews.clear();
        touchViews.clear();

        lastSingleClickDownTime.clear();
        lastDoubleClickDownTime.clear();
    }


    @Override
    public void onZoomBegin(float scale, ZoomPanLayout.ZoomPanListener.Origination source) {
        // Records a scale only while preScale is unset; after that, onZoomUpdate keeps it current.
        if (preScale == -1.0f)
            preScale = scale;
        hasCancelAnim = false;
    }

    /**
     * 缩放过程中比例变化时，取消所有控件的动画
     **/
    @Override
    public void onZoomUpdate(float scale, ZoomPanLayout.ZoomPanListener.Origination source) {
        // Only a real scale change cancels animations. The listener is cleared first, so
        // cancelling a started animation does not deliver its end callback.
        if (preScale != scale) {
            for (int i = 0; i < views.size(); i++) {
                View v= views.get(i).getView();
                if (v.getAnimation()!= null) {
                    v.getAnimation().setAnimationListener(null);
                    v.getAnimation().cancel();
                    v.clearAnimation();
                }
            }

            preScale = scale;
            hasCancelAnim = true;
        }

    }

    /**
     * 如果缩放过程中有变换，则重新添加动画
     **/
    @Override
    public void onZoomEnd(float scale, ZoomPanLayout.ZoomPanListener.Origination source) {
        // Restarts the animation of each visible object that carries one by handing the view back
        // to it. Objects whose isShakeorTriggle returns true are skipped.
        if (hasCancelAnim) {
            for (int i = 0; i < views.size(); i++) {
                ViewObject patchObj = views.get(i);
                View patchView = patchObj.getView();
                if (patchView.getVisibility() == View.VISIBLE) {
                    if (patchObj.getAnimation()!= null) {
                        if(patchObj.getAnimation().isShakeorTriggle()) continue;
                        patchObj.getAnimation().addView(patchView,false);

                    }
                }
                hasCancelAnim = false;
            }
        }

    }

    /**
     * The pan callbacks do nothing; only zoom changes affect this layout.
     */
    @Override
    public void onPanBegin(int xOffset, int yOffset, ZoomPanLayout.ZoomPanListener.Origination source) {

    }

    @Override
    public void onPanUpdate(int xOffset, int yOffset, ZoomPanLayout.ZoomPanListener.Origination source) {

    }

    @Override
    public void onPanEnd(int xOffset, int yOffset, ZoomPanLayout.ZoomPanListener.Origination source) {

    }

    /**
     * 用自定的方式确定触摸点是否在控件的点击区域内，命中的控件交给回调处理
     *
     * @return 是否有控件被命中
     */
    public boolean checkObjsTouch(boolean checkScroll,
                                  int xOffset, int yOffset, float[] x, float[] y, ArrayList<ViewObject> objs, MotionEvent event, onGetTouchObj l) {
        // Scans objs from its end back, so later entries are tested first. An object is hit when
        // its hit rectangle contains the point (every point, for two-finger objects), its touch
        // handler if present agrees, its view is not GONE, its touch-color check if present
        // passes, and, when checkScroll is set, canScroll succeeds. The first hit is always kept;
        // later hits are kept only if they allow overlapping touches.
        ArrayList<ViewObject> touchableObjs = new ArrayList<ViewObject>();
        if(objs != null){
            for (int i = objs.size() - 1; i >= 0; --i) {

                //用人的手指触摸点 判断是否击中一个mini ui控件，

                ViewObject obj = objs.get(i);
                Rect hitRect = obj.getHitRect();

                // One point by default. A two-finger object must contain every point, so x and y
                // must have the same length.
                int pointCount = 1;

                if (obj.isHandleTwoFingers()) {
                    pointCount = x.length;
                }

                boolean containFlag = false;
                for (int j = 0; j < pointCount; ++j) {
                    // Object-local offset of the first point: the scaled origin is removed, then
                    // the view's own scale is undone when the transform branch scaled it. For
                    // example, x[0]=300, getX()=100 and scale 2 give 100, and a view scale of 2
                    // turns that into 50.
                    float offsetX = x[0] - (obj.getX() * getScale());
                    float offsetY = y[0] - (obj.getY() * getScale());
                    if(!obj.isOnLayout()){
                        offsetX /= obj.getView().getScaleX();
                        offsetY /= obj.getView().getScaleY();
                    }

                    containFlag = hitRect.contains((int) x[j], (int) y[j]);

                    //过滤一下：
                    if (containFlag){
                        if(obj != null){
                            if(obj.getTouch() != null){
                                // The touch handler can reject a hit, judged from that local
                                // offset.
                                containFlag =  obj.getTouch().canTouchNow(obj, event, offsetX, offsetY);
                            }
                        }
                    }

                    // Any point outside the object ends the loop with containFlag false.
                    if (!containFlag)
                        break;


                }

                if (containFlag && obj.getView().getVisibility() != View.GONE) {

                    ViewTouchColor viewTouchColor = obj.getViewTouchColor();

                    if(viewTouchColor != null){

                        float offsetX = x[0] - (obj.getX() * getScale());
                        float offsetY = y[0] - (obj.getY() * getScale());

                        if(!obj.isOnLayout()){
                            offsetX /= obj.getView().getScaleX();
                            offsetY /= obj.getView().getScaleY();
                        }

                        // A false result skips this object entirely, so it neither blocks later
                        // hits nor joins them.
                        containFlag = viewTouchColor.onTouchColor(obj,(int) offsetX,(int) offsetY);
                        if(!containFlag)    continue;
                    }


                    // canScroll receives yOffset as dx and xOffset as dy; see canScroll for how
                    // they choose the axis.
                    if (checkScroll) {
                        //只保留可以滚动的控件
                        if (!canScroll(obj.getView(), true, yOffset, xOffset,
                                (int) x[0], (int) y[0]))
                            continue;
                    }

                    //处理一个触摸点，可响应多个view，只有当obj可重叠响应时才加入后续的obj
                    if(touchableObjs.size() <= 0 || obj.isTouchCanOverlay()){
                        touchableObjs.add(obj);

                        //如果可点击，需要处理点击下self all obj index
                        if(obj.isChangeIndexWhenClick()){
                            // Swaps the hit object into the last slot of the list the caller
                            // passed, for example singleClickViews, so it is tested first next
                            // time, then stops the scan. The object that was last moves to slot i.
                            int maxIndex = objs.size() - 1;
                            ViewObject obj_tmp = objs.get(maxIndex);
                            objs.set(maxIndex,obj);
                            objs.set(i,obj_tmp);
                            break;  //只处理一个obj，不是全部obj,主要是记录最后一个obj
                        }

                    }
                }
            }

            // Callbacks run only after the scan, so any swap is done before a handler runs. With a
            // null listener the hit result is still returned.
            for (ViewObject obj : touchableObjs) {
                if (l != null) {

                    l.onGetObj(obj);

                }
            }

        }
        return touchableObjs.size() > 0 ?true:false;

    }

    /**
     * 用自定的方式确定触摸点是否在控件的点击区域内，命中的控件交给回调处理
     *
     * @return 是否有控件被命中
     */
    public boolean ObjsTouch(boolean checkScroll,
                                  int xOffset, int yOffset, float[] x, float[] y, ArrayList<ViewObject> objs,  onGetTouchObj l) {
        // Unlike checkObjsTouch, scans objs from first to last, consults no touch or color
        // handlers, and keeps every match. With a single point no hit-rectangle test runs, so such
        // an object counts as hit unless it is GONE or the scroll check rejects it.
        if(objs == null)    return false;
        ArrayList<ViewObject> touchableObjs = new ArrayList<ViewObject>();
        for (int i = 0; i < objs.size(); ++i) {

            //用人的手指触摸点 判断是否击中一个mini ui控件，

            ViewObject obj = objs.get(i);
            Rect hitRect = obj.getHitRect();

            int pointCount = 1;

            if (obj.isHandleTwoFingers()) {
                pointCount = x.length;
            }

            boolean containFlag = true;
            if(pointCount > 1){

                containFlag = true;

                for (int j = 0; j < pointCount; ++j) {

                    containFlag = hitRect.contains((int) x[j], (int) y[j]);


                    if (!containFlag)
                        break;


                }

            }


            if (containFlag && obj.getView().getVisibility() != View.GONE) {

                if (checkScroll) {
                    //只保留可以滚动的控件
                    boolean canScroll = canScroll(obj.getView(), true, yOffset, xOffset, (int) x[0], (int) y[0]);
                    Log.d("debug_pmt","viewPager handleCanScroll::" + canScroll + ",," + obj.getView().getClass());
                    if (!canScroll)
                        continue;
                }


                touchableObjs.add(obj);

            }
        }

        for (ViewObject obj : touchableObjs) {
            if (l != null) {

                l.onGetObj(obj);

            }
        }

        return touchableObjs.size() > 0 ?true:false;
    }

    //判断鼠标或者触摸点位置是否可以滚动
    protected boolean canScroll(View v, boolean checkV, int dx, int dy, int x, int y) {
        // Searches children under the point, topmost first. The point is made local to the group
        // by removing its X and Y and dividing by its scale, then scroll is added and the child's
        // left and top are removed before recursing. Any child that can scroll makes the result
        // true.
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            final int count = group.getChildCount();

            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                int localX = (int) (x - group.getX());
                int localY = (int) (y - group.getY());
                int offsetX = (int) (localX / group.getScaleX());
                int offsetY = (int) (localY / group.getScaleY());
                if (offsetX + scrollX >= child.getLeft()
                        && offsetX + scrollX < child.getRight()
                        && offsetY + scrollY >= child.getTop()
                        && offsetY + scrollY < child.getBottom()
                        && canScroll(child, true, dx, dy, offsetX + scrollX
                        - child.getLeft(), offsetY + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // Otherwise the view itself decides: the larger offset picks the axis, and its negated
        // value gives the direction. As called here dx is the vertical offset, so a mostly
        // vertical move asks canScrollVertically(v, -yOffset). With checkV false the result is
        // always false.
        if (Math.abs(dx) > Math.abs(dy)) {
            return checkV && ViewCompat.canScrollVertically(v, -dx);
        } else {
            return checkV && ViewCompat.canScrollHorizontally(v, -dy);
        }
    }

}
