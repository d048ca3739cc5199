/*
 * Extends the book info screen with two labelled buttons, one that toggles the cover description
 * and one that downloads or reads the book. Each override first calls the parent so the inherited
 * behaviour runs, then adds its own step. findView must run before setLayoutSize and the status
 * methods because they use the views it finds. The read button's label follows the state the
 * parent reports through ReadStatus and DownloadStatus.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.presenterImpl.BookInfoPresenterImpl;

public class VTCBookInfoView extends BookInfoView{

	TextView txt_read,txt_info;
	LinearLayout btn_read_container,btn_info_container;

	@Override
	public int getLayoutRes() {
		return R.layout.bookinfo_vtc_layout;
	}

	@Override
	public void setLayoutSize(Context context,boolean protrait) {
		// The parent sizes its own views first. The two labels then get the same text size and
		// left margin, and the button containers are inset from opposite sides.
		super.setLayoutSize(context, protrait);
		int txtSize = (int)DeviceInfo.getSize(context).getIphone4Size(14);
		int txtMargin = (int)DeviceInfo.getSize(context).getIphone4Size(6);

		int btnMargin = (int)DeviceInfo.getSize(context).getIphone4Size(14);

		ViewSetting.TextSetting(txt_info, txtSize, Color.parseColor("#6e6e6e"), 
				getContext().getResources().getString(R.string.intro_txt));
		ViewSetting.TextSetting(txt_read, txtSize, Color.parseColor("#6e6e6e"), 
				getContext().getResources().getString(R.string.download_txt));

		ViewSetting.MarginsSetting(btn_info_container,
				btnMargin, 0, 0, 0);

		ViewSetting.MarginsSetting(btn_read_container,
				0, 0, btnMargin, 0);

		ViewSetting.MarginsSetting(txt_info,
				txtMargin, 0, 0, 0);

		ViewSetting.MarginsSetting(txt_read,
				txtMargin, 0, 0, 0);

	}

	@Override
	public void findView(View view) {
		super.findView(view);
		txt_info =(TextView)view.findViewById(R.id.txt_info);
		txt_read =(TextView)view.findViewById(R.id.txt_read);

		btn_read_container = (LinearLayout)view.findViewById(R.id.btn_read_container);
		btn_info_container = (LinearLayout)view.findViewById(R.id.btn_info_container);


		btn_info_container.setOnClickListener(this);
		// The parent class is the click listener for both containers, so taps arrive at the
		// onClick override below.
		btn_read_container.setOnClickListener(this);

	}

	@Override
	public void ReadStatus() {
		super.ReadStatus();
		// The same button serves as read or download. Only its label changes with the state, while
		// a tap always calls read on the presenter.
		txt_read.setText(R.string.read_txt);
	}

	@Override
	public void DownloadStatus() {
		super.DownloadStatus();
		txt_read.setText(R.string.download_txt);
	}

	@Override
	public void onClick(View v) {
		// The parent handles its own ids first. Then the read container calls the presenter, and
		// the info container toggles the cover description.
		super.onClick(v);

		switch(v.getId()){
		case R.id.btn_read_container:
			((BookInfoPresenterImpl)getPresenter()).read();
			break;
		case R.id.btn_info_container:
			CoverDescToggle();
			break;
		}
	}
}
