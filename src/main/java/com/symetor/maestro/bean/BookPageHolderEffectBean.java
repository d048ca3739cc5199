/*
 * Page-holder effect record with the same four fields as BookPageEffectBean, kept as a separate
 * type from plain page effects.
 */
package com.symetor.maestro.bean;

public class BookPageHolderEffectBean extends BookPageEffectBean {
    public BookPageHolderEffectBean() {
        super();
    }

    public BookPageHolderEffectBean(String bookid, String name, String data, String pageholder) {
        this.bookid = bookid;
        this.name = name;
        this.data = data;
        this.pageholder = pageholder;
    }

}
