package com.symetor.maestro.interfaces;

import android.graphics.Bitmap;

public interface CanvasViewInterface {
    /**
     * 绘制板变化
     *
     * @param value 值
     */
    void onBitmapChange(Bitmap value);
}
