/*
 * Draws the text selection into an offscreen bitmap the size of the view and shows that bitmap in
 * onDraw. Callers set colors with setFillColor, then paint highlight rectangles, rounded borders
 * and the left and right handle icons with their stems. Each filled rectangle is also kept in
 * mySelectionRect so isTouchSelection can test touches against it. clearCanvas empties both the
 * bitmap and the list. The drawing methods need mCanvas, which exists only after onSizeChanged has
 * run.
 */
package com.cydenix.ereader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cydenix.ereader.pz.ZLAndroidColorUtil;
import com.cydenix.ereader.pz.ZLColor;
import com.cydenix.ereader.pz.ZLTextSelectionCursor;

import java.util.ArrayList;

public class SelectionLayout extends View {
	private Paint mPaint = new Paint();
	private Paint mBorderPaint = new Paint();
	private Bitmap leftIcon;
	private Bitmap rightIcon = null;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private float strokeWidth;
	private Paint mySelectPaint = new Paint();
	/**
	 * Every rectangle filled since the last clearCanvas, in view coordinates.
	 */
	public ArrayList<Rect> mySelectionRect = new ArrayList<Rect>();
	
	Context context;
	float X0;
	float X1;
	float Y0;
	float Y1;

	public SelectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mPaint.setAntiAlias(true);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Style.STROKE);
		mBorderPaint.setStrokeWidth(3);
		
		// Stem width of the handles: 3dp converted to pixels.
		this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				context.getResources().getDisplayMetrics());
		mySelectPaint.setStyle(Style.FILL);
		mySelectPaint.setStrokeWidth(strokeWidth);
		int width = ZLTextSelectionCursor.getWidth();
		// Example: a cursor width of 50 gives height 40. getResizedBitmap takes its second
		// argument as the new height and its third as the new width, so each icon comes out 40 px
		// wide and 50 px tall.
		int height = (int)(width*0.8);
		if (leftIcon == null) {
			leftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.read_button_left);
			leftIcon = getResizedBitmap(leftIcon, width, height);
		}
		if (rightIcon == null) {
			rightIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.read_button_right);
			rightIcon = getResizedBitmap(rightIcon, width, height);
		}

	}
	
	/**
	 * Returns the scaled icon size for the left or right handle, and {0,0} for any other cursor.
	 */
	public int[] getSelectionSize(ZLTextSelectionCursor cursorType) {
		if (cursorType.equals(ZLTextSelectionCursor.Left)) {
			return new int[] {leftIcon.getWidth(),leftIcon.getHeight()};
		}
		else if (cursorType.equals(ZLTextSelectionCursor.Right)) {
			return new int[] {rightIcon.getWidth(),rightIcon.getHeight()};
		}
		else {
			return new int[] {0,0};
		}
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mBitmap != null && !mBitmap.isRecycled())
			mBitmap.recycle();
		mBitmap = null;
		// Replacing the bitmap drops whatever was drawn before, so the selection has to be drawn
		// again after a size change.
		mBitmap = Bitmap.createBitmap(w, h, Config.ARGB_4444);
		mCanvas = new Canvas(mBitmap);
	}
	
	public void setFillColor(ZLColor fillColor,int alfa) {
		mPaint.setColor(ZLAndroidColorUtil.rgba(fillColor,alfa));
		mBorderPaint.setColor(ZLAndroidColorUtil.rgba(fillColor,alfa));
		// The handles use three times the fill alpha (60 becomes 180), so they stand out from the
		// translucent fill.
		mySelectPaint.setColor(ZLAndroidColorUtil.rgba(fillColor,alfa*3));
	}
	
	public void fillRectangle(float x0, float y0, float x1, float y1) {
		this.X0 = x0;
		this.X1 = x1;
		this.Y0 = y0;
		this.Y1 = y1;
		// Corners are swapped so the Rect always has left <= right and top <= bottom, whatever
		// order the caller passes them in.
		if (x1<x0) {
			float temp = x1;
			this.X1 = x0;
			this.X0 = (int)temp;
		}
		if (y1<y0) {
			float temp = y1;
			this.Y1 = y0;
			this.Y0 = (int)temp;
		}
		Rect tempRect = new Rect((int)X0,(int)Y0,(int)X1,(int)Y1);
		mySelectionRect.add(tempRect);
		// Nothing here calls invalidate, so the new rectangle appears on the next redraw.
		mCanvas.drawRect(tempRect, mPaint);
	}
	
	public void drawBorder(float left, float top, float right, float bottom, int p) {
		mCanvas.drawRoundRect(new RectF(left,top,right,bottom), p, p, mBorderPaint);
	}
	
	public void drawSelectIcon(int[] point,int[] markAndRect,int cursorType){
		mySelectPaint.setStyle(Style.FILL);
		// The left icon hangs so its bottom edge meets markAndRect[1], and the right icon's top
		// edge sits at markAndRect[0]. Each stem runs between the two values, half a stroke left
		// or right of point[0]. Any other cursorType draws nothing.
		if (cursorType==R.drawable.read_button_left) {
			mCanvas.drawBitmap(leftIcon, point[0]-leftIcon.getWidth()/2, markAndRect[1]-leftIcon.getHeight(), null);
			mCanvas.drawLine(point[0]-strokeWidth/2, markAndRect[0], point[0]-strokeWidth/2, markAndRect[1], mySelectPaint);
		}else if (cursorType==R.drawable.read_button_right) {
			mCanvas.drawBitmap(rightIcon, point[0]-rightIcon.getWidth()/2, markAndRect[0], null);
			mCanvas.drawLine(point[0]+strokeWidth/2, markAndRect[1], point[0]+strokeWidth/2, markAndRect[0], mySelectPaint);
		}
	}
	
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight);

	    // "RECREATE" THE NEW BITMAP
	    Bitmap resizedBitmap = bm.createBitmap(
	        bm, 0, 0, width, height, matrix, false);
	    return resizedBitmap;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, 0, 0, new Paint());
	}
	
	public void clearCanvas() {
		mySelectionRect.clear();
		// Erasing to 0 makes every pixel transparent, so the view shows nothing until new shapes
		// are painted.
		mBitmap.eraseColor(0);
		invalidate();		
	}
	
	public boolean isTouchSelection (int x,int y) {
		boolean getSelect = false;
		for (int find=0;find<mySelectionRect.size();find++) {
			Rect select = mySelectionRect.get(find);
			// Each rectangle is widened by 20 px on every side, so rect (100,200)-(300,240)
			// accepts a touch at (90,250). The loop keeps going after a hit, and the result is
			// true if any rectangle matches.
			if (y>=select.top-20 && y<=select.bottom+20 && x>=select.left-20 && x<=select.right+20) {
				getSelect = true;
			}
		}
		return getSelect;
	}
	
}
