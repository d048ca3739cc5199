/*
 * Searches the open book for a typed pattern and lists the matching paragraphs ten at a time, with
 * a footer button that loads the next ten. The pattern comes from the "search" intent extra, or
 * from the keyword field via Enter or the search button. Each path stores it in TextSearchPattern
 * and calls search, which reads it back, runs the text view search and takes the resulting marks
 * from the model. change_view switches between the welcome, no-result and result panels. Tapping a
 * row jumps the reader to that paragraph and closes the activity with a result.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.cydenix.ereader.pz.ZLTextMark;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ListActivity implements AbsListView.OnScrollListener, OnKeyListener, OnClickListener, OnTouchListener {
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * Used only to run loading of the next page 100 ms later.
	 */
	private Handler handler = new Handler();
	public static final String SEARCHKEY = "search";
	private SearchListAdapter adapter;
	/**
	 * Full list of marks from the text model; the adapter holds only the part shown so far.
	 */
	private List<ZLTextMark> search_result;
	private Resources res;
	private ListView listView;
	/**
	 * Index of the last visible row, footer included, kept current by onScroll.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private ImageButton back;
	private ImageButton del_keyword;
	private EditText keyword;
	String intentStr = "";
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout_l);	
		// Applies the reader's current brightness to this window.
		EPUBReader.context.setScreenBrightness(getWindow(), EPUBReader.context.getScreenBrightness());
		
		// A missing extras bundle throws here and is ignored, which leaves intentStr empty so no
		// search starts.
		try {
			Bundle extras = getIntent().getExtras();
			intentStr = extras.getString(SEARCHKEY);
		} catch (Exception e) {
		}
		
		context = this;
		res = getResources();
		// findView must run before ViewSetting, which uses the views it looks up.
		findView();
	
		ViewSetting();
		
		if (intentStr!=null && !intentStr.isEmpty()) {								
			keyword.setText(intentStr);
			EPUBReader.myFBReaderApp.MiscOptions.TextSearchPattern.setValue(keyword.getText().toString());
			search();
		}
	}
	
	private void ViewSetting () {
				
		// The load-more footer sits after the last result, at position adapter.getCount().
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(this);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				// Positions at or past getCount belong to the footer, so a tap on the footer is
				// ignored here.
				if (position >= adapter.getCount()) {
					return;
				}
				ZLTextMark data=(ZLTextMark)adapter.getItem(position);
				EPUBReader.myFBReaderApp.BookTextView.gotoPosition(data.ParagraphIndex,0,0);
				Intent intent = new Intent();
				intent.putExtra("test1",""+position);
				// RESULT_FIRST_USER, with the tapped position under "test1", tells the caller that
				// a result was picked.
				setResult(Activity.RESULT_FIRST_USER,intent);
				Anim_Intent.back(context);
				
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close_activtiy();
			}
		});
				
		del_keyword.setOnClickListener(this);
		((ImageButton) findViewById(R.id.search_button)).setOnClickListener(this);
		keyword.setOnKeyListener(this);
		keyword.setOnTouchListener(this);
		keyword.requestFocus();
		change_view("welcome");		
	}
	
	private void findView() {
		loadMoreView = getLayoutInflater().inflate(R.layout.search_list_loadmore, null);
		loadMoreButton = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
		listView = getListView();
		back = (ImageButton) findViewById(R.id.back);
		keyword = (EditText) findViewById(R.id.search_keyword);
		del_keyword = (ImageButton) findViewById(R.id.search_del_keyword);
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;				
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer's position equals getCount, so this matches when the footer is the last
		// visible row; at that point it only logs.
		int itemLastIndex = (adapter.getCount() - 1) + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemLastIndex) {
	
			Log.i("LOADMORE", "loading...");	
		}	
	}
	
	/**
	 * Delegates to loadMore; its View parameter is not used.
	 */
	public void loadMore(View v) {
		loadMore();
	}
	
	private void loadMore() {

		// The button reads "loading" until the posted task runs 100 ms later and appends the next
		// page.
		loadMoreButton.setText(res.getText(R.string.search_result_loading));
		
		handler.postDelayed(new Runnable() {
			public void run() {
				loadData();
				adapter.notifyDataSetChanged();
				
				// Once every mark is in the adapter, the button shows the end text and stops
				// accepting clicks.
				if (adapter.getCount() >= search_result.size()) {
					loadMoreButton.setText(res.getText(R.string.search_result_end));
					loadMoreButton.setClickable(false);
				} else {
					loadMoreButton.setText(res.getText(R.string.search_result_more));
					loadMoreButton.setClickable(true);
				}
				
			}
		}, 100);
		
	}
	
	private void loadData() {
		int count = adapter.getCount();
		int requestCount = 10;
		
		// Example: 23 marks with 20 shown gives requestCount 3, which adds marks 20 to 22. With
		// none left, the loop adds nothing.
		if ((search_result.size() - count) < requestCount) {
			requestCount = search_result.size() - count;
		}
		
		for (int i = count; i < count+requestCount; i++) {
			adapter.addItem(search_result.get(i));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key takes the same exit as the back button and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{		
			close_activtiy();
			return true;
		}
			
		return super.onKeyDown(keyCode, event);

	}
	
	private void close_activtiy() {	
		Anim_Intent.back(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only the release of Enter triggers a search. An empty field consumes the key without
		// searching, and other keys return false so the field still handles them.
		if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			
			if (keyword.getText().toString().equals("")) {
				return true;
			} else {

				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        mgr.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
		        
				EPUBReader.myFBReaderApp.MiscOptions.TextSearchPattern.setValue(keyword.getText().toString());
				search();
				
				return true;
			}
				
		}
			
		return false;
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.search_del_keyword) {
			keyword.setText("", BufferType.EDITABLE);
			change_view("welcome");
		} else if (arg0.getId() == R.id.search_button) {
			
			if (keyword.getText().toString().equals("")) {
				return;
			}
			
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        mgr.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
	        
			EPUBReader.myFBReaderApp.MiscOptions.TextSearchPattern.setValue(keyword.getText().toString());			
			search();
		}
		
	}

	private void search() {
		
		// The pattern is read back from the option, so every caller stores it there first.
		String pattern = EPUBReader.myFBReaderApp.MiscOptions.TextSearchPattern.getValue() ;	
		
		Log.e("debug_pmt", "search::");	
		// The returned count only decides between the no-result panel and the list; the list
		// itself comes from the model's marks.
		final int count  =  EPUBReader.myFBReaderApp.getTextView().search(pattern, true, false, false, false);
	
		if (count == 0 ) {
			change_view("no_result");
		} else {
			
			ArrayList<ZLTextMark> empty_list = new ArrayList<ZLTextMark>();				
			// A fresh adapter with an empty list replaces any earlier results; loadMore then fills
			// the first page.
			adapter = new SearchListAdapter(this, empty_list,  EPUBReader.myFBReaderApp, pattern);
			setListAdapter(adapter);		

			// search is called from the UI thread, so runOnUiThread executes this block at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {																
					search_result = EPUBReader.myFBReaderApp.getTextView().getModel().getMarks();
					loadMore();
					// The count label then replaces the first "result" in the string resource with
					// the number of marks.
					change_view("result");
					((TextView)findViewById(R.id.search_result)).setText(getResources().getString(R.string.search_result_str).replaceFirst("result", "" + search_result.size()) );
				}
			});
		}		
		
	}

	private void change_view(String v) {
		
		// All three panels are hidden first, so exactly one is shown, or none for an unknown name.
		findViewById(R.id.txt_wel).setVisibility(View.GONE);
		findViewById(R.id.li_no_result_container).setVisibility(View.GONE);
		findViewById(R.id.li_result_container).setVisibility(View.GONE);
		
		// The welcome panel also asks for the soft keyboard on the keyword field.
		if (v.equals("welcome")) {			
			findViewById(R.id.txt_wel).setVisibility(View.VISIBLE);
			EditText editText = (EditText) findViewById(R.id.search_keyword);
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else if (v.equals("result")) {			
			findViewById(R.id.li_result_container).setVisibility(View.VISIBLE);
			
		} else if (v.equals("no_result")) {
			findViewById(R.id.li_no_result_container).setVisibility(View.VISIBLE);		
		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the keyword field returns to the welcome panel; returning false lets the field
		// handle the touch too.
		change_view("welcome");
		return false;
	}
	
}
