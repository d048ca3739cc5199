/*
 * Runs a full-screen reader that shows a book in a WebView, either as an "ebook" folder with
 * list.txt and setting.plist or as an unpacked EPUB. onCreate posts setup that reads intent
 * extras, builds views and, for EPUBs, parses the package with epublib; addViews then opens a
 * bookmark, the cover or the first page. list_name holds page hrefs in reading order and
 * new_index_list the current position, which onPageFinished recomputes from each loaded URL.
 * Swipes, the index list, bookmarks and page calls all go through loadwebview, which confines
 * paths to the book folder and may load a rewritten "backup_" copy. Each finished page and scroll
 * stop is autosaved through Database, and a preview record can close the reader after a time
 * limit.
 */
package com.symetor.ebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

import org.codehaus.plexus.util.FileUtils;

public class book_reader_ebook extends Activity {

	/**
	 * Set in onCreate to this activity and passed wherever a Context is needed, such as
	 * MediaPlayer.create and the views built here.
	 */
	Context context;
	/**
	 * Filled by DateAndTime just before each autosave record is written.
	 */
	public String date, time;

	FrameLayout.LayoutParams layout_2;
	AbsoluteLayout base;
	LinearLayout tool_bar,layout_main_btn;

	/**
	 * Top menu buttons and the separator images placed before each of them; all are created in
	 * addTopBtnsBarView.
	 */
	ImageView zoomBtn,backBtn,main_Btn,fontBtn,indexBtn, main_line,back_line, font_line,index_line,zoom_line;
	ImageView coverImg;
	LinearLayout web_bg;
	LinearLayout web_layout;
	/**
	 * Shows the page counter through showPage and setScrollText after each page finishes loading.
	 */
	ebook_btn bottom_btn_list;
	font_layout font;
	/**
	 * Receives the current path, page, title, name and scroll string on every AutoSave.
	 */
	ebook_bookmark bookmark;
	/**
	 * Created in addViews before the first page loads, because onPageFinished autosaves through
	 * it; closed in onDestroy.
	 */
	Database db;
	WebView webview;
	WebViewClient myWebClient;
	ListView index_list;
	EbookIndexAdapter listAdapter;

	MediaPlayer player;
	
	/**
	 * Static, so the value from an earlier reader launch stays if the "bookType" extra is missing;
	 * "epub" or "ebook" selects most branches below.
	 */
	static String bookType="ebook";
	static String coverPath="";
	/**
	 * Comes from the "type" extra and decides in setViews whether zoom controls are offered.
	 */
	String type;

	/**
	 * Screen pixels from getDeviceSize, which runs before getBookInfo so the plist margins can be
	 * scaled by them.
	 */
	int width, height;
	int font_size;

	/**
	 * list_name holds page hrefs in reading order; list_link and list_title are the EPUB table of
	 * contents, with matching indexes.
	 */
	String[] list_link, list_name, list_title;
	HashMap<String, Object> map;
	/**
	 * Rows for the index list, each with "Title" and "Url" keys; indexListConent rebuilds them.
	 */
	ArrayList<HashMap<String, Object>> mylist=new ArrayList<HashMap<String, Object>>();

	/**
	 * Left, top, right and bottom margins in pixels derived from setting.plist, or all zero when
	 * it is absent.
	 */
	int[] dict_num = new int[4];
	String[] dict;
	/**
	 * -1 means no page has been shown yet, which makes addViews show the cover and index.html for
	 * an ebook.
	 */
	int new_index_list = -1;
	ProgressDialog progressBar,progress2;
	/**
	 * Pixel Y offset restored by onPageFinished after a bookmark load.
	 */
	int scroll = 0;
	/**
	 * While true, the back button leaves the reader instead of stepping back in WebView history.
	 */
	boolean isIndex = true;
	/**
	 * Read from setting.plist for ebooks only; when true, loadwebview decrypts pages and every
	 * ordinary link is routed through loadwebview.
	 */
	boolean isEncrypted = false;
	
	/**
	 * Folder of the .opf file relative to the book root; EPUB pages are resolved beneath it.
	 */
	String ops_path="";
	
	
	/**
	 * "0" means open without a bookmark; otherwise it is "index&#&fontSize&#&scrollY".
	 */
	String bookmark_data="";
	
	Handler handler = new Handler();
	
	/**
	 * Picks between rewriting page HTML (4.x) and setInitialScale for zoom, and changes the
	 * viewport tag inserted into EPUB pages.
	 */
	boolean isFourVersion=false;
	
	/**
	 * Lines of "&"-separated fields in the app data folder; field 2 is a book id, field 3 a limit
	 * in minutes and field 4, once stamped, the start time in milliseconds.
	 */
	final String PREVIEW_RECORD_FILE = "preview.ddp";
	String ebook_reader_title = "", ebook_reader_name = "", ebook_reader_path = "",  ebook_reader_page = "";
	/**
	 * Scroll record in the form "fraction&&fontSize&&scrollY", built by setScrollsize.
	 */
	String scroll_Y = "";
	
	String data_path="";
	String resources="";
	String language="BIG5";
	/**
	 * onStart always clears this, so onResume only rereads ebook_data.ddp when resuming without a
	 * preceding onStart, as after a pause that did not stop the activity.
	 */
	boolean isLoadData=true;
	
	float scaledDensity = 1;
	/**
	 * Default pixel sizes; addTopBtnsBarView replaces them from the screen size before any view
	 * uses them.
	 */
	int btn_width=75, btn_height=65, bottom_btn_height=50;
	
