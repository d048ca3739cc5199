/*
 * Builds two side-by-side vertical pagers, left and right, from two named book sections in the
 * BookSetting singleton, with one BookPageFragment per child page. onCreated fills both page
 * lists, wraps them in adapters and attaches page-change listeners to the VerticalViewPagerView
 * returned by getView(). Both listeners share the single index currentVertivalPage. When a pager
 * settles on a new page, the fragment at the old index is paused before the index moves. The pause
 * and resume methods act on the fragment at that shared index on the chosen side or sides, and
 * resume also records the shown page name in BookSetting.
 */
package com.symetor.maestro.impls;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.symetor.maestro.adapter.VerticalViewPagerAdapter;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTFragment;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.pages.BookPageFragment;
import com.symetor.maestro.views.VerticalViewPagerView;

import java.util.ArrayList;

/**
 * 竖向viewpager包含左右两侧的viewpager
 */
public class VerticalViewPagerImpl extends PMTImplement {
    /**
     * 当前竖向viewpager的当前页
     */
    public int currentVertivalPage = -1;

    /**
     * 是否为横向viewpager
     */
    private boolean HorizontalPager = false;

    // 竖向viewpager的左侧adapter
    private VerticalViewPagerAdapter leftAdapter;
    // 竖向viewpager的右侧adapter
    private VerticalViewPagerAdapter rightAdapter;

    // 竖向viewpager的左侧页面列表
    private ArrayList<PMTFragment> verticalLeftPageList;
    // 竖向viewpager的右侧页面列表
    private ArrayList<PMTFragment> verticalRightPageList;

    // 界面分类
    public enum PAGETYPE {
        /**
         * LEFT or RIGHT makes pause and resume act on one pager, and BOTH acts on the two of them.
         */
        LEFT, RIGHT, BOTH
    }

    // 左侧竖向viewpager的内容名称
    private String pageLeftName = "";
    // 右侧竖向viewpager的内容名称
    private String pageRightName = "";

    public String getLeftPageName() {
        return pageLeftName;
    }

    public String getRightPageName() {
        return pageRightName;
    }

    /**
     * The names are looked up among BookSetting's pages in onCreated. A name that matches no entry
     * leaves that side's pager empty.
     */
    public VerticalViewPagerImpl(String lPageName, String rPageName) {
        this.pageLeftName = lPageName;
        this.pageRightName = rPageName;
    }

    @Override
    public void onCreate() {

    }

    /**
     * All setup happens here rather than in onCreate because it needs getView(). onPMTDestroy
     * relies on the lists created here.
     */
    @Override
    public void onCreated() {
        verticalLeftPageList = new ArrayList<>();
        verticalRightPageList = new ArrayList<>();
        // 左侧内容
        ArrayList<BookPage> leftBookPages;
        // The child pages of the matching entry become pager pages, in their order. If
        // getPagesByName returns null, the left list stays empty.
        BookPage leftBookPage = BookSetting.getInstance().getPagesByName(BookSetting.getInstance().getPages(), pageLeftName);
        if (leftBookPage != null) {
            leftBookPages = leftBookPage.getPages();
            for (int i = 0; i < leftBookPages.size(); i++) {
                String name = leftBookPages.get(i).getPageName();
                int width = leftBookPages.get(i).getPageWidth();
                int height = leftBookPages.get(i).getPageHeight();
                BookPageFragment f = new BookPageFragment();
                Bundle b = new Bundle();
                // Left fragments get pageLeft* argument keys and right fragments get pageRight*
                // keys, so BookPageFragment has to read the keys for its own side.
                b.putString("pageLeftName", name);
                b.putInt("pageLeftWidth", width);
                b.putInt("pageLeftHeight", height);
                f.setArguments(b);
                verticalLeftPageList.add(f);
            }
        }

        // 右侧内容
        ArrayList<BookPage> rightBookPages;
        BookPage rightBookPage = BookSetting.getInstance().getPagesByName(BookSetting.getInstance().getPages(), pageRightName);
        if (rightBookPage != null) {
            rightBookPages = rightBookPage.getPages();
            for (int j = 0; j < rightBookPages.size(); j++) {
                String rightName = rightBookPages.get(j).getPageName();
                int rightWidth = rightBookPages.get(j).getPageWidth();
                int rightHeight = rightBookPages.get(j).getPageHeight();
                BookPageFragment f = new BookPageFragment();
                Bundle b = new Bundle();
                b.putString("pageRightName", rightName);
                b.putInt("pageRightWidth", rightWidth);
                b.putInt("pageRightHeight", rightHeight);
                f.setArguments(b);
                verticalRightPageList.add(f);
            }
        }

        // The adapter receives the same list object that getLeftCurrentPage reads, so pager
        // positions and list indexes match.
        leftAdapter = new VerticalViewPagerAdapter(getView().getFragmentManager(), verticalLeftPageList);
        ((VerticalViewPagerView) getView()).setLeftAdapter(leftAdapter);
        ((VerticalViewPagerView) getView()).setLeftOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is 0 only when the pager rests exactly on a page, so the index
                // changes on settle and not mid-drag. For example, swiping from page 2 to 3 ends
                // with position 3 and offset 0; 2 differs from 3, so left page 2 is paused and the
                // index becomes 3.
                if (positionOffset == 0) {
                    if (currentVertivalPage != position) {
                        // -1 means no page has settled yet, so the first settle pauses nothing.
                        if (currentVertivalPage != -1) {
                            onPMTPauseCurrentVertivalPage(PAGETYPE.LEFT, false);
                        }
                        //重置当前页
                        currentVertivalPage = position;
                    }
                }
                // This check sits outside the offset test, so on the left side the resume runs on
                // every scroll callback while the flag is set.
                if (HorizontalPager) {
                    onPMTResumeCurrentVertivalPage(PAGETYPE.LEFT, false);
                }
            }

