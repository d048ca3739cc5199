/*
 * A free-moving object that exposes its ViewObject and id and accepts a position-check listener.
 */
package com.symetor.maestro.interfaces;

import com.symetor.maestro.bean.ViewObject;

public interface EffectFreeObjectInterface {
    ViewObject getViewObject();
    String getObjId();
    void setCheckPositionListsenr(EffectDragInterface checkPositionListsenr);
}