	/**
	 * Returning true consumes the long press so the WebView's own long-press handling does not
	 * start.
	 */
	public OnLongClickListener disableLongClick = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	};
	
	/**
	 * true stops the preview countdown thread started in checkPreview; GoToMianActivity sets it
	 * before finishing.
	 */
	boolean isStopTimeRun = true;
	/**
	 * Fraction of the scroll range at the middle of the view, saved by setScrollsize so
	 * setFontSize can keep the same text centred after a size change.
	 */
	float scroll_setsize = 0;
	
	boolean isBookmarkShow;
	/**
	 * Closes an open bookmark panel first; only a second press leaves the reader or steps back in
	 * history.
	 */
	private OnClickListener goBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isBookmarkShow) {
				hideBookmark();
				isBookmarkShow = false;
			} else {
				if (isIndex) {
					GoToMianActivity();
				} else {
					if( webview.canGoBack() ) {
						webview.goBack();
					}
				}
			}
		}
	};
	private OnClickListener goMain = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (isBookmarkShow) {
				hideBookmark();
				isBookmarkShow = false;
			} else {
				GoToMianActivity();
			}
		}
	};
	boolean isShow_font;
	/**
	 * Toggles the font panel and also closes the bookmark panel so the two do not overlap.
	 */
	private OnClickListener goFont = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (isBookmarkShow) {
				hideBookmark();
				isBookmarkShow = false;
			}

			if (!isShow_font) {
				font.showBtn();
				isShow_font = true;
			} else {
				reset_btn();
			}
		}
	};
	boolean isShowIndex;
	/**
	 * Ebooks reload index.html; EPUBs toggle the table-of-contents list, refilling its rows each
	 * time it opens.
	 */
	private OnClickListener goIndex = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isBookmarkShow) {
				hideBookmark();
				isBookmarkShow=false;
			}
			if(bookType.equals("ebook")){
				loadwebview("index.html");
			}else{
				if(!isShowIndex) {
					isShowIndex=true;
					index_list.setVisibility(View.VISIBLE);
					indexListConent();
				}else{
					isShowIndex=false;
					index_list.setVisibility(View.GONE); 
				}
			}
		}
	};
	
	/**
	 * Tapping the cover clears its drawable and hides it, revealing the page underneath.
	 */
	private OnClickListener goCover = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if( coverImg != null ) {
				coverImg.setImageDrawable(null);
				coverImg.setVisibility(View.GONE);
			}
		}
	};
	
	private OnClickListener goZoom = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doubleClick();
		}
		
	};
	
	/**
	 * isDoubleClick stays true during the 400 ms after a first tap, so a second tap in that window
	 * counts as a double tap.
	 */
	boolean isDoubleClick,isClick;
	int currentX,currentX2;
	int currentY,currentY2;
	int Start_currentX;
	int Start_currentY;
	/**
	 * Horizontal scroll at touch-down; a swipe only turns the page when this changed by less than
	 * 10 px, so panning a wide page does not turn it.
	 */
	int web_start_x,scroll_precen;
	/**
	 * WebView scale captured in setViews; the pre-4.x zoom doubles it and restores it.
	 */
	float DefaultScale;

	/**
	 * Always returns false, so the WebView still scrolls and handles links after this listener
	 * inspects the gesture.
	 */
	private OnTouchListener goWebViewTouch=new OnTouchListener(){
		public boolean onTouch(View arg0, MotionEvent m){
			switch(m.getAction()){
				case MotionEvent.ACTION_UP:
					int endX =(int) m.getRawX();
					int endY =(int) m.getRawY();					
					int x=webview.getScrollX();
					// Left swipe: the finger moved over 50 px left and under 200 px vertically;
					// for example down at x=400 and up at x=320 gives -80 and turns to the next
					// page.
					if(endX-Start_currentX < -50 && Math.abs(endY-Start_currentY)<200 && Math.abs(x - web_start_x)<10 && !isZoomPage) {
						if( new_index_list < list_name.length - 1) {
							// Pages turn only near either end; with content height 5000 and view
							// height 800, scrollY must be under 1000 or over 3200.
							if(webview.getScrollY()<1000 || webview.getScrollY()>webview.getContentHeight()-webview.getHeight()-1000) {
								webview.startAnimation(AnimationUtils.loadAnimation(book_reader_ebook.this, R.anim.push_left_out));
								// The slide-out animation runs first and the page loads 250 ms
								// later, reading new_index_list when the runnable fires.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										loadwebview(list_name[new_index_list+1]);
									}
								}, 250);
							}
						}
					}else if(endX-Start_currentX > 50 && Math.abs(endY-Start_currentY)<200 && Math.abs(x - web_start_x)<10 && !isZoomPage) {
						if( new_index_list > 0 ) {
							if(webview.getScrollY()<1000 || webview.getScrollY()>webview.getContentHeight()-webview.getHeight()-1000) {
								webview.startAnimation(AnimationUtils.loadAnimation(book_reader_ebook.this, R.anim.push_right_out));
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										loadwebview(list_name[new_index_list-1]);
									}
								}, 250);
							}
						}
					} else if( Math.abs(endX-Start_currentX) < 30 && Math.abs(endY-Start_currentY) < 30) {
						// The first tap arms the flag and schedules a check; a second tap within
						// 400 ms zooms and clears the flag, so the pending check then skips
						// oneClick.
						if(!isDoubleClick) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if(isDoubleClick) {
										oneClick();
									}
									isDoubleClick=false;
								}
							}, 400);
							isDoubleClick=true;
						} else {
							doubleClick();
							isDoubleClick=false;
						}
					} else if( Math.abs(endY-Start_currentY) > 20 ) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								setScrollsize();
							}
						}, 500);
					}
					break;
				// Start point and scroll offset are recorded here and compared on ACTION_UP.
				case MotionEvent.ACTION_DOWN:
					currentX = (int) m.getRawX();
					currentY = (int) m.getRawY();
					Start_currentX=currentX;
					Start_currentY=currentY;
					web_start_x=webview.getScrollX();
					break;
				case MotionEvent.ACTION_MOVE:
					currentX2 = (int) m.getRawX();
					currentY2 = (int) m.getRawY();
					currentX=currentX2;
					currentY=currentY2;
					break;
				default:
					break;
			}
			return false;
		}
	};
	/**
	 * Reset by every loadwebview; while true, swipes do not turn pages.
	 */
	boolean isZoomPage = false;
	/**
	 * Full-screen image viewer created in addViews; link handlers open it through openImageView.
	 */
	ImageLayer imgLayer;

	
	/*********************************************************/
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so both calls stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DeviceInfo.getDeviceSize(this);
		context = book_reader_ebook.this;
		setContentView(R.layout.joy_book_reader_ebook);
		
		this.data_path = getApplicationInfo().dataDir;
		
		// Seeds the font size file with 3 on first run so later reads find a number.
		File f = new File(data_path + "/font_size.ddp");
		if (!f.exists()) {
			SaveEbook.saveTextToFile(data_path + "/font_size.ddp", "3");
		}
		
		progressBar = new ProgressDialog(this);
		progressBar.setMessage("Loading...");
		progressBar.show();
		
		// Setup is posted 100 ms later so the progress dialog can appear first; getDeviceSize must
		// come before book_cover_layout because margins and button sizes use width and height.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				check_version();
				checkLanguage();
				getDeviceSize(); // Get device Size
				book_cover_layout();
				progressBar.cancel();
			}
		},100);
	}

	public void check_version() {
		// Plain prefix test on the release string: "4.4.2" gives true, "5.0" gives false.
		if (android.os.Build.VERSION.RELEASE.startsWith("4.")) {
			this.isFourVersion = true;
		} else {
			this.isFourVersion = false;
		}
	}

	public void checkLanguage() {
		this.language = "BIG5";
	}

	/*********************************************************/
	@Override
	public void onStart() {
		super.onStart();
		isLoadData=false;
	}

    @Override
    public void onResume() {
        super.onResume();
        // onStart precedes onResume on a normal start, so the flag is false here and only reset;
        // the else branch runs when resuming straight from onPause.
        if( !isLoadData ) {
        	isLoadData=true;
		}else{
			String[] e_data=LoadEbook.readTextFromFile(data_path+"/ebook_data.ddp").split("###");
			// Fields are taken only when the file splits into at least five "###" parts.
			if(e_data!=null && e_data.length>4){
				ebook_reader_title=e_data[0];
				ebook_reader_name=e_data[1];
				ebook_reader_path=e_data[4];
			}
		}
    }
    @Override
    public void onPause() {
        super.onPause();
        // Saves title, name and path joined by "###" in ebook_data.ddp each time the reader
        // pauses.
        String save_str=ebook_reader_title+"###"+ebook_reader_name+"###"+ebook_reader_path;
        SaveEbook.saveTextToFile(data_path+"/ebook_data.ddp", save_str);
    }
    
    @Override
	public void onRestart () {
		super. onRestart() ;
		setTextSize();
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
		// Releases the dialog, sound player, database and cover bitmap before the activity goes
		// away.
		if( progressBar != null ) {
			progressBar.cancel();
		}
		if ( player != null ) {
			player.stop();
			player.release();
		}
		
		if( db != null ) {
			db.close();
		}
		if( coverImg != null ) {
			coverImg.setImageResource(0);
			coverImg.setImageBitmap(null);
			coverImg.destroyDrawingCache();
			coverImg.setOnClickListener(null);
		}
		System.gc();
		finish();
	}
    /**
     * Order matters: getBookInfo fills paths, list_name and margins; findViews and setViews need
     * them; StartRun replaces list_name for EPUBs; addViews loads the first page last, because
     * that triggers onPageFinished, which uses db and list_name.
     */
    public void book_cover_layout() {
    	
    	getBookInfo();
    	findViews();
		drawViews();
		setViews();
		ClickListener();
		
		if( !bookType.equals("ebook") ) {
			StartRun();
		}
		addViews();
    }
   
	public void getBookInfo() {
		
		Bundle bundle = this.getIntent().getExtras();
		// Splits the "path" extra at ".epub": "/d/book.epub" gives resources "/d/book" and book
		// root "/d/book/"; a path without ".epub" is used whole.
		String[] resource_str = bundle.getString("path").split("\\.epub");
		this.resources = resource_str[0];
		this.ebook_reader_path = resource_str[0] + "/";
		this.bookmark_data = bundle.getString("bookmark");
		this.ebook_reader_name = bundle.getString("bookName");
		
		// The preview check can schedule an exit before the book is even shown.
		try {
			checkPreview(bundle.getString("bookid"));
		} catch (Exception e) {}
		
		try {
			this.type = bundle.getString("type"); // ebook or epub
		} catch (Exception e) {}
		
		try{
			// A missing extra throws on contains, the catch swallows it and bookType keeps its
			// earlier static value.
			if(bundle.getString("bookType").contains("epub")){
				bookType="epub";
			}else{
				bookType="ebook";
			}
		}catch(Exception e){}
		
		try{
			coverPath = bundle.getString("cover_path");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(bookType.equals("ebook")){
			// Reads list.txt, one page file per line; if the file cannot be read the IOException
			// is swallowed and list_name stays unset.
			File sdcard = new File( resources + "/list.txt");
			StringBuilder text = new StringBuilder();
			try {
				BufferedReader br = new BufferedReader(new FileReader(sdcard));
				String line;
				int line_num = 0;
				// Each line of list.txt is one chapter file in reading order. Joining with "&&"
				// and splitting again would break a name containing "&&".
				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append("&&");
					line_num++;
				}
				// The -1 limit keeps trailing empty parts; only the first line_num parts are
				// copied, so "a.html" and "b.html" give list_name {"a.html", "b.html"}.
				String[] list = text.toString().split("&&", -1);
				list_name = new String[line_num];
				for (int i = 0; i < line_num; i++) {
					list_name[i] = list[i];
				}
			} catch (IOException e) {}
	
			this.dict = book_xml.book_xml("file://" + resources + "/setting.plist");
	
			// Anything other than exactly four plist values leaves every margin at 0.
			if (dict==null || dict.length != 4) {
				this.dict_num = new int[4];
				for (int i = 0; i < dict_num.length; i++) {
					dict_num[i] = 0;
				}
			} else {
				// Maps values from a 320 x 480 layout onto the screen. For a 720 x 1280 screen and
				// values 20,30,40,50: left (20+10)/320*720=67, top (30+10)/480*1164=97, right
				// (320-(40-20))/320*720-67=608, bottom (480-50)/480*1164-97=945.
				for (int i = 0; i < dict.length; i++) {
					this.dict_num[i] = Integer.parseInt(dict[i]);
					if (i == 0) {
						this.dict_num[i] += 10;
						dict_num[i] = (int) (((float) dict_num[i] / 320) * width);
					} else if (i == 1) {
						dict_num[i] += 10;
						dict_num[i] = (int) (((float) dict_num[i] / 480) * (height - 66 - 50));
					} else if (i == 2) {
						dict_num[i] -= 20;
						dict_num[i] = 320 - dict_num[i];
						dict_num[i] = (int) (((float) dict_num[i] / 320) * width);
						dict_num[i] -= dict_num[0];
					} else if (i == 3) {
						dict_num[i] = 480 - dict_num[i];
						dict_num[i] = (int) (((float) dict_num[i] / 480) * (height - 66 - 50));
						dict_num[i] -= dict_num[1];
					}
				}
			}	
			// Encryption is read only for ebooks, so EPUBs keep isEncrypted false.
			isEncrypted = book_xml.encrypt_book_xml("file://" + this.ebook_reader_path + "setting.plist");
		}
		if ( isEncrypted ) {
			Log.v("is encrypted", ":encrypted");
		} else {
			Log.v("no encrypt", ":no encrypt");
		}
	}

	/**
	 * For EPUBs: finds the .opf folder, makes sure zip.epub exists, then fills list_name from the
	 * spine and list_title and list_link from the table of contents.
	 */
	public void StartRun(){
		ops_path="";
		
		File epub=new File(ebook_reader_path+"META-INF/container.xml");
		try {
			// Splitting container.xml on double quotes exposes attribute values; the first ending
			// in ".opf" names the package file.
			String[] touches=FileUtils.fileRead(epub.toString()).split("\"");
			if(touches!=null && touches.length>1){
				for(int i=0;i<touches.length;i++){
					if(touches[i].endsWith(".opf")){
						// the folder holding the .opf file becomes the content root
						String[] touch=touches[i].split("/");
						// Every segment but the file name is joined: "OEBPS/content.opf" gives
						// "OEBPS", "a/b/c.opf" gives "a/b", and a bare "content.opf" gives "".
						if(touch!=null && touch.length>1){
							for(int j=0;j<touch.length;j++){
								if(j!=touch.length-1){
									if(ops_path.equals("")){
										ops_path=touch[j];
									}else{
										ops_path+="/"+touch[j];
									}
								}
							}
						}else{
							ops_path="";
						}
						// Setting i past the end stops the scan after the first .opf match.
						i=touches.length;
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			// without container.xml epublib reads OEBPS/content.opf, so the pages lie under OEBPS
			ops_path="OEBPS";
		}
		
		File sdcard = new File(this.resources);
		if ( !sdcard.exists() ) {
			sdcard.mkdir();
		}
		// When zip.epub is missing it is rebuilt from the top-level entries of the book folder so
		// epublib can read the book as one archive.
		File ebiblio = new File(resources + "/zip.epub");
		if ( !ebiblio.exists() ) {
			File[] files = sdcard.listFiles();
			if( files != null ) {
				String[] contents = new String[files.length];
				for (int i = 0; i < files.length; i++) {
					contents[i] = files[i].getPath();
				}
				try {
					EbookZipFolder.zipFolder( contents, ebook_reader_path + "zip.epub");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			FileInputStream in=new FileInputStream(resources+"/zip.epub");
			EpubReader epubreader = new EpubReader();
			Book ebook = epubreader.readEpub(in);
			// epublib's title replaces the name given in the intent.
			ebook_reader_name = ebook.getTitle();

			ebook.getResources().getAllHrefs();
			List<Resource> contents = ebook.getContents();

			// Spine hrefs, in reading order, become the page list used for swipes, paging and page
			// numbers.
			list_name = new String[contents.size()];
			for (int j = 0; j < contents.size(); j++) {
				list_name[j] = contents.get(j).getHref();
				
			}
			List<TOCReference> tocs = ebook.getTableOfContents()
					.getTocReferences();
			int b = 0;
			// Only the references returned by getTocReferences are listed, with titles and hrefs
			// at the same index.
			list_link = new String[tocs.size()];
			list_title = new String[tocs.size()];
			for (TOCReference toc : tocs) {
				list_title[b] = toc.getTitle();
				list_link[b] = toc.getCompleteHref();
				b++;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the stream to the file in 512 KiB chunks until read returns 0 or -1; the input stream
	 * is left for the caller to close.
	 */
	public static void InputStreamToFile(String href, InputStream inputstream){
		try {
			FileOutputStream outer=new FileOutputStream(href);
			int count=0;
			byte[] b=new byte[512*1024];
			while ((count=inputstream.read(b))>0) { 
				outer.write(b, 0, count);
			}
			outer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void getDeviceSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		scaledDensity=dm.scaledDensity;
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
	}
	
	/**
	 * Scales a font step by density and adds 7.5 before truncating: density 2.0 and size 3 give
	 * 13, density 1.0 and size 2 give 9.
	 */
	public int convertToPx(int size) {
		int result = (int) (scaledDensity * size + 7.5f);
		return result;
	}

	public void findViews() {
		
		// The helper views get the screen size so they can lay themselves out.
		this.bottom_btn_list = new ebook_btn(this,width,height);
		this.bookmark = new ebook_bookmark(this,language, width, height);
		this.font = new font_layout(this, data_path,width, height);
		
		this.layout_2=new FrameLayout.LayoutParams(-1, -1);
		this.base=new AbsoluteLayout(this);
		this.tool_bar=new LinearLayout(this);
		
		this.web_bg=(LinearLayout)findViewById(R.id.webBg);
		this.web_layout=(LinearLayout)findViewById(R.id.webPanel);
		
		this.webview = new WebView(this);
		webview.setBackgroundColor(Color.TRANSPARENT);
		// JavaScript starts off here and is switched on later in setViews.
		webview.getSettings().setJavaScriptEnabled(false);
		webview.getSettings().setAllowFileAccess(true);
		
		this.index_list=(ListView)findViewById(R.id.index_ebook_list);
		layout_main_btn=(LinearLayout)findViewById(R.id.layout_main_btn);
		this.addTopBtnsBarView();
		
		coverImg=new ImageView(this);
		
	}
	/**
	 * Sizes the top bar from the long and short screen sides, so the result is the same in either
	 * orientation.
	 */
	private void addTopBtnsBarView() {
		int temp_height, temp_width;
		if( this.height > this.width ) {
			temp_width = this.height;
			temp_height = this.width;
		}else{
			temp_height = this.height;
			temp_width = this.width;
		}
		float w_h_p = ( (float)(temp_height) / (float)(temp_width) );
		// Narrow screens size from the short side: 720 x 1280 (ratio 0.5625) gives button width
		// 112, height 97 and bottom bar 74. Otherwise from the long side: 768 x 1024 gives height
		// 83, width 95 and bottom bar 64.
		if( w_h_p <= 0.6 ) {
			this.btn_width = (int) ( (float)(temp_height) * 0.15625f );
			this.btn_height = (int) ( (float)(this.btn_width) * 65f/75f );
			this.bottom_btn_height = (int) ( (float)(this.btn_width) * 50f/75f );
		} else {
			this.btn_height = (int) ( (float)(temp_width) * 0.08125f );
			this.btn_width = (int) ( (float)(this.btn_height) * 75f/65f );
			this.bottom_btn_height = (int) ( (float)(temp_width) * 0.0625f );
		}
		
		LinearLayout menu_layout=new LinearLayout(this.context);
		menu_layout.setOrientation(LinearLayout.HORIZONTAL);
		menu_layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		menu_layout.setBackgroundResource(R.drawable.top_menu_bg);
		
		layout_main_btn.addView(menu_layout, new LinearLayout.LayoutParams(-1, this.btn_height));
		
		zoomBtn=new ImageView(this.context);
		backBtn=new ImageView(this.context);
		main_Btn=new ImageView(this.context);
		fontBtn=new ImageView(this.context);
		indexBtn=new ImageView(this.context);
		back_line=new ImageView(this.context);
		index_line=new ImageView(this.context);
		font_line=new ImageView(this.context);
		main_line=new ImageView(this.context);
		zoom_line=new ImageView(this.context);
		zoomBtn.setBackgroundResource(R.drawable.ebook_zoom_in);
		backBtn.setBackgroundResource(R.drawable.btn_magazine_back);
		main_Btn.setBackgroundResource(R.drawable.menu_main);
		fontBtn.setBackgroundResource(R.drawable.btn_magazine_font);
		indexBtn.setBackgroundResource(R.drawable.btn_magazine_index);
		back_line.setBackgroundResource(R.drawable.top_menu_line);
		index_line.setBackgroundResource(R.drawable.top_menu_line);
		font_line.setBackgroundResource(R.drawable.top_menu_line);
		main_line.setBackgroundResource(R.drawable.top_menu_line);
		zoom_line.setBackgroundResource(R.drawable.top_menu_line);
		
		
		// A 1 px separator precedes each button; with right gravity the row packs against the
		// right edge.
		menu_layout.addView(zoom_line, 1, this.btn_height);
		menu_layout.addView(zoomBtn, this.btn_width, this.btn_height);
		menu_layout.addView(font_line, 1, this.btn_height);
		menu_layout.addView(fontBtn, this.btn_width, this.btn_height);
		menu_layout.addView(back_line, 1, this.btn_height);
		menu_layout.addView(backBtn, this.btn_width, this.btn_height);
		menu_layout.addView(main_line, 1, this.btn_height);
		menu_layout.addView(main_Btn, this.btn_width, this.btn_height);
		menu_layout.addView(index_line, 1, this.btn_height);
		menu_layout.addView(indexBtn, this.btn_width, this.btn_height);
		
		// Ebooks never zoom, so the zoom button is hidden; for EPUBs loadwebview shows it only on
		// pages with images.
		if(bookType.equals("ebook")){
			zoomBtn.setVisibility(View.GONE);
			zoom_line.setVisibility(View.GONE);
		}
	}
	
	private void drawViews() {
		// bg.png is preferred over bg.jpg; with neither, the page background is plain white.
		File jpg_bg = new File(ebook_reader_path + "bg.png");
		File png_bg = new File(ebook_reader_path + "bg.jpg");
		
		if( jpg_bg.exists() ) {
			Drawable bg4=getCoverView(ebook_reader_path + "bg.png");
			web_bg.setBackground(bg4);
		} else if( png_bg.exists() ) {
			Drawable bg5=getCoverView(ebook_reader_path + "bg.jpg");
			web_bg.setBackground(bg5);
		} else {
			web_bg.setBackgroundColor(Color.WHITE);
		}
	}


	/**
	 * A tapped row loads its "Url" through loadwebview and hides the list again.
	 */
	public void addIndexList() {
		listAdapter = new EbookIndexAdapter(this, mylist);
		index_list.setAdapter(listAdapter);
		index_list.setClickable(true);
		index_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 String url = (String) book_reader_ebook.this.mylist
						.get(position).get("Url");
				 loadwebview(url);
				 isShowIndex=false;
				 index_list.setVisibility(View.GONE); 
			}
		});
	}
	public void indexListConent() {
		mylist.clear();
		// Concatenating with "" turns a null title or link into the text "null" instead of
		// failing.
		for (int i = 0; i < list_title.length; i++) { 
			map = new HashMap<String, Object>(); 
			map.put("Title", ""+list_title[i]); 
			map.put("Url", ""+list_link[i]);
			mylist.add(map); 
		}
		index_list.setAdapter(listAdapter);
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void setViews() {
		setTextSize();
		
		// Zoom settings run in order, so the "type" check wins: an EPUB opened with type "ebook"
		// ends with zoom off.
		webview.getSettings().setJavaScriptEnabled(true);
		if( !bookType.equals("ebook") ) {
			webview.getSettings().setSupportZoom(true);
		}
		if(type.equals("ebook")){
			webview.getSettings().setSupportZoom(false);
		}else{
			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setBuiltInZoomControls(true);
		}
		
		webview.setOnLongClickListener(this.disableLongClick);
		webview.setKeepScreenOn(true);
		webview.setScrollbarFadingEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		
		webview.clearView();
		// Base scale saved before any page loads; both zoom paths restore pages to it.
		DefaultScale=webview.getScale();
		// As in font_layout, a missing, unreadable or non-numeric saved size falls back to 2.
		try{
			font_size=Integer.parseInt(LoadEbook.readTextFromFile(data_path+"/font_size.ddp"));
		}catch(Exception e){
			e.printStackTrace();
			font_size=2;
		}
		LinearLayout.LayoutParams linear_para=new LinearLayout.LayoutParams(-1, -1);	
		
		// Ebooks take the plist margins both as layout margins and as padding on the container.
		if(bookType.equals("ebook")){
			linear_para.setMargins(dict_num[0], dict_num[1], dict_num[2], dict_num[3]);
			this.web_layout.setPadding(dict_num[0], dict_num[1], dict_num[2], dict_num[3]);
		}
		this.web_layout.addView(webview,linear_para);
		
		webview.getSettings().setDefaultFontSize(convertToPx(font_size));
		
		// Handles custom link schemes itself and returns true for them; ordinary links go through
		// loadwebview when the book is encrypted and load normally otherwise.
		this.myWebClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("photolist://")) {
					openImageView(url);
					return true;
				} else if (url.startsWith("ad://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("ad://", "http://")));
					startActivity(intent);
					return true;
				} else if (url.startsWith("tt://") && (url.endsWith(".jpg") || url.endsWith(".png"))) {
					openImageView(url.replace("tt://", ""));
					return true;
				} else if (url.endsWith(".pdf")) {
					return true;
				} else if( url.startsWith("soundloop") ) {
					String[] list = url.split("//");
					if( !isInsideBook( ebook_reader_path + list[1] ) ) {
						return true;
					}
					Uri uri = Uri.parse( ebook_reader_path + list[1] );
					// Each sound link releases the previous player before replacing it.
					// onDestroy releases the last one.
					if( player != null ) {
						player.release();
					}
					player = MediaPlayer.create(context, uri);
					// MediaPlayer.create returns null when the file cannot be played, so the link
					// is just consumed.
					if( player == null ) {
						return true;
					}
					player.setLooping(true);
					player.setVolume(100, 100);
					player.start();
					return true;
				} else if( url.startsWith("sound") ) {
					String[] list = url.split("//");
					if( !isInsideBook( ebook_reader_path + list[1] ) ) {
						return true;
					}
					Uri uri = Uri.parse( ebook_reader_path + list[1] );
					if( player != null ) {
						player.release();
					}
					player = MediaPlayer.create(context, uri);
					if( player == null ) {
						return true;
					}
					player.setLooping(false);
					player.setVolume(100, 100);
					player.start();
					return true;
				} else if( url.startsWith("stopsound") ) {
					if( player != null ) {
						player.stop();
					}
					return true;
				} else {
					if( isEncrypted ) {
						loadwebview(url);
						return true;
					}
				}
				return false;
			}

			@Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {}
			
			@Override 
			public void onLoadResource(WebView view, String url) {}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Finds which list_name entry the URL ends with, with or without the "backup_"
				// prefix, and the last match wins; ".../OEBPS/backup_ch2.html" with
				// list_name[1]="ch2.html" gives index 1. Without a match the index is unchanged.
				for(int i=0; i<list_name.length; i++) {
					if( url.endsWith("/backup_" +  list_name[i]) || url.endsWith("/" +  list_name[i]) ) {
						new_index_list = i;
						ebook_reader_page = new_index_list+"";
					}
				}
				// After 1 s the layout has settled: a bookmark load jumps to its saved Y once,
				// then the position is recorded.
				new Handler().postDelayed(new Runnable() {
			        public void run() {
			        	if( isBookmark ) {
							webview.scrollTo(0, scroll);
						}
			        	isBookmark = false;
			        	setScrollsize();
			        }
			    }, 1000);
				
				backBtn.setVisibility(View.GONE);
				indexBtn.setVisibility(View.VISIBLE);
				back_line.setVisibility(View.GONE);
				index_line.setVisibility(View.VISIBLE);
				
				// Records the page at once with position "0"; the delayed setScrollsize then saves
				// the real offset.
				AutoSave("0");
				webview.clearCache(true);
				
				if( !bookType.equals("ebook") ){
					// Page label is the 1-based index over the page count, such as "2/10", with a
					// different suffix string for EPUBs and ebooks.
					bottom_btn_list.showPage((new_index_list+1)+"/"+list_name.length+getString(R.string.ebook_page1));
				} else {
					bottom_btn_list.showPage((new_index_list+1)+"/"+list_name.length+getString(R.string.ebook_page2));
				}
				bottom_btn_list.setScrollText(0);
				String[] delete_fle=url.split("file://");
				if(delete_fle.length>1){
					if( isEncrypted ) {
						new File(delete_fle[1]).exists();
					}
				}
			}
			
			@Override
        	public void onReceivedError(WebView view, int errorCode,
        			String description, String failingUrl) {
        		
        	}
			
			// Pages with certificate errors are cancelled, never shown.
			@Override
			public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		};
		webview.setWebViewClient(myWebClient);

	}
	/**
	 * Ignores the request while the viewer is already showing; otherwise passes the book root and
	 * "OPS/" for the viewer to resolve the image.
	 */
	private void openImageView(String url) {
		if (!imgLayer.isShown()) {
			imgLayer.setVisibility(View.VISIBLE);
			imgLayer.setPath(new String[]{ebook_reader_path, "OPS/"}, url);
		}
	}
	/**
	 * Writes an autosave row through Database and hands the same state to the bookmark panel;
	 * bookMsg is "0" or the scroll string.
	 */
	private void AutoSave(String bookMsg) {
		this.ebook_reader_title = webview.getTitle();
		DateAndTime();
		db.checkUrl();
		db.bookTitle = "" + this.ebook_reader_title;
		db.bookName = "" + this.ebook_reader_name;
		db.bookDate = date;
		db.bookTime = time;
		db.bookMsg = "&&" + "autosave";
		db.bookPos = "" + bookMsg;
		// The stored URL is "root&&index", with "&&cover" added for EPUBs, so a reopened book can
		// find its page and cover.
		if(bookType.equals("epub")){
			db.bookUrl = ebook_reader_path + "&&" + new_index_list+"&&"+coverPath;
		}else{
			db.bookUrl = ebook_reader_path + "&&" + new_index_list;
		}
		db.DataAdd();
		bookmark.setData(ebook_reader_path,ebook_reader_page,ebook_reader_title,ebook_reader_name,this.scroll_Y);
	}
	
	/**
	 * Hands downloads to another app with ACTION_VIEW and only logs when no app can take the type.
	 */
	private void downloadListener(){
		webview.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent); 
				} 
				catch (ActivityNotFoundException ex) { 
					// No applications can handle it. Ignore.
					Log.w("YourLogTag", "Couldn't find activity to view mimetype: " + mimetype);
				}
			}
		 });
	}
	
	private void ClickListener(){
		zoomBtn.setOnClickListener(this.goZoom);
		backBtn.setOnClickListener(this.goBack);
		main_Btn.setOnClickListener(this.goMain);
		fontBtn.setOnClickListener(this.goFont);
		indexBtn.setOnClickListener(this.goIndex);
		webview.setOnTouchListener(goWebViewTouch);
	}
	
	/**
	 * Layers are added to base in stacking order: bottom bar, font panel, cover, bookmark panel,
	 * image viewer, so later ones sit on top.
	 */
	private void addViews(){
		
		addContentView(base, layout_2);
		
		db = new Database(this);
				
		base.addView(tool_bar,layout_2);
		tool_bar.setGravity(Gravity.BOTTOM);
		tool_bar.addView(bottom_btn_list, new LinearLayout.LayoutParams(this.width ,this.bottom_btn_height));
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, -1);
		// The bottom margin keeps page text from running under the bottom button bar.
		param.setMargins(0, 0, 0, this.bottom_btn_height);
		webview.setLayoutParams(param);
		
		base.addView(font,layout_2);

		if(coverImg!=null){
			base.addView(coverImg,layout_2);
		}
		
		bookmark.setPadding(0, this.btn_height, 0, 0);
		base.addView(bookmark,layout_2);
		
		imgLayer = new ImageLayer(this);
		base.addView(imgLayer, layout_2);
		imgLayer.setVisibility(LinearLayout.GONE);
		
		imgLayer.setOnImageViewListener(new ImageLayer.OnImageViewListener() {
            @Override
            public void onData(String arg1, String arg2) {
            	if (arg2.equals("close")) {
            		imgLayer.destroy();
            		imgLayer.setVisibility(LinearLayout.GONE);
            	}
            }            
         });
		
		if( !bookmark_data.equals("0") ) {
			if(!bookType.equals("ebook")){
				addIndexList();
			}
			
			// For example "3&#&2&#&540" opens page 3 at font 2 and scroll 540; fewer than three
			// parts loads nothing here.
			String[] bookmark_info = bookmark_data.split("&#&");
			if( bookmark_info != null && bookmark_info.length > 2 ) {
				bookmark(Integer.parseInt(bookmark_info[0]),
					Integer.parseInt(bookmark_info[1]), 
					Integer.parseInt(bookmark_info[2]) );
			}
		}else{
			// A fresh ebook shows its cover, cover.png or else cover.jpg, over index.html until
			// tapped.
			if (bookType.equals("ebook")) {
				if (new_index_list == -1) {
					Drawable cover = null;
					File cFle = new File(ebook_reader_path + "cover.png");
					if( cFle.exists() ) {
						cover=getCoverView(ebook_reader_path + "cover.png");
					} else {
						cover=getCoverView(ebook_reader_path + "cover.jpg");
					}
					if( coverImg != null ) {
						if (isBookmark) {
							coverImg.setVisibility(ImageView.GONE);
						} else {
							coverImg.setBackgroundColor(Color.WHITE);
							coverImg.setImageDrawable(cover);
							coverImg.setOnClickListener(this.goCover);
						}
					}
					loadwebview("index.html");
					new_index_list = 0;
				}else{
					loadwebview(list_name[new_index_list]);
				}
			} else {
				// EPUBs without a bookmark start at the first spine page with the index list wired
				// up.
				addIndexList();
				loadwebview(list_name[0]);
			}
		}
	}

	/**
	 * For each preview line of this book, the limit is field 3 in minutes and the start is field
	 * 4, stamped with now on first open; the file is then rewritten with the stamp.
	 */
	private void checkPreview(String bookid) {
		isStopTimeRun=true;
		File preview_file = new File(data_path+"/"+PREVIEW_RECORD_FILE);
		if (preview_file.exists()) {
			String[] logs = LoadEbook.readTextFromFile(data_path+"/"+PREVIEW_RECORD_FILE).split("\n");
			if( logs != null ) {
				String write_str = "";
				for( int i=0; i<logs.length; i++ ) {
					String[] list = logs[i].split("&");
					// A line with fewer than three fields throws here, and getBookInfo's catch
					// swallows it, ending the check.
					if( list[2].equals(bookid) ) {
						long time = 0;
						Calendar calendar = Calendar.getInstance();
						if( list.length > 4 ) {
							time = (calendar.getTimeInMillis() - Long.parseLong(list[4]) );
							if( write_str.equals("") && !logs[i].equals("") ) {
								write_str = logs[i];
							} else {
								write_str = write_str + "\n" +logs[i];
							}
						} else {
							if( write_str.equals("") && !logs[i].equals("") ) {
								write_str = logs[i]+"&"+ calendar.getTimeInMillis();
							} else {
								write_str = write_str + "\n" + logs[i]+"&"+ calendar.getTimeInMillis();
							}
						}
						// Remaining time is limit minus elapsed: a 30-minute limit started 10
						// minutes ago leaves 1,200,000 ms.
						final float time_run = ( (Float.valueOf(list[3]))*(float)60*(float)1000 ) - time;
						// An expired preview removes its record and closes the reader on the main
						// thread.
						if( time > ((Float.valueOf(list[3]))*(float)60*(float)1000) ) {
							final File f = preview_file;
							final String id = bookid;
							handler.post(new Runnable() {
								@Override
								public void run() {
									f.delete();
									delPreview(id);
									GoToMianActivity();
								}
							});
						}else{
							final File f = preview_file;
							final String id = bookid;
							isStopTimeRun=false;
							new Thread(){
								@Override
					            public void run() {				
									try {
										float rt=time_run;
										// Counts down in 10 s sleeps and stops early once
										// isStopTimeRun is set, leaving rt above 0 so no exit is
										// posted. Because rt>=0 allows one more sleep, 20,000 ms
										// takes three sleeps (30 s) before the exit is posted.
										while(rt>=0 && !isStopTimeRun){
											sleep(10000);
											rt-=10000;
										}
										if(rt<=0){
											handler.post(new Runnable() {
												@Override
												public void run() {
													f.delete();
													delPreview(id);
													GoToMianActivity();
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
					            }
							}.start();
						}
					} else {
						if( write_str.equals("") && !logs[i].equals("") ) {
							write_str = logs[i];
						} else {
							write_str = write_str + "\n" +logs[i];
						}
					}
				}
				// Writes back the kept lines, or deletes the file when none remain.
				if( !write_str.equals("") ) {
					SaveEbook.saveTextToFile(data_path+"/"+PREVIEW_RECORD_FILE, write_str);
				} else {
					preview_file.delete();
				}
			}
		}
	}
	/**
	 * Drops this book's preview lines and clears the bookmark database for them; other books'
	 * lines are rewritten.
	 */
	private void delPreview(String bookid) {
		File preview_file = new File(data_path+"/"+PREVIEW_RECORD_FILE);
		if (preview_file.exists()) {
			String[] logs = LoadEbook.readTextFromFile(data_path+"/"+PREVIEW_RECORD_FILE).split("\n");
			if( logs != null ) {
				String write_str = "";
				for( int i=0; i<logs.length; i++ ) {
					String[] list = logs[i].split("&");
					if( list[2].equals(bookid) ) {
						bookmark.Database();
						bookmark.DataDeleteAll();
					} else if( write_str.equals("") && !logs[i].equals("") ) {
						write_str = logs[i];
					} else {
						write_str = write_str + "\n" +logs[i];
					}
				}
				if( !write_str.equals("") ) {
					SaveEbook.saveTextToFile(data_path+"/"+PREVIEW_RECORD_FILE, write_str);
				} else {
					preview_file.delete();
				}
			}
		}
	}
	/**
	 * Inflates the bottom button layout as a 60 px strip pinned to the bottom of base.
	 */
	private void addtoolbar(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout ly=(FrameLayout)inflater.inflate(R.layout.joy_book_ebook_btn,null);
		base.addView(ly,new AbsoluteLayout.LayoutParams(width, 60, 0, height-60));
		
	}
	
	public void loadwebview(String url) {
		
		String href;
		if(url.startsWith("file://")){
			// keep only the last path segment
			String[] check_url=url.split("/");
			href=check_url[0];
			for(int j=0;j<check_url.length;j++){
				href=check_url[j];
			}
		}else{
			href=url;
		}
		// The href is rebuilt under the book root, plus ops_path for EPUBs, and refused if it
		// resolves outside the book.
		if(!bookType.equals("ebook")){
			url="file://"+ebook_reader_path+ops_path+"/"+href;
		}else{
			url = "file://"+ebook_reader_path+href;
		}
		if( !isInsideBook(url.substring("file://".length())) ) {
			return;
		}
		this.isZoomPage = false;
		
		String data = "";
		Log.d("debug_pmt", "isEncrypted::"+ isEncrypted +","+bookType.equals("ebook"));
		// Encrypted ebooks: the whole file is decrypted, its lines are joined without newlines, a
		// viewport tag is inserted and the result is saved as "backup_" plus the name next to the
		// original, then loaded.
		if( isEncrypted && bookType.equals("ebook") ) {
			try {
				InputStream bookBaseStream;
				bookBaseStream=new FileInputStream(ebook_reader_path+href);
				byte[] data_encrypt = EncryptBook.StreamToBytes(bookBaseStream);
				byte[] data_dencrypt = EncryptBook.decrypt(data_encrypt);
				ByteArrayInputStream inputStream = new ByteArrayInputStream(data_dencrypt);	

				try {
					BufferedReader buff;
					buff = new BufferedReader(new InputStreamReader(inputStream));
					String data_line;

					while ((data_line = buff.readLine()) != null) {
						data += data_line;
					}
					inputStream.close();
					buff.close();
				} catch (IOException e) {
				}
				
				// replaceAll treats the resource string as a regular expression and swaps each
				// match for "......".
				data=data.replaceAll(getString(R.string.ebook_instead),"......");
				data = data.replaceAll("<head>", "<head>"+"<meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width, target-densitydpi=device-dpi, minimum-scale=1.0, maximum-scale=1.0\" /> \n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
				
				String html_url=ebook_reader_path+"backup_"+href;
				if( !isInsideBook(html_url) ) {
					return;
				}
				FileOutputStream out=new FileOutputStream(html_url);
				byte[] BYTE_DATA=data.getBytes();
				out.write(BYTE_DATA);
				out.close();
				new File(html_url);
				this.webview.loadUrl("file://"+html_url);
			} catch (FileNotFoundException e) {
				Log.e("debug_pmt", "loadwebview1: "+e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("debug_pmt", "loadwebview2: "+e.getMessage());
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				Log.e("debug_pmt", "loadwebview3: "+e.getMessage());
			}
		}else{
			// EPUB pages are read as text, adjusted and saved as "backup_" copies, which are what
			// the WebView actually loads.
			if(bookType.equals("epub")){
				isZoomPage = false;
				zoomBtn.setBackgroundResource(R.drawable.ebook_zoom_in);
				String viewport_str="";
				try {
				String[] delete_fle=url.split("file://");
				if(delete_fle.length>1){
					String come_str="<meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width, target-densitydpi=device-dpi, minimum-scale=1.0, maximum-scale=1.0\" /> \n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />";
					File found=new File(delete_fle[1]);
					viewport_str=FileUtils.fileRead(found.toString());
					String img_str="";
					// On 4.x, images fill the width and zoom is done by rewriting the page; on
					// older versions images get the screen width minus 16 px and no maximum scale.
					if(isFourVersion){
						img_str="<img width= \"100%\"";
					}else{
						come_str="<meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width, target-densitydpi=device-dpi, minimum-scale=1.0\" /> \n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />";
						img_str="<img width=\""+(width-16)+"\" ";
					}
					
					// The zoom button is shown only when the page has an image.
					if(viewport_str.contains("<img ")){
						zoomBtn.setVisibility(View.VISIBLE);
						zoom_line.setVisibility(View.VISIBLE);
					}else{
						zoomBtn.setVisibility(View.GONE);
						zoom_line.setVisibility(View.GONE);
					}
					
					// A page that already has the device-dpi viewport gets only its scale reset on
					// 4.x, so a page left zoomed at 2.0 reopens at 1.0.
					if(viewport_str.contains("target-densitydpi=device-dpi")){
						if(viewport_str.contains("minimum-scale=0.5, maximum-scale=2.5") && isFourVersion){
							viewport_str=viewport_str.replace("initial-scale=0.5", "initial-scale=1.0");
							viewport_str=viewport_str.replaceAll("minimum-scale=0.5, maximum-scale=2.5","minimum-scale=1.0, maximum-scale=1.0");
							viewport_str=viewport_str.replaceAll("<img ","<img width= \"100%\"");
						}else if((viewport_str.contains("minimum-scale=2.0, maximum-scale=2.0")||viewport_str.contains("<img width= \"200%\""))&& isFourVersion){
							viewport_str=viewport_str.replace("initial-scale=2.0", "initial-scale=1.0");
							viewport_str=viewport_str.replaceAll("minimum-scale=2.0, maximum-scale=2.0", "minimum-scale=1.0, maximum-scale=1.0");
							viewport_str=viewport_str.replaceAll("<img width= \"200%\"","<img width= \"100%\"");
						}
					}else{
						viewport_str=viewport_str.replaceAll("<head>", "<head>"+come_str);
						// give images without a width attribute a fitting one
						String[] img_wid=viewport_str.split(">");
						viewport_str="";
						if(img_wid!=null){
							for(int a=0;a<img_wid.length;a++){
								if(img_wid[a].contains("<img") && !img_wid[a].contains("width")){
									img_wid[a]=img_wid[a].replace("<img", img_str);
								}
								if(a==0){
									viewport_str+=img_wid[a];
								}else{
									viewport_str+=">"+img_wid[a];
								}
								if(a==img_wid.length){
									viewport_str+=">";
								}
							}
						}
					}
				}
				System.gc();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// Older versions zoom through the initial scale, so each new page starts back at
				// the saved default.
				if(!isFourVersion){
				this.webview.setInitialScale((int) (DefaultScale*100));
				}
				try {
					if( !isInsideBook(ebook_reader_path+ops_path+"/backup_"+href) ) {
						return;
					}
					FileOutputStream out=new FileOutputStream(ebook_reader_path+ops_path+"/backup_"+href);
					byte[] BYTE_DATA=viewport_str.getBytes();
					out.write(BYTE_DATA);
					out.close();
					
					this.webview.loadUrl("file://"+ebook_reader_path + ops_path + "/backup_"+href);
				} catch (Exception e) {}
			}else{
				// Unencrypted ebooks load the original file directly.
				this.webview.loadUrl(url);
			}
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test; the trailing
	 * separator stops "/d/book2" matching "/d/book/". With root "/d/book/", "/d/book/../x.html"
	 * becomes "/d/x.html" and is refused. Any IOException refuses as well.
	 */
	private boolean isInsideBook(String path) {
		try {
			String base = new File(ebook_reader_path).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if( !base.endsWith(File.separator) ) {
				base += File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Decrypts a file the same way as loadwebview and returns its lines joined; any failure gives
	 * "".
	 */
	private String getHtmlTxt(File find_file){
		String data="";
		Log.v("","check getUrl:"+find_file.getPath());
		InputStream bookBaseStream;
		try {
			bookBaseStream = new FileInputStream(find_file);
			byte[] data_encrypt = EncryptBook.StreamToBytes(bookBaseStream);
			byte[] data_dencrypt = EncryptBook.decrypt(data_encrypt);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data_dencrypt);	
			try {
				BufferedReader buff;
				buff = new BufferedReader(new InputStreamReader(inputStream));
				String data_line;
				while ((data_line = buff.readLine()) != null) {
					data += data_line;
				}
				inputStream.close();
				buff.close();
			} catch (IOException e) {}
			Log.v("","check getdata:"+data);
			return data;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}catch (OutOfMemoryError e) {}
		
		return "";
	}
	
	private Drawable getCoverView(String cover_path) {
		Drawable drawable = null;
		int scale=2;
		// Backgrounds on screens wider than 480 px decode at full size; every other image decodes
		// at half width and height, a quarter of the pixels, in 2-byte RGB_565.
		if( (cover_path.endsWith("/bg.jpg") || cover_path.endsWith("/bg.png")) && this.width > 480 ) {
			scale = 1;
		}
		
		try {
			InputStream is = new FileInputStream(cover_path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			
			if( this.width > 480 ) {
				options.inSampleSize = scale;
			} else {
				if( cover_path.endsWith("bg.jpg") || cover_path.endsWith("bg.png") ) {
					options.inSampleSize = 2;
				} else {
					options.inSampleSize = 2;
				}
				
			}
			Bitmap bitmap= BitmapFactory.decodeStream(new BufferedInputStream(is),null, options);
			drawable = new BitmapDrawable(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Log.v("out of momory","out of momory");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * For EPUBs, the title becomes the TOC title whose link equals the current spine href, or the
	 * book name if none matches; the scroll position is then computed and autosaved.
	 */
	public void setScrollsize() {
		
		if( !bookType.equals("ebook") ) {
			for(int i=0; i<list_link.length; i++) {
				if(list_name[new_index_list].equals(list_link[i])) {
					if( list_title.length > i ) {
						ebook_reader_title = list_title[i];
					}
					i = list_link.length;
				} else {
					ebook_reader_title = ebook_reader_name;
				}
			}
		}
		
		// With content height 3000, view height 1000 and scrollY 500: range 2000, percent 25,
		// centre fraction (500-500)/2000=0 and saved fraction 0.25.
		int range = (webview.getContentHeight()-webview.getHeight());
		int pos = webview.getScrollY();
		this.scroll_precen = (int)( pos/(float)range*100 );
		scroll_setsize=(pos-(webview.getHeight()/2))/((float)range);
		float scrollAuto= pos / (float)(range);
		
		// The saved fraction is clamped to 0..1 for offsets outside the range.
		if(scrollAuto>1.0f){
			scrollAuto=1.0f;
		}else if(scrollAuto<0.0f){
			scrollAuto=0.0f;
		}
		
		// Stores the raw contents of the font file as the middle field.
		this.scroll_Y=scrollAuto+"&&"+LoadEbook.readTextFromFile(data_path+"/font_size.ddp")+"&&"+webview.getScrollY();
		AutoSave(this.scroll_Y);
	}
	
	
	/**
	 * Applies the new size, then after 500 ms, once the page has reflowed, scrolls so the same
	 * fraction sits at mid-view: fraction 0.25, new range 4000 and height 1000 give 1500.
	 */
	public void setFontSize(int size){
		Log.d("debug_pmt", "set font size::"+size);
		webview.getSettings().setDefaultFontSize(convertToPx(size));
		new Handler().postDelayed(new Runnable() {
	        public void run() {
				int range = (webview.getContentHeight()-webview.getHeight());
				int pos = (int)(scroll_setsize*range)+(webview.getHeight()/2);
				webview.scrollTo(0, pos);
	        }
	    },500);
	}
	
	
	public void backPage(){
		// Does nothing on the first page.
		if (new_index_list > 0) {
			loadwebview(list_name[new_index_list-1]);
		}
	}
	
	public void nextPage() {
		// Does nothing on the last page.
		if (new_index_list < list_name.length - 1) {
			loadwebview(list_name[new_index_list+1]);
		}
	}
	
	public void showBookmark() {
		isBookmarkShow=true;
		bookmark.showBtn();
	}
	
	public void hideBookmark() {
		isBookmarkShow=false;
		bookmark.hideBtn();
	}
	
	boolean isBookmark = false;
	/**
	 * Sets the flag that makes onPageFinished scroll to scroll_bar; font_num -1 keeps the current
	 * size, otherwise it is applied and saved.
	 */
	public void bookmark(int bkIndexURL,int font_num,int scroll_bar){
		isBookmark = true;
		this.scroll = scroll_bar;
		if(font_num!=-1){
			webview.getSettings().setDefaultFontSize(convertToPx(font_num));
			SaveEbook.saveTextToFile(data_path+"/font_size.ddp", font_num+"");
		}
		new_index_list = bkIndexURL;
		loadwebview(list_name[bkIndexURL]);
	}
	
	/**
	 * Zoom toggles in one of two ways. On 4.x it rewrites the displayed backup HTML between scale
	 * 1.0 / 100% images and scale 2.0 / 200% images, then reloads. On older versions it doubles
	 * setInitialScale. It only acts on 4.x when the page is a backup copy inside the book and already has "<img
	 * width" markup.
	 */
	private void doubleClick() {
		String url = "";
		String zoomPage_start = "";
		String zoomPage_end = "";
		String zoomImg_start = "";
		String zoomImg_end = "";
		
		
		if( isFourVersion ) {
			url = this.webview.getUrl();
			try {
				String[] delete_fle = url.split("file://");
				if (delete_fle.length > 1) {
					// Only an .html page inside the book whose file name starts with "backup_" is
					// rewritten, so original book files are never changed.
					if (delete_fle[1].endsWith(".html") && isInsideBook(delete_fle[1]) && new File(delete_fle[1]).getName().startsWith("backup_")) {
						File found = new File(delete_fle[1]);
						String html = FileUtils.fileRead(found.toString());
						if ( html.contains("<img width") ) {
							String output = "";
							if( !this.isZoomPage ) {
								zoomPage_start = "initial-scale=1.0";
								zoomPage_end = "initial-scale=2.0";
								String t1 = "minimum-scale=1.0, maximum-scale=1.0";String t2 = "minimum-scale=2.0, maximum-scale=2.0";
								zoomImg_start = "<img width= \"100%\"";
								zoomImg_end = "<img width= \"200%\"";
								
								// Swaps scale 1.0 and 100% image widths for 2.0 and 200%; the
								// image strings contain no regex metacharacters, so replaceAll
								// acts literally.
								output = html.replace(zoomPage_start, zoomPage_end);
								output = output.replace(t1, t2);
								output = output.replaceAll(zoomImg_start, zoomImg_end);
								this.zoomBtn.setBackgroundResource(R.drawable.ebook_zoom_out);
								this.isZoomPage = true;
							} else {
								zoomPage_start = "initial-scale=2.0";
								zoomPage_end = "initial-scale=1.0";
								String t1 = "minimum-scale=2.0, maximum-scale=2.0";String t2 = "minimum-scale=1.0, maximum-scale=1.0";
								zoomImg_start = "<img width= \"200%\"";
								zoomImg_end = "<img width= \"100%\"";
								
								output = html.replace(zoomPage_start, zoomPage_end);
								output = output.replace(t1, t2);
								output = output.replaceAll(zoomImg_start, zoomImg_end);
								this.zoomBtn.setBackgroundResource(R.drawable.ebook_zoom_in);
								this.isZoomPage = false;
							}
							// Writes the changed HTML back to the displayed file and reloads the
							// same URL so it shows.
							SaveEbook.saveTextToFile(delete_fle[1], output);
							this.webview.loadUrl(this.webview.getUrl());
						}
					}
				}
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if( !this.isZoomPage ) {
				// setInitialScale takes a percentage: with DefaultScale 1.5 zoom sets 300 and
				// unzoom 150.
				this.webview.setInitialScale( (int)(DefaultScale*100.0f*2.0f) );
				this.webview.reload();
				this.zoomBtn.setBackgroundResource(R.drawable.ebook_zoom_out);
				this.isZoomPage = true;
			} else {
				this.webview.setInitialScale((int) (DefaultScale * 100.0f));
				this.webview.reload();
				this.zoomBtn.setBackgroundResource(R.drawable.ebook_zoom_in);
				this.isZoomPage = false;
			}
		}
	}

	
	/**
	 * Taps below the middle plus 66 px page down by one view height, clamped to the end; taps
	 * above page up, stopping at the top. With view height 800 the split is at y=466.
	 */
	private void doubleClickPageDown(int Y) {
		if( Y > (webview.getHeight()/2 + 66) ) {
			webview.scrollBy(0,webview.getHeight());
			
			if(webview.getScrollY()>(webview.getContentHeight()-webview.getHeight())){
				webview.scrollTo(0,webview.getContentHeight()-webview.getHeight());
			}
		}else{
			if( (webview.getScrollY() - webview.getHeight()) < 0 ) {
				webview.scrollTo(0,0);
			} else {
				webview.scrollBy(0,-webview.getHeight());
			}
		}
	}
	
	private void oneClick() {
	}
    
    private void reset_btn() {
    	isShow_font=false;
    	font.hideBtn();
    }
	
	public void DateAndTime() {
		date = (String) DateFormat.format("yyyy-MM-dd", new Date());
		time = (String) DateFormat.format("hh" + getString(R.string.ebook_h)
				+ "mm" + getString(R.string.ebook_m), new Date());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Android back key: closes the bookmark panel, else steps back in
		// WebView history, else leaves the reader.
		if (keyCode == 4) {
			if (isBookmarkShow) {
				hideBookmark();
				isBookmarkShow = false;
			} else {
				if( webview != null && webview.canGoBack() ) {
					webview.goBack();
				} else {
					GoToMianActivity();
				}
				
			}
			// Returning true keeps the system from also finishing the activity on back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void GoToMianActivity() {
		// Stopping the preview countdown first means its thread posts no second exit once it
		// wakes.
		isStopTimeRun=true;
	    finish();
	}

	private void setTextSize() {
	}
}
