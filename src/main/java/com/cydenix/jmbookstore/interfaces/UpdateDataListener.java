/*
 * Lets the data screen be driven from outside: reload data, switch to a catalog or publisher by id
 * and name, swap bottom bars, and set or show the page seek bar.
 */
package com.cydenix.jmbookstore.interfaces;

public interface UpdateDataListener {
    public void LoadData();

    public void showCatalog(String id, String name);

    public void showPublisher(String id, String name);

    public void showCatalogBottomBar(String name);

    public void showMainBottomBar();

    public void setSeekBarMax(int max);

    public void setSeekBarPosition(int page);

    public void seekBarBottomShow();

    public void seekBarBottomHide();
}
