/*
 * Hosts the reader's horizontal pager of screens and its control bars as a PMTView. The
 * constructor may lock the activity's orientation and then inflates the layout. findView looks up
 * the pager, bars, bookmark panel and index web view, hides the panels, and builds two managers: a
 * ControlBarManager that binds each menu id to its handler, and a ControlBarLayoutManager that
 * sizes the bars. onCreated registers a ReaderBroadcast that calls back into this view, and
 * onPMTDestroy tears all of this down. A page requested by name is split into a horizontal screen
 * index and a row inside that screen's VerticalViewPagerView.
 */
package com.symetor.maestro.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.adapter.HorizontalPagerAdapter;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.controlbar.BottomSeekBar;
import com.symetor.maestro.controlbar.SoundSeekBar;
import com.symetor.maestro.controlbar.TopBarBack;
import com.symetor.maestro.controlbar.TopBarBookMark;
import com.symetor.maestro.controlbar.TopBarCatalog;
import com.symetor.maestro.controlbar.TopBarToc;
import com.symetor.maestro.controlbar.TopBarTools;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.interfaces.ReaderBroadcastInterface;
import com.symetor.maestro.manager.ControlBarLayoutManager;
import com.symetor.maestro.manager.ControlBarManager;
import com.symetor.maestro.manager.CrossSoundManager;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.ViewSetting;
import com.symetor.maestro.pages.VerticalViewPagerFragment;
import com.symetor.maestro.pmtbroadcast.ReaderBroadcast;
import com.symetor.maestro.widgets.HorizontalViewPager;

/**
 * Most members use fields set in findView, so they assume findView has already run. After
 * onPMTDestroy the pager and managers are null, and only pageChange and pageChooseByPosition check
 * for that.
 */
public class HorizontalViewPageView extends PMTView implements ReaderBroadcastInterface {

    /**
     * Each item is one screen. getVerticalPage casts its adapter to HorizontalPagerAdapter, whose
     * getItem yields VerticalViewPagerFragment instances.
     */
    private HorizontalViewPager viewpager;

    // 阅读器内部发出的广播接收者
    private ReaderBroadcast mReaderBroadcast;

    private View topbar_layout;
    private View bottombar_layout;

    private RecyclerView bookmark_recyclerview;
    private LinearLayout bookmarkContainer;
    private TextView addbookmark_text;

    private LinearLayout soundContainer;
    private FrameLayout seekContainer;

    private WebView index_webview;
    private FrameLayout mainContainer;

    /**
     * Maps menu ids to click handlers and shows or hides the menu; menuToggle and onSizeChange go
     * through it.
     */
    private ControlBarManager menuManager;
    /**
     * Resizes the bars in onSizeChange and receives pageChange notifications. It shares the same
     * top, bottom and sound views as menuManager.
     */
    private ControlBarLayoutManager controlBarManager;

