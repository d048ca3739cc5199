/*
 * Builds a scrolling grid of page thumbnails for a comic folder and opens a page when its
 * thumbnail is tapped. The constructor checks for encryption marker files, lays out empty cells
 * with setTableLine, then a background thread posts mTicker once per file name. Each tick waits
 * until processes drops below one, then drawView takes the next index, writes a scaled-down PNG
 * into the index folder if none exists, and loadThumbnail decodes it and posts the image and page
 * label into the matching cell. drawView and loadThumbnail share the fields count_line, count_book
 * and checkImgPath, so the processes counter keeps one thumbnail in progress at a time.
 */
package com.cydenix.joyreader.comic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.comicreader.R;
import com.cydenix.joyreader.comic.other.Save;
import com.cydenix.joyreader.comic.other.Values;
import com.cydenix.joyreader.comic.other.encrypt;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class index_layout extends ScrollView{

	ImageView[][] imgbook ;
	TextView[][] name_book  ;
	ImageView line_book;
	TableLayout tableview;
	LinearLayout view ;
	boolean isEncrypted=false, index_encrypt=false;
	int totalcount;
	/**
	 * block is the number of columns per row, one per 160 pixels of screen width.
	 */
	int count_line,count_book, count_i,width, height,block=3;
	String book_id, book_type;
	String[] filename;
	String path, imgPath, checkImgPath, thumbFolder;
	/**
	 * Counts thumbnails started but not finished; drawView raises it and every finish or error
	 * path lowers it, never below zero.
	 */
	public int processes = 0;
	Context context;

	public index_layout(Context context,String path,String[] filename) {
		super(context);
		setScrollbarFadingEnabled(true);
		width = Values.screen_width;
		height = Values.screen_height;
		block = width/160;
		totalcount = filename.length;
		this.filename = filename;
		this.path = path;
		thumbFolder = this.path + "index";
		this.context = context;
		
		layoutSetting();
		findViews();
		ClickListener();
		addViews();	
	}
	
	private void layoutSetting(){
		// These marker files decide whether source images and saved thumbnails are decrypted
		// before decoding, each with its own decrypt call.
		File f = new File(path+"encrypt.txt");
		if( f.exists() ){
			isEncrypted=true;
		}
		File f_index = new File(path+"/index/encrypt_index");
		if( f_index.exists() )
			index_encrypt=true;
	}
	
	int count_handler=0;
	Bitmap bm1=null;
	public void findViews(){
		view = new LinearLayout(context);	
		view.setOrientation(LinearLayout.VERTICAL);
		tableview = new TableLayout(context);							
	}
	/**
	 * Created with no looper argument, so mTicker and the cell updates run on the looper of the
	 * thread that built this view.
	 */
	Handler handler = new Handler();
	// waits until the previous thumbnail is done, then draws the next one
	Runnable mTicker = new Runnable() {
		public void run() {
			// Polls every 100 ms so the next drawView cannot overwrite the shared fields the
			// previous thumbnail still reads.
			while(true){
				if(processes<1)break;
				Log.d("debug_pmt", "wait prev process end : "+count_handler);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.d("debug_pmt", "fail wait");
					e.printStackTrace();
				}
			}
			drawView();

		}
	};
	public void addViews(){
		width= Values.screen_width;
		height= Values.screen_height;
		block = width/160;
		// Row count is totalcount divided by block, rounded up: 10 files with 4 columns give 2
		// full rows plus 1 for the remainder, so 3.
		int divisor = (totalcount/block);
		int	count_v = divisor;
		if(totalcount%block>0)
			count_v++;
		tableview.removeAllViews();
		setTableLine(count_v,totalcount);
		Log.d("debug_pmt_comic", "addViews: START");
		new Thread(){
			public void run() {
				int delay = 10;
				File folder = new File(thumbFolder);
				try{
					// Ticks are spaced 10 ms apart when the index folder already holds at least
					// one file per page, and 100 ms apart when thumbnails still have to be made.
					if( !folder.exists() || folder.listFiles().length<totalcount )
						delay = 100;
				}catch(Exception e){
					Log.d("debug_pmt", "check thumbnail folder: "+e.getMessage());
				}
				try {
					sleep(200);
					// Counters restart at zero so a repeated addViews fills the new grid from the
					// first file.
					count_line = count_book = count_handler = 0;
					for(int i = 0;i<totalcount;i++){
						Log.d("debug_pmt_comic", "addViews: for "+i);
						sleep(delay);
						// Posts one tick per file; the handler runs them in posting order, so
						// files are drawn in array order.
						handler.post(mTicker);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		this.removeAllViews();
		this.addView(view, new AbsoluteLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0));
		view.removeAllViews();
		view.addView(tableview,new AbsoluteLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	}
	
	
	
	public void drawView(){
		System.gc();
		// Maps the running index to a cell: with 4 columns, index 6 lands in row 1, column 2.
		count_line = count_handler/block;
		count_book = count_handler%block;
		// The index is copied before the increment so the saving thread loads the thumbnail for
		// this tick, not a later one.
		final int count_i = count_handler;
		count_handler++;
		this.processes++;
		imgPath = path + filename[count_i];
		checkImgPath = thumbFolder + "/"+filename[count_i];
		boolean thumbPass = new File(checkImgPath).exists();
		if( !thumbPass ){
			File folder = new File(thumbFolder);
			if( !folder.exists() )
				folder.mkdir();
		}
			
		try {
			if( !thumbPass ){
				FileInputStream fis = new FileInputStream(imgPath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The decoder shrinks each dimension by about a factor of 10, which keeps the full
				// page out of memory and makes the saved thumbnail small.
				opts.inSampleSize = 10;
				BufferedInputStream in;
				ByteArrayInputStream bais=null;
				if( isEncrypted ){
					byte[] decrypt = encrypt.decrypt( encrypt.StreamToBytes(fis) );
					bais = new ByteArrayInputStream(decrypt);
					in = new BufferedInputStream(bais);	
				}else{
					in = new BufferedInputStream(fis);
				}
				bm1 = BitmapFactory.decodeStream(in,null,opts);
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				bm1.compress(Bitmap.CompressFormat.PNG, 100, baos);
				// Writing the PNG runs off the UI thread, and processes is only lowered after the
				// thumbnail is decoded and its cell update is queued, so the next tick waits for this one.
				new Thread(){
					public void run() {
						try {
							Save.WriteInputStreamToFile(checkImgPath, baos.toByteArray());
							loadThumbnail(count_i);
						} catch (Exception e) {
							Log.d("debug_pmt", "loadThumbnail err1: "+e.toString());
						}
						if( processes>0 )
							processes--;
					};
				}.start();
			}else{
				loadThumbnail(count_i);
				if( processes>0 )
					processes--;
			}
		}catch (FileNotFoundException e1) {
			Log.d("debug_pmt", "DrawView err1: "+e1.getMessage());
			e1.printStackTrace();
			if( processes>0 )
				processes--;
		}catch(IOException e){
			Log.d("debug_pmt", "DrawView err2: "+e.getMessage());
			e.printStackTrace();
			if( processes>0 )
				processes--;
		}catch(Exception e){
			Log.d("debug_pmt", "DrawView err3: "+e.getMessage());
			e.printStackTrace();
			if( processes>0 )
				processes--;
		}
	}

	/**
	 * Decodes the saved thumbnail at full size, decrypting it first when the index marker exists,
	 * and posts it with a page label to the cell named by count_line and count_book.
	 */
	private void loadThumbnail(int count_i) throws Exception{
		FileInputStream fis = new FileInputStream(checkImgPath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		BufferedInputStream in;
		ByteArrayInputStream bais=null;
		if( index_encrypt ){
			byte[] decrypt = encrypt.decrypt_data( encrypt.StreamToBytes(fis) );
			bais = new ByteArrayInputStream(decrypt);
			in = new BufferedInputStream(bais);	
		}else{
			in = new BufferedInputStream(fis);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(in,null,opts);
		final BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		// Row and column are read from the shared fields now, while processes still blocks the
		// next tick from changing them.
		final int line = count_line, book = count_book;
		String str = context.getString(R.string.eng_page_value);
		String strPage = context.getString(R.string.eng_comic_page);
		// Labels are 1-based: file index 0 is shown as page 1 between the two string resources.
		final String label = str+(count_i+1)+strPage;
		handler.post(new Runnable() {
			public void run() {
				imgbook[line][book].setImageDrawable(bd);
				name_book[line][book].setText(label);
			}
		});
		if( bais!=null )
			bais.close();
		in.close();
		fis.close();
	}
	
	/**
	 * Frees only the most recently decoded full-page bitmap; earlier ones were replaced in bm1
	 * without recycling.
	 */
	public void bm_recycle(){
		if(bm1!=null){
			if(!bm1.isRecycled())
				bm1.recycle();	
		}
	}


	private void setTableLine(int count_v, int count_img){
		// Centres a 155-pixel image in each cell: a 720-pixel screen gives 4 columns of 180, so
		// padding is 12.
		int padding = (width/block-155)/2;
		imgbook = new ImageView[count_v][block];
		name_book = new TextView[count_v][block];
		LinearLayout[][] layout = new LinearLayout[count_v][block];

		ImageView[] line = new ImageView[count_v];

		AbsoluteLayout[] aLayout = new AbsoluteLayout[count_v+1];
		int kl=0;
		for(int i=0;i<count_v;i++){
			line[i] = new ImageView(context);
			line[i].setBackgroundResource(R.drawable.line);
			aLayout[i] = new AbsoluteLayout(context);
			aLayout[i].setBackgroundColor(Color.WHITE);
			aLayout[i].addView(line[i],new AbsoluteLayout.LayoutParams(width, 1, 0, 249));
			for(int j=0;j<block;j++){
				// count_img goes negative once every file has a cell, so trailing cells in the
				// last row get no loading image.
				count_img--;
				imgbook[i][j]  = new ImageView(context);
				if( count_img>=0 )
					imgbook[i][j].setImageResource(R.drawable.loading_img);
				// The id is the cell's running index, equal to the file index drawView fills it
				// from.
				imgbook[i][j].setId(kl);
				imgbook[i][j].setOnClickListener(goAlert);
				aLayout[i].addView(imgbook[i][j],new AbsoluteLayout.LayoutParams(155, 184, j*(width/block)+padding, 5));

				layout[i][j] = new LinearLayout(context);
				layout[i][j].setGravity(Gravity.CENTER);
				layout[i][j].setOrientation(LinearLayout.VERTICAL);
				aLayout[i].addView(layout[i][j],new AbsoluteLayout.LayoutParams(120, 40, j*(width/block)+padding+10, 189));

				name_book[i][j] = new TextView(context);
				name_book[i][j].setEllipsize(TextUtils.TruncateAt.MIDDLE);
				name_book[i][j].setGravity(Gravity.CENTER);
				name_book[i][j].setTextColor(Color.BLACK); 
				name_book[i][j].setTextSize(10);
				layout[i][j].addView(name_book[i][j],new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				ImageView bookLine = new ImageView(context);
				bookLine.setBackgroundResource(R.drawable.line_book);
				aLayout[i].addView(bookLine, new AbsoluteLayout.LayoutParams(1,250,width/block*(j+1),0));
				kl++;
			}//for(j)
			tableview.addView(aLayout[i], new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 250));
			// After the last row one extra blank white row of the same height is added below the
			// grid.
			if(count_v-i==1){
				aLayout[i+1] = new AbsoluteLayout(context);
				aLayout[i+1].setBackgroundColor(Color.WHITE);
				tableview.addView(aLayout[i+1], new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 250));
			}
		}//for(i)
	}

	// opens the page whose thumbnail was tapped
	private View.OnClickListener goAlert = new View.OnClickListener() {
		// The view id is the file index, passed to call_file_page; the context must be a
		// comic_reader or the cast throws.
		public void onClick(View v) {
			int id = v.getId();
			((comic_reader)index_layout.this.context).call_file_page(id);
		}
	};
	private void ClickListener(){
	}
}
