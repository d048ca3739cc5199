/*
 * Notified with a single call when the social login state changes.
 */
package com.cydenix.jmbookstore.interfaces;

public interface SocialLoginUpdateListener {
    public void LoginUpdate();
}
