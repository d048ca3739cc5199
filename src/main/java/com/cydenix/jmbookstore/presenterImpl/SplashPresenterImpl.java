/*
 * Gates app start on the ImeiLock check and paints the splash from the current profile.
 * onViewCreated starts the check, and its pass callback forwards the launch intent's data to the
 * main activity before finishing. setSplashScreen is called separately with the orientation.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.view.SplashView;
import com.example.imeilock.ImeiLock;

/**
 * The splash: shows the profile's splash colour and image, then checks the licence; only a pass
 * opens the store (with the deep link the app was started with) and closes the splash. A refusal
 * leaves the not-pass dialog up.
 */
public class SplashPresenterImpl extends PresenterInterface {

	@Override
	public void onViewCreated() {
		// ImeiChecking is inherited from PresenterInterface. Only onImeiPass moves on, so the
		// splash stays open after a refusal.
		ImeiChecking(new ImeiLock.ImeiCallBack() {
			@Override
			public void onImeiPass() {
				Activity activity = Values.getActivity(getView().getContext());
				// The launch URI, or null without an intent, is passed on so a deep link reaches
				// the main activity.
				Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
				activity.startActivity(IntentExtraManager.startMainActivity(activity, data));
				// Finishing removes the splash from the back stack, so Back from the store does
				// not return to it.
				activity.finish();
			}

			@Override
			public void onImeiNotPass(String HWID) {
			}
		});
	}

	/**
	 * The background colour of the profile behind the image for the orientation.
	 */
	public void setSplashScreen(boolean portrait) {
		SplashView view = (SplashView) getView();
		if (view == null) return;
		view.setBackgroundColor(Values.getServerInfo().getSplashScreenBackgroundColor());
		// The colour is always applied; when the profile loads no image, the colour alone shows.
		if (!Values.getServerInfo().isLoadBackgroundImage()) return;
		view.setSplashScreen(portrait ? R.drawable.splash_portrait : R.drawable.splash_landscape, new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				// Both listeners return false, so Glide still handles the result itself, setting
				// the image or its error placeholder on the target.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				return false;
			}
		});
	}

	@Override
	public boolean Lock() {
		return false;
	}
}
