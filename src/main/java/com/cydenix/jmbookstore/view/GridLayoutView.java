/*
 * Runs the book grid screen. findView looks up every control and sets up a 3-column grid. It
 * forwards item clicks and long clicks, listens to the type selector and the two check boxes, and
 * registers a download broadcast receiver, so it must run before any other method here. Each
 * filter change sends the current store type and both box states to the presenter's RadioBtn, with
 * the presenter always cast to GridLayoutPresenterImpl. setLayoutSize sizes the controls and picks
 * the column count from orientation. The "all" button's visibility decides whether bottom spacing
 * is added to the grid, and destroyView unregisters the receiver that findView registered.
 */
package com.cydenix.jmbookstore.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.GridViewAdapter;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.customView.PMTTitleBarView;
import com.cydenix.jmbookstore.interfaces.TopBarClickInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.ECatalogServerInfo;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.presenterImpl.GridLayoutPresenterImpl;
import com.cydenix.jmbookstore.setting.DownloadViewDownloadCallBack;
import com.cydenix.jmbookstore.setting.ListSpacingDecoration;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

import info.hoang8f.android.segmented.SegmentedGroup;

public class GridLayoutView extends ViewInterface implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    View view;
    PMTTitleBarView titleBarView;
    ProgressBar progress_layout;
    private LinearLayout segmented_container;
    SegmentedGroup radioGroup;
    CheckBox chk_free,chk_custom;
    RadioButton radioBtn_Book,radioBtn_Mag,radioBtn_Comic,radioBtn_Local;
    Button btn_all;
    private RecyclerView recyclerView;
    private GridLayoutManager grideLayoutMgr;
    /**
     * Column counts for the grid: 3 in portrait, 4 in landscape, applied by recycleViewRorate.
     */
    final private int portSpanCount = 3;
    final private int landSpanCount = 4;
    DownloadViewDownloadCallBack listDownloadCallBack;
    DownloadBookBroadcast downloadBookBroadcast;
    ListSpacingDecoration mListSpacingDecoration;
    /**
     * Set in setLayoutSize and reused by addFooterPadding to size the bottom spacing, so it is 0
     * until setLayoutSize has run.
     */
    int btnHeight;
    public GridLayoutView() {

    }


    @Override
    public void findView(View view) {
        this.view = view;
        titleBarView = new PMTTitleBarView();
        btn_all = (Button) view.findViewById(R.id.btn_all);
        segmented_container = (LinearLayout) view.findViewById(R.id.segmented_container);
        radioGroup = (SegmentedGroup) view.findViewById(R.id.radioGroup);
        chk_free = (CheckBox) view.findViewById(R.id.chk_free);
        chk_custom = (CheckBox) view.findViewById(R.id.chk_custom);
        radioBtn_Book = (RadioButton) view.findViewById(R.id.radioBtn_Book);
        radioBtn_Mag = (RadioButton) view.findViewById(R.id.radioBtn_Mag);
        radioBtn_Comic = (RadioButton) view.findViewById(R.id.radioBtn_Comic);
        radioBtn_Local = (RadioButton) view.findViewById(R.id.radioBtn_Local);
        recyclerView = (RecyclerView) view.findViewById(R.id.publisher_recyclerView);
        progress_layout = (ProgressBar) view.findViewById(R.id.progress_layout);

        // The grid always starts with the portrait count; setLayoutSize switches it to 4 in
        // landscape.
        grideLayoutMgr = new GridLayoutManager(getContext(),portSpanCount);
        recyclerView.setLayoutManager(grideLayoutMgr);

        recyclerView.setHasFixedSize(false);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((GridLayoutPresenterImpl)getPresenter()).onItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                ((GridLayoutPresenterImpl)getPresenter()).onItemLongClick(position);
            }
        }));

        // The callback holds the recycler view so download broadcasts can update the visible
        // cells; the broadcast is registered at the end of findView and unregistered in
        // destroyView.
        listDownloadCallBack = new DownloadViewDownloadCallBack(recyclerView);
        downloadBookBroadcast = new DownloadBookBroadcast(getContext(),listDownloadCallBack);


        // Listeners are attached before the JoyReaderVersion block, so checking radioBtn_Local
        // there can reach onCheckedChanged and call the presenter while findView is still running.
        radioGroup.setOnCheckedChangeListener(this);
        chk_free.setOnCheckedChangeListener(this);
        chk_custom.setOnCheckedChangeListener(this);

        if(Values.getServerInfo().JoyReaderVersion())
        {
            radioBtn_Local.setChecked(true);
            chk_free.setChecked(false);
            chk_custom.setChecked(false);
            // For this variant the LOCAL ordinal is also persisted as the chosen store type.
            PMTSharedPreferences.getInstance(getContext()).saveBookStroeType(AllBookModel.BookStroeType.LOCAL.ordinal());

        }

        if(downloadBookBroadcast != null){
            downloadBookBroadcast.register();
        }

    }

    public int getColumn(){
        return grideLayoutMgr.getSpanCount();
    }

    /**
     * Picks the span count first, then lets the presenter react; any exception from the presenter
     * is swallowed, and the new span count stays in place.
     */
    private void recycleViewRorate(boolean is_Portrait){
        if(is_Portrait){
            grideLayoutMgr.setSpanCount(portSpanCount);
        }
        else
        {
            grideLayoutMgr.setSpanCount(landSpanCount);
        }
        try {
            ((GridLayoutPresenterImpl)getPresenter()).recycleViewRorate();
        }catch (Exception e){

        }

    }

    /**
     * Always hides the "all" button first and then rebuilds the title bar. When
     * IsStartAtGridActivity is set, the layout depends on the hosting Activity's intent extras, so
     * the context must be an Activity; otherwise a plain bar with only a left icon is used.
     */
    public void setTopBarTitle(String title) {
        hideAllBtn();
        PMTTitleBuilder titleBar = null;
        if(Values.getServerInfo().IsStartAtGridActivity())
        {

            boolean isShowAllBtn = ((Activity)getContext()).getIntent().getBooleanExtra("gridViewShowAllBtn",true);
            boolean gridViewAtNewActivity = ((Activity)getContext()).getIntent().getBooleanExtra("gridViewAtNewActivity",false);
            String keyWord = ((Activity)getContext()).getIntent().getStringExtra("keyWord");

            // The button is shown only if the extra allows it (default true) and the title is
            // non-null and differs from the "all" menu label, so it stays hidden when that label
            // is the title.
            if(isShowAllBtn && title != null && !title.equals(getContext().getString(R.string.menu_left_all)))
                showAllBtn();

            // A non-empty keyWord extra takes precedence over gridViewAtNewActivity and gives a
            // bar with only a left icon.
            if(!TextUtils.isEmpty(keyWord))
                titleBar = new PMTTitleBuilder.Builder()
                        .Title(title)
                        .ShowLeftIcon(true)
                        .ShowRightIcon(false).build();
            else
            {
                if(gridViewAtNewActivity)
                    titleBar = Values.getServerInfo().startNewActivityTorBar(getContext(), title).build();
                else {
                    titleBar = new PMTTitleBuilder.Builder()
                            .Title(title)
                            .ShowLeftIcon(true)
                            .ShowRightIcon(true)
                            .LeftIcon(Values.getServerInfo().LeftMenuFontIcon())
                            .ShowSecLeftBtn(Values.getServerInfo().showSecLeftBtn())
                            .ShowSecRightBtn(Values.getServerInfo().showSecRightBtn())
                            .LeftSecIcon(Values.getServerInfo().LeftSecFontIcon())
                            .RightIcon(Values.getServerInfo().RightMenuFontIcon())
                            .RigthSecIcon(Values.getServerInfo().RightSecIcon())
                            .RightSecClickInterface(new TopBarClickInterface() {
                                @Override
                                public void onClick(View view) {
                                    // The right secondary button opens the search dialog in the
                                    // VTC variant and the code entry dialog otherwise.
                                    if(Values.getServerInfo().VTCVersion())
                                        DialogConstants.createSearchDialog(getContext());
                                    else
                                        DialogConstants.createJoyCodeDialog(getContext());
                                }
                            })
                            .LeftMenuClickInterface(new TopBarClickInterface() {
                                @Override
                                public void onClick(View view) {
                                    MainActivity.getMenu().toggle();
                                }
                            })
                            .LeftSecClickInterface(new TopBarClickInterface() {
                                @Override
                                public void onClick(View view) {
                                    DialogConstants.createSortDialog(getContext());
                                }
                            })
                            .build();
                }
            }
        }
        else
        {
            titleBar = new PMTTitleBuilder.Builder()
                    .Title(title)
                    .ShowLeftIcon(true)
                    .ShowRightIcon(false).build();
        }

        titleBarView.setBuilder(view, titleBar);
    }

    public ProgressBar getProgressBar() {
        return  progress_layout;
    }

    /**
     * Only hides or shows the grid; the progress bar is handed out separately through
     * getProgressBar and is not touched here.
     */
    public void listLoading(boolean isLoading){
        if(isLoading)
            recyclerView.setVisibility(View.GONE);
        else
            recyclerView.setVisibility(View.VISIBLE);
    }

    public boolean isFreeChecked(){
        return chk_free.isChecked();

    }

    public boolean isCustomChecked(){
        return chk_custom.isChecked();
    }


    /**
     * Changing the box state fires onCheckedChanged(CompoundButton, boolean) and so resends the
     * filter; passing the current state changes nothing and fires nothing.
     */
    public void setFreeChecked(boolean is_checked){
        chk_free.setChecked(is_checked);
    }

    public void setCustomChecked(boolean is_checked){
        chk_custom.setChecked(is_checked);
    }



    public void clearCheck(){
        radioGroup.clearCheck();
    }

    public void showRadioGroup(boolean is_show){
        if(is_show)
        segmented_container.setVisibility(View.VISIBLE);
        else
        segmented_container.setVisibility(View.GONE);
    }

    /**
     * Maps a BookStroeType ordinal to its radio id. An ordinal matching none of the four types
     * leaves the selection as it is, and a changed selection reaches the group listener.
     */
    public void radioGroupCheck(int type){
        if(type == AllBookModel.BookStroeType.BOOK.ordinal())
            radioGroup.check(R.id.radioBtn_Book);
        else if(type == AllBookModel.BookStroeType.MAG.ordinal()) {
            radioGroup.check(R.id.radioBtn_Mag);
        }
        else if(type == AllBookModel.BookStroeType.COMIC.ordinal()) {
            radioGroup.check(R.id.radioBtn_Comic);
        }
        else if(type == AllBookModel.BookStroeType.LOCAL.ordinal()) {
            radioGroup.check(R.id.radioBtn_Local);
        }
    }
    /**
     * Drops the view and callback references and detaches the adapter before unregistering the
     * receiver; recyclerView itself is kept.
     */
    @Override
    public void destroyView() {
        titleBarView.destroy();
        titleBarView = null;
        view = null;
        listDownloadCallBack = null;
        recyclerView.setAdapter(null);
        if(downloadBookBroadcast != null){
            downloadBookBroadcast.unRegister();
        }
    }

    @Override
    public void setLayoutSize(Context context, boolean is_Portrait) {
        // Height of the type selector bar; in the JoyReaderVersion variant it is forced to 0,
        // collapsing the selector.
        int segntmentedHeight = DeviceInfo.getSize(context).getResponseSize(9.0);
        int textSize = DeviceInfo.getSize(context).getSpecificSize(55);

        if(Values.getServerInfo().JoyReaderVersion()) {
            segntmentedHeight = 0;
        }

         btnHeight = DeviceInfo.getSize(context).getSpecificSize(130);
        // The button is 6.8 times as wide as it is tall, e.g. a height of 100 px gives a width of
        // 680 px.
        int btnWidth = (int) (btnHeight * 6.8);
        int btnMarginBottom = DeviceInfo.getSize(context).getSpecificSize(25);
        ViewSetting.LayoutSetting(segmented_container,LinearLayout.LayoutParams.MATCH_PARENT,segntmentedHeight);
        ViewSetting.TextSetting(radioBtn_Book,textSize, ViewGroup.LayoutParams.WRAP_CONTENT,null);
        ViewSetting.TextSetting(radioBtn_Mag,textSize, ViewGroup.LayoutParams.WRAP_CONTENT,null);
        ViewSetting.TextSetting(radioBtn_Comic,textSize, ViewGroup.LayoutParams.WRAP_CONTENT,null);
        ViewSetting.TextSetting(radioBtn_Local,textSize, ViewGroup.LayoutParams.WRAP_CONTENT,null);
        ViewSetting.TextSetting(chk_free,textSize, ViewGroup.LayoutParams.WRAP_CONTENT,null);
        ViewSetting.TextSetting(chk_custom,textSize, ViewGroup.LayoutParams.WRAP_CONTENT,null);
        ViewSetting.LayoutSetting(btn_all,btnWidth, btnHeight);
        ViewSetting.MarginsSetting(btn_all,0,0,0,btnMarginBottom);
        // Refreshes the segmented group's background after its buttons were resized.
        radioGroup.updateBackground();
        // The span count is set before the footer padding is rebuilt, so the presenter sees the
        // new column count first.
        recycleViewRorate(is_Portrait);
        addFooterPadding();
    }



    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    @Override
    public void FocusPage() {


    }

    @Override
    public void notFocusPage() {


    }

    @Override
    public int getLayoutRes() {
        return R.layout.gridview_layout;
    }

    public void setAdapter(GridViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    private void removeFooterPadding() {
        if(mListSpacingDecoration != null)
        recyclerView.removeItemDecoration(mListSpacingDecoration);
    }
    /**
     * Always removes the previous decoration first so repeated calls from setLayoutSize,
     * showAllBtn and hideAllBtn never stack spacing. New spacing is added only while the button is
     * visible, at 1.5 times btnHeight, e.g. a height of 100 gives 150 px of spacing.
     */
    private void addFooterPadding() {
        removeFooterPadding();
        if (btn_all.getVisibility() == View.VISIBLE) {
            mListSpacingDecoration = new ListSpacingDecoration((int)(btnHeight*1.5));
            recyclerView.addItemDecoration(mListSpacingDecoration);

        }
    }

    /**
     * Each case sends its type together with the current box states. clearCheck reports an id of
     * -1, which matches no case, so clearing sends nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioBtn_Book:
                Log.d("debug_pmt","onCheckedChanged::radioBtn_Book");
                ((GridLayoutPresenterImpl)getPresenter()).RadioBtn(AllBookModel.BookStroeType.BOOK,isCustomChecked(),isFreeChecked());
                break;
            case R.id.radioBtn_Mag:
                Log.d("debug_pmt","onCheckedChanged::radioBtn_Mag");
                ((GridLayoutPresenterImpl)getPresenter()).RadioBtn(AllBookModel.BookStroeType.MAG,isCustomChecked(),isFreeChecked());
                break;
            case R.id.radioBtn_Comic:
                Log.d("debug_pmt","onCheckedChanged::radioBtn_Comic");
                ((GridLayoutPresenterImpl)getPresenter()).RadioBtn(AllBookModel.BookStroeType.COMIC,isCustomChecked(),isFreeChecked());
                break;
            case R.id.radioBtn_Local:
                Log.d("debug_pmt","onCheckedChanged::radioBtn_Local");
                ((GridLayoutPresenterImpl)getPresenter()).RadioBtn(AllBookModel.BookStroeType.LOCAL,isCustomChecked(),isFreeChecked());
                break;

        }
    }

    /**
     * Both check boxes share this handler; it resends the presenter's current store type with the
     * new pair of box states.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((GridLayoutPresenterImpl)getPresenter()).RadioBtn(((GridLayoutPresenterImpl)getPresenter()).getBookStroeType(),isCustomChecked(),isFreeChecked());

    }

    public void stopScroll() {
        recyclerView.stopScroll();
    }

    /**
     * Only btn_all is handled, and this listener is attached to it only while showAllBtn is in
     * effect.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_all)
        {
            Values.getServerInfo().GridViewAllBtnClick(getContext(), ECatalogServerInfo.MenuType.All.toString());
        }
    }

    public void showAllBtn() {
        btn_all.setOnClickListener(this);
        btn_all.setVisibility(View.VISIBLE);
        // Uses the same 55-based text size as the selector buttons in setLayoutSize.
        int textSize = DeviceInfo.getSize(getContext()).getSpecificSize(55);
        ViewSetting.TextSetting(btn_all,textSize,getContext().getResources().getColor(R.color.btngray),getContext().getString(R.string.menu_left_all));
        addFooterPadding();
    }

    public void hideAllBtn() {
        btn_all.setOnClickListener(null);
        btn_all.setVisibility(View.GONE);
        addFooterPadding();
    }
}
