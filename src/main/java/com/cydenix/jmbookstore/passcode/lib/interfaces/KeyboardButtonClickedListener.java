package com.cydenix.jmbookstore.passcode.lib.interfaces;

import com.cydenix.jmbookstore.passcode.lib.enums.KeyboardButtonEnum;

/**
 * Interface to receive keyboard on click events when the passcode keyboard is shown.
 * You can use this if you want to perform separate events upon keyboard clicks
 */
public interface KeyboardButtonClickedListener {
    /**
     * Keyboard click event
     * @param button Button enum that was clicked
     */
    void onKeyboardClick(KeyboardButtonEnum button);
}
