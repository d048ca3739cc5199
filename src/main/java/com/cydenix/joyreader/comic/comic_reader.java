/*
 * Displays a comic book stored as a folder of page images, described by a data.txt list whose
 * entries give an image file, whether it is a full page ("1") or a panel region ("0"), an optional
 * sound name, a rectangle and optional word-box rectangles. book_cover_layout reads that list and
 * builds the views; after that, touch handling drives everything: horizontal swipes step through
 * entries with next_page/back_page, a single tap enlarges a word box and a double tap on a full
 * page opens the tapped panel. Every page change goes through getImgBitmap, which decodes the page
 * file into full_img_bm (decrypting it first when encrypt.txt exists), and getDrawable, which
 * crops it and schedules sound icons and effect animations. Shared state such as now_book_page,
 * now_page_name, isFullImg and img_display_size has to stay in step across these calls, and each
 * page change writes now_book_page to a bookmark file that is offered back on the next start.
 */
package com.cydenix.joyreader.comic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher.ViewFactory;

import com.example.comicreader.R;
import com.cydenix.joyreader.comic.other.Img;
import com.cydenix.joyreader.comic.other.Load;
import com.cydenix.joyreader.comic.other.Save;
import com.cydenix.joyreader.comic.other.Values;
import com.cydenix.joyreader.comic.other.encrypt;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;

public class comic_reader extends Activity implements ViewFactory  {
	Context context;
	AbsoluteLayout base;
	/**
	 * One entry per non-blank data.txt line, with '|' turned into '&' and spaces removed; split on
	 * '&', the fields are name, type, sound, x, y, width, height, then groups of four word-box
	 * values (x, y, width, height).
	 */
	String[] fileList;
	/**
	 * Names of the type "1" entries in list order. The array is sized to all entries, so only the
	 * first filename_count slots are filled.
	 */
	String[] filename;
	int filename_count = 0;
	String flow_name = "right";
	String book_path = "";
	String file_path = "";
	String cover_page = "YES";
	int bookmark = 0;
	String cover_path = "";
	/**
	 * Index into fileList of the entry currently shown; also the value written to the bookmark
	 * file.
	 */
	int now_book_page = 0;
	int resolution = 1;

	/**
	 * Set when encrypt.txt exists in the book folder; every image decode then passes the file
	 * bytes through encrypt.decrypt first.
	 */
	boolean isEncrypted = false;
	
	/**
	 * True while a full page (type "1") is shown and false while a panel is shown; it picks the
	 * tap handler and the kind of entry that page stepping skips over.
	 */
	boolean isFullImg = true;
	/**
	 * isEffectData is true only when data_effect.txt exists and its conversion did not return
	 * null.
	 */
	boolean isPortrait = true, isShowEffect = true, isEffectData = false;
	/**
	 * sound_path is indexed like fileList and holds a sound name only for type "0" entries with a
	 * third field; effectList holds the converted effect lines.
	 */
	String[] sound_path, effectList;
	String[][] url_name;

	Handler handler = new Handler();
	boolean isStopTimeRun = true;
	int width, height, screen_width, screen_height;
	int img_width, img_height, img_height_space, file_img_height, index_img_height;

	/**
	 * bm_img is the crop of full_img_bm for the current entry, full_img_bm the decoded page file
	 * and bm3 the cover decode; each is recycled before it is replaced.
	 */
	Bitmap bm_img = null;
	Drawable drawable_img;

	Drawable drawable_word = null;
	Bitmap bm_word = null, full_img_bm = null, bm3 = null;
	MediaPlayer player;
	/**
	 * IndexOpenFirstTime records that index_layout has been created, which bm_recycle checks
	 * before touching it.
	 */
	boolean isIndex = false, IndexOpenFirstTime = false;
	
	index_layout index_layout;
	ImageView img_logo, backBtn, indexBtn, cancelBtn;
	/**
	 * One icon per fileList entry; each icon's id is its index, which goPlay passes to
	 * setFullPageEffect.
	 */
	ImageView[] soundview;
	AbsoluteLayout sound_view, effect_view, word_view;
	ImageView wordview;
	
	/**
	 * Decode sample size for screens 480 pixels wide or less. It starts at 2 and getImgBitmap may
	 * lower it to 1; data.txt coordinates are divided by it so they match the smaller bitmap.
	 */
	int img_display_size = 2;

	// for animation
	Handler handler_effect = new Handler();
	/**
	 * Position of the first effect image's container on the current page; later effect images on
	 * the same page are placed relative to it.
	 */
	int  effect_x_pos, effect_y_pos;
	
    private ImageSwitcher imageSwitcher;
	
