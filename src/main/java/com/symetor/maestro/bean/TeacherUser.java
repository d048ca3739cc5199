/*
 * Teacher user type: reports User.TEACHER and reads the teacher annotation file path and colour
 * from the BookSetting singleton; the Context argument is not used.
 */
package com.symetor.maestro.bean;

import android.content.Context;

import com.symetor.maestro.interfaces.UserTypeInterafce;

/**
 * 教师用户
 * */
public class TeacherUser implements UserTypeInterafce {
    @Override
    public User getUser() {
        return User.TEACHER;
    }

    @Override
    public String getAnnotationPath() {
        return BookSetting.getInstance().getTeacherAnnotationFilePath();
    }

    @Override
    public int getAnnotationColor(Context context) {
        return BookSetting.getInstance().ThemeTeacherAnnotationColor();
    }
}
