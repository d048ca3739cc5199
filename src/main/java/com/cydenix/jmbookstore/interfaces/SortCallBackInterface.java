/*
 * Receives one call per sort choice the user makes; the implementer applies that ordering.
 */
package com.cydenix.jmbookstore.interfaces;

public interface SortCallBackInterface {
    public void sortName();

    public void sortDate();

    public void sortRead();

    public void sortIncrease();

    public void sortDecrease();
}
