/*
 * Save and delete actions for a board view.
 */
package com.symetor.maestro.interfaces;

public interface BoardViewInterface {
    void BoardViewSave();
    void BoardViewDetele();
}
