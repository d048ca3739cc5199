/*
 * Callbacks from drawing settings: stroke size, dash and erase changes, colour picking, clear,
 * save, undo, redo, quit, and choosing one of six shape tools.
 */
package com.symetor.maestro.interfaces;

public interface JoyColorSettingInterface {
    public void onSizeChange(int width);

    public void onDashChange(int dash);

    public void onEraseChange(boolean erase);

    public void onColorPricker();

    public void onClear();

    public void onSave();

    public void onUndo();

    public void onRedo();

    public void onQuit();

    public void onSelecedLine();

    public void onSelecedDottedLine();

    public void onSelecedTriangle();

    public void onSelecedRect();

    public void onSelecedCircle();

    public void onSelecedOval();

}
