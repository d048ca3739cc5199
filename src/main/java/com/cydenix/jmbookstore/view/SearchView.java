/*
 * Runs a search screen with a text box, a main result list that switches between grid and linear
 * layouts, and a secondary list that replaces the bottom bar while it has an adapter. Each text
 * change, and each LoadData call, sends the current query to the search presenter, which supplies
 * adapters back through setAdpater and setSecSearchList. findView must run first, since
 * setLayoutSize and the other methods use the views and layout managers it creates. Download
 * progress reaches the main list through a broadcast receiver built in findView. A data-update
 * receiver is registered only while the page has focus.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.SearchItemGridViewAdapter;
import com.cydenix.jmbookstore.dialogeffect.NiftyDialogBuilder;
import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.UpdateDataListener;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.presenterImpl.SearchPresenterImpl;
import com.cydenix.jmbookstore.setting.DividerItemDecoration;
import com.cydenix.jmbookstore.setting.DownloadViewDownloadCallBack;
import com.cydenix.jmbookstore.setting.HidingScrollListener;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

import java.util.HashMap;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class SearchView extends ViewInterface implements View.OnClickListener , TextWatcher
,UpdateDataListener,android.view.View.OnKeyListener{

	public static enum ListType{LIST,GRID}
	ProgressBar progress_layout,sec_progress_layout;
	LinearLayout serach_container;
	EditText search_editText;
	LinearLayout search_bottom_container;
	RecyclerView search_recyclerView;
	ImageView btn_close;
	ImageView icon_search;
	TextView btn_cancel;
	
	HidingScrollListener scrollListener;
	
	GridLayoutManager gridLayoutMgr;
	LinearLayoutManager linearLayoutMgr ,sec_linearLayoutMgr;
	
	DividerItemDecoration mDividerItemDecoration;
	
	
	FrameLayout sec_search_Container;
	FrameLayout edittxt_search_container;
	RecyclerView sec_search_recyclerView;
	
	/**
	 * Wraps the main result list and is handed to the download broadcast, so download events are
	 * applied to that list's views.
	 */
	DownloadViewDownloadCallBack listDownloadCallBack;
	DownloadBookBroadcast downloadBookBroadcast;
	/**
	 * Built with this view as its UpdateDataListener. It is registered in FocusPage and
	 * unregistered in notFocusPage.
	 */
	UpdateDataBroadcast updareDataBroadcast;
	
	NiftyDialogBuilder dialog;
	
	/**
	 * Grid columns: 3 in portrait and 5 in landscape. The chosen count is also pushed into a
	 * SearchItemGridViewAdapter so it matches the grid.
	 */
	final int portSpanCount=3;
	final int landSpanCount=5;
	
	public void setDialog(NiftyDialogBuilder dialog){
		this.dialog = dialog;
	}
	
	public NiftyDialogBuilder getDialog(){
		return this.dialog;
	}
	
	@Override
	public int getLayoutRes() {
		return R.layout.search_layout;
	}

	@Override
	public int getFragmentLayout() {
		return 0;
	}

	@Override
	public void setLayoutSize(Context context,boolean portrait) {
		int bottomBarSizeH = DeviceInfo.getSize(context).getResponseSize(10);
		int closeSize = (int) DeviceInfo.getSize(context).getIphone4Size(27);
		int searchIconSize = (int) DeviceInfo.getSize(context).getIphone4Size(22);
		
		int closeMargin = (int) DeviceInfo.getSize(context).getIphone4Size(11);
		
		// Padding derives from the bar height. For example, a 60-pixel bar gives padding 10, a
		// search-icon left margin of 5, and (further down) a text size of 20.
		int paddingValue=bottomBarSizeH/6;
		int txtCancelS =(int) DeviceInfo.getSize(context).getSpecificSizeFloat(60);
		
		// The secondary list's height depends on orientation and is passed straight to the
		// container's layout params.
		int secContainterSize = portrait?
				DeviceInfo.getSize(context).getResponseHeight(2):DeviceInfo.getSize(context).getResponseHeight(4);
		
		ViewSetting.TextSetting(btn_cancel, txtCancelS, -2, 
				context.getResources().getString(R.string.cancel));
		
		
			ViewSetting.LayoutSetting(sec_search_Container,
					FrameLayout.LayoutParams.MATCH_PARENT,secContainterSize);
			ViewSetting.LayoutSetting(search_bottom_container, 
					FrameLayout.LayoutParams.MATCH_PARENT, bottomBarSizeH);

			ViewSetting.LayoutSetting(icon_search, searchIconSize, searchIconSize);
			ViewSetting.LayoutSetting(btn_cancel, -2, bottomBarSizeH);
			
			ViewSetting.LayoutSetting(btn_close, closeSize, closeSize);
			
			
			ViewSetting.MarginsSetting(icon_search,
					paddingValue/2, 0, 0, 0);
			ViewSetting.MarginsSetting(edittxt_search_container, 
					paddingValue, paddingValue, paddingValue, paddingValue);
			ViewSetting.MarginsSetting(btn_close, 
					0, closeMargin, closeMargin, closeMargin);
			
			ViewSetting.MarginsSetting(btn_cancel,
					closeMargin, 0, closeMargin+paddingValue, 0);
			// The left padding equals the icon size plus the padding, which keeps the typed text
			// clear of the icon placed at the start of the field.
			ViewSetting.PaddingSetting(search_editText,
					searchIconSize+paddingValue, 0, paddingValue, 0);
			ViewSetting.TextSetting(search_editText,
					bottomBarSizeH/3, Color.BLACK, null);
		
		
		// setLayoutSize can run more than once, for example on rotation. The old scroll listener
		// is removed first so listeners do not pile up on the list.
		if(scrollListener != null){
			search_recyclerView.removeOnScrollListener(scrollListener);
		}
		
		// The threshold is bar height plus padding. All three callbacks are empty, so scrolling
		// has no visible effect here.
		scrollListener = new HidingScrollListener(
				bottomBarSizeH+paddingValue) {
			
			@Override
			public void onShow() {
			}
			
			@Override
			public void onMoved(int distance) {
			}
			
			@Override
			public void onHide() {
			}
		};
		
		
		
		search_recyclerView.addOnScrollListener(scrollListener);
		
		if(portrait){
			gridLayoutMgr.setSpanCount(portSpanCount);
		}
		else{
			gridLayoutMgr.setSpanCount(landSpanCount);
		}
		
		// After the span count changes, a current grid adapter is told the new count and redrawn.
		// For example, rotating to landscape gives it 5.
		setAdapterSpanCount(search_recyclerView.getAdapter());
	}

	@Override
	public void findView(View view) {
		progress_layout = (ProgressBar)view.findViewById(R.id.progress_layout);
		sec_progress_layout = (ProgressBar)view.findViewById(R.id.sec_progress_layout);
		
		serach_container = (LinearLayout)view.findViewById(R.id.search_container);
		search_editText =(EditText)view.findViewById(R.id.edittxt_search);
		search_bottom_container = (LinearLayout)view.findViewById(R.id.search_bottom_container);
		search_recyclerView = (RecyclerView) view.findViewById(R.id.search_recyclerView);
		btn_close = (ImageView) view.findViewById(R.id.btn_close);
		icon_search = (ImageView) view.findViewById(R.id.icon_search);
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		
		sec_search_Container = (FrameLayout)view.findViewById(R.id.sec_search_Container);
		edittxt_search_container = (FrameLayout)view.findViewById(R.id.edittxt_search_container);
		sec_search_recyclerView =(RecyclerView)view.findViewById(R.id.sec_search_recyclerView);
		
		// Both lists start in linear or grid form here. The main list begins as a 3-column grid
		// until setLayoutSize or setLinearLayoutMgr changes it.
		gridLayoutMgr = new GridLayoutManager(getContext(),portSpanCount);
		linearLayoutMgr = new LinearLayoutManager(getContext());
		linearLayoutMgr.setSmoothScrollbarEnabled(true);
		sec_linearLayoutMgr = new LinearLayoutManager(getContext());
		
		sec_search_recyclerView.setLayoutManager(sec_linearLayoutMgr);
		
		
		search_recyclerView.setHasFixedSize(true);
		search_recyclerView.setLayoutManager(gridLayoutMgr);
		search_recyclerView.setItemAnimator(new FadeInAnimator());
		
		search_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				getContext(), search_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				// The adapter is read at tap time, so the presenter always gets whichever adapter
				// is current, grid or linear. Any exception thrown while forwarding is caught and
				// dropped.
				try{
					((SearchPresenterImpl)getPresenter()).onItemClick(search_recyclerView.getAdapter(),position);
				}catch(Exception e){
				}
			}
			
			@Override
			public void onItemLongClick(View view, int position) {
				try{
				((SearchPresenterImpl)getPresenter()).onItemLongClick(search_recyclerView.getAdapter(),position);
				}catch(Exception e){}
			}
		}));
		
		// Taps on the secondary list go to the same presenter methods, but with that list's
		// adapter.
		sec_search_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				getContext(), sec_search_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				((SearchPresenterImpl)getPresenter()).onItemClick(sec_search_recyclerView.getAdapter(),position);
			}
			
			@Override
			public void onItemLongClick(View view, int position) {
				((SearchPresenterImpl)getPresenter()).onItemLongClick(sec_search_recyclerView.getAdapter(),position);
			}
		}));
		
		
		// Each edit to the box, including clearing it with Cancel, reaches afterTextChanged and
		// starts a new search.
		search_editText.addTextChangedListener(this);
		
		btn_cancel.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_close.setClickable(true);
		ViewSetting.setFontImageWithColor(btn_close,"hhcIcon_off", 
				getContext().getResources().getColor(R.color.serach_close_color));
		
		listDownloadCallBack = new DownloadViewDownloadCallBack(search_recyclerView);
		downloadBookBroadcast = new DownloadBookBroadcast(getContext(),listDownloadCallBack);
		updareDataBroadcast = new UpdateDataBroadcast(getContext(),this);
		
		btn_cancel.setGravity(Gravity.CENTER);
		// Cancel starts disabled because the box is empty. afterTextChanged enables it once text
		// is present.
		cancelButtonEnable(false);
		
		// The same divider object is added to the secondary list here and to the main list in
		// linear mode.
		mDividerItemDecoration = new DividerItemDecoration(getContext(),
	            LinearLayoutManager.VERTICAL);
		sec_search_recyclerView.addItemDecoration(mDividerItemDecoration);
		search_editText.setOnKeyListener(this);
	}
	
	public ProgressBar getProgressBar(){
		return progress_layout;
	}
	
	public ProgressBar getSecProgressBar(){
		return sec_progress_layout;
	}
	
	public void setSecSearchList(RecyclerView.Adapter adapter){
		// A non-null adapter shows the secondary container in place of the bottom bar and hides
		// the keyboard. Null restores the bottom bar. The adapter is set either way, so null also
		// clears the list.
		if(adapter != null){
			sec_search_Container.setVisibility(View.VISIBLE);
			search_bottom_container.setVisibility(View.GONE);
			ViewSetting.hideKeyboardWithOutTouch(sec_search_Container);
		}
		else{
			search_bottom_container.setVisibility(View.VISIBLE);
			sec_search_Container.setVisibility(View.GONE);
		}
		
		sec_search_recyclerView.setAdapter(adapter);
	}
	
	/**
	 * True exactly while the secondary container is shown, which setSecSearchList controls.
	 */
	public boolean isSearchFilterMode(){
		return sec_search_Container.getVisibility() == View.VISIBLE ? true : false;
	}
	
	@Override
	public void destroyView() {
		listDownloadCallBack = null;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_close:
			((SearchPresenterImpl)getPresenter()).btnClose();
			break;
		case R.id.btn_cancel:
			// Clearing the text fires afterTextChanged, which sends an empty query and disables
			// Cancel. The keyboard is then hidden.
			search_editText.setText(null);
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}
	
	private void cancelButtonEnable(boolean is_enable){
		btn_cancel.setEnabled(is_enable);
	}
	
	public void setSearchBackground(int color,int alpha){
		serach_container.setBackgroundColor(color);
		// The alpha goes on the background drawable that setBackgroundColor has just created, so
		// the color must be set first. Drawable alpha runs from 0 to 255.
		serach_container.getBackground().setAlpha(alpha);
	}
	
	public void setBottomBarBackground(int color,int alpha){
		search_bottom_container.setBackgroundColor(color);
		search_bottom_container.getBackground().setAlpha(alpha);
		// The search icon is tinted with the same color as the bar.
		ViewSetting.setFontImageWithColor(icon_search, "hhcIcon_search", color);
	}
	
	public void setAdpater(RecyclerView.Adapter adapter){
		// The span count is applied before the adapter is attached, so a grid adapter lays out its
		// first items with the current column count.
		setAdapterSpanCount(adapter);
		
		search_recyclerView.setAdapter(adapter);
	}
	

    private void setAdapterSpanCount(RecyclerView.Adapter adapter){
    	// Only SearchItemGridViewAdapter gets the count. Null and other adapters fail the
    	// instanceof check and are left unchanged.
    	if(adapter instanceof SearchItemGridViewAdapter){
			((SearchItemGridViewAdapter)adapter).setSpanCount(gridLayoutMgr.getSpanCount());
			adapter.notifyDataSetChanged();
		}
    }
	
	public RecyclerView getRecyclerView(){
		return search_recyclerView;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		((SearchPresenterImpl)getPresenter()).setAdapter(s.toString());
		cancelButtonEnable(!TextUtils.isEmpty(s.toString()));
	}

	@Override
	public void beforeLoading() {
	}

	@Override
	public void afterLoading() {
	}
	
	public void setGridLayoutMgr(){
		// Grid mode uses a transparent background and no divider, which undoes setLinearLayoutMgr.
		search_recyclerView.setBackgroundColor(Color.TRANSPARENT);
		search_recyclerView.setLayoutManager(gridLayoutMgr);
		search_recyclerView.removeItemDecoration(mDividerItemDecoration);
	}
	
	public void setLinearLayoutMgr(){
		// Linear mode first drops the secondary list, which brings back the bottom bar, and then
		// gives the main list a white background and the divider.
		setSecSearchList(null);
		search_recyclerView.setBackgroundColor(Color.WHITE);
		search_recyclerView.setLayoutManager(linearLayoutMgr);
		search_recyclerView.addItemDecoration(mDividerItemDecoration);
	}
    
	@Override
	public void FocusPage() {
		if(updareDataBroadcast != null){
			updareDataBroadcast.register();
		}
	}

	@Override
	public void notFocusPage() {
		if(updareDataBroadcast != null){
			updareDataBroadcast.unRegister();
		}
	}

	@Override
	public void LoadData() {
		// If reading the text throws, an empty query is sent instead, the same as for an empty
		// box.
		String search="";
		try{
			search = search_editText.getText().toString();
		}catch(Exception e){
			
		}
		((SearchPresenterImpl)getPresenter()).setAdapter(search);
	}

	public void stopScroll(){
		search_recyclerView.stopScroll();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// Acts only on Enter key-down events from the search box, and only when the text starts
		// with "#".
		if(v.equals(search_editText)){
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(keyCode == KeyEvent.KEYCODE_ENTER){
	                String userInput = search_editText.getText().toString();
	                // "#" prefix marks a publisher code to look up instead of a search term
	                if(!TextUtils.isEmpty(userInput) && userInput.startsWith("#")){
	                	// Only the first "#" is removed. For example, "#12" is sent as "12" and
	                	// "##12" as "#12".
	                	userInput = userInput.replaceFirst("#", "");
	                	JoyCodeHttp joyCode = new JoyCodeHttp(v.getContext(),false);
	                	HashMap<String,String> postParam = new HashMap<String,String>();
	                	postParam.put("pucode", userInput);
	                	// Only onFinish does anything: it calls this view's inherited onFinish.
	                	// Success and failure results are not used here.
	                	joyCode.getJoyData(postParam, new HttpInterface() {
							
							@Override
							public void onSuccess(String response) {
								
							}
							
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onFinish() {
								SearchView.this.onFinish();
							}
							
							@Override
							public void onFailure(ErrorInterface errorInfo) {
								
							}
						}, true, true);
	                	// True consumes the Enter press. Every other key, and Enter on text
	                	// without "#", returns false so default handling continues.
	                	handled = true;
	                }
			    }
			}
		}
		return handled;
	}

	@Override
	public void seekBarBottomHide() {
	}

	@Override
	public void seekBarBottomShow() {
	}

	@Override
	public void setSeekBarMax(int max) {
	}

	@Override
	public void setSeekBarPosition(int position) {
	}

	@Override
	public void showCatalog(String first, String second) {
	}

	@Override
	public void showCatalogBottomBar(String value) {
	}

	@Override
	public void showMainBottomBar() {
	}

	@Override
	public void showPublisher(String first, String second) {
	}
}
