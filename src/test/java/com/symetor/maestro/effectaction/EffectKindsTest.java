/*
 * Tests the page effects of action_v2.txt by writing effect lines for page P1, opening the book
 * and driving the views each effect puts on the page's ScalingLayout. open writes every asset any
 * test names, gives all media a 60 s duration, registers an accelerometer and opens the reader.
 * actions() maps the layer's child views back to their EffectActionInterface objects, so a test
 * can reach an effect's view and buttons. Touches are sent to the window's decor view at window
 * coordinates, so the reader's own dispatch and hit areas decide which effect receives them. Saved
 * state is checked through the book folder's files and through reopen, which closes and reopens
 * the same folder.
 */
package com.symetor.maestro.effectaction;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.symetor.maestro.ReaderBook;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.effectviews.CanvasView;
import com.symetor.maestro.effectviews.EndlessHViewPager;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.pages.BookHtmlPageActivity;
import com.symetor.maestro.pages.HorizontalViewPageActivity;
import com.symetor.maestro.widgets.HorizontalViewPager;
import com.symetor.maestro.widgets.PageView;
import com.symetor.maestro.widgets.ScalingLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page effects from action_v2.txt, one test per family of effect kinds, each on page P1 of a three-page book. */
@RunWith(RobolectricTestRunner.class)
public class EffectKindsTest {
	ReaderBook book;
	HorizontalViewPageActivity reader;

	@After
	public void tearDown() {
		if (book != null)
			book.close();
	}

	/** Opens a book whose action_v2.txt holds these lines, with the pictures, sound and video they name. */
	private void open(String... actions) throws Exception {
		// Clock face names for today. The clock line's d##.png and w#.png patterns take the
		// two-digit day of the month and Calendar's day of the week, 1 (Sunday) to 7. For example,
		// Monday the 5th gives d05.png and w2.png.
		String today = DateFormat.format("dd", new Date()) + ".png", weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + ".png";
		// The lines are joined with "\n" and end with a newline.
		book = new ReaderBook("P1.jpg:60:80\nP2.jpg:60:80\nP3.jpg:60:80\n", "P1.jpg", "P2.jpg", "P3.jpg", "a.png", "b.png",
				"on.png", "off.png", "pano.jpg", "h.png", "m.png", "s.png", "d" + today, "w" + weekday, "lang_eng_a.png",
				"lang_cht_b.png").write("action_v2.txt", String.join("\n", actions) + "\n")
				.write("s.mp3", "mp3").write("v.mp4", "mp4").write("page.html", "<p>page</p>");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The accelerometer is added before the reader opens, so effects that ask for the default
		// sensor find one.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		reopen();
	}

	private void reopen() throws Exception {
		// The first call has no reader yet, so nothing is closed.
		if (reader != null)
			book.close();
		reader = book.open();
	}

	private SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The device's accelerometer reports x, y, z (m/s²). */
	private void accelerate(float x, float y, float z) {
		// The timestamp follows SystemClock, which ShadowSystemClock.advanceBy moves forward, so
		// readings can be spaced in time.
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
		shadowOf(sensors()).sendSensorEventToListeners(event);
		ReaderBook.idle();
	}

