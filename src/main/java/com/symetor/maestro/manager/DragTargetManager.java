/*
 * Keeps an ordered list of target views and reports whether a touch, shifted by an offset and
 * unscaled by a zoom factor, falls inside any target's hit rectangle.
 */
package com.symetor.maestro.manager;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.geom.FloatMathHelper;

import java.util.ArrayList;

public class DragTargetManager 
{

	public DragTargetManager() 
	{
	}
	private int offestX=0;
	private int offestY=0;
	private float mScale=1;
	public ArrayList<ViewObject> targetList=new ArrayList<ViewObject>();
	public void addTarget(final ViewObject view) 
	{
		targetList.add(view);
		// The listener returns false, so the view's own touch handling still runs; it replaces any
		// listener already set.
		view.getView().setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View touched, MotionEvent event) {
				return false;
			}
		});
	}
	public void setScale(float scale)
	{
		mScale=scale;
	}
	public void setOffest(int ofx,int ofy)
	{
		offestX=ofx;
		offestY=ofy;
	}
	public boolean onTouchEvent(MotionEvent event) 
	{
		// The offset is added in touch coordinates, before getMatch removes the scale.
		int x=(int)event.getX()+offestX;
		int y=(int)event.getY()+offestY;
		ViewObject mover=getMatch(x,y);
		if(mover!=null)
		{
			return true;
		}
		return false;
	}
	private ViewObject getMatch(int x,int y)
	{
		x=FloatMathHelper.unscale(x, mScale);
		y=FloatMathHelper.unscale(y, mScale);
		int count=targetList.size();
		// Topmost (last added) target wins
		for (int i = count-1; i >=0; i--) 
		{
			ViewObject mrect=targetList.get(i);
			Rect mToucheTarget=new Rect();
			// getHitRect gives the bounds in the parent's coordinates, so the touch must already
			// be in that space.
			mrect.getView().getHitRect(mToucheTarget);
			if (mToucheTarget.contains(x,y)) {
				return mrect;
			}
		}
		return null;
	}

}
