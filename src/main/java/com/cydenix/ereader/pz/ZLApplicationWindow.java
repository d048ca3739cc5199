/*
 * Declares what an application needs from its hosting screen: title, error messages, running work
 * with a message, exception reporting, refresh, the view widget, closing, and battery level.
 */
package com.cydenix.ereader.pz;

/**
 * The activity an application shows its view in.
 */
public interface ZLApplicationWindow {
	void setWindowTitle(String title);

	void showErrorMessage(String resourceKey);

	void showErrorMessage(String resourceKey, String parameter);

	void runWithMessage(String key, Runnable runnable, Runnable postAction);

	void processException(Exception e);

	void refresh();

	ZLViewWidget getViewWidget();

	void close();

	int getBatteryLevel();
}
