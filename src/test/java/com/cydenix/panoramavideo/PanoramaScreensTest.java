/*
 * Exercises the 360-video control view as a book page embeds it, and the panorama demo activity.
 * The video test registers a 10-second media entry with ShadowMediaPlayer and builds the control
 * view in a plain activity. It then drives the view only through the view's own onTouchEvent,
 * aiming taps at its child controls, and advances the main looper's clock so playback progress and
 * delayed handlers run. Results are read from the resource id each icon was created from, from the
 * seek bar and from a border's visibility. The demo test checks only the view tree and camera that
 * the activity sets up.
 */
package com.cydenix.panoramavideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tortelio.PLViewLayout;
import com.tortelio.example.TorteLioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The 360-video controls of a book page effect, and the panorama demo screen. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaScreensTest {

	/**
	 * idleFor advances Robolectric's main-looper clock by the given time and runs every task due
	 * in that span; this is also what moves the fake player's position forward.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A tap handed to the player by its zoomable host (the reader page), which keeps the touches. */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Calling onTouchEvent skips dispatch to child views, so the player itself has to work out
		// which control lies under the point.
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Lets any handlers the tap posted with a delay run before the next step.
		idle(500);
	}

	/** Taps the middle of a control, in the coordinates of the whole player. */
	static void tapOn(View player, View control) {
		// getLocationInWindow gives window coordinates, and subtracting the player's origin turns
		// them into the player's own coordinates. For example, a 40 x 40 control at (120, 560) in
		// a player at (0, 40) is tapped at (140, 540).
		int[] at = new int[2], origin = new int[2];
		control.getLocationInWindow(at);
		player.getLocationInWindow(origin);
		tap(player, at[0] - origin[0] + control.getWidth() / 2, at[1] - origin[1] + control.getHeight() / 2);
	}

	static int icon(View button) {
		// Identifies an icon by the drawable resource it was created from, read through the
		// drawable's shadow; the button must be an ImageView.
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void videoEffectControlsPlayPauseSeekModeAndFade() throws Exception {
		File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book/pano.mp4");
		video.getParentFile().mkdirs();
		// An empty file is enough, because ShadowMediaPlayer does not decode it and takes the
		// duration from the media info registered for its path on the next line.
		new FileOutputStream(video).close();
		// MediaInfo(10000, 0) means a duration of 10000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();

		// as the interactive reader's 360video effect makes it
		MD360VideoControlView player = new MD360VideoControlView(page);
		player.setIsZoomableView(true);
		player.playFromSDCard(video);
		// The fixed 800 x 600 size gives the controls real positions for tapOn, and the 100 ms
		// idle that follows lets the player's setup run.
		page.setContentView(player, new ViewGroup.LayoutParams(800, 600));
		idle(100);
		SeekBar seek = (SeekBar) player.findViewById(R.id.seekbar);
		View play = player.findViewById(R.id.btn_play);
		View mode = player.findViewById(R.id.btn_istouch);
		View border = player.findViewById(R.id.li_border);
		// The seek bar's maximum equals the registered duration in milliseconds.
		assertEquals(10000, seek.getMax());

		tapOn(player, play);
		assertEquals(R.drawable.playback_pause, icon(play));
		// Two seconds of looper time while the video plays must move the seek bar to at least
		// 2000. The check uses >= because the idle inside tapOn adds more time.
		idle(2000);
		assertTrue(seek.getProgress() >= 2000);
		tapOn(player, play);
		assertEquals(R.drawable.playback_play, icon(play));

		// Each tap switches the mode button between the move icon and the move_unselected icon.
		tapOn(player, mode);
		assertEquals(R.drawable.move, icon(mode));
		tapOn(player, mode);
		assertEquals(R.drawable.move_unselected, icon(mode));

		// a tap on the picture hides the controls, the next one shows them
		tap(player, 400, 100);
		assertEquals(View.GONE, border.getVisibility());
		tap(player, 400, 100);
		assertEquals(View.VISIBLE, border.getVisibility());
		// Pauses the player and then tears it down, in the order an activity's lifecycle would.
		player.onPause();
		player.onDestory();
	}

	@Test
	public void panoramaDemoScreenStartsWithTwoViews() throws Exception {
		// setup() runs create, start and resume, and the first child of android.R.id.content is
		// the layout the activity set.
		ActivityController<TorteLioActivity> demo = Robolectric.buildActivity(TorteLioActivity.class).setup();
		ViewGroup content = (ViewGroup) ((ViewGroup) demo.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, content.getChildCount());
		PLViewLayout wide = (PLViewLayout) content.getChildAt(1);
		// The second view's camera starts with a field of view of 130 and a yaw of 90; a delta of
		// 0 requires exact float equality.
		assertEquals(130f, wide.getCamera().getFov(), 0f);
		assertEquals(90f, wide.getCamera().getYaw(), 0f);
		// Runs the rest of the lifecycle so the views can release what they hold.
		demo.pause().stop().destroy();
	}
}
