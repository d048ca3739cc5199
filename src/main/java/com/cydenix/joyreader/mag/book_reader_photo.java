/*
 * Loads the page list and link tables from book_xml once, in onCreate. After that, now_page is the
 * only reading position: showPage sets it, turn steps it and openUrl jumps it. Images are always
 * decoded at a sample size that brings them near the screen size. The index overlay is built on
 * its first showing and kept. The back button and the back key close that overlay before they
 * close the activity.
 */
package com.cydenix.joyreader.mag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.cydenix.jmbookstore.R;
import com.symetor.ebook.book_xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photo book reader, opened by ReaderEnter for a folder holding data.xml and top_category.xml.
 * data.xml lists the page images (<files><file>); they are turned by a sideways swipe, the other
 * way round when top_category.xml's <flow> is "left". top_category.xml lists the index images
 * (<index><file>) and, for the n-th one, the link areas of <mapN> (<link left top width height
 * url>, in the image's pixels): a tap in an area opens the page of that file name or number, or a
 * web address.
 */
public class book_reader_photo extends Activity implements ViewFactory {

	String path = "";
	String[] pages;
	String[] indexPages;
	/**
	 * For each index image i, links[i] holds rows of four floats; a row whose first value is -1
	 * ends the list.
	 */
	float[][][] links;
	/**
	 * urls[i][j] is the target of the area in links[i][j].
	 */
	String[][] urls;
	/**
	 * When true, a forward swipe moves to the previous entry of the pages array.
	 */
	boolean isReverse = false;
	/**
	 * Stays -1 until the first page is shown.
	 */
	int now_page = -1;
	/**
	 * Raw X of the last ACTION_DOWN, used to measure the swipe on ACTION_UP.
	 */
	int startX;

	ImageSwitcher imageSwitcher;
	ImageView backBtn, indexBtn;
	TextView pageTxt;
	View indexView;
	LinearLayout indexList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.joy_book_reader_photo);

		Bundle extras = getIntent().getExtras();
		// The trailing slash lets page file names be appended directly to the path.
		path = extras.getString("file_path") + "/";
		setTitle(extras.getString("book_name"));

		// book_xml keeps its results in static fields: clear them, so that nothing of another book
		// is read when a file fails to parse
		book_xml.filename = null;
		book_xml.indexname = null;
		book_xml.index_name = null;
		book_xml.url_str = null;
		book_xml.flowname = null;
		pages = book_xml.files_xml("file://" + path + "data.xml");
		links = book_xml.index_xml("file://" + path + "top_category.xml");
		indexPages = book_xml.indexname;
		urls = book_xml.url_str;
		isReverse = "left".equals(book_xml.flowname);
		// A page list that could not be read becomes empty, so showPage and turn reject every
		// index instead of failing.
		if (pages == null) {
			pages = new String[0];
		}

		findViews();
		int bookmark = 0;
		try {
			// A missing or non-numeric bookmark leaves page 0.
			bookmark = Integer.parseInt(extras.getString("bookmark"));
		} catch (Exception e) {
		}
		// A bookmark past the last page falls back to the first; e.g. 12 in a 10-page book shows
		// index 0.
		showPage(bookmark < pages.length ? bookmark : 0);
	}

	private void findViews() {
		pageTxt = (TextView) findViewById(R.id.photo_page);
		backBtn = (ImageView) findViewById(R.id.photo_back);
		indexBtn = (ImageView) findViewById(R.id.photo_index);
		indexView = findViewById(R.id.photo_index_view);
		indexList = (LinearLayout) findViewById(R.id.photo_index_list);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.photo_switcher);
		imageSwitcher.setFactory(this);
		imageSwitcher.setOnTouchListener(goSwipe);
		backBtn.setOnClickListener(goBack);
		indexBtn.setOnClickListener(goIndex);
	}

	@Override
	public View makeView() {
		ImageView img = new ImageView(this);
		img.setBackgroundColor(Color.BLACK);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A black background behind a fit-centred image fills the gaps left by pages of another
		// aspect ratio.
		img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return img;
	}

	// shows page i (0-based) of data.xml; pages outside the book are ignored
	public void showPage(int i) {
		if (i < 0 || i >= pages.length) {
			return;
		}
		now_page = i;
		// A null decode result gives an empty drawable, so a missing image shows black while the
		// page number still updates.
		imageSwitcher.setImageDrawable(new BitmapDrawable(getResources(), decode(path + pages[i])));
		// The number is shown 1-based: index 4 of 20 reads "5/20".
		pageTxt.setText((i + 1) + "/" + pages.length);
	}

	// decodes an image no larger than about the screen; null when it can't be read
	private Bitmap decode(String file) {
		BitmapFactory.Options opts = bounds(file);
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		opts.inSampleSize = 1;
		// The sample size doubles as long as halving once more would still leave a side at or
		// above the screen's. A 4000x3000 image on a 1080x1920 screen stops at 2 and decodes to
		// 2000x1500.
		while (opts.outWidth / (opts.inSampleSize * 2) >= w || opts.outHeight / (opts.inSampleSize * 2) >= h) {
			opts.inSampleSize *= 2;
		}
		// The same options object is reused for the real decode, so the bounds-only flag must be
		// turned off first.
		opts.inJustDecodeBounds = false;
		return read(file, opts);
	}

	private BitmapFactory.Options bounds(String file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the header, which fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		read(file, opts);
		return opts;
	}

	private Bitmap read(String file, BitmapFactory.Options opts) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				// The stream is closed in finally, so it is released even when decoding fails.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void turn(boolean forward) {
		// forward != isReverse picks the step: forward in a normal book is +1, and forward in a
		// left-flowing book is -1.
		int next = now_page + (forward != isReverse ? 1 : -1);
		// There is no wrap-around at either end of the book.
		if (next < 0 || next >= pages.length) {
			return;
		}
		// The animation follows the index direction, not the swipe: moving to a higher index
		// always uses the push_left pair.
		boolean fromRight = next > now_page;
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, fromRight ? R.anim.push_left_in : R.anim.push_right_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, fromRight ? R.anim.push_left_out : R.anim.push_right_out));
		showPage(next);
	}

	// a swipe of more than 50 px to the left turns forward, to the right back
	private View.OnTouchListener goSwipe = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = (int) event.getRawX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				int dx = (int) event.getRawX() - startX;
				// Moves of 50 px or less count as taps and turn no page.
				if (dx < -50) {
					turn(true);
				} else if (dx > 50) {
					turn(false);
				}
			}
			// Consuming every event keeps ACTION_UP coming to this listener.
			return true;
		}
	};

	private View.OnClickListener goIndex = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (indexView.getVisibility() == View.VISIBLE) {
				indexView.setVisibility(View.GONE);
			} else {
				showIndex();
			}
		}
	};

	private View.OnClickListener goBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};

	private void goBack() {
		if (indexView.getVisibility() == View.VISIBLE) {
			indexView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	// the index images one under another, each as wide as the screen
	private void showIndex() {
		// The list is built only on the first showing; later calls just make the overlay visible
		// again.
		if (indexList.getChildCount() == 0 && indexPages != null) {
			for (int i = 0; i < indexPages.length; i++) {
				final int file = i;
				ImageView img = new ImageView(this);
				img.setAdjustViewBounds(true);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The full pixel width is read separately because decode may have shrunk the
				// bitmap, while the link areas use the original pixels.
				final int imageWidth = bounds(path + indexPages[i]).outWidth;
				img.setImageBitmap(decode(path + indexPages[i]));
				img.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0) {
							// the image is drawn at the view's width: back to the image's pixels
							float scale = (float) imageWidth / v.getWidth();
							openLink(file, event.getX() * scale, event.getY() * scale);
						}
						return true;
					}
				});
				indexList.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		indexView.setVisibility(View.VISIBLE);
	}

	// opens the link of index image file that holds the point x, y (image pixels)
	public void openLink(int file, float x, float y) {
		if (links == null || urls == null || file >= links.length) {
			return;
		}
		// The scan stops at the -1 end marker or at the end of the row.
		for (int i = 0; i < links[file].length && links[file][i][0] != -1; i++) {
			float[] r = links[file][i];
			// r[0] and r[1] are inclusive bounds and r[2] and r[3] exclusive ones; the first
			// matching area wins.
			if (x >= r[0] && y >= r[1] && x < r[2] && y < r[3]) {
				openUrl(urls[file][i]);
				return;
			}
		}
	}

	private void openUrl(String url) {
		if (url == null) {
			return;
		}
		// Web addresses go to whatever app handles ACTION_VIEW.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return;
		}
		int target = -1;
		// There is no break, so if several pages share the name, the last one is chosen.
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].equals(url)) {
				target = i;
			}
		}
		if (target == -1) {
			try {
				// A number is a 1-based page: "3" opens index 2, and whitespace around it is
				// allowed.
				target = Integer.parseInt(url.trim()) - 1;
			} catch (NumberFormatException e) {
				return;
			}
		}
		indexView.setVisibility(View.GONE);
		// showPage ignores a number outside the book, but the overlay has already been closed.
		showPage(target);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key follows the same rule as the back button: it closes the index first.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
