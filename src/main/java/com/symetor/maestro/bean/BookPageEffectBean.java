/*
 * Effect record stored through SugarRecord. It holds a book id, an effect name, its data, and the
 * page holder it belongs to. The four getEffect methods return those same fields through
 * BookPageEffectInterface, so callers can treat page effects and page-holder effects alike.
 */
package com.symetor.maestro.bean;

import com.symetor.maestro.interfaces.BookPageEffectInterface;
import com.symetor.maestro.orm.SugarRecord;

public class BookPageEffectBean extends SugarRecord implements BookPageEffectInterface {
    /**
     * These fields are package-private so the page-holder subclass can fill them directly in its
     * constructor.
     */
    String bookid;
    String name;
    String data;
    String pageholder;

    public BookPageEffectBean() {
    }

    public BookPageEffectBean(String bookid, String name, String data, String pageholder) {
        this.bookid = bookid;
        this.name = name;
        this.data = data;
        this.pageholder = pageholder;
    }

    public String getBookId() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPageholder() {
        return pageholder;
    }

    public void setPageholder(String pageholder) {
        this.pageholder = pageholder;
    }


    @Override
    public String getEffectBookId() {
        return getBookId();
    }


    @Override
    public String getEffectName() {
        return getName();
    }


    @Override
    public String getEffectData() {
        return getData();
    }


    @Override
    public String getEffectPageholder() {
        return getPageholder();
    }

}
