/*
 * Contract for a left-menu entry: title and banner text, whether to show the all-collection item,
 * click and delete actions, a checked flag and a Long id.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;

/**上方 MenuItem 以及 All Collection的設定
 */
public interface JoyReaderLeftMenuInterface {
    public String getMenuTitle();
    public String getMenuBanner();
    public boolean isShowAllMenu();
    public void onMenuClick(Context context);
    public void onMenuDelete(Context context);
    public void setChecked(boolean value);
    public boolean isChecked();
    public Long getId();
}
