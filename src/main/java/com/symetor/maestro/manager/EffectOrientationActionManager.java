/*
 * Reacts to physical device rotation by toggling orientation-specific effect views and, for
 * rotatable pages, locking the activity orientation and opening the matching rotate page in a
 * dialog. An OrientationEventListener maps sensor degrees to a RotateType and calls showRotateView
 * only when the type changes. Actions are registered with a flag saying whether their page may
 * rotate; OrientationEnable starts listening, and pause stops it and drops the actions.
 */
package com.symetor.maestro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;

import com.symetor.maestro.bean.BookInfo;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.RotateEffectBean;
import com.symetor.maestro.impls.BookPageImpl;
import com.symetor.maestro.impls.VerticalViewPagerImpl;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.PMTDialog;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.views.BookPageView;

import java.util.ArrayList;

public class EffectOrientationActionManager {
    private ArrayList<RotateEffectBean> orientationActions;
    private Context mContext;
    private String pageName;
    private BookInfo bookInfo;

    public EffectOrientationActionManager(Context context, String pageName, BookInfo bookInfo) {
        mContext = context;
        this.bookInfo = bookInfo;
        this.pageName = pageName;
        orientationActions = new ArrayList<>();
        mOrientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {

                // Bands are tested in order, so 140 to 150 and 230 count as reverse portrait; 31
                // to 49, 311 to 329 and the unknown reading -1 change nothing. Each branch fires
                // only when the type differs from mRotateType.
                if (orientation >= 140 && orientation <= 230) {
                    if (mRotateType == RotateType.NONE || (mRotateType != RotateType.REVERSE_PORTRAIT))
                        showRotateView(RotateType.REVERSE_PORTRAIT);
                } else if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
                    if (mRotateType == RotateType.NONE || (mRotateType != RotateType.PORTRAIT))
                        showRotateView(RotateType.PORTRAIT);
                } else if (orientation >= 50 && orientation <= 150) {
                    if (mRotateType == RotateType.NONE || (mRotateType != RotateType.REVERSE_LANDSCAPE))
                        showRotateView(RotateType.REVERSE_LANDSCAPE);
                } else if (orientation >= 230 && orientation <= 310) {
                    if (mRotateType == RotateType.NONE || (mRotateType != RotateType.LANDSCAPE))
                        showRotateView(RotateType.LANDSCAPE);
                }
            }
        };
    }

    /**
     * Starts as NONE, so the first matching reading always triggers showRotateView.
     */
    private RotateType mRotateType = RotateType.NONE;
    PMTDialog dialog;

    /**
     * A view on a page that cannot rotate stays hidden until a rotation shows it.
     */
    public void addOrientationAction(EffectActionInterface action, boolean isPageCanRotate) {
        if (!isPageCanRotate) {
            action.getView().setVisibility(View.GONE);
        }
        orientationActions.add(new RotateEffectBean(action, isPageCanRotate));
    }

    private void showRotateView(RotateType type) {
        DeviceInfo.reSet();

        mRotateType = type;
        boolean isPortrait = type == RotateType.PORTRAIT || type == RotateType.REVERSE_PORTRAIT;

        String orientationStr;
        if (isPortrait)
            orientationStr = "portrait";
        else
            orientationStr = "landscape";

        for (RotateEffectBean effectBean : orientationActions) {
            EffectActionInterface action = effectBean.getOrientationAction();

            // Non-rotating entries only toggle visibility: a view is shown when its button type
            // contains portrait or landscape matching the new type.
            if (!effectBean.isPageCanRotate()) {
                if (action.getEffect().getBtnType().contains(orientationStr)) {
                    action.getView().setVisibility(View.VISIBLE);
                } else {
                    action.getView().setVisibility(View.GONE);
                }
                continue;
            }


            // The activity is locked to the detected orientation; the context must be an Activity.
            if (type == RotateType.LANDSCAPE || type == RotateType.REVERSE_LANDSCAPE) {
                if (type == RotateType.LANDSCAPE) {
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (type == RotateType.REVERSE_LANDSCAPE) {
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (type == RotateType.PORTRAIT) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (type == RotateType.REVERSE_PORTRAIT) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }

            // Closing any open dialog here means the check below always opens a fresh one.
            if(dialog != null){
                dialog.dismiss();
                dialog = null;
            }

            // With no rotate page for this page and type, the method returns and later entries are
            // not processed.
            BookPage bookPage = BookSetting.getInstance().getRotatePageName(pageName, type);
            if (bookPage == null)
                return;

            if (dialog == null || !dialog.isShowing() || !dialog.getPMTImpl().getPageName().equals(bookPage.getPageName())) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Log.d("debug_pmt","showRotateView: " + pageName + " - " + bookPage.getPageName());
                dialog = new PMTDialog(mContext);
                dialog.setPMTViewImpl(new BookPageView(mContext),
                        new BookPageImpl(bookPage.getPageName(), false, bookPage.getPageWidth(), bookPage.getPageHeight(), VerticalViewPagerImpl.PAGETYPE.LEFT)
                );
                dialog.show();
            }
        }
    }

    private OrientationEventListener mOrientationEventListener;

    public void pause() {
        OrientationDisable();
        if(orientationActions != null)
            orientationActions.clear();
        orientationActions = null;
    }

    public void OrientationEnable() {
        mOrientationEventListener.enable();
    }

    public void OrientationDisable() {
        mOrientationEventListener.disable();
    }

    public enum RotateType {
        PORTRAIT,
        LANDSCAPE,
        REVERSE_PORTRAIT,
        REVERSE_LANDSCAPE,
        NONE
    }
}
