/*
 * Shows the book's table of contents from BookSetting in a RecyclerView over a translucent gray
 * background. The entries are laid out as a horizontal list when any top-level entry has more than
 * one child page, and as a 4-column grid otherwise. The adapter gets this view as its click
 * listener, and onClick opens the page named by the tapped view's tag before passing the click on
 * to the caller's listener. The constructor scrolls to the entry that holds the current page.
 * checkPage and checkString split raw table-of-contents strings into page names.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.adapter.TocHorizontalAdapter;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;

import java.util.ArrayList;

public class TocView extends FrameLayout implements View.OnClickListener {
    RecyclerView recyclerView;
    TocHorizontalAdapter mTocHorizontalAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    BookPage bookPages;

    View.OnClickListener mOnClickListener;

    public TocView(Context context, String cachePath, int tocStyle, int width, View.OnClickListener onClickListener) {
        super(context);
        this.mOnClickListener = onClickListener;

        setBackgroundColor(Color.GRAY);
        getBackground().setAlpha(180);

        inflate(getContext(), R.layout.maestro_toc_horizontal, this);

        bookPages = new BookPage();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        BookSetting.getInstance().getTocList(bookPages);
        boolean isHorizontal = false;
        for (BookPage page : bookPages.getPages()) {
            // The loop stops at the first top-level entry with more than one child page; once
            // isHorizontal is true, the ternary keeps it true.
            boolean hasChild = isHorizontal ? true : page.getPages().size() > 1 ? true : false;
            isHorizontal = hasChild;
            if (isHorizontal) {
                break;
            }
        }

        // In horizontal mode every top-level entry gets an extra "spaceChild" child page, which
        // changes the tree the adapter displays.
        if (isHorizontal) {
            for (BookPage page : bookPages.getPages()) {
                BookPage newP = new BookPage();
                newP.setPageName("spaceChild");
                page.getPages().add(newP);
            }
        }

        if (isHorizontal) {
            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        } else {
            mLayoutManager = new GridLayoutManager(context, 4);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        mTocHorizontalAdapter = new TocHorizontalAdapter(width, bookPages, this, isHorizontal);
        recyclerView.setAdapter(mTocHorizontalAdapter);

        // -1 when no entry holds the current page, and the list is then left at its start.
        int currentIndex = getCurrentIndex();
        if (currentIndex != -1) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    private int getCurrentIndex() {
        ArrayList<BookPage> pages = bookPages.getPages();
        for (int i = 0; i < pages.size(); i++) {
            if (findPage(pages.get(i), BookSetting.getInstance().getCurrentPageName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A leaf entry compares its own name; an entry with children searches them depth-first against
     * the current page name from BookSetting.
     */
    private boolean findPage(BookPage page, String bName) {
        if (page != null && bName != null) {
            int bSize = page.getPages().size();
            if (bSize <= 0) {
                return page.getPageName().equals(bName);
            } else {
                for (int i = 0; i < bSize; i++) {
                    if (findPage(page.getPages().get(i), BookSetting.getInstance().getCurrentPageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * tocArray needs at least one element. The text before the first ':' of element 0 is kept, and
     * any element 3 is a comma list whose parts before ':' are added; e.g.
     * {"Intro:1","x","y","A:2,B:3"} gives ["Intro","A","B"].
     */
    public String[] checkPage(String[] tocArray) {
        String temp = tocArray[0].split(":")[0];
        if (tocArray.length > 3) {
            String[] subPage = tocArray[3].split(",");
            if (subPage != null) {
                for (int i = 0; i < subPage.length; i++) {
                    subPage[i] = checkString(subPage[i]);
                    String[] sub = subPage[i].split(":");
                    if (!sub[0].equals("") && sub[0].codePointAt(0) != 13) {
                        temp += "#&~" + sub[0];
                    }
                }
            }
        }
        return temp.split("#&~");
    }

    /**
     * Drops line feed and carriage return characters; e.g. "A:2\r\n" becomes "A:2".
     */
    public String checkString(String tocString) {
        String temp = "";
        for (int i = 0; i < tocString.length(); i++) {
            if ((tocString.codePointAt(i) != 10) && (tocString.codePointAt(i) != 13)) {
                temp += tocString.charAt(i);
            }
        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String; it is the page name passed to goToPageByName.
        String path = (String) v.getTag();
        BookSetting.getInstance().goToPageByName(getContext(), path);
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    /**
     * After this bookPages is null, so getCurrentIndex and findPage can no longer run.
     */
    public void destroy() {
        bookPages.clear();
        bookPages = null;
        mOnClickListener = null;
        recyclerView.setAdapter(null);
        mTocHorizontalAdapter = null;
    }



}
