/*
 * Displays a list of books as an overlapping cover-flow gallery in portrait or as a four-column
 * animated grid in landscape, swapping one for the other inside a single container. getLayoutView
 * must run before findView, which adds the title to the frame it built. bindRootTextView must also
 * run before findView, because findView styles that text view. setLayoutSize sizes the covers from
 * the screen height and then rebuilds whichever list fits the orientation. Gallery selections go
 * out as seekbar updates, seekbar callbacks move the gallery, and each rebuilt list registers its
 * own download broadcast.
 */
package com.cydenix.jmbookstore.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.GalleryFlowAdapter;
import com.cydenix.jmbookstore.adapter.GridViewAdapter;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ChildCoverInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.GalleryFlow;
import com.cydenix.jmbookstore.object.ImageShadowLoader;
import com.cydenix.jmbookstore.pmtbroadcast.ChildCoverBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.presenterImpl.CoverFlowPresenterImpl;
import com.cydenix.jmbookstore.setting.DownloadViewDownloadCallBack;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class CoverFlowView extends ViewInterface implements ChildCoverInterface{

    GalleryFlow mGallery;//CoverFlow
    TextView txtTitle;//封面下方標題
    FrameLayout coverContainer;//裝載封面佈局 轉向時動態切換不同的item view
    ProgressBar progressBar;//加載時顯示
    FrameLayout frameView;//view container
    private RecyclerView cover_recyclerView;//recycleview
    private TextView rootTextView;
    int spanCount = 4;//列數
    private GridLayoutManager gridLayoutMgr;
    /**
     * Shadow strength handed to GalleryFlowAdapter; setLayoutSize sets it back to 5 each time.
     */
    private int shadowRate = 5;//陰影效果
    private float coverScale=0f;//封面縮放比例
    private int coverWidth=0;//寬
    private int coverHeight=0;//高
    private int coverSpacing=0;
    private boolean isPortrait=false;//是否是豎屏
    /**
     * Last value passed to seekBarChange; the next value is compared with it to pick the scroll
     * direction.
     */
    private int coverPosition=0;//當前index
    /**
     * True between seekBarTouchDown and seekBarTouchUp; while set, gallery selections are not
     * broadcast, so the gallery does not echo the drag back to the seekbar.
     */
    private boolean seekbarTouchDown=false;//拖動seekbar時
    private boolean isFirstLoadCover=true;//第一次加載
    ChildCoverBroadcast childCoverBroadcast;//CloverFlow handler
    /**
     * Last list given to either builder; setLayoutSize rebuilds from it and does nothing while it
     * is null.
     */
    List<BookInterface> imagesCloverList;
    private DownloadViewDownloadCallBack listDownloadCallBack;//下載ViewCallback
    private DownloadBookBroadcast downloadBookBroadcast;//下載handler
    UpdateDataBroadcast seekBarBroadcast;
    @Override
    public void startForSmooth() {

    }

    @Override
    public void stopForSmooth() {

    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait){
        shadowRate=5;
        // Covers scale with the real screen height against a base of 1200: for a height of 1920,
        // coverScale is 1.6, covers are 371 by 496, and spacing is -155.
        coverScale = DeviceInfo.getSize(context).getRealHeight() / 1200f;
        coverWidth = (int)(232f * coverScale);
        coverHeight=(int)(310f*coverScale);
        // Spacing is negative, at 42% of the cover width, so neighbouring covers overlap.
        coverSpacing = -(int)((float)coverWidth*0.42f);
        this.isPortrait=isPortrait;
        int textSize = DeviceInfo.getSize(context).getSpecificSize(60.0);
        int textColor = context.getResources().getColor(android.R.color.white);
        ViewSetting.TextSetting(txtTitle,textSize,textColor,null);
        ViewSetting.TextSetting(rootTextView,textSize,textColor,null);
        ViewSetting.LayoutSetting(txtTitle,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewSetting.LayoutSetting(rootTextView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rebuilds the list for the new orientation; this is a no-op until a list has been set.
        setImageList(imagesCloverList);
        textShow();
    }

    /**
     * Portrait shows the title under the covers and landscape shows the bound root text view
     * instead; either one stays hidden when its text is empty.
     */
    private void textShow(){
        if (isPortrait){
            txtTitle.setVisibility(View.VISIBLE);
            rootTextView.setVisibility(View.GONE);
        }else{
            txtTitle.setVisibility(View.GONE);
            rootTextView.setVisibility(View.VISIBLE);
        }
        if(txtTitle.getText().length()<=0){
            txtTitle.setVisibility(View.GONE);
        }
        if(rootTextView.getText().length() <=0){
            rootTextView.setVisibility(View.GONE);
        }
    }
    @Override
    public View getLayoutView() {
        //view container
        if(frameView == null)frameView = new FrameLayout(getContext());
        //裝載封面佈局 轉向時動態切換不同的item view
        if(coverContainer == null) coverContainer=new FrameLayout(getContext());
        if(progressBar==null) progressBar=new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        // Views are created once and reused; each call detaches everything, which also drops a
        // title added by an earlier findView, and then re-adds the container and a hidden,
        // centered progress bar.
        frameView.removeAllViews();
        frameView.addView(coverContainer);
        FrameLayout.LayoutParams  params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        frameView.addView(progressBar,params);

        return frameView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void findView(View view) {
        // The cover broadcast calls back into this view, but it is only registered in FocusPage.
        seekBarBroadcast =new UpdateDataBroadcast(getContext(),null);
        childCoverBroadcast=new ChildCoverBroadcast(getContext(),this);
        txtTitle = new TextView(getContext());
        txtTitle.setBackgroundResource(R.drawable.main_menu_background);
        rootTextView.setBackgroundResource(R.drawable.main_menu_background);
        txtTitle.setGravity(Gravity.CENTER);
        // Added after the container and the progress bar, so the title draws above them.
        frameView.addView(txtTitle);
    }

    public void bindRootTextView(TextView rootTextView){
        this.rootTextView=rootTextView;
    }

    /***
     * set title
     * @param name
     */
    public void setTitleView(String name){
        int textPadding=0;
        // A null or empty name clears both text views; otherwise both get the name and padding
        // scaled from a base size of 35, with the root view padded only on its sides.
        if(name==null||name.isEmpty()){
            txtTitle.setText(null);
            rootTextView.setText(null);
        }else{
            textPadding =  DeviceInfo.getSize(getContext()).getSpecificSize(35.0);
            txtTitle.setText(name);
            rootTextView.setText(name);
            ViewSetting.MarginsSetting(rootTextView,0,0,textPadding,0);
            ViewSetting.PaddingSetting(rootTextView, textPadding,0, textPadding, 0);

            ViewSetting.MarginsSetting(txtTitle,textPadding,textPadding,textPadding,0);
            ViewSetting.PaddingSetting(txtTitle, textPadding,textPadding, textPadding, textPadding);
        }
        textShow();
    }

    /***
     * set image
     * @param imagesCloverList
     */
    public void setImageList(List<BookInterface> imagesCloverList){
        // Portrait discards the grid and builds the gallery, and landscape does the reverse, so
        // only one of the two is kept alive.
        if(imagesCloverList==null) return;
        if (isPortrait){
            recycleViewDestroy();
            setCoverFlowList(imagesCloverList);
        }else{
            coverFlowDestory();
            setRecycleView(imagesCloverList);
        }
        textShow();

    }
    private void setRecycleView(List<BookInterface> imagesCloverList){

        if (imagesCloverList==null) return;
        this.imagesCloverList =imagesCloverList;

        if (gridLayoutMgr==null) gridLayoutMgr = new GridLayoutManager(getContext(), spanCount);
        boolean isNewRecyclerView = cover_recyclerView==null;
        if (isNewRecyclerView) cover_recyclerView = new RecyclerView(getContext());
        // Unregisters the previous download receiver and binds download updates to this
        // RecyclerView.
        resetDownloadBookBroadcast(cover_recyclerView);

        cover_recyclerView.setLayoutManager(gridLayoutMgr);
        cover_recyclerView.setHasFixedSize(false);
        cover_recyclerView.setItemAnimator(new FadeInAnimator());
        // The touch listener is added only when the RecyclerView is created, so rebuilding in
        // landscape keeps a single listener.
        if (isNewRecyclerView) cover_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), cover_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view , int position) {
                ((CoverFlowPresenterImpl)getPresenter()).onItemClick(position);

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));


        // The adapter gets a copy of the list, so later changes to the caller's list reach the
        // grid only when it is rebuilt.
        GridViewAdapter adapter = new GridViewAdapter(getContext(),new ArrayList<>(imagesCloverList),spanCount,false);

        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);


        cover_recyclerView.setAdapter(animationAdapter);
        // Removing first keeps addView from throwing when, on a rebuild, the RecyclerView is
        // already a child of the container.
        coverContainer.removeView(cover_recyclerView);
        coverContainer.addView(cover_recyclerView);
    }
    private void setCoverFlowList(List<BookInterface>  imagesCloverList){
        if (imagesCloverList==null) return;
        // Set again on each rebuild so the first selection event from the new adapter is skipped.
        isFirstLoadCover=true;
        this.imagesCloverList =imagesCloverList;
        //New Cover
        if (mGallery==null) mGallery = new GalleryFlow((Activity) getContext()) ;

        resetDownloadBookBroadcast(mGallery);
        coverContainer.removeView(mGallery);
        coverContainer.addView(mGallery);
        ViewSetting.LayoutSetting(mGallery, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGallery.setSpacing(coverSpacing);
        mGallery.setAdapter(new GalleryFlowAdapter(getContext(), this.imagesCloverList,coverWidth,coverHeight,shadowRate));

        // only the selected (centered) cover opens the book
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position!=mGallery.getSelectedItemPosition()) return;
                ((CoverFlowPresenterImpl) getPresenter()).onItemClick(position);

            }
        });

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //如果是第一次加載 則return
                if (isFirstLoadCover){
                    isFirstLoadCover=false;
                    return;
                }
                //搜索條拖動時 return
                if (seekbarTouchDown) return;

                // Reports the new position, asks for the seekbar to be shown (flag 1), and sets
                // its max to the cover count.
                Bundle bundle =new Bundle();
                bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SETPOSITION.toString(),position);
                bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SHOWSEEKBAR.toString(),1);
                bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SETMAX.toString(),mGallery.getCount());
                seekBarBroadcast.send(bundle);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        resetSeekbar();
    }
    private  void resetDownloadBookBroadcast(View view){
        // Always drops the current callback and receiver. A non-null view gets a new callback
        // bound to it and registered; a null view, as passed from notFocusPage, simply stops
        // download reporting.
        listDownloadCallBack =null;

        if (downloadBookBroadcast!=null) downloadBookBroadcast.unRegister();
        if (view!=null){
            listDownloadCallBack=new DownloadViewDownloadCallBack(view);
            downloadBookBroadcast = new DownloadBookBroadcast(getContext(), listDownloadCallBack);
            if (downloadBookBroadcast !=null) downloadBookBroadcast.register();
        }

    }
    /**
     * Sends position 0 with the gallery's count as max, so a gallery must already be built.
     */
    public void resetSeekbar(){
        Bundle bundle =new Bundle();
        bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SETPOSITION.toString(),0);
        bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SETMAX.toString(), mGallery.getCount());
        seekBarBroadcast.send(bundle);
    }

    @Override
    public void seekBarChange(int value) {
        if (mGallery==null) return;
        // Jumps without animation to the neighbour on the far side, then sends one arrow key so
        // the gallery animates a single step: going from 3 to 5 selects 4 and RIGHT reaches 5;
        // going from 5 to 2 selects 3 and LEFT reaches 2.
        if (value>coverPosition){
            mGallery.setSelection((value>0?value-1:value),false);
            mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);
        }else{
            mGallery.setSelection((value<mGallery.getCount()?value+1:value),false);
            mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,null);
        }
        coverPosition=value;
    }

    @Override
    public void seekBarTouchDown() {
        seekbarTouchDown=true;
    }

    @Override
    public void seekBarTouchUp() {
        seekbarTouchDown=false;
    }

    @Override
    public void destroyView() {
        coverFlowDestory();
        // Also clears the shared ImageShadowLoader instance.
        ImageShadowLoader.getInstance().clear();
    }
    private void coverFlowDestory(){
        if (mGallery!=null){
            coverContainer.removeView(mGallery);
            // Detaching the adapter and dropping the reference makes setCoverFlowList build a
            // fresh gallery next time.
            mGallery.setAdapter(null);
            mGallery=null;
        }
    }
    private void recycleViewDestroy(){

        if (cover_recyclerView!=null&&coverContainer!=null) coverContainer.removeView(cover_recyclerView);
        if (cover_recyclerView!=null){
            cover_recyclerView.setAdapter(null);
            cover_recyclerView=null;
        }
        // Dropped together with the RecyclerView so the next grid gets a new layout manager, not
        // one tied to the discarded view.
        gridLayoutMgr=null;
    }

    @Override
    public int getFragmentLayout() {
        // Returns 0 here and in getLayoutRes, because this view builds its hierarchy in code.
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public void FocusPage() {
        // Cover broadcasts reach this view only while the page has focus.
        childCoverBroadcast.register();
    }

    @Override
    public void notFocusPage() {
        // Losing focus also stops download updates; FocusPage does not restore them, and only the
        // next list rebuild does.
        resetDownloadBookBroadcast(null);
        childCoverBroadcast.unRegister();
    }

    @Override
    public void afterLoading() {

    }

    @Override
    public void beforeLoading() {

    }




}
