/*
 * Shows a grey, vertically centred bar for choosing the reader's font size from 0 to 8: a seek bar
 * flanked by smaller and larger buttons. The size is stored as text in font_size.ddp under
 * data_path. It is read when the bar is built and again on each showBtn, and written on every
 * progress change before going to the book_reader_ebook activity. The buttons move the seek bar,
 * whose listener then saves and applies the size. The bar starts hidden.
 */
package com.symetor.ebook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class font_layout extends AbsoluteLayout{
	
	Context context;
	String data_path = "";
	AbsoluteLayout view;
	SeekBar mSeekBar;
	ImageView font_lg;
	ImageView font_sm;
	/**
	 * Mirrors the seek bar's progress. It stays 0 until showBtn or a change event sets it, because
	 * drawViews sets the progress before the listener is attached.
	 */
	int fontsType = 0;
	
	int width;
	int height;

	public font_layout(Context context, String data_path, int width,int height){
		super(context);
		
		this.data_path = data_path;
		this.width = width;
		this.height = height;
		this.context = context;
		
		findViews();
		drawViews();
		//SetListener
		ClickListener();
		//addViews
		addViews();
		hideBtn();
	}
	
	public void findViews(){
		
		view = new AbsoluteLayout(this.context);
		mSeekBar = new SeekBar(this.context);
		font_lg = new ImageView(this.context);
		font_sm = new ImageView(this.context);
		
    }
	private void drawViews(){
		
		view.setBackgroundColor(Color.rgb(160, 160, 160));
		font_lg.setBackgroundResource(R.drawable.reader_btn_font_lg);
		font_sm.setBackgroundResource(R.drawable.reader_btn_font_sm);
		
		view.setClickable(true);
		mSeekBar.setMax(8);
		
		int fontValue;
		try{
			fontValue = Integer.parseInt(LoadEbook.readTextFromFile(data_path+"/font_size.ddp"));
		}catch(Exception e){
			e.printStackTrace();
			fontValue = 2;
		}
		mSeekBar.setProgress(fontValue);
		mSeekBar.setSecondaryProgress(0);
		
		ShapeDrawable thumb = new ShapeDrawable(new RectShape());
		thumb.getPaint().setColor(0x00FF00);
		thumb.setIntrinsicHeight(50);
		thumb.setIntrinsicWidth(30);
		
		mSeekBar.setThumb(thumb);
		
		mSeekBar.setLayoutParams(new LinearLayout.LayoutParams(300, 50));
		
	}
	
	private void ClickListener(){
		mSeekBar.setOnSeekBarChangeListener(fontBar);
		font_lg.setOnTouchListener(gofont_lg);
		
		font_sm.setOnTouchListener(gofont_sm);
	}
	
	private void addViews(){
		
		// The layout uses fixed pixels. At width 800 the seek bar spans 250 to 550, font_sm 190 to
		// 248 and font_lg 552 to 610, with each button 2 pixels from the bar.
		addView(view,new AbsoluteLayout.LayoutParams(width, 100, 0,height/2-50));
		view.addView(font_sm,new AbsoluteLayout.LayoutParams(58, 57, width/2-150-58-2, 20));
		view.addView(mSeekBar,new AbsoluteLayout.LayoutParams(300, 50, width/2-150, 25));
		view.addView(font_lg,new AbsoluteLayout.LayoutParams(58, 57, width/2-150+300+2, 20));
	}
	
	public void setFonts(int fontsType){
		
		((book_reader_ebook)context).setFontSize(fontsType);
	}
	
	
	public SeekBar.OnSeekBarChangeListener fontBar = new SeekBar.OnSeekBarChangeListener(){

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			
			fontsType = progress;
			SaveEbook.saveTextToFile(data_path+"/font_size.ddp",fontsType+"");
			
			setFonts(fontsType);
    	}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {}
	};


	public OnTouchListener gofont_sm = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// The decrement stops at 0. setProgress then fires onProgressChanged, which saves
				// and applies the new size. Returning false leaves the touch unconsumed.
				if( fontsType > 0 ) mSeekBar.setProgress(--fontsType);
			} 
			return false; 
		}
	}; 
	
	public OnTouchListener gofont_lg = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(fontsType < 8) mSeekBar.setProgress(++fontsType);
			} 
			return false; 
		}
	};
	
	public void hideBtn(){
		view.setVisibility(View.GONE);
	}

	public void showBtn(){
		// As in drawViews, a missing, unreadable or non-numeric saved size falls back to 2.
		try{
			fontsType = Integer.parseInt(LoadEbook.readTextFromFile(data_path+"/font_size.ddp"));
		}catch(Exception e){
			e.printStackTrace();
			fontsType = 2;
		}
		// If the stored value differs from the current progress, this also fires
		// onProgressChanged, which writes the same value back to the file.
		mSeekBar.setProgress(fontsType);
		
		view.setVisibility(View.VISIBLE);
	}
}