	/** A reader's finger at (x, y) of the window, handed on as the screen does. */
	private void finger(int action, long down, float x, float y) {
		// All events of one gesture share the down time; the event time is the current uptime.
		reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** A finger put down at (x, y) of the page's area, moved in small steps by (dx, dy) and lifted. */
	private void drag(float x, float y, float dx, float dy) {
		int[] at = new int[2];
		page().getLocationInWindow(at);
		// Page coordinates become window coordinates: the page's window position is added and its
		// scroll subtracted. With the page at (0, 100) and no scroll, (10, 10) becomes (10, 110).
		x += at[0] - page().getScrollX();
		y += at[1] - page().getScrollY();
		long t = SystemClock.uptimeMillis();
		finger(MotionEvent.ACTION_DOWN, t, x, y);
		for (int i = 1; i <= 20; i++) {
			// Each of the 20 moves follows a 16 ms looper step, so any handling that depends on
			// elapsed time sees the drag spread over about 320 ms.
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			finger(MotionEvent.ACTION_MOVE, t, x + dx * i / 20, y + dy * i / 20);
		}
		finger(MotionEvent.ACTION_UP, t, x + dx, y + dy);
		ReaderBook.idle();
	}

	/** A tap on the middle of the view. */
	private void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Width and height are multiplied by the view's scale, so the tap lands inside a scaled
		// view.
		float x = at[0] + view.getWidth() * view.getScaleX() / 2, y = at[1] + view.getHeight() * view.getScaleY() / 2;
		long t = SystemClock.uptimeMillis();
		finger(MotionEvent.ACTION_DOWN, t, x, y);
		// The 50 ms between down and up keeps the touch a tap, well short of the long-press
		// timeout.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		finger(MotionEvent.ACTION_UP, t, x, y);
		ReaderBook.idle();
	}

	/** Where the reader has put the view on the page. */
	private Rect area(View view) {
		// The hit rect is copied, so callers can change the result without touching the reader's
		// own.
		return new Rect(page().getScalingLayout().getViewObjectByView(view).getHitRect());
	}

	private PageView page() {
		return ReaderBook.find(reader.getWindow().getDecorView(), PageView.class).get(0);
	}

	/** The page's actions of one class, in the order of their lines. */
	@SuppressWarnings("unchecked")
	private <T extends EffectActionInterface> List<T> actions(Class<T> type) {
		ScalingLayout layer = page().getScalingLayout();
		List<T> found = new ArrayList<T>();
		// Several children can belong to one action, for example an effect's view and its trigger
		// button, so each action is added once, in child order.
		for (int i = 0; i < layer.getChildCount(); i++) {
			ViewObject o = layer.getViewObjectByView(layer.getChildAt(i));
			if (o != null && type.isInstance(o.getEffectActionInterface()) && !found.contains(o.getEffectActionInterface()))
				found.add((T) o.getEffectActionInterface());
		}
		return found;
	}

