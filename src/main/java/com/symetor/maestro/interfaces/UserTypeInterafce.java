/*
 * Describes a user role, with the color and file path for that role's annotations.
 */
package com.symetor.maestro.interfaces;

import android.content.Context;

public interface UserTypeInterafce {

	public enum User{STUDENT,TEACHER,PUBLISHER,NONE};
	User getUser();
	int getAnnotationColor(Context cx);
	String getAnnotationPath();
}
