/*
 * Fills a photo pager with images chosen from the intent. These are a known book's preview images
 * when a bookid is given, otherwise help pages selected by the help extra: "1" is fetched over
 * HTTP, and "2" uses three bundled drawables. Tapping a photo toggles the top bar.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.quaterio.blurbehind.BlurBehind;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.ImageDetailAdapter;
import com.cydenix.jmbookstore.bean.HelpBean;
import com.cydenix.jmbookstore.http.HelpHttp;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.model.HelpModel;
import com.cydenix.jmbookstore.view.ImageDetailView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailPresenterImpl extends PresenterInterface implements
		PhotoViewAttacher.OnPhotoTapListener {

	ImageDetailAdapter adapter;
	String bookid = "", help = "";
	BookInterface bookBean = null;

	@Override
	public void onViewCreated() {
			
		// Blurs the screen behind this activity, using alpha 55 and a black filter.
		BlurBehind.getInstance().withAlpha(55).withFilterColor(Color.parseColor("#000000")).setBackground((Activity) getView().getContext());
		bookid = ((Activity) getView().getContext()).getIntent().getStringExtra("bookid");
		help = ((Activity) getView().getContext()).getIntent().getStringExtra("help");
		// A non-empty bookid takes precedence over the help extra.
		if (bookid != null && !bookid.isEmpty()){
			bookBean = AllBookModel.getInstance().getBookById(bookid);
			// An unknown book id leaves the view without an adapter.
			if (bookBean == null)
				return;
			adapter = new ImageDetailAdapter(bookBean.getBookPreviewList(), this);
			((ImageDetailView) getView()).setAdapter(adapter);
		}
		else if (!TextUtils.isEmpty(help)){
			if(help.equals("1")){
				helpHttp = new HelpHttp(getView().getContext(), false);
				// onSuccess only stores the response in HelpModel, and onFinish then builds the
				// adapter from whatever HelpModel holds, skipping it when there is no help bean.
				helpHttp.getHelp(new HttpInterface() {
					
					@Override
					public void onSuccess(String data) {
						HelpModel.getInstance().saveHelp(data);
						
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFinish() {
						HelpBean helpBean = HelpModel.getInstance().getHelpBean();
						if(helpBean == null)
							return;
						adapter = new ImageDetailAdapter(helpBean.getHelpList(), ImageDetailPresenterImpl.this);
						((ImageDetailView) getView()).setAdapter(adapter);
					}
					
					@Override
					public void onFailure(ErrorInterface ei) {

						
					}
				});
				
			}
			else if(help.equals("2")){
				ArrayList<String> imgs = new ArrayList<>();
				imgs.add("drawable://" + R.drawable.help_page_1);
				imgs.add("drawable://" + R.drawable.help_page_2);
				imgs.add("drawable://" + R.drawable.help_page_3);
				adapter = new ImageDetailAdapter(imgs, this);
				((ImageDetailView) getView()).setAdapter(adapter);

			}
		}

		
	}
	/**
	 * Held as a field for the request started in onViewCreated.
	 */
	HelpHttp helpHttp;
	@Override
	public void onPhotoTap(View view, float x, float y) {
		((ImageDetailView) getView()).TopBarSwitch();
	}
	@Override
	public boolean Lock() {
		return true;
	}
	
}