    public HorizontalViewPageView(Context context) {
        super(context);
        // Orientation is forced only when the book cannot show two pages: rotation mode 0 or 3
        // gives portrait and any other value gives landscape. The context must be an Activity, or
        // the cast throws.
        int orientation = BookSetting.getInstance().getRotationMode();
        if (!BookSetting.getInstance().canTwoPage()) {
            if (orientation == 0 || orientation == 3) {
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        setRootView(LayoutInflater.from(getContext()).
                inflate(R.layout.maestro_viewpager, null));
    }

    @Override
    public void onSizeChange(boolean widthAndHeightChange) {
        // Bar heights come from the theme for this context. They are pushed to the layout manager
        // before the dialogs are sized from them.
        int topBarHeight = BookSetting.getInstance().ThemeTopBarHeight(getContext());
        int bottomBarHeight = BookSetting.getInstance().ThemeBottomBarHeight(getContext());
        int soundBarHeight = BookSetting.getInstance().ThemeSoundBarHeight(getContext());

        controlBarManager.onSizeChange(topBarHeight, bottomBarHeight, soundBarHeight);

        //和适配有关的
        int textSize = topBarHeight / 4;
        // Text is a quarter of the top bar height and padding is a twentieth of the dialog width.
        // For example, a 120 px bar gives 30 px text, and a 600 px dialog gives 30 px padding on
        // every side.
        int dialogWidth = DeviceInfo.getSize((Activity)getContext()).getResponseWidth(2.0);
        int paddingSize = dialogWidth / 20;
        int buttonWidth = DeviceInfo.getSize((Activity)getContext()).getSpecificSize(1000.0);
        ViewSetting.LayoutSetting(bookmarkContainer,dialogWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewSetting.LayoutSetting(index_webview,buttonWidth,buttonWidth * 2);//高度是宽度的两倍

        ViewSetting.MarginsSetting(index_webview,0,0,paddingSize,0);
        ViewSetting.MarginsSetting(bookmarkContainer,0,0,paddingSize,0);
        ViewSetting.PaddingSetting(bookmark_recyclerview,paddingSize,paddingSize,paddingSize,paddingSize);
        ViewSetting.PaddingSetting(addbookmark_text,paddingSize,paddingSize,paddingSize,paddingSize);
        ViewSetting.TextSetting(addbookmark_text,textSize, getContext().getResources().getColor(R.color.bookmark_line),getString(R.string.addbookmark));

        // The menu is hidden before the table of contents is resized. The contents panel gets the
        // measured height minus the top bar height, e.g. 1920 - 120 = 1800.
        menuManager.hideMenu(true);
        TopBarToc topbartoc = ((TopBarToc)menuManager.getMenuById(R.id.toc));
        topbartoc.setHeight(getMeasuredheight() - BookSetting.getInstance().ThemeTopBarHeight(getContext()));
    }

    public void setAdapter(HorizontalPagerAdapter adapter) {
        this.viewpager.setAdapter(adapter);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onCreated() {
        // The receiver is created with this view as its callback and is registered only after the
        // window is made fullscreen. onPMTDestroy unregisters it.
        mReaderBroadcast = new ReaderBroadcast(getContext(), this);
        //隐藏状态栏
        ((Activity)getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mReaderBroadcast.register();
    }

    @Override
    public void findView() {

        mainContainer = getRootView().findViewById(R.id.mainContainer);
        seekContainer = getRootView().findViewById(R.id.seekContainer);
        viewpager = (HorizontalViewPager) getRootView().
                findViewById(R.id.pager);
        viewpager.setOffscreenPageLimit(1);
        soundContainer = (LinearLayout)getRootView().findViewById(R.id.soundContainer);



        topbar_layout =  getRootView().findViewById(R.id.topbar_layout);
        bottombar_layout =  getRootView().findViewById(R.id.bottombar_layout);
        bookmarkContainer = getRootView().
                findViewById(R.id.bookmarkContainer);
        bookmark_recyclerview = bookmarkContainer.
                findViewById(R.id.bookmark_recyclerview);
        addbookmark_text = getRootView().
                findViewById(R.id.addbookmark_text);
        index_webview = getRootView().
                findViewById(R.id.index_webview);

        //默认都隐藏起来
        topbar_layout.setVisibility(View.GONE);
        // Starting hidden means the first menuToggle finds the top bar GONE and shows the menu.
        bottombar_layout.setVisibility(View.GONE);
        bookmarkContainer.setVisibility(View.GONE);
        index_webview.setVisibility(View.GONE);

        // Each setClickFunction binds a view id to its handler, and the catalog, bookmark, toc and
        // seek handlers each get the panel they control.
        menuManager = new ControlBarManager(topbar_layout, bottombar_layout, soundContainer);
        menuManager.setClickFunction(R.id.back, new TopBarBack(getContext()));
        menuManager.setClickFunction(R.id.catalog, new TopBarCatalog(index_webview));
        menuManager.setClickFunction(R.id.tools, new TopBarTools(getContext()));
        menuManager.setClickFunction(R.id.sound_seekBar, new SoundSeekBar(getContext(), soundContainer.findViewById(R.id.sound_seekBar)));
        // The table of contents height is taken from the measured height at this point;
        // onSizeChange sets it again when sizes change.
        menuManager.setClickFunction(R.id.toc, new TopBarToc(mainContainer, getMeasuredheight() - BookSetting.getInstance().ThemeTopBarHeight(getContext())));
        menuManager.setClickFunction(R.id.bookmark, new TopBarBookMark(bookmarkContainer));
        menuManager.setClickFunction(R.id.seekbar, new BottomSeekBar(getContext(), seekContainer));

        controlBarManager = new ControlBarLayoutManager(topbar_layout, bottombar_layout, soundContainer);
    }

    public void setOnPageChangeListener(HorizontalViewPager.OnPageChangeListener onPageChangeListener) {
        viewpager.setOnPageChangeListener(onPageChangeListener);
    }

    public int getCurrentPageIndex() {
        return viewpager.getCurrentItem();
    }

    /**
     * Any exception is caught, so this returns null when the adapter is missing, is not a
     * HorizontalPagerAdapter, or getItem throws for the index.
     */
    public VerticalViewPagerFragment getVerticalPage(int index) {
        VerticalViewPagerFragment fragment = null;
        try{
            HorizontalPagerAdapter verticalViewPagerAdapter = (HorizontalPagerAdapter) viewpager.getAdapter();
            fragment = verticalViewPagerAdapter.getItem(index);
        }catch (Exception e){
            return null;
        }
        return fragment;
    }

    @Override
    public void onPMTDestroy() {
        // Shared singletons are cleared first, then the managers, then the broadcast is
        // unregistered. Nulling these fields makes later pageChange and pageChooseByPosition calls
        // return early.
        BookSetting.getInstance().destroy();
        CrossSoundManager.getInstance().destory();
        controlBarManager.destroy();
        menuManager.destroy();
        menuManager = null;
        controlBarManager = null;
        mReaderBroadcast.unRegister();
        mReaderBroadcast = null;
        viewpager = null;
        index_webview = null;
        super.onPMTDestroy();
    }

    @Override
    public void menuToggle() {
        // Only VISIBLE and GONE are handled; an INVISIBLE top bar leaves the menu unchanged.
        if (topbar_layout.getVisibility() == View.VISIBLE){
            //topbar在显示 要隐藏掉
            menuManager.hideMenu(true);
        }else if(topbar_layout.getVisibility() == View.GONE) {
            //topbar是隐藏状态 显示就好
            menuManager.showMenu();
        }
    }

    @Override
    public void pageChange(int oldPosition,int newPosition) {
        if (controlBarManager != null) {
            controlBarManager.pageChange(oldPosition,newPosition);
        }
    }
    //根据名称来
    @Override
    public void pageChooseByName(String PageName,boolean isSmooth) {
        BookPage bookPage;
        // Returns without moving when no page has this name.
        bookPage = BookSetting.getInstance().getPagesByName(BookSetting.getInstance().getPages(), PageName);
        if (bookPage == null) {
            return;
        }
        // totalIndex is the count of book pages per screen; VerticalViewPagerView shows its right
        // pager only when this exceeds 1. Dividing the page index by it gives the screen. With 2
        // per screen, page 5 lands on screen 2 and, being odd, in the right column. With 1 per
        // screen it lands on screen 5 in the left column.
        int totalIndex = BookSetting.getInstance().getBookPageTotal(getContext());
        int viewIndex = bookPage.getPageIndex();
        int pageRealIndex = viewIndex/totalIndex;
        int childIndex = bookPage.getChildPageIndex();
        // The quotient is -1 only for a negative page index, e.g. -1 with one page per screen or
        // -2 with two.
        if((pageRealIndex) == -1) {
            return;
        }
        viewpager.setCurrentItem(pageRealIndex, isSmooth);
        // A child index of -1 leaves the new screen on whichever row it already shows.
        if((childIndex) == -1) {
            return;
        }
        // The fragment's current view is cast to VerticalViewPagerView, so each screen's fragment
        // must host one.
        VerticalViewPagerView verticalViewPagerView = (VerticalViewPagerView) getVerticalPage(pageRealIndex).getCurrentPMTView();
        if(totalIndex <= 1 || viewIndex%2 ==0) {
            // 单页或双页中的偶数页在左侧
           verticalViewPagerView.setLeftCurrentItem(childIndex);
        }else{
           verticalViewPagerView.setRightCurrentItem(childIndex);
        }
    }
    //根据位置
    @Override
    public void pageChooseByPosition(int position, boolean isSmooth) {
        // viewpager is null after onPMTDestroy.
        if (viewpager == null) {
            return;
        }
        viewpager.setCurrentItem(position, isSmooth);
    }


    public void hidePage(){
        // INVISIBLE hides the pager but keeps its layout space.
        viewpager.setVisibility(View.INVISIBLE);
    }

    public void showPage(){
        viewpager.setVisibility(View.VISIBLE);
    }
}
