/*
 * Toggle action in a button group; a non-empty getGroupId makes EffectActionInterface.isGroupLayer
 * true.
 */
package com.symetor.maestro.interfaces;

import android.view.View;

public interface EffectToggleActionInterface {
    String getGroupId();
    boolean IsFirstProcess();
    boolean IsFirstItemShow();
    boolean HasToggleBtn();
    void ViewSelected();
    void ViewUnSelected();
    void BtnSelected(View btnView);
    void BtnUnSelected(View btnView);
    void setEffectToggleClickListener(EffectToggleClickListener clickListener);
}
