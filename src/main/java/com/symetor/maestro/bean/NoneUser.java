/*
 * User type with no user: it reports User.NONE, takes the annotation color from BookSetting's
 * theme text color, and returns an empty annotation path.
 */
package com.symetor.maestro.bean;

import android.content.Context;

import com.symetor.maestro.interfaces.UserTypeInterafce;

public class NoneUser implements UserTypeInterafce {

    @Override
    public User getUser() {
        return User.NONE;
    }

    @Override
    public int getAnnotationColor(Context context) {
        return BookSetting.getInstance().ThemeTextColor(context);
    }

    @Override
    public String getAnnotationPath() {
        return "";
    }

}
