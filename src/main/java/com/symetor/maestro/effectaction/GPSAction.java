/*
 * Holds an image that starts hidden and is shown or hidden depending on whether an address
 * matches. process() creates the ImageView as GONE and loads the image into it, and getGPSName
 * reads the name from the effect. SameAddress and DifferentAddress post the change in visibility
 * to the view, so they may be called off the UI thread. pause() clears the view, after which both
 * calls do nothing.
 */
package com.symetor.maestro.effectaction;

import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectGPSActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GPSAction extends EffectActionInterface implements
		EffectGPSActionInterface {

	ImageView imageView;

	public GPSAction(EffectAction builder) {
		super(builder);
	}

	@Override
	public void process() {
		imageView = new ImageView(getContext());
		// Starts gone so that nothing shows until SameAddress is called.
		imageView.setVisibility(View.GONE);
		String path = getBookInfo().getBookPath() + "/"
				+ getEffect().getDataName();
		ImageLoader.getInstance().displayImage(
				BookSetting.getInstance().imageFileStart() + path,
				imageView, BookSetting.getInstance().getImageOpts());
	}

	@Override
	public void start() {
	}

	@Override
	public void end() {
	}

	@Override
	public void pause() {
		super.pause();
		imageView = null;
	}

	@Override
	public ViewSingleClick getViewSingleClick() {
		return null;
	}

	@Override
	public ViewSingleClick getBtnSingleClick() {
		return null;
	}

	@Override
	public ViewDoubleClick getViewDoubleClick() {
		return null;
	}

	@Override
	public ViewDoubleClick getBtnDoubleClick() {
		return null;
	}

	@Override
	public ViewTouch getViewTouch() {
		return null;
	}

	@Override
	public ViewTouch getBtnTouch() {
		return null;
	}

	@Override
	public View getView() {
		return imageView;
	}

	@Override
	public View getButtonView(int id) {
		return null;
	}

	@Override
	public String getGPSName() {
		return getEffect().getGpsName();
	}

	@Override
	public void pauseBtn(View btn) {

	}

	@Override
	public View getGPSImage() {
		// The same view that getView() returns.
		return imageView;
	}

	@Override
	public void SameAddress() {
		// Reading the field once into a local keeps the null check and the post on the same
		// object, even if pause() clears the field in between.
		final ImageView view = imageView;
		if (view != null) {
			// post queues the change to run on the view's UI thread.
			view.post(new Runnable() {
				
				@Override
				public void run() {
					// This uses the view captured when posting, so pause() clearing the field does
					// not affect it.
					view.setVisibility(View.VISIBLE);
				}
			});
			
		}
	}

	@Override
	public void DifferentAddress() {
		final ImageView view = imageView;
		if (view != null) {
			view.post(new Runnable() {
				
				@Override
				public void run() {
					// The counterpart of SameAddress; it hides the image again on the UI thread.
					view.setVisibility(View.GONE);
				}
			});
			
		}
	}
}
