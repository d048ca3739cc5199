/*
 * Hot-spot action exposing its HotSpotBean data and its ViewObject.
 */
package com.symetor.maestro.interfaces;

import com.symetor.maestro.bean.HotSpotBean;
import com.symetor.maestro.bean.ViewObject;

public interface EffectHotSportInterface {
    HotSpotBean getHotSpotInfo();
    ViewObject getViewObject();
}
