/*
 * Reports the Dropbox linking result, either from a saved token or after OAuth completes.
 */
package com.cydenix.dropbox.interfaces;

public interface DropBoxLoginCallBack {
    void LoginSuccess();
    void LoginFalid();
}
