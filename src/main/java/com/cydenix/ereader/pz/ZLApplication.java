/*
 * Holds the running application as a static instance set by the constructor, so the most recently
 * constructed subclass wins. It keeps the current view, the window that supplies the view widget,
 * and a map from action ids to ZLAction objects. Actions are run directly by id, or by key through
 * the subclass's key bindings.
 */
package com.cydenix.ereader.pz;

import java.util.HashMap;

/**
 * The running reader: one at a time. It holds the current view, the window showing it and the
 * actions by name.
 */
public abstract class ZLApplication {
	private static ZLApplication ourInstance;

	public static ZLApplication Instance() {
		return ourInstance;
	}

	public static void releaseStaticInstance() {
		ourInstance = null;
	}

	private ZLApplicationWindow myWindow;
	private ZLView myView;
	private final HashMap<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();

	protected ZLApplication() {
		// Replaces any earlier instance. Instance() returns null until a subclass is constructed
		// and after releaseStaticInstance.
		ourInstance = this;
	}

	protected final void setView(ZLView view) {
		// A null view is ignored and the old one stays. The widget is reset and repainted only
		// when a window is already attached.
		if (view != null) {
			myView = view;
			final ZLViewWidget widget = getViewWidget();
			if (widget != null) {
				widget.reset();
				widget.repaint();
			}
		}
	}

	public final ZLView getCurrentView() {
		return myView;
	}

	public void setWindow(ZLApplicationWindow window) {
		myWindow = window;
	}

	public final ZLApplicationWindow getWindow() {
		return myWindow;
	}

	/**
	 * Meant to be called after setWindow: it reapplies a view that was set before any widget
	 * existed.
	 */
	public final void initWindow() {
		setView(myView);
	}

	public final ZLViewWidget getViewWidget() {
		return myWindow != null ? myWindow.getViewWidget() : null;
	}

	public void onRepaintFinished() {
	}

	public void onWindowClosing() {
	}

	public abstract ZLKeyBindings keyBindings();

	public final void addAction(String actionId, ZLAction action) {
		// An id that is already registered is replaced by the new action.
		myIdToActionMap.put(actionId, action);
	}

	public final void removeActions() {
		myIdToActionMap.clear();
	}

	public final void runAction(String actionId, Object... params) {
		final ZLAction action = myIdToActionMap.get(actionId);
		// Unknown ids are silently ignored.
		if (action != null) {
			action.run(params);
		}
	}

	public final boolean runActionWithResult(String actionId, Object... params) {
		final ZLAction action = myIdToActionMap.get(actionId);
		// An unknown id answers false.
		return action != null && action.runWithResult(params);
	}

	public final boolean runActionByKey(int key, boolean longPress) {
		final String actionId = keyBindings().getBinding(key, longPress);
		// Returns true once the bound action is registered and has run, regardless of what it did.
		// A key without a binding, or bound to an unregistered id, gives false.
		if (actionId != null && myIdToActionMap.containsKey(actionId)) {
			runAction(actionId);
			return true;
		}
		return false;
	}

	/**
	 * A named command of the application: run does it, runWithResult answers a question about
	 * it (most often whether its panel is open).
	 */
	public static abstract class ZLAction {
		protected abstract void run(Object... params);

		protected abstract boolean runWithResult(Object... params);
	}
}