            // Selection only updates the page name stored in BookSetting. Pausing is left to
            // onPageScrolled.
            @Override
            public void onPageSelected(int position) {
                // 更新当前页信息
                setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rightAdapter = new VerticalViewPagerAdapter(getView().getFragmentManager(), verticalRightPageList);
        ((VerticalViewPagerView) getView()).setRightAdapter(rightAdapter);
        ((VerticalViewPagerView) getView()).setRightOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Writes the same currentVertivalPage as the left listener, so both pagers are
                // tracked by one index.
                if (positionOffset == 0) {
                    if (currentVertivalPage != position) {
                        if (currentVertivalPage != -1) {
                            onPMTPauseCurrentVertivalPage(PAGETYPE.RIGHT, false);
                        }

                        //重置当前页
                        currentVertivalPage = position;
                    }

                    // On the right side the resume runs only when the pager has settled.
                    if (HorizontalPager) {
                        onPMTResumeCurrentVertivalPage(PAGETYPE.RIGHT, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 更新当前展示页信息
     */
    public void setCurrentPage(int position) {
        // The right list is checked first, so when both sides have a page at this index, the right
        // page's name is used. For example, with 5 left pages and 3 right pages, position 4 is
        // past the right list, the lookup returns null, and the left page is used.
        BookPageFragment fragment = getRightCurrentPage(position);
        if (fragment == null) {
            fragment = getLeftCurrentPage(position);
        }
        if (fragment == null) {
            return;
        }
        // The cast assumes the fragment's implementation is a BookPageImpl. The result is null
        // until the fragment has one, and then nothing is recorded.
        BookPageImpl bookPageImpl = (BookPageImpl) fragment.getCurrentPMTImplement();
        if (bookPageImpl == null) {
            return;
        }

        BookSetting.getInstance().setCurrentPageName(bookPageImpl.getPageName());
    }

    /**
     * 获取左侧竖向viewpager的当前页
     */
    public BookPageFragment getLeftCurrentPage(int index) {
        // Any exception gives null, including an index of -1 or out of range, and a list nulled by
        // onPMTDestroy.
        try {
            return (BookPageFragment) verticalLeftPageList.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取右侧竖向viewpager的当前页
     */
    public BookPageFragment getRightCurrentPage(int index) {
        try {
            return (BookPageFragment) verticalRightPageList.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 当前页暂停
     */
    public void onPMTPauseCurrentVertivalPage(PAGETYPE pagetype, boolean isHorizontalPager) {
        // Passing true clears the flag, so the listeners stop resuming pages on scroll. Passing
        // false leaves the flag unchanged.
        if (isHorizontalPager) {
            HorizontalPager = false;
        }

        if (pagetype == PAGETYPE.LEFT || pagetype == PAGETYPE.BOTH) {
            // 获取左侧当前页面
            BookPageFragment lf = getLeftCurrentPage(currentVertivalPage);
            if (lf != null) {
                lf.onPMTPause();
            }
        }

        if (pagetype == PAGETYPE.RIGHT || pagetype == PAGETYPE.BOTH) {
            // 获取右侧当前页面
            BookPageFragment rf = getRightCurrentPage(currentVertivalPage);
            if (rf != null) {
                rf.onPMTPause();
            }
        }
    }

    /**
     * 当前页恢复
     */
    public void onPMTResumeCurrentVertivalPage(PAGETYPE pageType, boolean isHorizontalPager) {
        // Setting the flag makes later scroll callbacks resume the page the pager lands on.
        if (isHorizontalPager) {
            HorizontalPager = true;
        }
        if (pageType == PAGETYPE.LEFT || pageType == PAGETYPE.BOTH) {
            // 获取左侧当前页面
            BookPageFragment lf = getLeftCurrentPage(currentVertivalPage);
            if (lf != null) {
                lf.onPMTResume();
            }
        }
        if (pageType == PAGETYPE.RIGHT || pageType == PAGETYPE.BOTH) {
            // 获取右侧当前页面
            BookPageFragment rf = getRightCurrentPage(currentVertivalPage);
            if (rf != null) {
                rf.onPMTResume();
            }
        }

        // Records the resumed page's name. With an index of -1, setCurrentPage finds no fragment
        // and returns.
        setCurrentPage(currentVertivalPage);
    }

    /**
     * The lists are cleared and then nulled, and super runs last. Later lookups fall into the
     * catch and return null.
     */
    @Override
    public void onPMTDestroy() {
        verticalLeftPageList.clear();
        verticalLeftPageList = null;
        verticalRightPageList.clear();
        verticalRightPageList = null;
        leftAdapter = null;
        rightAdapter = null;
        super.onPMTDestroy();
    }
}
