/*
 * Tree node for the book's page layout. Each page has a name, a size, a list of child pages, and
 * an index pair stored as the string "i,j". setPageNum writes the pair and the two index getters
 * split it on the comma, so both values come back as ints.
 */
package com.symetor.maestro.bean;

import java.util.ArrayList;

/**
 * 页面格式------------
 */
public class BookPage {
    public static final String SPACECHILD = "spaceChild";
    private ArrayList<BookPage> horizontalBookpages;
    private String pageName = "";
    private int pageWidth = 0;
    private int pageHeight = 0;

    /**
     * "-1,-1" marks a page whose position was never set, and both index getters return -1 for it.
     */
    private String pageNum = "-1,-1";
    private final String splitChr = ",";

    public BookPage() {
        horizontalBookpages = new ArrayList<BookPage>();
    }

    public void addPages(BookPage pg) {
        horizontalBookpages.add(pg);
    }

    /**
     * clear() empties the old list before the new one is stored, so anyone still holding the old
     * list sees it emptied too.
     */
    public void setPages(ArrayList<BookPage> pgs) {
        clear();
        this.horizontalBookpages = pgs;
    }

    /**
     * After clear the list is null: getPages returns null and addPages throws until setPages
     * supplies a new list.
     */
    public void clear() {
        if (horizontalBookpages != null) {
            horizontalBookpages.clear();
            horizontalBookpages = null;
        }
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public ArrayList<BookPage> getPages() {
        return horizontalBookpages;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(int i, int j) {
        this.pageNum = i + splitChr + j;
    }

    /**
     * Example: after setPageNum(3, 0), pageNum is "3,0", so getPageIndex gives 3 and
     * getChildPageIndex gives 0.
     */
    public int getPageIndex() {
        return Integer.parseInt(pageNum.split(splitChr)[0]);
    }

    public int getChildPageIndex() {
        return Integer.parseInt(pageNum.split(splitChr)[1]);
    }

}
