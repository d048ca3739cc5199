/*
 * Plays a panoramic video inside a GL surface view and overlays a bordered control panel with a
 * play button, a touch-mode button and a seek bar. Playback is handed off to an MDPlayerSetting
 * created during construction. When the renderer reports its Surface ready, that Surface becomes
 * the MediaPlayer's video output. Player callbacks swap the play icon, and director callbacks swap
 * the touch icon and fade the panel in or out. In zoomable mode onTouchEvent routes each gesture
 * itself, and onDestory nulls the player and GL view, so it must be the last call.
 */
package com.cydenix.panoramavideo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;

public class MD360VideoControlView extends FrameLayout implements View.OnClickListener,
		MDPlayerSetting.PlayStateListener,MD360Director.DirectorListener{
	private MDGLSurfaceView mGLSurfaceView;
	private ImageView btn_play,btn_istouch;
	private SeekBar seekbar;
	private boolean isZoomableView = false;
	private boolean isTouch = true;
	/**
	 * Hold the size from the latest onSizeChanged; they are used only to scale the two buttons.
	 */
	private int parentWidth,parentHeight;
	private LinearLayout li_border;
	
	
	private Animation animationFadeIn;
	private Animation animationFadeOut;
	private MDPlayerSetting playerSetting;
	public MD360VideoControlView(Context context) {
		super(context);
		init();
	}

	public MD360VideoControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * playerSetting is created before the GL view is initialised because its sensor manager and
	 * player are handed to that view.
	 */
	private void init() {
		inflate(getContext(), R.layout.md_gl_surface, this);
		playerSetting = new MDPlayerSetting(getContext(), this);
		li_border = (LinearLayout) findViewById(R.id.li_border);
		mGLSurfaceView = (MDGLSurfaceView) findViewById(R.id.surfaceview);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		btn_play = (ImageView) findViewById(R.id.btn_play);
		btn_istouch = (ImageView) findViewById(R.id.btn_istouch);
		
		btn_play.setOnClickListener(this);
		btn_istouch.setOnClickListener(this);

		playerSetting.setSeekBar(seekbar);
		
		// The renderer calls back with its Surface, and the MediaPlayer draws decoded frames into
		// it.
		mGLSurfaceView.init(new MD360Renderer.IOnSurfaceReadyListener() {
			
			@Override
			public void onSurfaceReady(Surface surface) {
				playerSetting.getPlayer().setSurface(surface);
			}
		}, this,playerSetting.getSensorManager());

		animationFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.menufadein);

		animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.menufadeout);
		animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				li_border.setVisibility(View.GONE);
			}
		});
	}

	public void setIsZoomableView(boolean isZoomableView) {
		this.isZoomableView = isZoomableView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		parentWidth = w;
		parentHeight = h;
		// The average of width and height sets the button sizes, e.g. 1080x1920 gives 1500, so the
		// play button is 125px and the touch button 1500/8 = 187px.
		int wh = (parentWidth+ parentHeight)/2;
		
		ViewGroup.LayoutParams layoutParams = btn_play.getLayoutParams();
		layoutParams.height = wh / 12;
		layoutParams.width = wh / 12;
		
		layoutParams = btn_istouch.getLayoutParams();
		layoutParams.height = wh / 8;
		layoutParams.width = wh / 8;
	}

	/**
	 * Returning true for every direction tells parent containers that this view can still scroll,
	 * so they leave drags to it.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return true;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return true;
	}
	
	public void playFromAsset(int resId){
		playerSetting.playFromAsset(resId);
	}
	
	public void playFromSDCard(File file){
		playerSetting.playFromSDCard(file);
	}

	public void onResume() {
		mGLSurfaceView.onResume();
	}

	public void onPause() {
		mGLSurfaceView.onPause();
	}

	/**
	 * Releases the MediaPlayer through MDPlayerSetting and drops references; later play, touch or
	 * click calls would hit null fields.
	 */
	public void onDestory(){
		Log.d("debug_sam","MD360VideoControlView onDestroy::");
		playerSetting.onDestroy();
		playerSetting = null;
		mGLSurfaceView = null;
		animationFadeIn = null;
		animationFadeOut = null;
	}

	@Override
	public void onClick(View v) {
		// Used when not in zoomable mode; in zoomable mode onTouchEvent consumes the events before
		// these listeners see them.
		if(v.getId() == R.id.btn_play){
			playerSetting.togglePlay();
		}else if(v.getId() ==R.id.btn_istouch){
			mGLSurfaceView.setTouchMode(!mGLSurfaceView.isTouchMode());
		}
	}
	@Override
	public void OnPlay() {
		btn_play.setImageResource(R.drawable.playback_pause);
	}

	@Override
	public void OnStop() {
		btn_play.setImageResource(R.drawable.playback_play);
	}

	@Override
	public void isTouch(boolean isTouch) {
		// True shows move_unselected and false shows move.
		if(isTouch){
			btn_istouch.setImageResource(R.drawable.move_unselected);
		}else{
			btn_istouch.setImageResource(R.drawable.move);
		}		
	}
	
	/**
	 * Button that received ACTION_DOWN in the current zoomable gesture, or null when the gesture
	 * belongs to the GL view.
	 */
	View touchView = null;
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(isZoomableView){
			float screenX = event.getX();
			float screenY = event.getY();
			Rect outRect = new Rect();
			Rect outRect2 = new Rect();

			btn_play.getHitRect(outRect);
			btn_istouch.getHitRect(outRect2);

			int evnetAction = event.getAction();

			// A DOWN inside a visible button's hit rect claims the gesture, with play checked
			// first; otherwise the DOWN goes to the GL view.
			if(evnetAction == MotionEvent.ACTION_DOWN){
				touchView = null;

				//second layer
				if(outRect.contains((int)screenX, (int)screenY) && btn_play.getVisibility() == View.VISIBLE){
					touchView = btn_play;
				}else if(outRect2.contains((int)screenX, (int)screenY) && btn_istouch.getVisibility() == View.VISIBLE){
					touchView = btn_istouch;
				}else{
					mGLSurfaceView.onTouchEvent(event);
				}
				Log.d("debug_sam","360 onTouchEvent ACTION_DOWN touchView::"+ (touchView ==null));
			}else if(evnetAction == MotionEvent.ACTION_MOVE){
				Log.d("debug_sam","360 onTouchEvent ACTION_MOVE::");
				//second layer
				if(touchView == null){
					mGLSurfaceView.onTouchEvent(event);
				}
			}else if(evnetAction == MotionEvent.ACTION_UP){

				//second layer
				if(touchView == btn_play){
					playerSetting.togglePlay();
				}else if(touchView ==btn_istouch){
					mGLSurfaceView.setTouchMode(!mGLSurfaceView.isTouchMode());
				}else if (touchView==null){
					mGLSurfaceView.onTouchEvent(event);
				}
				// Only DOWN, MOVE and UP are handled; any other action falls through and is still
				// consumed by the return true below.
				touchView = null;
			}
		}else{
			return super.onTouchEvent(event);
		}
		return true;
	}
	
	@Override
	public void onClick() {
		// Visible panel: fade out and hide at animation end; hidden panel: show first so the
		// fade-in is drawn.
		if(li_border.getVisibility() == View.VISIBLE){
			li_border.startAnimation(animationFadeOut);
		}else{
			li_border.setVisibility(View.VISIBLE);
			li_border.startAnimation(animationFadeIn);
		}
	}

	public void play(){
		playerSetting.play();
		
	}

	public void pause(){
		// Pauses rather than stopping, so the position is kept and play resumes from it.
		playerSetting.stop();
	}

}