	/**
	 * Needs progressBar to exist, which onCreate creates just before calling this; the button's
	 * listener is empty, so pressing it only closes the dialog.
	 */
	public void showProgressBar(){		
    	progressBar.setMessage(context.getString(R.string.eng_loading_msg));
    	progressBar.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.eng_no), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
      });
    	progressBar.show();
	}
	
	public ProgressDialog progressBar;
	
	/**
	 * Dismisses only when the dialog is shown, so repeated calls do nothing harmful.
	 */
	public void closeProgressBar(){
		if(progressBar.isShowing()){
			progressBar.dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	private void getScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		screen_width = width;
		screen_height = height;
		
		Values.screen_height = screen_height;
		Values.screen_width = screen_width;
	}
	int Start_currentX, Start_currentY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("debug_pmt","Start Comic Reader");
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide top name bar

		context = comic_reader.this;
		setContentView(R.layout.joy_comic_reader);
		progressBar = new ProgressDialog(context);
		showProgressBar();
		// The book is built 100 ms later on the main thread, so the loading dialog gets shown
		// first and is closed as soon as the build finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				book_cover_layout();
				closeProgressBar();
			};
		}, 100);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	
		// Frees the decoded bitmaps when the activity is destroyed.
		bm_recycle();
		System.gc();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the reader at once, whether a full page, a panel or the index is shown.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			isStopTimeRun = true;
			new Intent();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	boolean isZoom = false;

	@Override
	public View makeView() {
		if (isZoom) {
			return zoomin();
		} else {
			return zoomout();
		}
	}
	
	/**
	 * Each bitmap is recycled only when present and not yet recycled, so a second call is
	 * harmless; index_layout exists only once the index has been opened, hence the flag check.
	 */
	public void bm_recycle() {
		if ((full_img_bm != null) && !full_img_bm.isRecycled()) {

			full_img_bm.recycle();

		}
		if ((bm_img != null) && !bm_img.isRecycled()) {
			bm_img.recycle();

		}
		if (IndexOpenFirstTime) {

			index_layout.bm_recycle();

		}
		if ((bm3 != null) && !bm3.isRecycled()) {
			bm3.recycle();

		}

	}

	public ImageView zoomin() {
		ImageView img = new ImageView(comic_reader.this);
		img.setBackgroundColor(Color.BLACK);
		img.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return img;
	}

	public ImageView zoomout() {
		ImageView img = new ImageView(comic_reader.this);
		img.setBackgroundColor(Color.WHITE);
		img.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return img;
	}

	

	public void book_cover_layout() {

		// Order matters: sizes and book data must be loaded before findViews and drawViews,
		// because startShow reads fileList, width and the imageSwitcher found by findViews, and
		// the listeners are attached only after the views exist.
		getDeviceSize();
		getBookInfo();
		findViews();
		drawViews();
		setViews();
		ClickListener();
		addViews();

	}

	public void getBookInfo() {

		// The launching intent must carry a "path" extra; a failure while reading "type" is only
		// logged.
		Bundle bundle = getIntent().getExtras();
		main_path = bundle.getString("path");

	    try {
			
	    	main_type = bundle.getString("type");
			
		   
		   } catch (Exception e) {
			         e.printStackTrace();
		   }

		book_path = main_path + "/";
		File myFile = new File(book_path + "data.txt"); // comic data.txt

		StringBuilder text = new StringBuilder();

		try {

			BufferedReader br = new BufferedReader(new FileReader(myFile));

			String line;

			// Empty lines and lines of exactly one space are skipped; the rest are joined with
			// "&&" so a single split restores them. Example: lines "a|1" and "b|0|s" give
			// "a|1&&b|0|s&&", which splits into two entries.
			while ((line = br.readLine()) != null) {
				if (!line.equals("") && !line.equals(" ")) {
					text.append(line);
					text.append("&&");
				}
			}

			String[] content = text.toString().split("&&");

			fileList = new String[content.length];
			filename = new String[content.length];
			sound_path = new String[content.length];
			soundview = new ImageView[content.length];
			String change_content = "";
			int next = 0;
			for (int i = 0; i < content.length; i++) {

				// Each entry gets its sound icon now, with its index as id so goPlay knows which
				// entry was tapped.
				soundview[i] = new ImageView(comic_reader.this);
				soundview[i].setId(i);
				soundview[i].setOnClickListener(goPlay);
				change_content = "";
				// Copies the line character by character with each '|' replaced by '&', so
				// "p1.jpg|0|bang.mp3|10|20|300|200" becomes "p1.jpg&0&bang.mp3&10&20&300&200".
				for (int txt_len = 0; txt_len < content[i].length(); txt_len++) {

					if (content[i].codePointAt(txt_len) == '|')// |
					{
						change_content += "&";
					} else {
						change_content += content[i].charAt(txt_len);
					}
				}
				fileList[i] = change_content;
				// Spaces are removed only from the stored entry; the tokens below come from the
				// text with its spaces kept.
				fileList[i] = fileList[i].replace(" ", "");
				String[] token = change_content.split("&");

				// A type "0" entry with at least three fields records its sound name; type "1"
				// names are appended to filename in order, so filename[k] is the k-th full page.
				if (token.length > 2) {
					if (token[1].equals("0")) {

						sound_path[i] = token[2];

					}
				}
				if (token.length > 1) {
					if (token[1].equals("1")) {

						filename[next] = token[0];
						next++;
					}

				}

			}
			// If data.txt cannot be read, the IOException is swallowed and fileList and the other
			// arrays stay null.
			filename_count = next;
		} catch (IOException e) {

		}
		File myFile2 = new File(book_path + "data_effect.txt"); // effect data
		if (myFile2.exists()) {
			isEffectData = true;
			effect_data();
		} else {
			isEffectData = false;
		}
		File myFile3 = new File(book_path + "encrypt.txt"); // check if book
															// encrypted
		if (myFile3.exists()) {
			isEncrypted = true;
		}

	}

	private void setBookpage(String file_name) {

	}

	/**
	 * Marks the timer as stopped and closes the activity.
	 */
	public void GoToMianActivity() {
	
			isStopTimeRun = true;
			finish();

		
	}

	/**
	 * Reads data_effect.txt the same way as data.txt (blank lines dropped, '|' turned into '&')
	 * and hands the array to ChangeData.convertAction. A null result switches effects off. Later
	 * code splits each converted line on ',' and compares field 0 with a fileList index.
	 */
	public void effect_data() {
		File myFile = new File(book_path + "data_effect.txt"); // effect data

		StringBuilder text = new StringBuilder();
		try {

			BufferedReader br = new BufferedReader(new FileReader(myFile));

			String line;

			while ((line = br.readLine()) != null) {
				if (!line.equals("") && !line.equals(" ")) {

					text.append(line);
					text.append("&&");
				}
			}
			br.close();
			String[] content = text.toString().split("&&");
			effectList = new String[content.length];
			String change_content = "";
			for (int i = 0; i < content.length; i++) {
				change_content = "";
				for (int txt_len = 0; txt_len < content[i].length(); txt_len++) {

					if (content[i].codePointAt(txt_len) == '|')// |
					{
						change_content += "&";
					} else {
						change_content += content[i].charAt(txt_len);
					}
				}
				effectList[i] = change_content;
			}
			change_content=null;

			effectList = ChangeData.convertAction(effectList, this);
			if (effectList == null) {
				isEffectData = false;
			}

			content = null;

		} catch (IOException e) {
			Log.d("debug_pmt", "comicDebug IOException::"+e);
		}

	}

	/**
	 * Same measurements as getScreenSize; it is used during the first build.
	 */
	public void getDeviceSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screen_height = metrics.heightPixels;
		screen_width = metrics.widthPixels;

		Values.screen_width = screen_width;
		Values.screen_height = screen_height;

		width = screen_width;
		height = screen_height;

	}

	public void findViews() {
		// base, word_view, sound_view and effect_view are made in code rather than taken from the
		// layout; later they are stacked inside base in a fixed order.
		base = new AbsoluteLayout(this);
		word_view = new AbsoluteLayout(this);
		wordview = new ImageView(this);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		
		backBtn = (ImageView) findViewById(R.id.backBtn);
		indexBtn = (ImageView) findViewById(R.id.indexBtn);
		cancelBtn = (ImageView) findViewById(R.id.cancelBtn);
		sound_view = new AbsoluteLayout(this);
		effect_view = new AbsoluteLayout(this);
		// The comic_anim arrays have room for 50 effect images per page, indexed by anim_count.
		comic_anim.eff_img = new ImageView[50];
		comic_anim.anim_set = new AnimationSet[50];
		comic_anim.anim_times = new int[50];
		
		imageSwitcher =(ImageSwitcher)findViewById(R.id.imageswitcher);
		// Setting the factory makes the switcher call makeView for its children, so it has to come
		// after the switcher is found.
		imageSwitcher.setFactory(this);
		

	}

	private void drawViews() {
		startShow(0);
	}

	/**
	 * Shows entry bookmark: its file is decoded first so getDrawable has a full_img_bm to crop.
	 */
	private void startShow(int position) {

		Log.d("debug_pmt", "comicDebug"+" startShow::");
		
			setBookpage(position + 1 + "");
			now_book_page = bookmark;

			Log.d("debug_pmt", "comicDebug"+" "+" fileList==null::"+(fileList==null)+",,"+now_book_page);
			
			now_page_name = getPageName(fileList[now_book_page]);				

			getImgBitmap(book_path + now_page_name); 
			if (bookmark != 0) {
				drawable_img = getDrawable(fileList[now_book_page]);
			} else {

				drawable_img = getDrawable(fileList[now_book_page]);

			}

			//设置一开始时候，displayed image的状态
			imageSwitcher.setImageDrawable(drawable_img);
		
	}

	private void setViews() {

	}

	/**
	 * Continue reads the saved index from the bookmark file beside the book folder, strips
	 * newlines and spaces, parses it and redraws that entry through refreshView. Reset leaves the
	 * current page as it is. Content that is not an integer makes parseInt throw.
	 */
	public void confirmBookMark() {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();	
		alertDialog.setMessage(getString(R.string.chi_big5_ContinueLastProgress));		
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.chi_big5_Continue),   
            new DialogInterface.OnClickListener(){
              public void onClick(DialogInterface dialog, int which) {
            	  String md5 = encrypt.getMD5(book_path);
                  String myFile = new File(book_path).getParent() + "/" + md5;// get path 
      			int bookmark = Integer.parseInt(Load.ReadTextFromFile(myFile).replaceAll("\n", "").replaceAll(" ","")) ;
      			now_book_page = bookmark;
      			now_page_name = getPageName(fileList[now_book_page]);
      			refreshView();
              }
          });
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.chi_big5_Reset),   
            new DialogInterface.OnClickListener(){
              public void onClick(DialogInterface dialog, int which) {
            	 
              }});
		alertDialog.show();
	}

	private void setImg() {

		// Decodes the first full page as the cover, and only when bookmark is 0.
		if (bookmark == 0) {
		
			getDrawableForCover(book_path + filename[0]);

		}

	}

	private void ClickListener() {
		imageSwitcher.setOnTouchListener(goWebViewTouch);
		imageSwitcher.setOnClickListener(goBtnList);
		backBtn.setOnClickListener(goHome);
		indexBtn.setOnClickListener(goIndex);
		cancelBtn.setOnClickListener(goCancel);
		effect_view.setOnClickListener(goRemoveEffect);
	}

	/**
	 * Tells single taps from double taps. The first tap sets isDoubleClick and waits 400 ms. A
	 * second tap inside that window runs onDoubleClick and clears the flag, so the pending check
	 * finds it false and does nothing; otherwise the pending check runs Click. Example: taps at 0
	 * and 250 ms give one double tap, and a lone tap runs Click at 400 ms.
	 */
	private OnClickListener goBtnList = new OnClickListener() {
		@Override
		public void onClick(View view) {

			if (!isDoubleClick) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isDoubleClick) {
							Click();
						}
						isDoubleClick = false;
					}
				}, 400);
				isDoubleClick = true;
			} else {
				onDoubleClick();

				isDoubleClick = false;
			}

		}
	};
	private OnClickListener goIndex = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clears any word box, sound icons and effects, then swaps the index and cancel
			// buttons.
			reset_btn();
			sound_view.removeAllViews();
			removeEffectView();
			cancelBtn.setVisibility(View.VISIBLE);
			indexBtn.setVisibility(View.GONE);

			// The first time, index_layout is built from the first filename_count full-page names,
			// placed 66 pixels down with its height reduced by 66 + 27. Later openings re-show it
			// and rebuild base's children in the same order as addViews.
			if (!IndexOpenFirstTime) {
				isIndex = true;
				IndexOpenFirstTime = true;
				
				String[] filename_new;						
				filename_new = new String[filename_count];

				for (int i = 0; i < filename_count; i++) {
					filename_new[i] = filename[i];
				}
				index_layout = new index_layout(context, book_path,
						filename_new);
				index_layout.setBackgroundColor(Color.WHITE);
				base.addView(index_layout, new AbsoluteLayout.LayoutParams(
						LayoutParams.FILL_PARENT, height - 66 - 27, 0, 66));

			} else {
				index_layout.setVisibility(View.VISIBLE);
				isIndex = true;
				base.removeAllViews();
				base.addView(index_layout, new AbsoluteLayout.LayoutParams(
						LayoutParams.FILL_PARENT, height - 66 - 27, 0, 66));
				if (isShowEffect)
					base.addView(sound_view, new FrameLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				base.addView(word_view, new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

				index_layout.addViews();
			}

		}
	};
	private OnClickListener goCancel = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only hides the index; this relies on index_layout, which exists once goIndex has
			// run.
			cancelBtn.setVisibility(View.GONE);
			indexBtn.setVisibility(View.VISIBLE);
			index_layout.setVisibility(View.GONE);
			isIndex = false;
		}
	};
	private OnClickListener goHome = new OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// Stops the current sound before leaving the page.
			if (player != null)
				player.release();

			// On a full page this closes the reader. On a panel it sets isFullImg first, so
			// back_page walks back to the nearest type "1" entry, which returns to the page the
			// panel came from.
			if (isFullImg) {
				
					isStopTimeRun = true;

					finish();

				

			} else {

				isFullImg = true;

				back_page();
			}

		}
	};
	private OnClickListener goCloseView = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if ((bm3 != null) && bm3.isRecycled()) {

				bm3.recycle();

			}

		}
	};
	private OnClickListener goRemoveEffect = new OnClickListener() {
		@Override
		public void onClick(View view) {
			removeEffectView();
		}
	};
	/**
	 * Returns the text before the first '&', the image file name of the entry.
	 */
	private String getPageName(String pageName) {// page name is the first field

		String[] content_pt = pageName.split("&");

		return content_pt[0];
	}

	/**
	 * The view id equals the fileList index set in getBookInfo, so the effects of the tapped entry
	 * are played.
	 */
	private OnClickListener goPlay = new OnClickListener() {
		@Override
		public void onClick(View view) {
			
			removeEffectView();
			setFullPageEffect(view.getId());
		}
	};

	/**
	 * Needs an entry with at least seven fields. It schedules the entry's sound or effects, sets
	 * isFullImg from the type, reloads the bitmap when the entry names a different file, and
	 * otherwise returns the entry's rectangle cropped out of full_img_bm into bm_img.
	 */
	private Drawable getDrawable(String img_name) {

		String[] img_content = getImgPos(img_name);

		int[] img_pos = new int[img_content.length];
		if (isShowEffect) {
			// After one second the sound name goes to setEffect, which either starts the page's
			// effects or plays the sound alone.
			final String sound_file_name = img_content[2];
			
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setEffect(sound_file_name);
				}
			}, 1000);



		}
		// Only the rectangle fields 3 to 6 are parsed. On screens 480 wide or narrower they are
		// divided by img_display_size to match the subsampled bitmap; for example x 600 with size
		// 2 becomes 300.
		for (int k = 3; k < 7; k++) {
			if (screen_width > 480) {
				img_pos[k] = Integer.parseInt(img_content[k]);
			}
			else
			{
				img_pos[k] = Integer.parseInt(img_content[k])/img_display_size;
			}
		}
		// Sound icons are added only on full pages, one second later, after setEffect has had its
		// turn.
		if (img_content[1].startsWith("1")) {
			isFullImg = true;
			if (isShowEffect) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setSoundImg();
				}
			}, 1000);
			}
		} else {
			isFullImg = false;
		}
		if (img_content.length > 1) {
			// When the entry's file is not the one already decoded it is loaded now, and a full
			// page is then returned whole, without cropping.
			if (!img_content[0].startsWith(now_page_name)) {

				getImgBitmap(book_path + img_content[0]);
				if (img_content[1].equals("1")) {

					return new BitmapDrawable(this.getResources(), full_img_bm);
				}
			}

		}

		// Width and height are clamped so the crop stays inside the bitmap: x 100 with width 700
		// on a 750-pixel-wide bitmap becomes width 650.
		if (img_content.length > 6) {
			if ((img_pos[3] + img_pos[5]) > full_img_bm.getWidth()) {
				img_pos[5] = (full_img_bm.getWidth()) - (img_pos[3]);
			}
			if ((img_pos[4] + img_pos[6]) > full_img_bm.getHeight()) {
				img_pos[6] = (full_img_bm.getHeight()) - (img_pos[4]);
			}
			bm_img = Bitmap.createBitmap(full_img_bm, img_pos[3], img_pos[4],
					img_pos[5], img_pos[6]);

		}

		return new BitmapDrawable(this.getResources(), bm_img);

	}

	/**
	 * Frees the previous word crop after unhooking it from wordview, then crops full_img_bm at the
	 * x, y, width and height held in img_pos[0..3].
	 */
	private Drawable getWordDrawable(int[] img_pos) {
		if ((bm_word != null) && !bm_word.isRecycled()) {
			wordview.setBackground(null);
			bm_word.recycle();

		}
		bm_word = Bitmap.createBitmap(full_img_bm, img_pos[0], img_pos[1],
				img_pos[2], img_pos[3]);

		return new BitmapDrawable(this.getResources(), bm_word);

	}

	/**
	 * Needs now_page_name to be set, because checkListName matches against it. It decodes filePath
	 * into full_img_bm and returns it, or null on any failure, including out of memory.
	 */
	private Bitmap getImgBitmap(String filePath) {

		System.gc();
		if ((full_img_bm != null) && !full_img_bm.isRecycled()) {
			// The switcher's drawable is cleared before each recycle so it never holds a recycled
			// bitmap.
			imageSwitcher.setImageDrawable(null);// 把order切換圖片移除	
			full_img_bm.recycle();

		}
		if ((bm_img != null) && !bm_img.isRecycled()) {
			imageSwitcher.setImageDrawable(null);// 把order切換圖片移除	
			bm_img.recycle();
			
		}
		
		// The width of the full-page entry for now_page_name is checked; below 900 the sample size
		// drops to 1 for this and later decodes.
		String[] temp_content = getImgPos(fileList[checkListName()]);//get check point
		if(temp_content.length > 5)
		{
		if(Integer.parseInt(temp_content[5])<900)
			img_display_size = 1;
		}
		try {
			FileInputStream fis = new FileInputStream(filePath); 
			BufferedInputStream stream_in;
			// For encrypted books the whole file is read into memory, decrypted, and decoded from
			// a byte stream.
			if (isEncrypted) {
				byte[] data = encrypt.StreamToBytes(fis); // 1.get bytes from file
															// input stream

				data = encrypt.decrypt(data); // 2.将数据解密

				ByteArrayInputStream bais = new ByteArrayInputStream(data); // 3.直接将解密后的数据放入字节输入流
				stream_in = new BufferedInputStream(bais);
				// Closing a ByteArrayInputStream has no effect, so stream_in can still be read.
				bais.close();

			} else {
				stream_in = new BufferedInputStream(fis);
			}

			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inPurgeable = true;
			op.inInputShareable = true;
			// RGB_565 stores two bytes per pixel, half of ARGB_8888.
			op.inPreferredConfig = Bitmap.Config.RGB_565;


			// Pages are decoded at full size on screens wider than 480. Otherwise inSampleSize is
			// img_display_size, and 2 halves each side, so 1600x2400 decodes to 800x1200.
			if (screen_width > 480) {
				op.inSampleSize = 1;
			} else {
				op.inSampleSize = img_display_size;
			}

			full_img_bm = BitmapFactory.decodeStream(stream_in, null, op);
			stream_in.close();

			return full_img_bm;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError o) {
			return null;
		}
		return null;

	}

	/**
	 * Same decoding as getImgBitmap, except that small screens always use sample size 2 and the
	 * result is kept in bm3.
	 */
	private Drawable getDrawableForCover(String filePath) {
		try {
			FileInputStream fis = new FileInputStream(filePath); // 依路徑載入圖片
			BufferedInputStream stream_in;
			if (isEncrypted) {
				byte[] data = encrypt.StreamToBytes(fis); // 1.get bytes from file
															// input stream

				data = encrypt.decrypt(data); // 2.将数据解密

				ByteArrayInputStream bais = new ByteArrayInputStream(data); // 3.直接将解密后的数据放入字节输入流
				stream_in = new BufferedInputStream(bais);
				bais.close();

			} else {
				stream_in = new BufferedInputStream(fis);
			}

			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inPurgeable = true;
			op.inInputShareable = true;
			op.inPreferredConfig = Bitmap.Config.RGB_565;

			if (screen_width > 480) {
				op.inSampleSize = 1;
			} else {
				op.inSampleSize = 2;
			}

			bm3 = BitmapFactory.decodeStream(stream_in, null, op);

			stream_in.close();

			return new BitmapDrawable(bm3);

		} catch (FileNotFoundException e1) {

			e1.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		} catch (OutOfMemoryError o) {
			return null;
		}

		return null;
	}


	/**
	 * A copy in the book folder wins over one in the comic_sound folder beside it. Nothing plays
	 * when the name is empty or no file exists. The previous player is released first, and
	 * MediaPlayer.create returns null when it cannot prepare the file.
	 */
	private void playSound(String file) {
		String sound_path = new File(book_path).getParent() + "/comic_sound/" + file;
		String sound_path2 = book_path+"/"+ file;

		if(new File(sound_path2).exists()){
			sound_path = sound_path2;
		}
		Uri uri = Uri.parse(sound_path);
		if (file != null && !file.equals("") && new File(sound_path).exists()) {
			if (player != null) {
				player.release();
			}
			player = MediaPlayer.create(context, uri);
			if (player != null) {
				player.setLooping(false);
				player.start();
			}

		}

	}

	boolean isDoubleClick = false;

	/**
	 * Converts the last touch to image coordinates, then hit-tests word boxes against the whole
	 * page or against the current panel.
	 */
	private void Click() {		
		if (isFullImg) {
			getClickPos(click_pos_x, click_pos_y);
			checkWordPosForFullImg(x_img, y_img);
		}else {
			getClickPos(click_pos_x, click_pos_y);
			checkWordPos(x_img, y_img);
		}
	}

	/**
	 * Only full pages react: the word crop is freed, slide-left animations are set, and checkPos
	 * opens the panel under the tap.
	 */
	private void onDoubleClick() {
		if ((bm_word != null) && !bm_word.isRecycled()) {
			wordview.setBackground(null);
			bm_word.recycle();

		}

		if (isFullImg) {
			imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in)); 
			imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));
			
			
			
			getClickPos(click_pos_x, click_pos_y);
			checkPos(x_img, y_img);
		}
	}

	/**
	 * Hides the word popup and frees its bitmap; check_pos_* keep their values, so a repeat tap on
	 * the same box can still be detected.
	 */
	private void reset_btn() {
		isClick = false;
		word_view.setVisibility(View.GONE);
		if ((bm_word != null) && !bm_word.isRecycled()) {
			wordview.setBackground(null);
			bm_word.recycle();

		}

	}

	/**
	 * Full-page example: entries 0 "1", 1 "0", 2 "0", 3 "1". At 3 it steps to 2, skips back over 2
	 * and 1, and shows 0. In panel mode it skips type "1" entries but does not go below index 1;
	 * if it reaches 0, nothing is redrawn and the index moves back to 1.
	 */
	private void back_page() {

		
		System.gc();
		sound_view.removeAllViews();
		if (player != null) {
			player.release();
		}

		removeEffectView();
		reset_btn();
		if (now_book_page > 0) {
			now_book_page--;			
			
			String[] temp_content = fileList[now_book_page].split("&");			
			if (isFullImg) {
				while (now_book_page > 0 && temp_content[1].equals("0")) {
					now_book_page--;
					temp_content = fileList[now_book_page].split("&");					
				}
			} else {

				while (now_book_page > 1 && temp_content[1].equals("1")) {
					now_book_page--;
					temp_content = fileList[now_book_page].split("&");
				}
			}
			if (isFullImg
					|| (!isFullImg && now_book_page > 0)) {
				
				drawable_img = getDrawable(fileList[now_book_page]);
								
				imageSwitcher.setImageDrawable(drawable_img);

				now_page_name = getPageName(fileList[now_book_page]);
				save_page();

			}
			if (!isFullImg && now_book_page < 1) {
				now_book_page++;
			}

		}
	}

	/**
	 * In full-page mode it skips panels to reach the next type "1" entry. Example: entries 0 "1",
	 * 1 "0", 2 "0": from 0 it reaches 2, finds it last and of type "0", restores oldPosition and
	 * shows nothing new. In panel mode it skips type "1" entries and stops at the last entry
	 * whatever its type.
	 */
	private void next_page() {
		
		System.gc();
		sound_view.removeAllViews();
		if (player != null) {
			player.release();
		}

		removeEffectView();
		reset_btn();
		boolean doNextAction = true;
		int oldPosition = now_book_page;
		if (now_book_page < fileList.length - 1) {
			now_book_page++;
			String[] temp_content = fileList[now_book_page].split("&");
			if (isFullImg) {
				while (now_book_page < fileList.length - 1
						&& temp_content[1].equals("0")) {
					now_book_page++;
					temp_content = fileList[now_book_page].split("&");
				}
				
				if(now_book_page==fileList.length - 1 && temp_content[1].equals("0")){
					now_book_page = oldPosition;
					doNextAction = false;
				}

			} else {
				while (now_book_page < fileList.length - 1
						&& temp_content[1].equals("1")) {
					now_book_page++;
					temp_content = fileList[now_book_page].split("&");
				}

			}
			if(doNextAction){
				
				drawable_img = getDrawable(fileList[now_book_page]);				
				imageSwitcher.setImageDrawable(drawable_img);
				
				now_page_name = getPageName(fileList[now_book_page]);
				save_page();
			}
				

		}
	}

	/**
	 * The bookmark file is named by encrypt.getMD5(book_path) and sits in the book folder's
	 * parent. It holds now_book_page as text, which confirmBookMark reads and addViews checks for.
	 */
	private void save_page() {
		
		String md5 = encrypt.getMD5(book_path);
		Save.SaveTextToFile(md5, new File(book_path).getParent(), now_book_page +"" );
	}

	/**
	 * Opens entry page as a panel. isFullImg is cleared first, and getDrawable then sets it again
	 * from the entry's type.
	 */
	private void call_page(int page) {
		
		System.gc();
		getImgPos(fileList[now_book_page]);
		

		sound_view.removeAllViews();
		if (player != null)
			player.release();
		removeEffectView();

		isFullImg = false;
		now_book_page = page;
		drawable_img = getDrawable(fileList[now_book_page]);
		imageSwitcher.setImageDrawable(drawable_img);

		now_page_name = getPageName(fileList[now_book_page]);
		save_page();

	}

	/**
	 * file_list_position indexes filename, the list of full pages; checkPageName maps it to a
	 * fileList index. The animations are set to noeffect so the jump does not slide, and the index
	 * is hidden first.
	 */
	public void call_file_page(int file_list_position) {
		System.gc();
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.noeffect));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.noeffect));

		cancelBtn.setVisibility(View.GONE);
		indexBtn.setVisibility(View.VISIBLE);
		if(index_layout!=null)index_layout.setVisibility(View.GONE);
		isIndex = false;
		
		now_book_page = checkPageName(file_list_position);
		now_page_name = getPageName(fileList[now_book_page]);
		getImgBitmap(book_path + now_page_name);
		drawable_img = getDrawable(fileList[now_book_page]);
		imageSwitcher.setImageDrawable(drawable_img);
		
		save_page();
	}

	private String[] getImgPos(String position) {

		String[] content_pt = position.split("&");
		return content_pt;
	}


	/**
	 * Scales a rectangle through comic_anim for the current screen width and height.
	 */
	private int[] Pos(int[] position) {
		int[] pos = comic_anim.Pos(width,height,position);
		return pos;
	}

	/**
	 * Returns the first fileList index whose entry starts with the chosen page name, or 0 when
	 * none does; pass keeps later matches from replacing the first.
	 */
	private int checkPageName(int file_list_position) {
		String checkname = filename[file_list_position];
		int pos = 0;
		boolean pass = false;
		for (int i = 0; i < fileList.length; i++) {
			if ((pass == false) && fileList[i].startsWith(checkname)) {
				pos = i;
				pass = true;
			}

		}
		return pos;
	}

	/**
	 * Raw touch coordinates set by the touch listener; getClickPos overwrites them with
	 * coordinates relative to the shown image.
	 */
	int click_pos_x, click_pos_y;

	/**
	 * Tap position in unscaled source-image pixels.
	 */
	int x_img, y_img;

	/**
	 * Centres the scaled image in the area between 66 at the top and 27 at the bottom, then maps
	 * the tap back to source pixels. Example: width 720, height 1280, scaled size 600x900, source
	 * size 1200x1800, tap (400,700): click_pos_x = 400 - 60 = 340, click_pos_y = 700 - 66 - 143 =
	 * 491, x_img = 680, y_img = 982.
	 */
	private void getClickPos(int click_x, int click_y) {

		String[] temp_content = getImgPos(fileList[now_book_page]);
		
		int[] img_pos = new int[temp_content.length];


		
			for (int k = 3; k < temp_content.length; k++) {// check img position
															// data
				img_pos[k] = Integer.parseInt(temp_content[k]);
			}
				
			int[] new_img_pos = Pos(img_pos);
			
			click_pos_x = click_x - (width - new_img_pos[5]) / 2;
			click_pos_y = click_y - 66 - (height - 66 - 27 - new_img_pos[6]) / 2;
			x_img = (int) ((float) (click_pos_x * img_pos[5]) / new_img_pos[5]);
			y_img = (int) ((float) (click_pos_y * img_pos[6]) / new_img_pos[6]);
	}

	/**
	 * Clears the drawable of every effect image slot and detaches effect_view from base, which
	 * startEffect adds back for the next page.
	 */
	private void removeEffectView() {
		for (int i = 0; i < comic_anim.eff_img.length; i++) {
			if (comic_anim.eff_img[i] != null) {
				comic_anim.eff_img[i].setImageDrawable(null);
			}
		}

		effect_view.removeAllViews();
		base.removeView(effect_view);
	}

	private void setEffect(String sound) {

		effect_view.removeAllViews();
		boolean isDataExist = false;
		

		if (isEffectData) {
			String final_last_path_sound = "";
			int effect_str_count = -1;
			int anim_count = 0;
			for (int j = 0; j < effectList.length; j++) {
				String[] do_content = effectList[j].split(",");
				if (do_content[0].equals(now_book_page + "")) {
					isDataExist = true;
					effect_str_count = j;

				}
			}
			for (int j = 0; j < effectList.length; j++) {
				String[] do_content = effectList[j].split(",");
				if (do_content[0].equals(now_book_page + "")) {
					final int effect_str_count1 = j;
					final int anim_count1 = anim_count;
					if (effect_str_count == j) {
						final_last_path_sound = sound;
					}

					final String final_last_path_sound1 = final_last_path_sound;
					handler_effect.post(new Runnable() {
						@Override
						public void run() {

							startEffect(effect_str_count1, anim_count1,
									final_last_path_sound1, now_book_page);

						}
					});
					anim_count++;

				}
			}

		}
		if (!isDataExist) {
			playSound(sound);
		}

	}

	/**
	 * Same two passes as setEffect, but keyed by the tapped entry index pos and using that entry's
	 * sound_path.
	 */
	private void setFullPageEffect(int pos) {
		effect_view.removeAllViews();
		boolean isDataExist = false;
		String final_last_path_sound = "";
		if (isEffectData) {
			int effect_str_count = -1;
			int anim_count = 0;
			for (int j = 0; j < effectList.length; j++) {
				String[] do_content = effectList[j].split(",");
				if (do_content[0].equals(pos + "")) {
					isDataExist = true;
					effect_str_count = j;

				}
			}
			for (int j = 0; j < effectList.length; j++) {
				String[] do_content = effectList[j].split(",");
				if (do_content[0].equals(pos + "")) {
					final int effect_str_count1 = j;
					final int anim_count1 = anim_count;
					if (effect_str_count == j) {
						final_last_path_sound = sound_path[pos];
					}

					final String final_last_path_sound1 = final_last_path_sound;
					final int pp = pos;
					handler_effect.post(new Runnable() {
						@Override
						public void run() {

							startEffect(effect_str_count1, anim_count1,
									final_last_path_sound1, pp);

						}
					});
					anim_count++;

				}
			}

		}
		if (!isDataExist) {
			playSound(sound_path[pos]);
		}

	}

	/**
	 * Loads one effect image from the book's animation folder, places it over the page scaled to
	 * the screen, starts its animation and plays the sound if one was passed. Needs current and
	 * target entries with at least seven fields.
	 */
	private void startEffect(int effect_str_count, int anim_count,
			String final_last_path_sound, int pos) {

		comic_anim.splitPostion(effectList[effect_str_count], anim_count);
		comic_anim.eff_img[anim_count] = new ImageView(comic_reader.this);
	
			if(isEncrypted)
			{
				comic_anim.eff_img[anim_count].setImageDrawable(animDrawableFromFile(book_path
						+ "animation/" + comic_anim.anim_name,1));
			}
			else
			{
				comic_anim.eff_img[anim_count].setImageBitmap(Img.bitmapFromFile(book_path
					+ "animation/" + comic_anim.anim_name,1));
			}



		String[] temp_content = getImgPos(fileList[now_book_page]);
		int img_pos_x, img_pos_y, img_pos_width, img_pos_height;

		img_pos_x = Integer.parseInt(temp_content[3]);
		img_pos_y = Integer.parseInt(temp_content[4]);
		img_pos_width = Integer.parseInt(temp_content[5]);
		img_pos_height = Integer.parseInt(temp_content[6]);
		
		
		// The current entry's rectangle is scaled to the screen; ratio is screen pixels per source
		// pixel. A 600-wide panel shown 900 wide gives 1.5.
		int img_basic_pos_x = computePos(img_pos_x, img_pos_width,
				img_pos_height, true);
		int img_basic_pos_y = computePos(img_pos_y, img_pos_width,
				img_pos_height, false);
		int img_full_width = computePos(img_pos_width, img_pos_width,
				img_pos_height, true);
		int img_full_height = computePos(img_pos_height, img_pos_width,
				img_pos_height, false);

		float ratio = ((float)img_full_width/(float)img_pos_width);

		
		// pos can differ from now_book_page (setFullPageEffect passes the tapped entry), so the
		// container uses that entry's rectangle, scaled by ratio.
		String[] temp_content_true = getImgPos(fileList[pos]);
		
		img_pos_x =(int)( Integer.parseInt(temp_content_true[3])*ratio);
		img_pos_y = (int)(Integer.parseInt(temp_content_true[4])*ratio);
		img_pos_width = (int)(Integer.parseInt(temp_content_true[5])*ratio);
		img_pos_height = (int)(Integer.parseInt(temp_content_true[6])*ratio);
		int start_pos_x = (int)( comic_anim.pos_width*(float)ratio);
		int start_pos_y = (int)( comic_anim.pos_height*(float)ratio);

		// Horizontal padding that centres the scaled image; eff_pos_x/y are the effect's screen
		// position.
		int left_padding = (width + 1 - img_full_width) / 2;

		int eff_pos_x = left_padding
				+ (int) (comic_anim.pos_x*(float)ratio) - img_basic_pos_x;
		int eff_pos_y = (height - 27 - 66 - img_full_height) / 2 + 68 
				+  (int) (comic_anim.pos_y*(float)ratio)- img_basic_pos_y;

		// On a full page effect_view takes clicks, so tapping it runs goRemoveEffect; on a panel
		// the container is placed at the centring padding instead.
		if (isFullImg) {
			effect_view.setClickable(true);
		} else {
			effect_view.setClickable(false);
			img_pos_x = (width + 1 - img_full_width) / 2;
		}
		
		img_pos_y = (height - 27 - 66 - img_full_height) / 2 + 68 
				+ img_pos_y- img_basic_pos_y;
	
		// The first effect of a page resets base's layers to sound_view, effect_view (at the
		// scaled rectangle) and word_view in that order, and records the container position. Its
		// image is placed relative to the container; later images are offset by
		// effect_x_pos/effect_y_pos.
		if (anim_count == 0) {		
			base.removeAllViews();
			if (isShowEffect) {
				base.addView(sound_view, new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				base.addView(effect_view, new AbsoluteLayout.LayoutParams(img_pos_width,
						img_pos_height, img_pos_x, img_pos_y ));
			}
			base.addView(word_view, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			effect_x_pos = img_pos_x;
			effect_y_pos = img_pos_y;
			
			effect_view.addView(comic_anim.eff_img[anim_count],
					new AbsoluteLayout.LayoutParams(start_pos_x,
							start_pos_y, eff_pos_x - img_pos_x, eff_pos_y- img_pos_y));

	
			
		} else {
			eff_pos_x = eff_pos_x - effect_x_pos;
			eff_pos_y = eff_pos_y - effect_y_pos;			
			effect_view.addView(comic_anim.eff_img[anim_count],
					new AbsoluteLayout.LayoutParams(start_pos_x, start_pos_y, eff_pos_x,
							eff_pos_y));
			
		} 
		
		final int isRepeat;
		isRepeat = comic_anim.isRepeat;
		comic_anim.addAnimSet(anim_count,isRepeat,ratio);
		final int anim_count1 = anim_count;
		
		final View view = comic_anim.eff_img[anim_count1];	
		boolean isNoEffect = comic_anim.isNoEffect;
		
		
		// When isRepeat is 0 the animation restarts without end. Above 1 it restarts while the
		// image is shown and its anim_times slot is above 0, counting down each time. Any other
		// value plays once.
		comic_anim.anim_set[anim_count1]
			.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
	
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					
					
					if (isRepeat == 0) {
						comic_anim.eff_img[anim_count1].startAnimation(comic_anim.anim_set[anim_count1]);
	
					} else {
	
						if ((isRepeat > 1) && (view != null)
								&& view.isShown()
								&& comic_anim.anim_times[anim_count1] > 0) {
							comic_anim.anim_times[anim_count1]--;
							comic_anim.eff_img[anim_count1]
									.startAnimation(comic_anim.anim_set[anim_count1]);
	
						}
					}
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
					System.out.println("onAnimationRepeat");
				}
	
			});
	
	
	
		
	comic_anim.eff_img[anim_count1]
				.startAnimation(comic_anim.anim_set[anim_count1]);

		// Only the last effect of the page receives a sound name; an empty name means no sound.
		if (!final_last_path_sound.equals("")) {
			playSound(final_last_path_sound);
		}
		temp_content = null;
	}
	
	/**
	 * Decodes an effect image, decrypting it when the book is encrypted. After an out-of-memory
	 * error it retries with double the sample size, 1, 2, 4 and so on, each halving both sides
	 * again. Other failures give null.
	 */
	public Drawable animDrawableFromFile(String imagepath,int scale)
	{
		
		System.gc();
		BufferedInputStream bis2 = null;
		BitmapFactory.Options op = null;
		Bitmap bitmap = null;
		try{
            FileInputStream fis = new FileInputStream(imagepath);
            if(isEncrypted)
            {
    		byte[] data = encrypt.StreamToBytes(fis);  // 1.get bytes from file input stream
    		
    		data = encrypt.decrypt(data);     //2.将数据解密
    
    
    		ByteArrayInputStream bais = new ByteArrayInputStream(data);    //3.直接将解密后的数据放入字节输入流
    		bis2 = new BufferedInputStream(bais);
            }
            else
            {
            	bis2 = new BufferedInputStream(fis);
            }

            op = new BitmapFactory.Options();
            op.inPurgeable = true;
            op.inInputShareable = true;
            if(scale > 1)
                op.inPreferredConfig = Bitmap.Config.ARGB_4444;
            else
                op.inPreferredConfig = Bitmap.Config.ARGB_4444;
            op.inSampleSize = scale;

           bitmap = BitmapFactory.decodeStream(bis2,null, op);

            BitmapDrawable bmd =new BitmapDrawable(bitmap);           

            bis2.close();
            bis2 = null;
            op = null;
            bitmap = null;
            return bmd;

        }
        catch(FileNotFoundException e2){
        	
             e2.printStackTrace();
        }
        catch(MalformedURLException e3){
        	e3.printStackTrace();
        }
        catch(OutOfMemoryError o4){
        	if(bitmap != null){if(!bitmap.isRecycled()){bitmap.recycle();}}            
            // The bound keeps 2*scale from overflowing.
            if (scale > 0 && scale < Integer.MAX_VALUE / 2)
                return animDrawableFromFile(imagepath, 2*scale);
        }
        catch(IOException e5){
        	e5.printStackTrace();
        }
        catch(IllegalArgumentException e6){

        	e6.printStackTrace();
        }
        catch(SecurityException e7){
        	e7.printStackTrace();
        }
        catch(IllegalAccessException e8){
        	e8.printStackTrace();
        }
        catch(NoSuchFieldException e9){
        	e9.printStackTrace();
        }
        catch(Exception e10){
        	
        }

    return null;
	}

	

	/**
	 * Shows an icon for every entry on the current page that has a sound or effect lines: play for
	 * effects, sound_on for sound alone. Each icon is anchored at the bottom-right corner of its
	 * entry's rectangle, scaled and centred like the page.
	 */
	private void setSoundImg() {
		sound_view.removeAllViews();
		sound_view.setVisibility(View.VISIBLE);

		now_page_name = getPageName(fileList[now_book_page]);

		String[] temp_content = getImgPos(fileList[now_book_page]);
		int img_pos_width, img_pos_height;

		img_pos_width = Integer.parseInt(temp_content[5]);
		img_pos_height = Integer.parseInt(temp_content[6]);

		String img_name;
		for (int i = 0; i < fileList.length; i++) {
			soundview[i].setImageDrawable(null);
			img_name = fileList[i];
			if (img_name.startsWith(now_page_name)) {

				String[] img_content = img_name.split("&");
				boolean isDataExist = false;
				if (isEffectData) {
					for (int j = 0; j < effectList.length; j++) {
						String[] do_content = effectList[j].split(",");
						if (do_content[0].equals(i + "")) {
							isDataExist = true;
						}
					}

				}

				if (img_content[2].equals("") && !isDataExist) {

				} else {
					if (isDataExist) {
						soundview[i].setImageResource(R.drawable.play);
					} else {
						soundview[i].setImageResource(R.drawable.sound_on);
					}

					String[] temp_content2 = getImgPos(img_name);

					int sound_pos_x_old = (Integer.parseInt(temp_content2[3]) + Integer
							.parseInt(temp_content2[5]));
					int sound_pos_y_old = (Integer.parseInt(temp_content2[4]) + Integer
							.parseInt(temp_content2[6]));

					int img_basic_pos_x = computePos(img_pos_width,
							img_pos_width, img_pos_height, true);
					int img_basic_pos_y = computePos(img_pos_height,
							img_pos_width, img_pos_height, false);

					int sound_pos_x = computePos(sound_pos_x_old,
							img_pos_width, img_pos_height, true);
					int sound_pos_y = computePos(sound_pos_y_old,
							img_pos_width, img_pos_height, false);

					// Example: width 720, scaled page 600 wide, corner x scaled to 500 gives left
					// padding 60, x 560; the 60x60 icon is then drawn at 490, up and left of the
					// corner.
					int left_padding = (width - img_basic_pos_x) / 2;
					int up_padding = (height - 66 - img_basic_pos_y - 27) / 2;

					sound_pos_x = sound_pos_x + left_padding;
					sound_pos_y = sound_pos_y + 66 + up_padding;

					sound_view.addView(soundview[i],
							new AbsoluteLayout.LayoutParams(60, 60,
									sound_pos_x - 70, sound_pos_y - 70));
				}
			}
		}
	}
	
	
	
	/**
	 * Hit-tests the tap, in source pixels of the full page, against the word boxes of every entry
	 * on the page. A hit shows that box cropped from full_img_bm and doubled in size, kept on
	 * screen.
	 */
	private void checkWordPosForFullImg(int x, int y) {

		String[] temp_content = getImgPos(fileList[now_book_page]);
			
		int imgWidth= Integer.parseInt(temp_content[5]);
		int imgHeight= Integer.parseInt(temp_content[6]);
		

		
		reset_btn();
		String img_name;

		for (int i = 0; i < fileList.length; i++) {
			img_name = fileList[i];
			if (img_name.startsWith(now_page_name)) {
				String[] position = getImgPos(img_name);// add position to array
				int[] img_pos = new int[position.length];
				
				if (position.length > 7) { // more than 7 values: the page has word boxes
					// Word boxes start at field 7 in groups of four; 7 + 4*n fields give n boxes,
					// and extra fields are ignored.
					for (int k = 3; k < position.length; k++) {
						img_pos[k] = Integer.parseInt(position[k]);						
					}
		
					int wordSize=(position.length - 7) / 4;
					for (int wordi = 0; wordi < wordSize; wordi++) {
						
						if ((x > img_pos[7 + wordi * 4])
								&& (y > img_pos[8 + wordi * 4])
								&& (x < (img_pos[9 + wordi * 4] + img_pos[7 + wordi * 4]))
								&& (y < (img_pos[10 + wordi * 4] + img_pos[8 + wordi * 4]))) {
							// The crop rectangle is divided by img_display_size on small screens
							// to match the subsampled bitmap.
							int[] word_pos = new int[4];
							for (int w = 0; w < 4; w++) {
								if(screen_width > 480)
								{
									word_pos[w] = img_pos[w + 7 + wordi * 4];

								}
								else
								{
									word_pos[w] = img_pos[w + 7 + wordi * 4]/img_display_size;	
								}
								
								
							}
							int left_padding = (width - computePos(imgWidth,
									imgWidth, imgHeight, true)) / 2;

							int up_padding = (height - 66 - 27 - computePos(
									imgHeight, imgWidth, imgHeight, false)) / 2;
							
							int word_pos_x = computePos(img_pos[7 + wordi * 4],
									imgWidth, imgHeight, true);
							int word_pos_y = computePos(img_pos[8 + wordi * 4],
									imgWidth,
									imgHeight, false);
							
							int word_pos_width = computePos(
									img_pos[9 + wordi * 4], imgWidth,
									imgHeight, true);
							int word_pos_height = computePos(
									img_pos[10 + wordi * 4], imgWidth,
									imgHeight, false);
							
							// The doubled box is kept on screen. Example: width 720 and a scaled
							// box 400 wide: 800 > 720, so x is 0 and the width drops to 360, shown
							// 720 wide. Otherwise it is pushed left when it would run off the
							// right edge, or centred on the box.
							int box_padding_x, box_padding_y;
							if ( (word_pos_width*2)>width ) {
								box_padding_x = 0;								
								word_pos_width = width/2;
							}
							else if ( (width-(word_pos_x-word_pos_width/2))<(word_pos_width*2) ) {
								box_padding_x = width - 2*word_pos_width;
							}
							else if( (word_pos_x-word_pos_width/2+left_padding)>=0 ){
								box_padding_x = word_pos_x + left_padding - word_pos_width/2;					
							}
							else{
								box_padding_x = 0;
							}

							// check Y
							if ((word_pos_height*2) > (height - 66 - 27) ) {
								box_padding_y = 66;
								word_pos_height = (height -27 - 66)/2;
							}
							else if ((height -66 - (word_pos_y + word_pos_height*3/2)) < 27 ){
								box_padding_y = height - 27 - 2*word_pos_height;
							}
							else if( (word_pos_y-word_pos_height/2+up_padding)>=0 ){
								box_padding_y = word_pos_y + up_padding - word_pos_height/2 + 66;					
							}
							else{
								box_padding_y = 66;
							}						
							
							// Tapping the box that is already shown resets check_pos_* instead of
							// showing it again; reset_btn has already hidden it, so a second tap
							// closes the popup.
							if (!((check_pos_x == box_padding_x)
									&& (check_pos_w == word_pos_width)
									&& (check_pos_y == box_padding_y) && (check_pos_h == word_pos_height))) {
								isClick = true;

								drawable_word = getWordDrawable(word_pos);


								wordview.setBackground(drawable_word);
								word_view.removeAllViews();
								word_view.setVisibility(View.VISIBLE);

								word_view.addView(wordview,
										new AbsoluteLayout.LayoutParams(
												word_pos_width*2, word_pos_height*2,
												box_padding_x, box_padding_y));

								check_pos_x = box_padding_x;
								check_pos_y = box_padding_y;
								check_pos_w = word_pos_width;
								check_pos_h = word_pos_height;
							} else {
								check_pos_x = 0;
								check_pos_y = 0;
								check_pos_w = 0;
								check_pos_h = 0;
							}
							
							
						}
					}
				}

			}

		}
	}
	
	
	
	
	boolean isClick = false;
	/**
	 * Position and size of the word popup last shown, used to detect a repeat tap on the same box.
	 */
	int check_pos_x = 0, check_pos_y = 0, check_pos_w = 0, check_pos_h = 0;

	/**
	 * Panel version of the word hit test: box coordinates are made relative to the panel by
	 * subtracting its origin fields 3 and 4, and the popup is 1.5 times the scaled box rather than
	 * double.
	 */
	private void checkWordPos(int x, int y) {

		String[] temp_content = getImgPos(fileList[checkListName()]);
			
		int imgWidth= Integer.parseInt(temp_content[5]);
		int imgHeight= Integer.parseInt(temp_content[6]);
		

		temp_content = getImgPos(fileList[now_book_page]);
		int[] img_pos = new int[temp_content.length];
		reset_btn();
		
		if (temp_content.length > 7) { // more than 7 values: the page has word boxes
				for (int k = 3; k < temp_content.length; k++) {// check img position
																// data
					img_pos[k] = Integer.parseInt(temp_content[k]);

				}
				int wordSize=(temp_content.length - 7) / 4;
				for (int wordi = 0; wordi < wordSize; wordi++) {
					
					if ((x > (img_pos[7 + wordi * 4] - img_pos[3]))
							&& (y > (img_pos[8 + wordi * 4] - img_pos[4]))
							&& (x < (img_pos[9 + wordi * 4]+ img_pos[7 + wordi * 4] - img_pos[3]))
							&& (y < (img_pos[10 + wordi * 4] + img_pos[8 + wordi * 4] - img_pos[4]))) {
						isClick = true;
						int[] word_pos = new int[4];
						for (int w = 0; w < 4; w++) {
							if(screen_width > 480)
								{
									word_pos[w] = img_pos[w + 7 + wordi * 4];

								}
								else
								{
									word_pos[w] = img_pos[w + 7 + wordi * 4]/img_display_size;	
								}
							
						}

						int left_padding = (width - computePos(img_pos[5],
								img_pos[5], img_pos[6], true)) / 2;

						int up_padding = (height - 66 - 27 - computePos(
								img_pos[6], img_pos[5], img_pos[6], false)) / 2;

						int word_pos_x = computePos(img_pos[7 + wordi * 4] - img_pos[3],
								img_pos[5], img_pos[6], true);
						int word_pos_y = computePos(img_pos[8 + wordi * 4] - img_pos[4],
								img_pos[5], img_pos[6], false);
						
						int word_pos_width = computePos(
								img_pos[9 + wordi * 4], img_pos[5], img_pos[6], true);
						int word_pos_height = computePos(
								img_pos[10 + wordi * 4], img_pos[5], img_pos[6], false);
						
						int box_padding_x, box_padding_y;
						// Example: width 720 and a box 500 wide: 750 > 720, so x is 0 and the
						// width becomes 480, shown 720 wide.
						if ( (int)(word_pos_width*1.5) > width ) {
							box_padding_x = 0;
							word_pos_width = (int)((float)width/1.5);
						}
						else if ( (width-word_pos_x) < (int)(word_pos_width*1.5) ){
							box_padding_x = width - (int)(1.5*word_pos_width);
						}
						else if( (word_pos_x-word_pos_width/4+left_padding)>=0 ){
							box_padding_x = word_pos_x + left_padding - word_pos_width/4;					
						}
						else{
							box_padding_x = 0;
						}
						// check Y
						if ((int)word_pos_height*1.5 > (height - 66 - 27) ) {
							box_padding_y = 66;
							word_pos_height = (int)((float)(height -27 - 66)/1.5);
						}
						else if ((height -66 - (word_pos_y + word_pos_height*5/4)) < 27 ){
							box_padding_y = height - 27 - (int)(1.5*word_pos_height);
						}
						else if( (word_pos_y-word_pos_height/4+up_padding) < 0 ){
							box_padding_y = 66;
						}
						else{
							box_padding_y = word_pos_y + up_padding + 66 - word_pos_height/4;
						}
						
						// As in the full-page version, a repeat tap on the shown box closes it.
						if (!((check_pos_x == box_padding_x)
								&& (check_pos_w == word_pos_width)
								&& (check_pos_y == box_padding_y) && (check_pos_h == word_pos_height))) {
							isClick = true;

							drawable_word = getWordDrawable(word_pos);

							wordview.setBackground(drawable_word);
							word_view.removeAllViews();
							word_view.setVisibility(View.VISIBLE);

							word_view.addView(wordview,
									new AbsoluteLayout.LayoutParams(
											(int) (word_pos_width*1.5), (int) (word_pos_height*1.5),
											box_padding_x, box_padding_y));

							check_pos_x = box_padding_x;
							check_pos_y = box_padding_y;
							check_pos_w = word_pos_width;
							check_pos_h = word_pos_height;
						} else {
							check_pos_x = 0;
							check_pos_y = 0;
							check_pos_w = 0;
							check_pos_h = 0;
						}
						
						
					}
				}
			}

		
	}

	/**
	 * For each type "0" entry of the current page, a tap (in source pixels) inside its rectangle
	 * opens that panel with call_page; overlapping rectangles open each in turn, and the last one
	 * stays shown.
	 */
	private void checkPos(int x, int y) {

		String img_name;
		for (int i = 0; i < fileList.length; i++) {
			img_name = fileList[i];
			if (img_name.startsWith(now_page_name)) {

				String[] position = getImgPos(img_name);// add to imgpos
				int[] img_pos = new int[position.length];
				for (int k = 3; k < position.length; k++) {
					img_pos[k] = Integer.parseInt(position[k]);

				}
				if (position[1].equals("0")) {
					if ((x > img_pos[3]) && (y > img_pos[4])
							&& (x < (img_pos[5] + img_pos[3]))
							&& (y < (img_pos[6] + img_pos[4]))) {
						call_page(i);
					}

				}

			}

		}
	}

	/**
	 * Returns the index of the full-page entry for now_page_name, or 0 when none matches.
	 */
	private int checkListName() {

		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].startsWith(now_page_name)
					&& fileList[i].split("&")[1].equals("1")) {
				return i;
			}
		}
		return 0;
	}

	
	/**
	 * Scales one coordinate through comic_anim using the current width and height; isX picks the
	 * axis.
	 */
	private int computePos(int pos, int img_width, int img_height, boolean isX) {
		
		int new_pos = comic_anim.computePos(pos, img_width, img_height,width,height, isX);
		return new_pos;
	}

	/**
	 * base is laid over the layout, then sound_view and word_view go on top in the same order
	 * other code rebuilds them. If a bookmark file exists, the user is asked whether to continue.
	 */
	private void addViews() {
		addContentView(base, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		if (isShowEffect)
			base.addView(sound_view, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		base.addView(word_view, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// check for a saved bookmark
		String md5 = encrypt.getMD5(book_path);
		File myFile = new File(new File(book_path).getParent()+ "/"+md5 );
		if(myFile.exists())confirmBookMark();
	}

	String now_page_name;
	String main_path="",main_type="";

	private View.OnTouchListener goWebViewTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used so the values stay valid while the switcher
				// scrolls.
				currentX = (int) event.getRawX();
				currentY = (int) event.getRawY();
				
				Start_currentX = currentX;
				Start_currentY = currentY;
				click_pos_x = Start_currentX;
				click_pos_y = Start_currentY;
				break;
				
			case MotionEvent.ACTION_MOVE:
				currentX2 = (int) event.getRawX();
				currentY2 = (int) event.getRawY();
			
				if (isZoom)
					imageSwitcher.scrollBy(currentX - currentX2, currentY - currentY2);
				currentX = currentX2;
				currentY = currentY2;

				break;

			case MotionEvent.ACTION_UP:

				int New_currentX = (int) event.getRawX();
				int New_currentY = (int) event.getRawY();
				// When zoomed, a move of more than 50 pixels was a drag, so it is consumed without
				// turning the page.
				if ((isZoom ? (Math.abs(New_currentX - Start_currentX) > 50 
						|| Math.abs(New_currentY - Start_currentY) > 50) : false))
					return true;

				// More than 50 pixels left goes to the next page and more than 50 right to the
				// previous one. Returning true keeps the swipe from also counting as a tap.
				if ((New_currentX - Start_currentX) < -50) { // 左移

					reset_btn();
					imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(comic_reader.this,R.anim.push_left_in));
					imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(comic_reader.this,R.anim.push_left_out));
					
					next_page();
					imageSwitcher.scrollTo(0, 0);
					return true;
				

				} else if ((New_currentX - Start_currentX) > 50) { // 右移

					reset_btn();
					imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(comic_reader.this,R.anim.push_right_in));
					imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(comic_reader.this,R.anim.push_right_out));
 
					back_page();
					imageSwitcher.scrollTo(0, 0);
					return true;

				}
				// Returning false at the end lets the switcher's click listener see the tap.
				if (!isZoom)
					imageSwitcher.scrollTo(0, 0);
				click_pos_x = New_currentX;
				click_pos_y = New_currentY;
				break;
			}
			return false;
		}
	};

	int currentX = 0, currentY = 0, currentX2 = 0, currentY2 = 0;

	@Override
	public void onConfigurationChanged(Configuration neWConfig) {
		super.onConfigurationChanged(neWConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
			getScreenSize();
			word_view.setVisibility(View.GONE);
			if (isIndex) {
				base.removeAllViews();
				base.addView(index_layout, new AbsoluteLayout.LayoutParams(
						LayoutParams.FILL_PARENT, height - 66 - 27, 0, 66));
				index_layout.addViews();
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
			getScreenSize();
			word_view.setVisibility(View.GONE);
			if (isIndex) {
				base.removeAllViews();
				base.addView(index_layout, new AbsoluteLayout.LayoutParams(
						LayoutParams.FILL_PARENT, height - 66 - 27, 0, 66));
				index_layout.addViews();
			}
		}
		refreshView();
	}

	/**
	 * Rebuilds base's layers, switches off the slide animation and re-decodes the current file.
	 * Entry 0 is shown as the whole bitmap and any other entry goes through getDrawable.
	 */
	private void refreshView() {
		reset_btn();
		sound_view.removeAllViews();

		removeEffectView();
		base.removeAllViews();
		if (isShowEffect)
			base.addView(sound_view, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		base.addView(word_view, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.noeffect));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.noeffect));

		getImgBitmap(book_path + now_page_name);

		if (now_book_page != 0) {

			drawable_img = getDrawable(fileList[now_book_page]);

		} else {
			drawable_img = new BitmapDrawable(full_img_bm);		
		}
		imageSwitcher.setImageDrawable(drawable_img);
		
	}
}
