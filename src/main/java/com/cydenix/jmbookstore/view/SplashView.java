/*
 * Shows a centre-cropped splash image inside a container whose background color can be set. The
 * image source depends on orientation: on each layout pass, setLayoutSize passes the orientation
 * to the splash presenter. Images are loaded with Glide from a resource id, and the caller's
 * listener receives the load result.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.SplashPresenterImpl;

public class SplashView extends ViewInterface implements View.OnClickListener{

	ImageView img_splash;
	FrameLayout img_container;
	@Override
	public int getLayoutRes() {
		return R.layout.splash_layout;
	}

	@Override
	public int getFragmentLayout() {
		return 0;
	}

	/**
	 * Sizing is left to the presenter, which is told only whether the screen is portrait. A
	 * presenter of any other type makes the cast throw.
	 */
	@Override
	public void setLayoutSize(Context context,boolean protrait) {
		((SplashPresenterImpl)getPresenter()).setSplashScreen(protrait);
	}

	@Override
	public void findView(View view) {
		img_splash = (ImageView)view.findViewById(R.id.img_splash);
		img_container = (FrameLayout)view.findViewById(R.id.img_container);
		img_splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	public void setSplashScreen(int id,RequestListener<Drawable> listener){
		// Loads asynchronously into the image view. The listener is invoked when the load succeeds
		// or fails.
		Glide.with(img_splash.getContext())
		.load(id).listener(listener).into(img_splash);
	}
	
	public void setBackgroundColor(String color){
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so callers
		// must pass a valid color string.
		img_container.setBackgroundColor(Color.parseColor(color));
	}
	
	public View getSplashView(){
		return img_splash;
	}

	@Override
	public void beforeLoading() {
		
	}

	@Override
	public void afterLoading() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void destroyView() {
		
	}

	@Override
	public void FocusPage() {
	}

}
