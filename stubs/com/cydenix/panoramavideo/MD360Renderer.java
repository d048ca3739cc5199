/*
 * Stand-in for the 360-video OpenGL renderer (MD360Renderer of the 360-video set, not served): it
 * draws nothing. It hands the view's own Surface to the listener once the surface exists, so the
 * MediaPlayer plays into it (the flat video frame, no sphere projection).
 */
package com.cydenix.panoramavideo;

import android.view.Surface;
import android.view.SurfaceHolder;

public class MD360Renderer implements SurfaceHolder.Callback {

	public interface IOnSurfaceReadyListener {
		void onSurfaceReady(Surface surface);
	}

	private final IOnSurfaceReadyListener listener;

	public MD360Renderer(IOnSurfaceReadyListener listener) {
		this.listener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (listener != null) {
			listener.onSurfaceReady(holder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
