/*
 * Keeps a list of trigger actions and gives each one a single-click handler. Clicking a trigger
 * whose view is visible only clears that view's animation; otherwise the trigger's AddAnimation
 * adds the view. destroy empties the list but leaves the installed handlers in place.
 */
package com.symetor.maestro.manager;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.data.AddAnimation;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewSingleClick;

import java.util.ArrayList;

/**
 * 动画效果的触发控制类
 * 
 */
public class EffectTriggerActionManager {
	
	private ArrayList<EffectActionInterface> triggerList = new ArrayList<EffectActionInterface>();

	public EffectTriggerActionManager() {
	}
	
	/**
	 * 添加触发动画效果
	 */
	public void addTriggerAction(final EffectActionInterface trigger)
	{
		triggerList.add(trigger);
		trigger.setTriggleClick(new ViewSingleClick() {
			
			@Override
			public void onClick(View v, MotionEvent event) {
				
				if(trigger == null)
					return;
				
				if(trigger.getView() != null)
				{
					if(trigger.getView().getVisibility() == View.VISIBLE)
					{
						trigger.getView().clearAnimation();
						return;
					}
				}
				AddAnimation ani = trigger.getAnimation();
				// A null animation makes the click do nothing.
				if(ani != null)
					ani.addView(trigger.getView(), true);
			}
		});
	}
	
	/**
	 * 删除所有数据
	 */
	public void destroy()
	{
		triggerList.clear();
	}
}
