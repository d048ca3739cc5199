/*
 * Single callback invoked to report that the member is logged in.
 */
package com.cydenix.jmbookstore.interfaces;

public interface MemebrIsLoginListener {
    void  IsLogin();
}
