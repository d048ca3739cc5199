/*
 * Reveals shake-triggered effects when a shake ends. Registered actions are hidden at once; on
 * each shakingStopped callback, animated actions get a newly generated view placed on the page and
 * started on their animation, while plain actions just become visible. pause closes the Shaker and
 * drops all references.
 */
package com.symetor.maestro.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.widgets.PageViewControl;
import com.symetor.maestro.widgets.Shaker;

import java.util.ArrayList;

public class EffectShakeActionManager implements Shaker.Callback {
    private ArrayList<EffectActionInterface> shakeActions;
    private Shaker shaker;
    private PageViewControl pageViewControl;

    public EffectShakeActionManager(Context mContext, PageViewControl pageViewControl) {
        shakeActions = new ArrayList<>();
        // The Shaker reports back to this object through Shaker.Callback.
        shaker = new Shaker(mContext,1.25d, 1200, this);
        this.pageViewControl = pageViewControl;
    }

    public void addShakeAction(EffectActionInterface action) {
        action.getView().setVisibility(View.GONE);
        shakeActions.add(action);
    }

    public void pause() {
        if(shaker != null)
            shaker.close();
        shaker = null;
        if(shakeActions != null)
            shakeActions.clear();
        shakeActions = null;
        pageViewControl = null;
    }


    @Override
    public void shakingStarted() {

    }

    @Override
    public void shakingStopped() {
        // Every registered action is handled on each stop, including ones already shown by an
        // earlier shake.
        for (EffectActionInterface action : shakeActions) {
            View actionView;
            if (action.getAnimation() != null) {
                actionView = action.genViews();
            } else {
                actionView = action.getView();
            }

            // Animated actions get a fresh view on every shake, so repeated shakes add more view
            // objects to the page.
            if (action.getAnimation() != null) {
                // Placement uses newPosition when it returns an array, else the effect's
                // objPosition; entries 0 and 1 pass through getFixedX and getFixedY, entries 2 and
                // 3 are passed unchanged.
                int[] newPosition = action.newPosition();
                if (newPosition != null) {
                    ViewObject viewObject = new ViewObject(actionView, newPosition[2], newPosition[3], pageViewControl.getFixedX(newPosition[0]), pageViewControl.getFixedY(newPosition[1]), action.isOnLayout(), true,
                            action.TouchCanOverlay(), action.isDrag(), action.isHandleTwoFingers(),action.changeIndexWhenClick(), action.canOverPage(), action.getFinallyViewClick(), action.getViewDoubleClick(), action.getViewTouch(), action.IsTouchColor(), action.getAnimation(), action, action.ShouldDeleteIfNotTouch());
                    action.addShakeView(actionView);
                    pageViewControl.getPageView().addViewObject(viewObject);
                } else {
                    int[] objPosition = action.getEffect().getObjPosition();
                    ViewObject viewObject = new ViewObject(actionView, objPosition[2], objPosition[3], pageViewControl.getFixedX(objPosition[0]), pageViewControl.getFixedY(objPosition[1]), action.isOnLayout(), true,
                            action.TouchCanOverlay(), action.isDrag(), action.isHandleTwoFingers(),action.changeIndexWhenClick(), action.canOverPage(), action.getFinallyViewClick(), action.getViewDoubleClick(), action.getViewTouch(), action.IsTouchColor(), action.getAnimation(), action, action.ShouldDeleteIfNotTouch());
                    action.addShakeView(actionView);
                    pageViewControl.getPageView().addViewObject(viewObject);
                }

            } else {
                actionView.setVisibility(View.VISIBLE);
            }
            // The view joins the action's animation; when a non-repeating animation ends its
            // animation is cleared from the view, while repeating ones keep running.
            if (action.getAnimation() != null) {
                action.getAnimation().addView(actionView, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (action.getAnimation() != null && !action.getAnimation().isRepeat()) {
                            actionView.clearAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }
}
