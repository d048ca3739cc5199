/*
 * Builds one book page fragment whose logic is chosen from its arguments bundle. getPMTImplement
 * takes the left page's name and size if a left name is present, otherwise the right page's, and
 * adds whether the book shows one page at a time.
 */
package com.symetor.maestro.pages;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.impls.BookPageImpl;
import com.symetor.maestro.impls.VerticalViewPagerImpl;
import com.symetor.maestro.interfaces.PMTFragment;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.views.BookPageView;

public class BookPageFragment extends PMTFragment {


    @Override
    protected PMTView getPMTView() {
        return new BookPageView(getContext());
    }

    @Override
    protected PMTImplement getPMTImplement() {

        // These defaults last only until one of the two branches below overwrites all four values.
        String pageName="";
        int bookWidth=0;
        int bookHeight=0;
        VerticalViewPagerImpl.PAGETYPE pagetype= VerticalViewPagerImpl.PAGETYPE.LEFT;

        // A missing or empty left name selects the right side: arguments with pageLeftName "" and
        // pageRightName "p7" yield page p7 typed RIGHT, with the right width and height.
        if(getArguments().getString("pageLeftName")!=null && !getArguments().getString("pageLeftName").isEmpty()) {
            pageName = getArguments().getString("pageLeftName");
            bookWidth = getArguments().getInt("pageLeftWidth");
            bookHeight = getArguments().getInt("pageLeftHeight");
            pagetype= VerticalViewPagerImpl.PAGETYPE.LEFT;
        }
        else{
            pageName = getArguments().getString("pageRightName");
            bookWidth = getArguments().getInt("pageRightWidth");
            bookHeight = getArguments().getInt("pageRightHeight");
            pagetype= VerticalViewPagerImpl.PAGETYPE.RIGHT;
        }
        //check book , single page or double page

        boolean isSinglePage=!BookSetting.getInstance().canTwoPage();

        return new BookPageImpl(pageName, isSinglePage,bookWidth,bookHeight,pagetype);
    }
}
