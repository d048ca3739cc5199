/*
 * Publisher variant of the user type: reports User.PUBLISHER and takes its annotation file path
 * and colour from the BookSetting singleton, leaving the passed Context unused.
 */
package com.symetor.maestro.bean;

import android.content.Context;

import com.symetor.maestro.interfaces.UserTypeInterafce;

/**
 * 出版商用户类型
 * */
public class PublisherUser implements UserTypeInterafce {

    @Override
    public User getUser() {
        return User.PUBLISHER;
    }

    @Override
    public String getAnnotationPath() {
        return BookSetting.getInstance().getPublisherAnnotationFilePath();
    }

    @Override
    public int getAnnotationColor(Context context) {
        return BookSetting.getInstance().ThemePublisherAnnotationColor();
    }
}