	@Test
	public void linksOpenTheirPageAndPageEffectsJump() throws Exception {
		// The link's button opens BookHtmlPageActivity, and the test expects its http URL to be
		// loaded as https. The page effect's button jumps to P3.jpg, position 2.
		open("P1.jpg|link|http://x.example/a.html|0,0,1,0,0,0,10,10|trigger,tap,5,5,10,10",
				"P1.jpg|page|P3.jpg|0,0,1,0,0,0,10,10|trigger,tap,30,5,10,10");
		touch(actions(AlertAction.class).get(0).getBtns().get(0));
		Intent link = shadowOf(reader).getNextStartedActivity();
		BookHtmlPageActivity web = Robolectric.buildActivity(BookHtmlPageActivity.class, link).setup().get();
		assertEquals("https://x.example/a.html",
				shadowOf(ReaderBook.find(web.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
		touch(actions(PageAction.class).get(0).getBtns().get(0));
		assertEquals(2, ReaderBook.find(reader.getWindow().getDecorView(), HorizontalViewPager.class).get(0).getCurrentItem());
	}

	@Test
	public void soundsAndVideosPlay() throws Exception {
		open("P1.jpg|sound|1,s.mp3|0,0,1,0,0,0,10,10|trigger,tap,0,0,10,10",
				"P1.jpg|video|v.mp4|0,0,1,0,0,20,30,20",
				"P1.jpg|360video|v.mp4|0,0,1,0,0,40,30,20");
		BgSound sound = actions(BgSound.class).get(0);
		// The sound is already prepared when the page opens; a tap on its trigger starts it.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(sound.player).getState());
		touch(sound.getBtns().get(0));
		assertTrue(sound.player.isPlaying());
		View video = actions(VideoAction.class).get(0).getView();
		TextureView surface = ReaderBook.find(video, TextureView.class).get(0);
		// No real surface exists under the test, so the listener is called by hand with a 160×107
		// texture. After that the test expects every image button of the video to be hidden.
		surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 160, 107);
		for (ImageView button : ReaderBook.find(video, ImageView.class))
			assertEquals(View.GONE, button.getVisibility());
		View controls = actions(PanoramaVideoAction.class).get(0).getView();
		ImageView play = controls.findViewById(com.cydenix.panoramavideo.R.id.btn_play);
		assertEquals(View.VISIBLE, controls.findViewById(com.cydenix.panoramavideo.R.id.seekbar).getVisibility());
		// Each tap on the 360 video's play button swaps its icon between pause and play.
		touch(play);
		assertEquals(com.cydenix.panoramavideo.R.drawable.playback_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		touch(play);
		assertEquals(com.cydenix.panoramavideo.R.drawable.playback_play, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void slidersTurnAndFrameAnimationsRun() throws Exception {
		open("P1.jpg|slider|2,a.png,b.png|0,0,1,0,0,0,30,20",
				"P1.jpg|animation|0.05,a.png,0.05,b.png|0,0,1,0,0,30,30,20");
		EndlessHViewPager slider = (EndlessHViewPager) actions(SliderAction.class).get(0).getView();
		// Two idles give the slider about 2 s of looper time, and the test expects exactly one
		// step forward.
		int first = slider.getCurrentItem();
		ReaderBook.idle();
		ReaderBook.idle();
		assertEquals(first + 1, slider.getCurrentItem());
		ImageView frames = (ImageView) actions(AnimationAction.class).get(0).getView();
		Set<Object> shown = new HashSet<Object>();
		// Polls until two different frame bitmaps have been seen, or for up to 50 × 20 ms. The
		// null of an empty ImageView is dropped before counting.
		for (int i = 0; i < 50 && shown.size() < 2; i++) {
			ReaderBook.sleepAndIdle(20);
			shown.add(frames.getDrawable() == null ? null : ((android.graphics.drawable.BitmapDrawable) frames.getDrawable()).getBitmap());
		}
		shown.remove(null);
		assertEquals(2, shown.size());
	}

	@Test
	public void togglesShowAndHideAndLayersOfAGroupTakeTurns() throws Exception {
		// The toggle's image starts hidden, and each tap on its button flips it. The two layers
		// share group 1: the first starts visible, and tapping the second's button shows the
		// second and hides the first.
		open("P1.jpg|image|a.png|0,0,1,0,5,5,20,20|trigger,toggle,30,5,10,10,off.png,on.png",
				"P1.jpg|layer|1,a.png|0,0,1,0,5,30,20,20|trigger,layer,30,30,10,10,off.png",
				"P1.jpg|layer|1,b.png|0,0,1,0,5,30,20,20|trigger,layer,45,30,10,10,off.png");
		ImgToggleAction toggle = actions(ImgToggleAction.class).get(0);
		assertEquals(View.GONE, toggle.getView().getVisibility());
		touch(toggle.getBtns().get(0));
		assertEquals(View.VISIBLE, toggle.getView().getVisibility());
		touch(toggle.getBtns().get(0));
		assertEquals(View.GONE, toggle.getView().getVisibility());
		List<LayerAction> layers = actions(LayerAction.class);
		assertEquals(View.VISIBLE, layers.get(0).getView().getVisibility());
		assertEquals(View.GONE, layers.get(1).getView().getVisibility());
		touch(layers.get(1).getBtns().get(0));
		assertEquals(View.GONE, layers.get(0).getView().getVisibility());
		assertEquals(View.VISIBLE, layers.get(1).getView().getVisibility());
	}

	@Test
	public void webPagesMapsAndPanoramasLoad() throws Exception {
		open("P1.jpg|web|page.html|0,0,1,0,5,5,20,20",
				"P1.jpg|map|25.03,121.56|0,0,1,0,5,30,20,20",
				"P1.jpg|vrobject|pano.jpg|0,0,1,0,30,30,20,20");
		// Web pages load from the book folder. The map loads the bundled map.html and, once that
		// page reports finished, loads a javascript: call that centres the map on the line's
		// coordinates.
		WebView web = (WebView) actions(WebViewAction.class).get(0).getView();
		assertEquals("file://" + book.folder + "/page.html", shadowOf(web).getLastLoadedUrl());
		WebView map = (WebView) actions(MapAction.class).get(0).getView();
		assertEquals("file:///android_asset/map.html", shadowOf(map).getLastLoadedUrl());
		shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/map.html");
		assertEquals("javascript:centerAt(25.03,121.56)", shadowOf(map).getLastLoadedUrl());
		WebView vr = (WebView) actions(VrWebAction.class).get(0).getView();
		// For a vrobject, 360.html is put under vrobject/360, and the picture is copied there as
		// image.jpg with the same length.
		assertEquals("file://" + book.folder + "/vrobject/360/360.html#image.jpg", shadowOf(vr).getLastLoadedUrl());
		assertTrue(new File(book.folder, "vrobject/360/360.html").exists());
		assertEquals(new File(book.folder, "pano.jpg").length(), new File(book.folder, "vrobject/360/image.jpg").length());
	}

	@Test
	public void aFreeObjectDroppedOnItsHotspotShowsTheHotspotsLayer() throws Exception {
		// The hotspot's JSON lists f1 as the object it accepts. The third line is an image marked
		// hidden, which the test expects to be shown once f1 is dropped on the hotspot.
		open("P1.jpg|freeobject|f1,move,a.png|0,0,1,0,5,5,10,10",
				"P1.jpg|hotspot|{\"freeobject_id\":[\"f1\"],\"hotspot_actions\":[{\"obj_id\":[\"f1\"],\"union_req\":\"0\","
						+ "\"reset_self\":\"0\",\"reset_other\":\"0\",\"play_page_id\":[\"2\"],\"stop_page_id\":[]}]}|0,0,1,0,30,40,20,20",
				"P1.jpg|image|b.png|0,0,1,0,5,60,10,10|hidden");
		View shown = actions(MaskAction.class).get(0).getView();
		assertEquals(View.GONE, shown.getVisibility());
		Rect object = area(actions(FreeObjectAction.class).get(0).getView()), spot = area(actions(HotSpotAction.class).get(0).getView());
		// The drag runs from the centre of f1's hit area to the centre of the hotspot's.
		drag(object.centerX(), object.centerY(), spot.centerX() - object.centerX(), spot.centerY() - object.centerY());
		assertEquals(View.VISIBLE, shown.getVisibility());
	}

	@Test
	public void quizAnswersAndDrawingsAreSavedAndShownAgain() throws Exception {
		open("P1.jpg|checkbox_list|q1,1,on.png,off.png|0,0,1,0,5,5,10,10", "P1.jpg|drawboard|1**board|0,0,1,0,5,30,30,30");
		View box = actions(CheckBoxAction.class).get(0).getView();
		touch(box);
		touch(box);
		// After two taps the plist holds "1" under P1.jpg_0, the key made of the page name and an
		// index.
		assertTrue(book.read("checkboxradiovalues.plist").contains("<key>P1.jpg_0</key>\n\t<string>1</string>"));
		CanvasView board = (CanvasView) actions(DrawboardAction.class).get(0).getView();
		Rect r = area(board);
		drag(r.left + 5, r.top + 5, 40, 30);
		board.onSave();
		// The drawboard saves under drawboard/ as db_, then the page name, the board's number 1
		// and "_save.png". The loop waits up to 100 × 20 ms for a non-empty file.
		File saved = new File(book.folder, "drawboard/db_P1.jpg_1_save.png");
		for (int i = 0; i < 100 && saved.length() == 0; i++)
			ReaderBook.sleepAndIdle(20);
		assertTrue(saved.length() > 0);
		reopen();
		// After the reopen, the checkbox's saved state must come back as a drawable on its view.
		for (int i = 0; i < 100 && ((ImageView) actions(CheckBoxAction.class).get(0).getView()).getDrawable() == null; i++)
			ReaderBook.sleepAndIdle(20);
		assertTrue(((ImageView) actions(CheckBoxAction.class).get(0).getView()).getDrawable() != null);
		board = (CanvasView) actions(DrawboardAction.class).get(0).getView();
		// The saved drawing is the board's background again (the default graphics describe what is drawn).
		assertTrue(shadowOf(board.getBitmap()).getDescription().contains("Bitmap at"));
	}

	@Test
	public void clocksShakesOrientationGpsAndLanguageChoices() throws Exception {
		StoreServer.start();
		// The permission is granted before the book opens, so the gps effects can ask for location
		// updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		open("P1.jpg|analogclock|0,0,1,h.png,m.png,s.png,0,0,10,10,d##.png,0,0,0,0,w#.png|0,0,1,0,0,0,30,30",
				"P1.jpg|image|a.png|0,0,1,0,5,40,10,10|shake",
				"P1.jpg|image|b.png|0,0,1,0,20,40,10,10|orientation,landscape",
				"P1.jpg|image|a.png|0,0,1,0,35,40,10,10|gps,hk", "P1.jpg|image|b.png|0,0,1,0,50,40,10,10|gps,TW",
				"P1.jpg|layer|1,lang_eng_a.png|0,0,1,0,5,55,10,10|trigger,layer,40,55,5,5,off.png",
				"P1.jpg|layer|1,lang_cht_b.png|0,0,1,0,5,55,10,10|trigger,layer,50,55,5,5,off.png");
		ViewGroup clock = (ViewGroup) actions(ClockTypeOneAction.class).get(0).getView();
		// The clock's first two children are image views that must have drawables once the page
		// opens.
		assertTrue(((ImageView) clock.getChildAt(0)).getDrawable() != null);
		assertTrue(((ImageView) clock.getChildAt(1)).getDrawable() != null);
		List<MaskAction> images = actions(MaskAction.class);
		assertEquals(View.GONE, images.get(0).getView().getVisibility());
		assertEquals(View.GONE, images.get(1).getView().getVisibility());
		// In the MaskAction list, index 0 is the shake image and index 1 the orientation image. A
		// reading of 9.8 along x, gravity across the device's side, shows the landscape image
		// only.
		accelerate(9.8f, 0, 0);
		assertEquals(View.VISIBLE, images.get(1).getView().getVisibility());
		// A jolt of 30 followed, 1.5 s later, by a calm reading is what the test expects to show
		// the shake image.
		accelerate(30, 0, 0);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		accelerate(9.8f, 0, 0);
		assertEquals(View.VISIBLE, images.get(0).getView().getVisibility());
		// A location fix: the address is looked up on the IP-lookup host (the stand-in places this machine in HK).
		shadowOf((LocationManager) reader.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		// The first gps image names hk and the second TW, and the test expects only the hk image
		// to show.
		List<GPSAction> places = actions(GPSAction.class);
		for (int i = 0; i < 100 && places.get(0).getView().getVisibility() != View.VISIBLE; i++)
			ReaderBook.sleepAndIdle(20);
		assertEquals(View.VISIBLE, places.get(0).getView().getVisibility());
		assertEquals(View.GONE, places.get(1).getView().getVisibility());
		List<LayerAction> languages = actions(LayerAction.class);
		assertEquals(View.VISIBLE, languages.get(0).getView().getVisibility());
		assertEquals(View.GONE, languages.get(1).getView().getVisibility());
		// Tapping the cht layer's button shows it and writes "cht" to mazID_book1.setting.
		touch(languages.get(1).getBtns().get(0));
		assertEquals(View.VISIBLE, languages.get(1).getView().getVisibility());
		assertTrue(book.read("mazID_book1.setting").contains("cht"));
		// After a reopen the saved choice wins: cht is visible and eng hidden.
		reopen();
		languages = actions(LayerAction.class);
		assertEquals(View.GONE, languages.get(0).getView().getVisibility());
		assertEquals(View.VISIBLE, languages.get(1).getView().getVisibility());
	}
}
