/*
 * Shows and hides a group of bar views as one, and hides them automatically 4000 ms after they
 * were last shown. setClickFunction binds a MenuButtonInterface to the view with a given id in
 * each bar. When that menu fades in, the bars are shown and every other registered menu fades out.
 * The auto-hide runs through a Handler message, which hideMenu(false) postpones while any menu
 * still reports itself open.
 */
package com.symetor.maestro.manager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.symetor.maestro.R;
import com.symetor.maestro.interfaces.ControlBarInterface;
import com.symetor.maestro.interfaces.MenuButtonCallBack;
import com.symetor.maestro.interfaces.MenuButtonInterface;
import com.symetor.maestro.other.ViewSetting;

import java.util.HashMap;

public class ControlBarManager 
{
	 private HashMap<Integer,MenuButtonInterface> menuHashmap;
	 
	 
	 View[] controlbar_layout;
	 private Handler mHandler;
	 public ControlBarManager(View ...topbar_layout)
	 {
		 menuHashmap = new HashMap<Integer, MenuButtonInterface>();
		 menuHashmap.clear();
		 this.controlbar_layout = topbar_layout;
		 // 初始化handler
		 mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == MENUID) {
					hideMenu(false);
				}
			};
		};
	 }
	 /** 菜单id*/
	 public static final int MENUID = 1;
	 /** 消息*/
	 private Message mMessage = null;
	 /** 菜单长时间不显示就隐藏*/
	 private int DELAY = 4000;
	 /**
	  * 设置点击事件
	  * @param id
	  * @param buttonInterface
	  */
	 public void setClickFunction(final int id, final MenuButtonInterface buttonInterface) {
		 // Registering the same id again replaces the earlier interface in the map.
		 menuHashmap.put(id, buttonInterface);
		 getViewFromControlbarLayout(new ControlBarInterface() {
			
			@Override
			public void getView(View topbar_layout) {
				View v = topbar_layout.findViewById(id);
				if (v == null)
					return;
				if (buttonInterface != null) {
					buttonInterface.setBtnListener(v, new MenuButtonCallBack() {

						@Override
						public void OnFadeIn() {
							showMenu();
							for (Integer keyid : menuHashmap.keySet()) {
								if (keyid == id) {
									continue;
								}
								MenuButtonInterface m = menuHashmap.get(keyid);
								if (m == null) {
									continue;
								}
								m.FadeOut();
							}
						}
					});	
				}
				
			}
		});
		
	 }
	 /**
	  * 显示菜单
	  */
	 public void showMenu() {
		 getViewFromControlbarLayout(new ControlBarInterface() {
			
			@Override
			public void getView(View topbar_layout) {
				// The sound container is not faded in while the player is closed, so it cannot
				// reappear with nothing loaded.
				if( topbar_layout.getId() == R.id.soundContainer){
					CrossSoundManager mManger=CrossSoundManager.getInstance();
						if(mManger.isClosed())return;
				}
				ViewSetting.ViewFadeIn(topbar_layout);	
			}
		});
		 topBarDelayHide();
	 }
	 /**
	  * infornow true hides at once; false first asks each menu whether it is open, treating an
	  * exception as not open.
	  */
	 public void hideMenu(boolean infornow) {
		boolean anyShow = false;
		if (!infornow) {
			for (Integer id : menuHashmap.keySet()) {
				MenuButtonInterface m = menuHashmap.get(id);
				if (m == null) {
					continue;
				}
				try {
					if (m.ViewIsShow()) {
						anyShow = true;
						break;
					}
				} catch (Exception e) {
				}
			}
		}
		if (anyShow) {
			topBarDelayHide();
		} else {
			
			for (Integer id : menuHashmap.keySet()) {
				MenuButtonInterface m = menuHashmap.get(id);
				if (m == null) {
					continue;
				}
				m.FadeOut();
			}
			 getViewFromControlbarLayout(new ControlBarInterface() {
				
				@Override
				public void getView(View topbar_layout) {
					ViewSetting.ViewFadeOut(topbar_layout);	
					
				}
			});
			cancelTopBarDelayHide();
		}
	 }
	 /**
	  * 发送隐藏顶部菜单示消息
	  */
	 private void topBarDelayHide() {
	       // Removing any pending MENUID before sending restarts the countdown: showMenu at 0 ms
	       // and again at 3000 ms hides at 7000 ms, not 4000.
	       if (mMessage == null) {
	           mMessage = new Message();
	       } else {
	           mMessage = mHandler.obtainMessage();
	       }
	       mHandler.removeMessages(MENUID);
	       mMessage.what = MENUID;
	       mHandler.sendMessageDelayed(mMessage, DELAY);
	   }
	 private void cancelTopBarDelayHide() {
	       mHandler.removeMessages(MENUID);
	       mMessage = null;
	 }
	 /**
	  * Clears the click listener of every registered id in every bar, then nulls the map, handler
	  * and bars, so no method may be called afterwards.
	  */
	 public void destroy() {
		 for (Integer key : menuHashmap.keySet()) {
			 getViewFromControlbarLayout(new ControlBarInterface() {
				
				@Override
				public void getView(final View topbar_layout) {
					View v = topbar_layout.findViewById(key);
					if (v != null) {
						v.setOnClickListener(null);
					}
					
				}
			});
		}
		menuHashmap.clear();
		menuHashmap = null;
		mHandler.removeMessages(MENUID);
		mHandler = null;
		mMessage = null;
		controlbar_layout = null;
	 }
	 public MenuButtonInterface getMenuById(int id) {
		 return menuHashmap.get(id);
	 }
	 /**
	  * Runs the callback once per bar, in the order given to the constructor.
	  */
	 private void getViewFromControlbarLayout(ControlBarInterface controlBarInterface) {
		 for (View topbar_layout : controlbar_layout) {
			 controlBarInterface.getView(topbar_layout);
		 }
	 }
}
