/*
 * Groups toggle actions by group id so each group behaves like a radio set: clicking one action
 * shows it and hides the others in its group. addToggleAction makes this object each action's
 * click listener, and after all views are added allViewsAdded sets the initial state. Showing or
 * hiding selects or unselects the action's view and all of its buttons. addToggleAction,
 * allViewsAdded, pause and onClick each catch and log any exception.
 */
package com.symetor.maestro.manager;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动画效果的触发控制管理类
 * 
 */
public class EffectToggleActionManager implements EffectToggleClickListener {

	private HashMap<String, ArrayList<EffectToggleActionInterface>> toggleActions = new HashMap<String, ArrayList<EffectToggleActionInterface>>();

	public EffectToggleActionManager()
	{
	}
	
	/**
	 * 添加冲突动画效果
	 */
	public void addToggleAction(EffectToggleActionInterface action)
	{
		try
		{
			String groupId = action.getGroupId();
						
			// Actions without a group id are neither tracked nor given this listener; after pause
			// the null map turns registration into a no-op.
			if(groupId == null || toggleActions == null)
				return;
			
			// 设置监听器
			action.setEffectToggleClickListener(this);

			ArrayList<EffectToggleActionInterface> list;
			// Creates the group's list on first use; put on an existing list just stores it again.
			if(toggleActions.get(groupId) == null)
			{
				list = new ArrayList<EffectToggleActionInterface>();
			}
			else
				list = toggleActions.get(groupId);
			
			list.add(action);
			toggleActions.put(groupId, list);	
		}
		catch(Exception e)
		{Log.d("debug_pmt", "EffectToggleActionManager addToggleAction Exception::"+e);}	
	}

	/**
	 * 所有View添加完毕后调用
	 */
	public void allViewsAdded()
	{
		try
		{
			for (String groupId : toggleActions.keySet()) 
			{	
				ArrayList<EffectToggleActionInterface> list = toggleActions.get(groupId);
				for(int i=0; i<list.size(); i++)
				{
					EffectToggleActionInterface action = list.get(i);
					// Only first-process actions get an initial state. Example: for group [A, B,
					// C], A is shown if A.IsFirstItemShow() is true, otherwise hidden, and B and C
					// are always hidden.
					if(action.IsFirstProcess() == true)
					{
						if(i == 0 && action.IsFirstItemShow() == true)
							effectShow(action);						
						else
							effectHide(action);
					}
				}	 
			}
		}
		catch(Exception e)
		{Log.d("debug_pmt", "EffectToggleActionManager allViewsAdded Exception::"+e);}
	}
	
	/**
	 * 暂停操作
	 */
	public void pause()
	{
		try
		{	
			// Empties each group's list, then the map, and finally nulls the map.
			if(toggleActions != null)
			{
				for(String keys : toggleActions.keySet())
				{
					ArrayList<EffectToggleActionInterface> list = toggleActions.get(keys);
					if(list != null)
						list.clear();
				}
				toggleActions.clear();
			}
			toggleActions = null;
		}
		catch(Exception e)
		{Log.d("debug_pmt", "EffectToggleActionManager pause Exception::"+e);}
	}
	
	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View view, String groupId, EffectToggleActionInterface action, MotionEvent event) {
		
		try
		{
			Log.d("debug_pmt", "onClick groupId::"+groupId);
			// Only the clicked action's group is scanned: the clicked action is shown and its
			// siblings are hidden.
			ArrayList<EffectToggleActionInterface> list = toggleActions.get(groupId);
			if(list != null)
			{
				for(EffectToggleActionInterface action_temp : list)
				{
					if(action_temp == action)
					{
						if(view instanceof BtnView)
						{
							// An already-clicked BtnView of type 2 works as an off switch:
							// clicking hides its own action instead of showing it.
							if(((BtnView)view).IsClicked() == true && ((BtnView)view).getType() == 2)
							{
								effectHide(action_temp);
							}
							else
								effectShow(action_temp);
						}
						else
							effectShow(action_temp);
					}
					else
					{
						// Siblings are hidden only when the group id is non-empty.
						if(!TextUtils.isEmpty(groupId))
							effectHide(action_temp);
					}
				}
			}
		}
		catch(Exception e)
		{Log.d("debug_pmt", "EffectToggleActionManager onClick Exception::"+e);}
	}

	/**
	 * 显示动画效果
	 */
	private void effectShow(EffectToggleActionInterface action)
	{
		try
		{
			action.ViewSelected();
			// Expects the action to also implement EffectActionInterface; if the cast fails, the
			// exception is swallowed after ViewSelected has already run.
			ArrayList<View> btns = ((EffectActionInterface)action).getBtns();
			if(btns != null)
			{
				for(View btn : btns)
				{
					action.BtnSelected(btn);
				}
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * 隐藏动画效果
	 */
	private void effectHide(EffectToggleActionInterface action)
	{
		try
		{
			action.ViewUnSelected();
			ArrayList<View> btns = ((EffectActionInterface)action).getBtns();
			if(btns != null)
			{
				for(View btn : btns)
				{
					action.BtnUnSelected(btn);
				}
			}
		}
		catch(Exception e)
		{Log.d("debug_pmt", "EffectToggleActionManager effectHide Exception::"+e);}
	}
}
