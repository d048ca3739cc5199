/*
 * Getters for a page effect's data, name, placeholder and book id.
 */
package com.symetor.maestro.interfaces;

public interface BookPageEffectInterface {
    public String getEffectData();

    public String getEffectName();

    public String getEffectPageholder();

    public String getEffectBookId();

}
