/*
 * Builds one VerticalViewPagerFragment per spread of book pages, all at once in the constructor,
 * and serves them to a horizontal pager. Each fragment gets a left and a right page name through
 * its arguments. Orientation and BookSetting's two-page setting are read only at construction, so
 * a new adapter is needed to pick up a change. Removed items are taken out of the FragmentManager
 * with a committed transaction.
 */
package com.symetor.maestro.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.pages.VerticalViewPagerFragment;

import java.util.LinkedList;

public class HorizontalPagerAdapter extends FragmentPagerAdapter {

    private LinkedList<VerticalViewPagerFragment> fragmentList;
    private FragmentManager fm;

    public HorizontalPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandScape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        this.fm = fm;
        fragmentList = new LinkedList<>();
        BookPage bookPages = BookSetting.getInstance().getPages();
        boolean bookCanTwoPageDisplay = BookSetting.getInstance().canTwoPage();

        // Five pages in landscape with two-page display give [empty|p0], [p1|p2], [p3|p4]. When
        // only the pairing branch applies, they give [p0|p1], [p2|p3], [p4|empty].
        for (int i = 0; i < bookPages.getPages().size(); i++) {
            String pageName = "";
            String otherName = "";

            if (i == 0 && isLandScape && bookCanTwoPageDisplay) {// 如果是直向需要第一頁為單頁，如果是橫向且能雙頁顯示，第一頁變雙頁
                //顯示正頁
                otherName = bookPages.getPages().get(i).getPageName();
            } else {
                //顯示正頁
                pageName = bookPages.getPages().get(i).getPageName();
                //顯示副頁
                if (i + 1 < bookPages.getPages().size() && BookSetting.getInstance().getBookPageTotal(context) > 1) {
                    otherName = bookPages.getPages().get(i + 1).getPageName();
                    // Skips the page just used as the right-hand name, so it does not start
                    // another spread.
                    i++;
                }
            }

            VerticalViewPagerFragment fg = new VerticalViewPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pageLeftName", pageName);
            bundle.putString("pageRightName", otherName);
            fg.setArguments(bundle);
            fragmentList.add(fg);
        }
    }


    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove((Fragment) object);
        transaction.commit();
    }

    @Override
    public VerticalViewPagerFragment getItem(int position) {
        return fragmentList.get(position);
    }

    public void clear() {
        if (fragmentList != null) fragmentList.clear();
        // After clear the list is null, so getCount and getItem must not be called again.
        fragmentList = null;
    }
}
