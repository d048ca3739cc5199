/*
 * Shows the left-hand menu as a list with an optional logo and title, and passes item taps to a
 * MenuLeftPresenterImpl. findView looks up the widgets, makes this object the item listener and
 * styles the divider from server info. The presenter supplies items through setAdapter and can set
 * the title text. Title sizing is in setLayoutSize.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.MenuLeftAdapter;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.MenuLeftPresenterImpl;

public class MenuLeftView extends ViewInterface implements AdapterView.OnItemClickListener {

	private ListView list;
	private TextView menu_left_title;
	ImageView img_logo;
	
	@Override
	public int getFragmentLayout() {
		return 0;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.menu_left_list;
	}

	@Override
	public void beforeLoading() {

	}

	@Override
	public void findView(View v) {
		img_logo = (ImageView)v.findViewById(R.id.img_logo);
		list = (ListView) v.findViewById(R.id.list);
		menu_left_title = (TextView)v.findViewById(R.id.menu_left_title);
		list.setOnItemClickListener(this);
		list.setAdapter(list.getAdapter());
		// The divider colour comes from the server info, and its height is fixed at one pixel.
		list.setDivider(new ColorDrawable(Values.getServerInfo().getMenuSpColor(getContext())));
		list.setDividerHeight(1);
		// a non-zero value is the logo drawable resource to show
		int logoRes = Values.getServerInfo().showLeftMenuLogo();
		if(logoRes != 0){
			img_logo.setVisibility(View.VISIBLE);
			img_logo.setImageResource(logoRes);
		}else{
			img_logo.setVisibility(View.GONE);
		}

	}

	@Override
	public void afterLoading() {

	}

	@Override
	public void setLayoutSize(Context context, boolean isPortrait) {

		// The title row is one menu item high, 48 device-scaled units, and its text size is
		// derived from 12 pt.
		int itemHeight = DeviceInfo.getSize(context).getIphone4Size(48);
		int titleSize = DeviceInfo.getSize(context).getSizeWithPT(12);
		int textColor = context.getResources().getColor(R.color.theme_menu_click);
		int titleMargin = DeviceInfo.getSize(context).getIphone4Size(8);

		ViewSetting.LayoutSetting(menu_left_title,LayoutParams.MATCH_PARENT,itemHeight);
		ViewSetting.TextSetting(menu_left_title,titleSize,textColor,null);
		// Only the first margin argument is non-zero, the scaled equivalent of 8 units.
		ViewSetting.MarginsSetting(menu_left_title,titleMargin,0,0,0);
	}

	@Override
	public void destroyView() {
		list = null;
	}

	/**
	 * Only the row position is forwarded; the presenter resolves which menu entry it refers to.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((MenuLeftPresenterImpl) getPresenter()).onItemClick(position);
	}

	/**
	 * The title is hidden when the server info says the app starts at the grid activity, and shown
	 * otherwise, each time a new adapter is set.
	 */
	public void setAdapter(MenuLeftAdapter adapter) {
		if(Values.getServerInfo().IsStartAtGridActivity()){
			menu_left_title.setVisibility(View.GONE);
		} else {
			menu_left_title.setVisibility(View.VISIBLE);
		}
		list.setAdapter(adapter);
	}

	/**
	 * The title text is centred vertically within its row height.
	 */
	public void setLeftMenuTitle(String title){
		menu_left_title.setText(title);
		menu_left_title.setGravity(Gravity.CENTER_VERTICAL);
	}
}
