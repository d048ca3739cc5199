/*
 * Places a PopupWindow next to a rectangle on screen, with a small arrow pointing at it.
 * setObjPosition stores the window, the rectangle's corners and a type, and positions the popup at
 * once only if the view already has a size; otherwise onSizeChanged does it after the first
 * layout. updatePosition puts the popup below the rectangle when it fits and above it otherwise,
 * centers it horizontally and keeps it inside the left_gap margin read from
 * FBReaderIntents.extraOpts.
 */
package com.cydenix.ereader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydenix.ereader.libs.FBReaderIntents;

public class ReadPopupView extends LinearLayout {
	private int ObjSx;
	private int ObjSy;
	private int ObjEx;
	private int ObjEy;
	PopupWindow mPopupWindow;
	Context mContext;
	private int mtype;
	private int padding = 0;
	
	public ReadPopupView(final Context context) {
		super(context);
		mContext = context;
    }

	public ReadPopupView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		updatePosition();
	}
	
	public void updatePosition() 
	{
		int mWidth = getWidth();
		int mHeight = getHeight();
		int screenWidth;
		int screenHeight;
		int top =  0;
		int x,y;
		int extraHeight = 0;
		
		// Current screen width and height
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		// The status bar height is looked up by resource name; when it is found, it is added to
		// each y so the coordinates match the window.
		int statusBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");		
		if (statusBarHeight > 0) {
			top = getResources().getDimensionPixelSize(statusBarHeight);
		}
		
		if(mtype==2){
			extraHeight = 100;
		}
		
		View v;
		
		// When there is not enough room below, the popup goes above. Example: screen 1920, status
		// bar 60, ObjEy 1700 and popup height 300 give 1860 < 2000, so only the bottom arrow stays
		// visible.
		if (screenHeight - top < (ObjEy + mHeight + extraHeight)) {
			
			// up
			if(mtype==5){
				v = findViewById(R.id.arrow_notes_pop_bottom);
				findViewById(R.id.arrow_notes_pop_top).setVisibility(View.INVISIBLE);
				ObjSy = ObjSy - padding;
			}else{
				v = findViewById(R.id.arrow_pop_bottom);
				findViewById(R.id.arrow_pop_top).setVisibility(View.INVISIBLE);
			}
			y = (ObjSy + top) - mHeight + v.getHeight() - extraHeight;
		} else {
			//down
			if(mtype==5){
				v = findViewById(R.id.arrow_notes_pop_top);
				findViewById(R.id.arrow_notes_pop_bottom).setVisibility(View.INVISIBLE);
				ObjSy = ObjSy - padding;
			}else{
				v = findViewById(R.id.arrow_pop_top);
				findViewById(R.id.arrow_pop_bottom).setVisibility(View.INVISIBLE);
			}
			y = ObjEy + top + extraHeight;
		}
		
		v.setX(0);
		
		// calculation window position
		x = (int) (ObjSx + ((ObjEx - ObjSx)/2.0) - mWidth/2.0);
		
		// 濾掉超出過的範圍
		if(x < Integer.parseInt(FBReaderIntents.extraOpts.get("left_gap"))){
			// x is clamped to the range from left_gap to screenWidth minus width minus left_gap.
			// Example: ObjSx 100, ObjEx 300 and width 120 center x at 140, which the clamp leaves
			// alone on a 1080 screen with a gap of 20.
			x = Integer.parseInt(FBReaderIntents.extraOpts.get("left_gap"));
		}else if(x > screenWidth - mWidth - Integer.parseInt(FBReaderIntents.extraOpts.get("left_gap")) ){
			x = screenWidth - mWidth - Integer.parseInt(FBReaderIntents.extraOpts.get("left_gap"));
		}
		
		mPopupWindow.update(x, y, mWidth, mHeight);
	}
	
	public void setObjPosition(PopupWindow mPopupWindow, int x1, int y1 ,int x2, int y2, final int type)
	{
		// The 7dp padding is computed only on the first type-5 call and is kept for later calls.
		if(padding==0 && type==5){
			padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7, this.getResources().getDisplayMetrics());
		}
		
		this.mPopupWindow = mPopupWindow;
		ObjSx = x1;
		ObjSy = y1;
		ObjEx = x2;
		ObjEy = y2;
		mtype = type;
		
		// For type 1 with different start and end y, the start x is moved to left_gap, so the
		// popup centers between that margin and the end x.
		if(y1 != y2 && type==1){
			ObjSx = Integer.parseInt(FBReaderIntents.extraOpts.get("left_gap"));
		}
		
		// only position once the view has been measured
		if(getWidth()!=0 && getHeight() != 0){
			updatePosition();
		}
	}
	
	public void Dismiss()
	{
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
		}
	}
	
}
