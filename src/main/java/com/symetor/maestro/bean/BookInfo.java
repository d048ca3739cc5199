/*
 * Works out where a book's files and page effects come from, in one of two modes. By default it
 * uses BookSetting for the book path and reads effects by page name from BookPageDataModel. Once
 * processPageHolder is called it switches to the page holder's unzip folder and size, and reads
 * effects by page-holder name from BookPageHolderDataModel. Page names are mapped to page holders
 * through BookSetting.getPageHolder.
 */
package com.symetor.maestro.bean;

import com.symetor.maestro.interfaces.BookPageEffectInterface;
import com.symetor.maestro.interfaces.BookPathInterface;
import com.symetor.maestro.model.BookPageDataModel;
import com.symetor.maestro.model.BookPageHolderDataModel;

import java.util.LinkedList;
import java.util.List;

public class BookInfo extends BookPathInterface {

    /**
     * Empty until processPageHolder sets it, and getBookPath falls back to BookSetting while it is
     * empty.
     */
    private String bookPath = "";
    private boolean isPageHolder = false;
    private int width = 0;
    private int height = 0;

    public String getBookId() {
        return BookSetting.getInstance().getBookId();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * For page-holder books, call this before getEffect: it sets the mode, the path and the size
     * in one step.
     */
    public void processPageHolder(BookPageHolderBean getPageholderInfo) {
        isPageHolder = true;
        bookPath = getPageholderInfo.getUnzippath();
        updateSize(getPageholderInfo);
    }

    public List<BookPageEffectInterface> getEffect(String pageName) {
        // A null page name returns null, not an empty list.
        if (pageName == null)
            return null;
        List<BookPageEffectInterface> res;
        // Assumes getPageHolder finds a holder for this name; if it returns null, this line throws
        // NullPointerException.
        if (isPageHolder)
            res = new LinkedList<BookPageEffectInterface>(BookPageHolderDataModel.getInstance().getBookPagesByPageHolderName(getBookId(), BookSetting.getInstance().getPageHolder(pageName).getPageholder()));
        else {
            res = new LinkedList<BookPageEffectInterface>();
            try {
                // Any failure in the lookup is swallowed, leaving an empty list.
                res.addAll(BookPageDataModel.getInstance().getBookPagesByPageName(getBookId(), pageName));
            } catch (Exception e) {
            }
        }
        return res;
    }

    private void updateSize(BookPageHolderBean getPageholderInfo) {
        String size = getPageholderInfo.getWidth();
        String w = size;
        size = getPageholderInfo.getHeight();
        String h = size;
        // A "0" keeps the earlier value. Example: width "1024" with height "0" sets width to 1024
        // and leaves height as it was. A non-numeric string throws NumberFormatException.
        if (!w.equals("0")) {
            width = Integer.parseInt(w);
        }
        if (!h.equals("0")) {
            height = Integer.parseInt(h);
        }
    }

    public String getPageHolderPageName(String pageName) {
        BookPageHolderBean bb = BookSetting.getInstance().getPageHolder(pageName);
        // A name with no page holder maps to itself; otherwise the holder's background name is
        // used.
        if (bb == null)
            return pageName;
        return bb.getBackground();
    }

    public String getBookgroundPath(String backgroundPageName) {
        String pageName = backgroundPageName;
        String p = "";
        // Example: a holder page "p3" with background "bg1" gives bookPath + "/bg1", while an
        // ordinary page "p3" gives bookPath + "/p3".
        if (BookSetting.getInstance().getPageHolder(backgroundPageName) != null)
            p = getPageHolderPageName(backgroundPageName);
        else
            p = pageName;
        return getBookPath() + "/" + p;
    }

    @Override
    public String getBookPath() {
        if (!this.bookPath.isEmpty())
            return this.bookPath;
        else return BookSetting.getInstance().getBookPath();
    }


}
