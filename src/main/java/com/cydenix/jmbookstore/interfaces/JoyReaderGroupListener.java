/*
 * Listener told when groups update or when one group's left-menu bean is clicked.
 */
package com.cydenix.jmbookstore.interfaces;

import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;

public interface JoyReaderGroupListener {
    public void GroupUpdate();
    public void GroupClick(JoyReaderMenuLeftBean mJoyReaderMenuLeftBean);
}
