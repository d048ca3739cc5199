/*
 * Builds small comic folders on disk, opens them through ReaderEnter into comic_reader, and checks
 * paging, panel zoom, word boxes, effects with sounds, the index grid, resuming and data.txt
 * parsing. Results are read straight from comic_reader's fields. Swipes and taps are raw down/up
 * pairs sent to the image switcher, and time passes only when idle advances the main looper.
 * MediaPlayer is given a fixed duration before each test so sounds can start.
 */
package com.cydenix.joyreader.comic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Before;
import com.cydenix.jmbookstore.bean.LocalFileBean;
import com.cydenix.jmbookstore.object.ReaderEnter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The comic reader's jobs, opened by ReaderEnter for a data_effect.txt + animation/ folder (plain
 * images: encrypted books need the keys, which stay placeholders).
 */
@RunWith(RobolectricTestRunner.class)
public class ComicJobsTest {

	/**
	 * Creates missing parent folders, so a nested path such as animation/star.png can be written
	 * directly.
	 */
	static void write(File f, byte[] data) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/**
	 * A blank ARGB bitmap saved as lossless PNG. Only the size matters: a 900 height marks a full
	 * page, and 450 marks a half-page panel crop.
	 */
	static void png(File f, int w, int h) throws IOException {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Three 600 x 900 pages; p1 has a word box (100,100 200x100) and an effect, p2 two panels (top
	 * and bottom half) of which the second has a sound.
	 */
	static File comic(String name) throws IOException {
		File p = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/" + name);
		// After the blank line is skipped there are five records: 0 is p1 full, 1 is p2 full, 2 is
		// p2's top panel, 3 is p2's bottom panel with ding.mp3, and 4 is p3 full. now_book_page
		// counts these indexes.
		write(new File(p, "data.txt"), ("p1.png|1|bell.mp3|0|0|600|900|100|100|200|100\n"
				+ "p2.png|1||0|0|600|900\n"
				+ "p2.png|0||0|0|600|450\n"
				+ "\n"
				+ "p2.png|0|ding.mp3|0|450|600|450\n"
				+ "p3.png|1||0|0|600|900\n").getBytes());
		// The effect line, whose image is animation/star.png (50 x 50).
		write(new File(p, "data_effect.txt"), "0|1|star.png|0.5|1|0|100|100|50|50\n".getBytes());
		for (int i = 1; i <= 3; i++) {
			png(new File(p, "p" + i + ".png"), 600, 900);
		}
		png(new File(p, "animation/star.png"), 50, 50);
		// The sound files hold only 16 bytes; they play because the MediaInfoProvider set up
		// before each test answers for every source.
		write(new File(p, "bell.mp3"), new byte[16]);
		write(new File(p, "ding.mp3"), new byte[16]);
		return p;
	}

	/** Opens the folder through the app's reader choice (ReaderEnter), as a book file on the device. */
	static comic_reader open(File p) {
		// A bare activity stands in as the shelf; the reader is built from the intent that
		// ReaderEnter starts.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderEnter.GoToReader(shelf, new LocalFileBean(p));
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		comic_reader reader = Robolectric.buildActivity(comic_reader.class, intent).setup().get();
		// 200 ms of looper time lets the first page load before any check.
		idle(200);
		return reader;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View v, int action, float x, float y) {
		// Down and up share the uptime clock of Robolectric, so a pair is sent with no real delay
		// between its events.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static ImageSwitcher switcher(comic_reader reader) {
		return (ImageSwitcher) reader.findViewById(com.example.comicreader.R.id.imageswitcher);
	}

	static void swipe(comic_reader reader, float fromX, float toX) {
		// Right-to-left (300 to 50) moves forward and left-to-right moves back, at a fixed y of
		// 300.
		touch(switcher(reader), MotionEvent.ACTION_DOWN, fromX, 300);
		touch(switcher(reader), MotionEvent.ACTION_UP, toX, 300);
		idle(50);
	}

	/** A tap on the screen point that shows pixel (x, y) of the current full page. */
	static void tapAt(comic_reader reader, int x, int y, boolean twice) {
		// Pos gives the size at which a 600 x 900 page is shown (indexes 5 and 6). A pixel is
		// scaled by that size, centred horizontally, and centred vertically between a 66-pixel top
		// and a 27-pixel bottom margin.
		int[] shown = comic_anim.Pos(reader.width, reader.height, new int[] {0, 0, 0, 0, 0, 600, 900});
		float sx = (reader.width - shown[5]) / 2f + x * shown[5] / 600f;
		float sy = 66 + (reader.height - 66 - 27 - shown[6]) / 2f + y * shown[6] / 900f;
		// twice sends two down/up pairs back to back, which the reader treats as a double tap.
		for (int i = twice ? 2 : 1; i > 0; i--) {
			touch(switcher(reader), MotionEvent.ACTION_DOWN, sx, sy);
			touch(switcher(reader), MotionEvent.ACTION_UP, sx, sy);
		}
		// Gives the tap's handling time to finish before the caller checks the result.
		idle(500);
	}

	/** What the reader last handed to its image switcher. */
	static Bitmap shown(comic_reader reader) {
		// drawable_img is assumed to be a BitmapDrawable; any other drawable would throw here.
		return ((BitmapDrawable) reader.drawable_img).getBitmap();
	}

	@Before
	public void soundsPlay() {
		// Every source reports 5000 ms, so preparing succeeds and isPlaying can become true.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
	}

	@Test
	public void turnsPagesBySwipeSkippingPanels() throws Exception {
		comic_reader reader = open(comic("turn"));
		assertEquals(0, reader.now_book_page);
		assertEquals(900, shown(reader).getHeight());

		swipe(reader, 300, 50);
		assertEquals(1, reader.now_book_page);
		swipe(reader, 300, 50);
		// The next swipe skips the panel records 2 and 3 and lands on record 4, p3's full page.
		assertEquals(4, reader.now_book_page);
		swipe(reader, 300, 50);
		// Record 4 is the last one, so swiping forward again stays there; swiping back returns to
		// record 1.
		assertEquals(4, reader.now_book_page);
		swipe(reader, 50, 300);
		assertEquals(1, reader.now_book_page);
	}

	@Test
	public void doubleTapZoomsIntoThePanelAndBackReturnsToThePage() throws Exception {
		comic_reader reader = open(comic("zoom"));
		swipe(reader, 300, 50);
		// A double tap at y 700 falls in p2's bottom half, so the reader zooms to record 3 and
		// shows that 450-high panel.
		tapAt(reader, 300, 700, true);
		assertEquals(3, reader.now_book_page);
		assertFalse(reader.isFullImg);
		assertEquals(450, shown(reader).getHeight());
		// panel to panel, then on to the next page
		swipe(reader, 50, 300);
		assertEquals(2, reader.now_book_page);
		assertEquals(450, shown(reader).getHeight());

		// Back from a panel returns to its full page at record 1; a second Back, pressed on a full
		// page, closes the reader.
		reader.findViewById(com.example.comicreader.R.id.backBtn).performClick();
		assertTrue(reader.isFullImg);
		assertEquals(1, reader.now_book_page);
		assertEquals(900, shown(reader).getHeight());
		assertFalse(reader.isFinishing());
		reader.findViewById(com.example.comicreader.R.id.backBtn).performClick();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void tapOnAWordBoxEnlargesItAndASecondTapHidesIt() throws Exception {
		comic_reader reader = open(comic("word"));
		// (150, 150) lies inside the word box 100..300 by 100..200, so the enlarged 200-wide crop
		// is shown. A second tap there hides it, and a tap outside the box leaves it hidden.
		tapAt(reader, 150, 150, false);
		assertEquals(View.VISIBLE, reader.word_view.getVisibility());
		assertEquals(1, reader.word_view.getChildCount());
		assertEquals(200, reader.bm_word.getWidth());

		tapAt(reader, 150, 150, false);
		assertEquals(View.GONE, reader.word_view.getVisibility());
		tapAt(reader, 500, 800, false);
		assertEquals(View.GONE, reader.word_view.getVisibility());
	}

	@Test
	public void pageEffectRunsWithItsSoundAndAPanelSoundPlaysFromItsButton() throws Exception {
		File p = comic("effect");
		comic_reader reader = open(p);
		// 1100 ms lets the page-0 effect start: one animated 50-wide star, with bell.mp3 from
		// record 0 playing.
		idle(1100);
		assertEquals(1, reader.effect_view.getChildCount());
		ImageView star = (ImageView) reader.effect_view.getChildAt(0);
		assertNotNull(star.getAnimation());
		assertEquals(50, ((BitmapDrawable) star.getDrawable()).getBitmap().getWidth());
		assertTrue(reader.player.isPlaying());
		// The expected source uses the same folder + "//name" path that the reader plays from.
		assertEquals(DataSource.toDataSource(reader, Uri.parse(p + "//bell.mp3")), shadowOf(reader.player).getDataSource());

		swipe(reader, 300, 50);
		idle(1100);
		// On p2's full page, a sound button appears for the panel that has ding.mp3; clicking it
		// plays that file.
		assertEquals(1, reader.sound_view.getChildCount());
		reader.sound_view.getChildAt(0).performClick();
		assertTrue(reader.player.isPlaying());
		assertEquals(DataSource.toDataSource(reader, Uri.parse(p + "//ding.mp3")), shadowOf(reader.player).getDataSource());
	}

	@Test
	public void indexGridOpensTheTappedPage() throws Exception {
		comic_reader reader = open(comic("index"));
		reader.findViewById(com.example.comicreader.R.id.indexBtn).performClick();
		idle(1000);
		assertEquals(View.VISIBLE, reader.findViewById(com.example.comicreader.R.id.cancelBtn).getVisibility());
		index_layout index = reader.index_layout;
		// Only the three full pages are indexed. The cell imgbook[1][0] opens record 4, p3's full
		// page, and closes the grid.
		assertEquals(3, index.totalcount);

		index.imgbook[1][0].performClick();
		assertEquals(4, reader.now_book_page);
		assertEquals(View.GONE, index.getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(com.example.comicreader.R.id.indexBtn).getVisibility());
	}

	@Test
	public void reopenedComicOffersToContinueAtTheSavedRecord() throws Exception {
		File p = comic("resume");
		comic_reader reader = open(p);
		swipe(reader, 300, 50);
		assertEquals(1, reader.now_book_page);

		// Reopening the same folder finds the saved record 1 and asks whether to continue; the
		// positive button resumes on that full page.
		comic_reader again = open(p);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(again.getString(com.example.comicreader.R.string.chi_big5_ContinueLastProgress), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(1, again.now_book_page);
		assertEquals(900, shown(again).getHeight());
		// the page it continues at is the one whose panels a double tap finds
		tapAt(again, 300, 700, true);
		assertEquals(3, again.now_book_page);
	}

	@Test
	public void dataRecordsSplitOnBarsAndSkipBlankLines() throws Exception {
		File p = comic("records");
		// The line holding only a space is skipped, and records with just two fields are still
		// accepted.
		write(new File(p, "data.txt"), ("p1.png|1|bell.mp3|0|0|600|900\n"
				+ " \n"
				+ "p2.png|0|ding.mp3|0|0|600|450\n"
				+ "p3.png|1\n"
				+ "p4.png|0\n").getBytes());
		comic_reader reader = open(p);

		// fileList keeps each non-blank record, with its bars replaced by &.
		assertArrayEquals(new String[] {"p1.png&1&bell.mp3&0&0&600&900", "p2.png&0&ding.mp3&0&0&600&450", "p3.png&1", "p4.png&0"}, reader.fileList);
		assertEquals("p3.png", reader.filename[1]);
		// full pages in order, for the index
		assertEquals(2, reader.filename_count);
		assertEquals("p1.png", reader.filename[0]);
		// only panels carry a sound of their own
		assertNull(reader.sound_path[0]);
		// sound_path is indexed by record. p1's bell sits on a full page, so entry 0 is null; the
		// p2 panel at index 1 keeps ding.mp3.
		assertEquals("ding.mp3", reader.sound_path[1]);
		assertNull(reader.sound_path[3]);
	}
}
