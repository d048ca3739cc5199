/*
 * Student user type: reports User.STUDENT and reads the student annotation file path and colour
 * from the BookSetting singleton; the Context argument is not used.
 */
package com.symetor.maestro.bean;

import android.content.Context;

import com.symetor.maestro.interfaces.UserTypeInterafce;

/**
 * 学生用户
 * */
public class StudentUser implements UserTypeInterafce {
    @Override
    public User getUser() {
        return User.STUDENT;
    }

    @Override
    public String getAnnotationPath() {
        return BookSetting.getInstance().getStudentAnnotationFilePath();
    }

    @Override
    public int getAnnotationColor(Context context) {
        return BookSetting.getInstance().ThemeStudenAnnotationColor();
    }
}
