/*
 * Builds the ebook reader's bottom toolbar in code. It holds a bookmark button, back and next page
 * arrows, a centred page label, and a right-aligned text inside a frame. The constructor runs four
 * steps in a fixed order: it creates the views, styles them, wires the clicks and places them.
 * Sizes and positions are scaled from a 480x800 reference screen. Taps go to the hosting
 * book_reader_ebook activity, showPage sets the label, and hideBtn and showBtn toggle the bar.
 */
package com.symetor.ebook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ebook_btn extends AbsoluteLayout{
	
	//layout
	AbsoluteLayout view;
	ImageView L_btn; ImageView R_btn;
	ImageButton bookmarkBtn;
	FrameLayout FrameView;
	TextView scroll_txt;
	TextView page_txt;
	
	Context context;
	int width;
	int height;
	
	public ebook_btn(Context context,int width, int height){
		
		super(context);
		this.width = width;
		this.height = height;
		this.context = context;

		// findViews must run first, because drawViews, ClickListener and addViews all dereference
		// the views it creates.
		findViews();
		drawViews();
		//SetListener
		ClickListener();
		//addViews
		addViews();
		
    }
	
	public void findViews(){
		
		bookmarkBtn = new ImageButton(this.context);
		view = new AbsoluteLayout(this.context);
		FrameView = new FrameLayout(this.context);
		scroll_txt = new TextView(this.context);
		page_txt = new TextView(this.context);

		L_btn = new ImageView(this.context);
		R_btn = new ImageView(this.context);		
       
	}
	private void drawViews(){
		
		bookmarkBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_btn_bookmark));
		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.btm_bg));
		L_btn.setImageResource(R.drawable.reader_back_page);
		R_btn.setImageResource(R.drawable.reader_next_page);
		
		page_txt.setText("");
		page_txt.setTextColor(Color.WHITE);
		page_txt.setTextSize(18);
		page_txt.setTypeface(null, Typeface.BOLD);
		page_txt.setGravity(Gravity.CENTER);
		

		
		scroll_txt.setTextColor(Color.WHITE);
		scroll_txt.setTextSize(22);
		scroll_txt.setTypeface(null, Typeface.BOLD);
		scroll_txt.setGravity(Gravity.RIGHT);
	}
	
	private void ClickListener(){
		bookmarkBtn.setOnClickListener(goBookmark);
		L_btn.setOnClickListener(goBackPage);
		R_btn.setOnClickListener(goNextPage);
		// A clickable bar consumes taps that land between its buttons, so they do not reach the
		// views behind it.
		view.setClickable(true);
	}
	
	
	private void addViews(){
		int btnHeight,btnWidth;
		float scale;
		
		//landscape
        int window_w = this.height>this.width?this.width:this.height;
        int window_h = this.height>this.width?this.height:this.width;
		
		float device_ratio = (float)window_w/(float)window_h;
    	// The short side goes in window_w and the long side in window_h, so portrait and landscape
    	// get the same scale. Narrow screens (ratio 0.6 or less) scale the short side against 480,
    	// and wider ones scale the long side against 800. For example, 1080x1920 gives ratio
    	// 0.5625 and scale 2.25, and 1536x2048 gives ratio 0.75 and scale 2.56.
    	if(device_ratio<=0.6){
    		scale = window_w/480f;
    	}else{
    		scale = window_h/800f;
    	}
    	
		addView(view,new AbsoluteLayout.LayoutParams(this.width, - 1,0,0));
		
		view.addView(FrameView,new FrameLayout.LayoutParams(this.width,-1));
		btnWidth =btnHeight = (int)(scale*37);
		view.addView(bookmarkBtn,new AbsoluteLayout.LayoutParams(btnWidth, btnHeight,(int)(scale*10),(int)(scale*6)));
		
		FrameView.addView(scroll_txt,new FrameLayout.LayoutParams(150, 37, Gravity.RIGHT));
		
		int l = (int)(scale*(140));
		int h = btnHeight;
		// x centres a label 140*scale wide. At width 800 and scale 1 the label spans 330 to 470,
		// and the arrows added below sit at 286 to 330 and 470 to 514, flush against it.
		int x = this.width/2-(int)(scale*70);
		view.addView(page_txt,new AbsoluteLayout.LayoutParams(l, h, x, (int)(scale*5)));
		
		
		btnWidth =(int)(scale*(44));
		btnHeight = (int)(scale*(50));
		view.addView(L_btn,new AbsoluteLayout.LayoutParams(btnWidth, btnHeight,x-btnWidth, 0));
		view.addView(R_btn,new AbsoluteLayout.LayoutParams(btnWidth, btnHeight,this.width/2+(int)(scale*(70)), 0));

	}
	
	
	public void setScrollText(int progress){

	}
	
	public void showPage(String msg){
		page_txt.setText(msg);
	}
	
	/**
	 * Each handler casts the context to book_reader_ebook, so the toolbar must be built with that
	 * activity as its context or a tap throws ClassCastException.
	 */
	public OnClickListener goBookmark = new OnClickListener(){
		public void onClick(View v){
			((book_reader_ebook)context).showBookmark();
		}
	}; 
	
	public OnClickListener goBackPage = new OnClickListener(){
		public void onClick(View v){
			((book_reader_ebook)context).backPage();
		}
	}; 
	
	public OnClickListener goNextPage = new OnClickListener(){
		public void onClick(View v){
			((book_reader_ebook)context).nextPage();
		}
	};
	
	public void hideBtn(){
		view.setVisibility(View.GONE);
	}

	public void showBtn(){
		view.setVisibility(View.VISIBLE);
	}
}
