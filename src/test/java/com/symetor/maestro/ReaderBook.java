/*
 * Builds a book folder named book1 under the app's files directory and drives it through the
 * reader's launch chain under Robolectric. The constructor writes data.txt and a blank 60×80
 * picture for each page name, and write and read handle any further file as UTF-8 text. open
 * starts a bare shelf activity and lets ReaderEnter or BookSetting.openBook fire the splash
 * intent. It then builds the splash screen, follows that screen's next intent into
 * HorizontalViewPageActivity, and pumps the main looper until the first page's picture is ready.
 * Each open must be matched by a close before the next open, and idle and sleepAndIdle are what
 * run the work that worker threads post back.
 */
package com.symetor.maestro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydenix.jmbookstore.bean.LocalFileBean;
import com.cydenix.jmbookstore.object.ReaderEnter;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;
import com.symetor.maestro.pages.BookSplashVideoActivity;
import com.symetor.maestro.pages.HorizontalViewPageActivity;
import com.symetor.maestro.widgets.DownloadPageHolder;
import com.symetor.maestro.widgets.PageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** A book folder made for a test, opened the way the shell's ReaderEnter opens the interactive reader. */
public class ReaderBook {
	/**
	 * Always filesDir/book1, so every ReaderBook made in one test works on the same folder and the
	 * same book id, "book1".
	 */
	public final File folder;
	/**
	 * Set by open and cleared by close; it is null before the first open and after close.
	 */
	public ActivityController<HorizontalViewPageActivity> reader;

	public ReaderBook(String dataTxt, String... pages) throws Exception {
		folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book1");
		// An existing folder is kept as it is. Files left by an earlier ReaderBook in the same
		// test stay, and the rewritten data.txt alone decides which pictures are pages.
		folder.mkdirs();
		write("data.txt", dataTxt);
		// Every picture is a black 60×80 image. The extension picks the ImageIO format: a name
		// ending in ".png" is written as PNG, and any other name as JPEG.
		for (String page : pages)
			ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), page.endsWith(".png") ? "png" : "jpg",
					new File(folder, page));
	}

	/**
	 * Overwrites any file of that name and creates missing parent folders, so names such as
	 * "drawboard/x.png" work. Returns this so writes can be chained after the constructor.
	 */
	public ReaderBook write(String name, String content) throws Exception {
		File f = new File(folder, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.close();
		return this;
	}

	/**
	 * Throws if the file does not exist, so a failed save shows up as an exception rather than an
	 * empty string.
	 */
	public String read(String name) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
	}

	/** The shelf opens the folder through ReaderEnter (its last branch: the interactive reader), then the screens it starts. */
	public HorizontalViewPageActivity open() throws Exception {
		return open(null);
	}

	/** Opens the book as a host that sets the reader's options opens it (null: through ReaderEnter, as the shelf does). */
	public HorizontalViewPageActivity open(OpenBook.Builder options) throws Exception {
		// A reader that another test left open still holds the page-holder task the next reader starts.
		Field holder = DownloadPageHolder.class.getDeclaredField("mInstance");
		// mInstance is not public, so it must be made accessible; get(null) works because the
		// field is static.
		holder.setAccessible(true);
		if (holder.get(null) != null)
			DownloadPageHolder.getInstance().destroy();
		// A plain Activity plays the shelf; only the intents it starts are used.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		if (options == null)
			ReaderEnter.GoToReader(shelf, new LocalFileBean(folder));
		else
			BookSetting.getInstance().openBook(options.BookId(folder.getName()).BookPath(folder.getPath()).build(shelf));
		// Each screen in the chain must start exactly the next one: shelf to splash, then splash
		// to reader.
		Intent splash = shadowOf(shelf).getNextStartedActivity();
		BookSplashVideoActivity splashActivity = Robolectric.buildActivity(BookSplashVideoActivity.class, splash).setup().get();
		Intent next = shadowOf(splashActivity).getNextStartedActivity();
		// visible() attaches the window, so the decor view can be searched and the pages get laid
		// out.
		reader = Robolectric.buildActivity(HorizontalViewPageActivity.class, next).setup().visible();
		idle();
		// A reader touches a page once its picture shows: wait for the picture decoded off the main thread.
		for (int i = 0; i < 500 && !find(reader.get().getWindow().getDecorView(), PageView.class).get(0).getBgPrepared(); i++)
			sleepAndIdle(10);
		// The loop above gives up after 500 rounds of 10 ms, and open returns even if the picture
		// never became ready. get(0) throws if no PageView was built.
		return reader.get();
	}

	/**
	 * Pause, stop and destroy in lifecycle order, so the reader writes what it saves on leaving
	 * (default_page, textvalues.plist) before the tests read those files. Calling close twice is
	 * harmless because reader is then null.
	 */
	public void close() {
		if (reader != null)
			reader.pause().stop().destroy();
		reader = null;
		idle();
	}

	public static void idle() {
		// Five rounds, each moving the main looper 200 ms ahead and then sleeping 20 ms, so posts
		// delayed by up to about one second run and worker threads get about 100 ms of real time.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
			sleepAndIdle(20);
		}
	}

	/** Gives the reader's worker threads real time, then runs what they posted to the main thread. */
	public static void sleepAndIdle(long millis) {
		try {
			// An interrupt only cuts the sleep short; the looper still runs.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth-first, root first, children in index order. get(0) on the result is therefore the
	 * first match in tree order, and the root itself counts when it has the type.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(root))
			result.add((T) root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				result.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return result;
	}
}
