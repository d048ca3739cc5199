/*
 * Holds an effect action together with a flag for whether the page may rotate; the constructor
 * sets both, and the class offers only getters for them.
 */
package com.symetor.maestro.bean;

import com.symetor.maestro.interfaces.EffectActionInterface;

public class RotateEffectBean {
    EffectActionInterface orientationAction;
    boolean pageCanRotate = false;

    public RotateEffectBean(EffectActionInterface action, boolean pageCanRotate) {
        this.orientationAction = action;
        this.pageCanRotate = pageCanRotate;
    }

    public EffectActionInterface getOrientationAction() {
        return orientationAction;
    }

    public boolean isPageCanRotate() {
        return pageCanRotate;
    }
}
