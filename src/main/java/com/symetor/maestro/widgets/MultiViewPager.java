/*
 * Lets a ViewPager show several pages side by side. onMeasure can cap the pager to a maximum width
 * and height; then onMeasurePage, which runs once after each size or page-count change, measures
 * the first child and sets a negative page margin and a larger offscreen limit so neighbouring
 * pages overlap into view.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MultiViewPager extends ViewPager {
	
	/**
	 * Set by onSizeChanged and setShowPageTotal; cleared once the margin is applied or paging is
	 * disabled by a total of -1.
	 */
	private boolean mNeedsMeasurePage;
	private int mPageTotal = 2;
	
    /**
     * -1 means no cap on that axis.
     */
    private int mMaxWidth = -1;
    private int mMaxHeight = -1;
    private final Point size;
    private final Point maxSize;
    
    public MultiViewPager(Context context) {
		super(context);
		this.size = new Point();
        this.maxSize = new Point();
	}
	
	public MultiViewPager(Context context , AttributeSet attrs)
    {
		super(context, attrs);
        init(context, attrs);
		this.size = new Point();
        this.maxSize = new Point();
    }
	
	
	/**
	 * Lowers each coordinate to its limit; a negative limit leaves that axis unchanged.
	 */
	private static void constrainTo(Point point, Point limit)
	{
	    if (limit.x >= 0)
	    {
	      int currentX = point.x;
	      int limitX = limit.x;
	      if (currentX > limitX) {
	        point.x = limit.x;
	      }
	    }
	    if (limit.y >= 0)
	    {
	      int currentY = point.y;
	      int limitY = limit.y;
	      if (currentY > limitY) {
	        point.y = limit.y;
	      }
	    }
	}
	
	private void init(Context context, AttributeSet attrs)
    {
        // Pages may draw outside their own bounds, so overlapping neighbours are not clipped.
        setClipChildren(false);
    }
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        this.size.set(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        // With only one cap set, the other stays -1, so that axis keeps the parent's size while
        // both specs become EXACTLY.
        if ((this.mMaxWidth >= 0) || (this.mMaxHeight >= 0))
        {
            this.maxSize.set(this.mMaxWidth, this.mMaxHeight);
            constrainTo(this.size, this.maxSize);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.size.x, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.size.y, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        onMeasurePage(widthMeasureSpec, heightMeasureSpec);
    }
	
	
	protected void onMeasurePage(int widthMeasureSpec, int heightMeasureSpec)
	{
	    if (!this.mNeedsMeasurePage) {
	      return;
	    }
	    if (this.mPageTotal == -1)
	    {
	      this.mNeedsMeasurePage = false;
	      return;
	    }
	    if (getChildCount() > 0)
	    {
	      View child = getChildAt(0);
	      child.measure(widthMeasureSpec, heightMeasureSpec);
	      int measuredWidth = child.getMeasuredWidth();
	      // Example: mMaxWidth 1000 with two pages gives pageWidth 500; a child measuring 900 gets
	      // margin -400 and limit ceil(900/500)+1 = 3. With no max width, pageWidth is not
	      // positive and the flag stays set for the next measure.
	      int pageWidth = this.mMaxWidth / this.mPageTotal;
	      if (pageWidth > 0)
	      {
	        this.mNeedsMeasurePage = false;
	        setPageMargin(-(measuredWidth - pageWidth));
	        int offscreenLimit = (int)Math.ceil((float) measuredWidth / pageWidth) + 1;
	        setOffscreenPageLimit(offscreenLimit);
	        requestLayout();
	      }
	    }
	}
	
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.mNeedsMeasurePage = true;
    }
	
	public void setShowPageTotal(int pageTotal)
	{
	   this.mPageTotal = pageTotal;
	   this.mNeedsMeasurePage = true;
	}
	
	public void setMaxWidth(int maxWidth)
	{
	   this.mMaxWidth = maxWidth;
	}
	
	public void setMaxHeight(int maxHeight)
	{
	   this.mMaxHeight = maxHeight;
	}
}
