/*
 * Reader callbacks for toggling the menu, page count changes, and page selection by name or
 * position.
 */
package com.symetor.maestro.interfaces;

public interface ReaderBroadcastInterface {
    void menuToggle();

    void pageChange(int max, int current);

    void pageChooseByName(String name, boolean rightPanelOpen);

    void pageChooseByPosition(int position, boolean rightPanelOpen);
}
