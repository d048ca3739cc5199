/*
 * Shows, adds and deletes bookmarks for the book currently open, as an overlay panel that holds a
 * list and a bottom toolbar. The host calls setData with the reader's path, page and scroll
 * position, and showBtn reloads rows from DBAdapter and shows the panel. DataShowAll reads every
 * stored row, and divideData splits each row's toString into parallel arrays indexed by row.
 * showList then keeps only the rows whose Url starts with the current path and puts them into
 * mylist, which MyAdapter renders. Tapping a row hands the page and position back to the hosting
 * book_reader_ebook and hides the panel.
 */
package com.symetor.ebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ebook_bookmark extends AbsoluteLayout{
	//table
	LinearLayout tool_bar_view;
	AbsoluteLayout view,btns_view;
	ListView booklist;
	ImageView DelAllBtn,AddBtn,DelBtn,BackBtn;
	TextView AutoSaveTitle,AutoSaveName,AutoSaveDate,AutoSavePosition,
	AutoSaveMsg;
	public String BookTitle;
	//db
	static MyAdapter myAdapter;
	/**
	 * Rows for the list, each a map with the keys Date, Time, Name, Pos, full_Pos, Id, Url and
	 * Msg. MyAdapter holds this same list object, so clearing or removing here changes what the
	 * adapter shows.
	 */
	ArrayList<HashMap<String,Object>> mylist=new ArrayList<HashMap<String,Object>>();
	HashMap<String, Object> map;
	public DBAdapter dbAdapter;
	
	//========get current book==========
	String ebook_reader_page;
	String ebook_reader_path;
	String ebook_reader_title;
	String ebook_reader_name;
	String scroll_Y;
	String loading_txt;
	String elements[];
	int width;
	int height;
	//==================================
	
	private boolean isBtnHide = true;
	
	//====语言语系======================
	String language;
	String reset_txt,ok_txt,no_txt,
	continue_txt;
	String continue_msg_txt;
	Context context;
	/**
	 * Order matters: language and context must be set before bookmarkLanguage and the MyAdapter
	 * constructor read them. findViews must create the views before drawViews, ClickListener,
	 * addViews and hideBtn use them. The click listener fields are assigned before this body runs,
	 * so ClickListener can attach them.
	 */
	public ebook_bookmark(Context c,String lang,int cur_width,int cur_height) {
		super(c);
		
		width = cur_width;
		height = cur_height;
		
		language=lang;
		context=c;
		bookmarkLanguage();
		book=new Ebook();
		findViews();
		drawViews();
		ClickListener();
		addViews();
		hideBtn();//bookmark buttons -> false
		setViews();
		myAdapter=new MyAdapter(getContext(),mylist);
		booklist.setAdapter(myAdapter);
		
		
		booklist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long rowId) {
				
				// full_Pos is the stored BookPos, split on "&&". With fewer than three parts the
				// row falls back to position -1 and full position 0. Example: "0.42&&3&&1200"
				// gives bookmark_Pos 3 and bookmark_full_Pos 1200.
				String str = (String) mylist.get(position).get("Url");
				//=======get full_Pos========
				String full_Pos = (String) mylist.get(position).get("full_Pos");
				String[] stitle = full_Pos.split("&&");
				int bookmark_full_Pos = 0;
				int bookmark_Pos = -1;
				if(stitle.length>2){
					bookmark_Pos = Integer.parseInt(stitle[1]);
					bookmark_full_Pos = Integer.parseInt(stitle[2]);
				}
				
				// Url is "path&&page", with "&&cover" added for epub, so index 1 is the page in
				// both forms. A Url without "&&" gives page 0.
				String title[]=str.split("&&");
				int ReaderPage = 0;
				if(title.length>1)
					ReaderPage = Integer.parseInt(title[1]);
				((book_reader_ebook)context).bookmark(ReaderPage,bookmark_Pos,bookmark_full_Pos);
				hideBtn();
				
			}
		});
		
	
		// The database opens last, so dbAdapter is null until the constructor finishes.
		Database();//get db		
	}
	
	/**
	 * Run this before adding, listing or deleting bookmarks. ebook_reader_path is the prefix that
	 * showList and DataDeleteAll match with startsWith, and fullPos becomes the stored BookPos.
	 */
	public void setData(String path,String pos,String bookname,String bookTitle2,String fullPos){
		ebook_reader_path = path;
		ebook_reader_page = pos;
		ebook_reader_title = bookname;
		ebook_reader_name = bookTitle2;
		scroll_Y = fullPos;
	}
	
	public void Database(){
		dbAdapter=new DBAdapter(context);
		dbAdapter.open();
	}

	/**
	 * Used as a countdown cursor while rows are parsed, so it is 0 after DataShowAll or
	 * DataDeleteAll finishes; books_length keeps the row count.
	 */
	public int book_length=0;
	public int books_length=0;
	/**
	 * Holds the text typed into the add dialog; AddBookmark replaces an empty or null value with
	 * the "&&##" marker.
	 */
	public String book_msg = "";
	public View.OnClickListener goDelAll=new View.OnClickListener(){
		public void onClick(View view) {
			if(mylist.isEmpty())
				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.ebook_del_list))
				.setMessage(context.getString(R.string.ebook_nobookmarktoclear))
				.setPositiveButton(ok_txt,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
					}
				})
				.show();
			else
				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.ebook_del_list))
				.setMessage(context.getString(R.string.ebook_del_all))
				.setPositiveButton(ok_txt,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						if(!isBtnHide){
							myAdapter.btn_hide = true;
							isBtnHide = true;
						}
						
						// Rows are deleted from the database first, and then mylist is cleared.
						// Setting the adapter again forces the ListView to redraw the now empty
						// list.
						DataDeleteAll();
						mylist.clear();
						booklist.setAdapter(myAdapter);
					}
				})
				.setNegativeButton(no_txt,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
					}
				}).show();
		}
	};
	public String bookId[];
	public String bookUrl[];
	public int id_2[];
	/**
	 * Deletes only the stored bookmarks whose Url starts with the current book's path; bookmarks
	 * of other books stay in the database.
	 */
	public void DataDeleteAll(){
		Ebook[] books=dbAdapter.queryAllData();
		if(books==null)
			Log.v("null","null");
		else{
			book_length=books.length;
			bookId=new String[book_length];
			bookUrl=new String[book_length];
			id_2=new int[book_length];
			if(books!=null)
				for(int i=0;i<books.length;i++){
					
					// Reads rows in reverse: with 3 rows, i=0 parses books[2], i=1 books[1] and
					// i=2 books[0].
					divideData(books[--book_length].toString(),i);
					id_2[i]=Integer.parseInt(bookId[i]);
					if(bookUrl[i].startsWith(ebook_reader_path))
						IdDelete(id_2[i]);
				}
		}
	}
	Ebook book;
	
	private void callWebView(String url){
	}
	
	/**
	 * Builds one database row from the state set by setData plus book_msg, and reuses the single
	 * Ebook instance in book for every insert.
	 */
	public void AddBookmark(){
		// date & time
		String date_string = (String)android.text.format.DateFormat.format("yyyy-MM-dd",new java.util.Date());
		// The "hh" pattern is a 12-hour clock hour. The unit suffixes come from string resources,
		// so the stored text differs by locale.
		String time_string = (String)android.text.format.DateFormat.format("hh"+ context.getString(R.string.ebook_h) +"mm"+ context.getString(R.string.ebook_m),new java.util.Date());
		
		// add bookmark msg info
		if(book_msg == null || book_msg.equals("")) {
			// showList turns this marker back into an empty message.
			book_msg = "&&##";
		}
		// BookTitle , BookName , BookTime , BookMsg , BookPos , BookDate , BookUrl
		book.BookTitle=""+ebook_reader_title;
		book.BookName=""+ebook_reader_name;
		book.BookTime=time_string;
		book.BookMsg=""+book_msg;
		book.BookPos=""+scroll_Y;
		book.BookDate=date_string;
		// The epub form adds the cover path as a third "&&" part, which the row click ignores.
		if (book_reader_ebook.bookType.equals("epub")) {
			book.BookUrl=ebook_reader_path+"&&"+ebook_reader_page+"&&"+book_reader_ebook.coverPath;
		}else {
			book.BookUrl=ebook_reader_path+"&&"+ebook_reader_page;	
		}
		
		// After the insert, the host activity is told through setScrollsize.
		dbAdapter.insert(book);
		((book_reader_ebook)context).setScrollsize();
	}
	/**
	 * Shows a dialog with a text field. OK closes row delete mode, saves the trimmed text as the
	 * message, inserts the bookmark and reloads the list so the new row appears.
	 */
	public View.OnClickListener goAdd=new View.OnClickListener(){
		public void onClick(View view){
			final EditText input = new EditText(context);
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.ebook_add_list))
			.setView(input)
			.setPositiveButton(ok_txt,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					if(!isBtnHide){
						myAdapter.btn_hide = true;
						isBtnHide = true;
					}
					// get add info
					book_msg = input.getText().toString().trim();
					AddBookmark();
					DataShowAll();
				}
			})
			.setNegativeButton(no_txt,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
				}
			})
			.show();
		}
	};
	
	public void IdDelete(int id){
		dbAdapter.deleteOneData(id);
		
	}
	
	public String bookDate[];
	public String bookTime[];
	public String bookTitle[];
	public String bookName[];
	public String bookMsg[];
	public int bookPos[];
	public String bookFullPos[];
	
	
	
	/**
	 * Loads every stored bookmark into the parallel arrays and rebuilds the visible list. The
	 * arrays are reallocated to the current row count on each call, so an index is valid only
	 * until the next reload.
	 */
	public void DataShowAll(){
		Ebook[] books=dbAdapter.queryAllData();
		// A null query result leaves mylist and the arrays as they were.
		if(books==null){
			return;
		}
		book_length=books.length;
		books_length=books.length;
		bookTitle=new String[book_length];
		bookName=new String[book_length];
		bookDate=new String[book_length];
		bookTime=new String[book_length];
		bookMsg=new String[book_length];
		bookPos=new int[book_length];
		bookFullPos=new String[book_length];
		
		bookUrl=new String[book_length];
		bookId=new String[book_length];
		id_2=new int[book_length];
		if(books!=null)
			for(int i=0; i<books.length; i++){
				// Same reverse order as DataDeleteAll, so array index 0 holds the last row the
				// query returned.
				divideData(books[--book_length].toString(),i);
				id_2[i]=Integer.parseInt(bookId[i]);
			}
		// Passes the full row count; the filter to the current book happens inside showList.
		showList(books.length);
	}
	
	/**
	 * Parses an Ebook toString of "Key:Value" pairs separated by commas into slot divide. A value
	 * may hold ',' (only a comma before the next key separates), and a pair without ':' is
	 * skipped. Keys match by prefix, so the first matching branch wins.
	 */
	public void divideData(String str,int divide){
		String[] s=str.split(Ebook.PAIR_SEPARATOR);
		for(int i=0; i<s.length; i++){
			// The limit of 2 splits only at the first ':', so values that contain colons, such as
			// paths, stay whole.
			String[] t=s[i].split(":", 2);
			if(t.length>1){
				if(t[0].startsWith("ID"))
					bookId[divide]=t[1];
				else if(t[0].startsWith("BookName"))
					bookName[divide]=t[1];
				else if(t[0].startsWith("BookDate"))
					bookDate[divide]=t[1];
				else if(t[0].startsWith("BookTime"))
					bookTime[divide]=t[1];
				else if(t[0].startsWith("BookTitle"))
					bookTitle[divide]=t[1];
				else if(t[0].startsWith("BookMsg"))
					bookMsg[divide]=t[1];
				else if(t[0].startsWith("BookPos")){
					String[] part = t[1].split("&&");
					// The full "&&" string is kept for the row click. Only the first part is
					// shown, as a percentage truncated to an int: "0.425&&3&&1200" shows 42.
					bookFullPos[divide]=t[1];
					// to find % show in bookmark
					bookPos[divide]=(int)(Float.valueOf(part[0])*100.0f);
				}
				else if(t[0].startsWith("BookUrl"))
					bookUrl[divide]=t[1];
			}
		}
	}
	/**
	 * len must not exceed the array length from the last DataShowAll.
	 */
	public void showList(int len){
		mylist.clear();
		for(int i=0;i<len;i++){
			// Rows of other books are skipped, so mylist can be shorter than len.
			if(bookUrl[i].startsWith(ebook_reader_path)){
				map=new HashMap<String,Object>();
				map.put("Date", ""+bookDate[i]);
				map.put("Time", ""+bookTime[i]);
				map.put("Name", ""+bookTitle[i]);
				map.put("Pos", ""+bookPos[i]+" %");
				map.put("full_Pos", ""+bookFullPos[i]);
				map.put("Id", ""+bookId[i]);
				map.put("Url", ""+bookUrl[i]);
				
				// A message ending in "autosave" shows the localized auto-save label instead of
				// its own text.
				if(bookMsg[i]!=null && bookMsg[i].endsWith("autosave"))
					map.put("Msg", ""+context.getString(R.string.ebook_autoSave));
				else if(bookMsg[i].equals("&&##"))
					map.put("Msg", "");
				else		
					map.put("Msg",""+bookMsg[i]);
				mylist.add(map);
			}
		}
		// Setting the adapter again refreshes the ListView after mylist was rebuilt.
		booklist.setAdapter(myAdapter);
	}
	
	public void findViews(){
		view=new AbsoluteLayout(context);
		tool_bar_view=new LinearLayout(context);
		btns_view=new AbsoluteLayout(context);
		
		booklist=new ListView(context);
		DelAllBtn=new ImageView(context);
		AddBtn=new ImageView(context);
		DelBtn=new ImageView(context);
		BackBtn=new ImageView(context);
	}
	
	private void drawViews(){
		
		view.setBackgroundColor(Color.WHITE);
		btns_view.setBackgroundColor(Color.GRAY);
		DelAllBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.img_bookmark_del_all));
		AddBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.img_bookmark_add));
		DelBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.img_bookmark_del));
		BackBtn.setImageDrawable(this.getResources().getDrawable(R.drawable.img_leave));
	}
	
	public void setViews(){
		view.setClickable(true);
	}
	
	private void ClickListener(){
		DelAllBtn.setOnClickListener(goDelAll);
		AddBtn.setOnClickListener(goAdd);
		DelBtn.setOnClickListener(goDel);
		BackBtn.setOnClickListener(goBack);
	}
	
	/**
	 * Sizes everything from a scale factor, so the toolbar and buttons keep the same proportions
	 * across screen sizes.
	 */
	private void addViews(){
		
		float scaling;
		// W becomes the short side and H the long side whatever the orientation. When short/long ≤
		// 0.6 the scale follows the short side over 480, otherwise the long side over 800.
		// Examples: 800x480 gives ratio 0.6 and scale 1.0; 1280x800 gives ratio 0.625 and scale
		// 1280/800 = 1.6.
		int W = height;
		int H = width;
		if(W > H){
			int T = W;
			W = H;
			H = T;
		}
		
		// ratio of the short side to the long side
		float f = (float)W/(float)H;
		// Scale for device
		// 800x480 -> 0.6 ; 854x480 -> 0.5625; 1024x600 -> 0.586; 1280x800 -> 0.625;
		// 640x360 -> 0.5625; 480x360 -> 0.75; 320x240 -> 0.75;
		
		if(f <= 0.6)
			scaling = W/480f;
		else
			scaling = H/800f;
		
		this.addView(view,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT)
		);

		// The toolbar sits at the bottom over the list. Bottom padding equal to its 60-unit height
		// keeps the last rows from hiding behind it.
		booklist.setPadding(0, 0, 0, (int) (60f*scaling));
		view.addView(booklist, 
				new LinearLayout.LayoutParams(
					width,
					LinearLayout.LayoutParams.FILL_PARENT
				)
		);
		view.addView(tool_bar_view,
				new LinearLayout.LayoutParams(
						width,
						LinearLayout.LayoutParams.FILL_PARENT
				)
		);
		
		// tool_bar_view fills the height, and bottom gravity pushes btns_view to the bottom edge.
		tool_bar_view.setGravity(Gravity.BOTTOM);
		tool_bar_view.addView(btns_view,
				new LinearLayout.LayoutParams(
						width,
						(int) (60f*scaling)
				)
		);
		
		// At scale 1.0 the buttons are 64x50 and the delete-all image is 100 wide, all 5 from the
		// toolbar top.
		int ButtonWidth = (int) (64f*scaling);//AddBtn, DelBtn, BackBtn width
		int ButtonHeight = (int) (50f*scaling);
		int LabelWidth = (int) (100f*scaling);
		
		int XPadding = (int) (10f*scaling);
		int YPadding = (int) (5f*scaling);
		int RightPadding = (int) (20f*scaling);
		
		int add_start_X = XPadding;
		// Delete starts one button width plus 20 after add: at scale 1.0, x = 10 + 84 = 94.
		int del_start_X = (int) (add_start_X+(64f+20f)*scaling);
		int DelAll_start_X = (int) (158f*scaling) + RightPadding;
		// Back is right-aligned from the unscaled width: at width 800 and scale 1.0, x = 800 - 20
		// - 64 = 716.
		int back_start_X = width - RightPadding - ButtonWidth;
		
		btns_view.addView(AddBtn,
				new AbsoluteLayout.LayoutParams(
					ButtonWidth,
					ButtonHeight,
					add_start_X,//x
					YPadding//y							
				)
		);
		
		btns_view.addView(DelBtn,
				new AbsoluteLayout.LayoutParams(
					ButtonWidth,
					ButtonHeight,
					del_start_X,//x
					YPadding//y							
				)
		);
		
		btns_view.addView(DelAllBtn,
				new AbsoluteLayout.LayoutParams(
					LabelWidth,
					ButtonHeight,
					DelAll_start_X,//x
					YPadding//y						
				)
		);
		
		btns_view.addView(BackBtn,
				new AbsoluteLayout.LayoutParams(
					ButtonWidth,
					ButtonHeight,
					back_start_X,//x
					YPadding					
				)
		);
	}
	
	/**
	 * "ENG" and "CHI" choose en_ and sc_ strings; any other value falls back to tc_.
	 */
	public void bookmarkLanguage(){
		if(language.equals("ENG")){
			ok_txt=context.getString(R.string.en_Ebook_Ok);
			no_txt=context.getString(R.string.en_Ebook_No);
		}
		else if(language.equals("CHI")){
			ok_txt=context.getString(R.string.sc_Ebook_Ok);
			no_txt=context.getString(R.string.sc_Ebook_No);
		}
		else{
			ok_txt=context.getString(R.string.tc_Ebook_Ok);
			no_txt=context.getString(R.string.tc_Ebook_No);
		}
	}
	/**
	 * Toggles delete mode, where each row shows its own delete button. It then reloads so every
	 * row is redrawn with the new btn_hide value.
	 */
	public View.OnClickListener goDel=new View.OnClickListener(){
		public void onClick(View view){
			if(mylist.isEmpty())
				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.ebook_del_list))
				.setMessage(context.getString(R.string.ebook_nobookmarktoclear))
				.setPositiveButton(ok_txt,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
					}
				})
				.show();
			else{
				if(isBtnHide){
					myAdapter.btn_hide = false;
					isBtnHide = false;
				}else if(!isBtnHide){
					myAdapter.btn_hide = true;
					isBtnHide = true;
				}					
				DataShowAll();
			}
		}
	};
	public View.OnClickListener goBack=new View.OnClickListener(){
		public void onClick(View view){
			hideBtn();
		}
	};
	/**
	 * Hides the whole panel, not only the buttons; the list sits inside view and goes with it.
	 */
	public void hideBtn(){
		view.setVisibility(View.GONE);
		btns_view.setVisibility(View.GONE);
	}
	
	/**
	 * Always opens with delete mode off and a fresh read from the database.
	 */
	public void showBtn(){
		if(!isBtnHide){
			myAdapter.btn_hide = true;
			isBtnHide = true;
		}					
		DataShowAll();
		view.setVisibility(View.VISIBLE);
		btns_view.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Renders mylist rows and, in delete mode, lets the user delete a single bookmark.
	 */
	class MyAdapter extends BaseAdapter{	
		int position;
		String del_path = "";
		boolean btn_hide=true;
		public class Container{
			public ImageButton btn=null;
		}
		private LayoutInflater m_inflater;
		private Context m_context;
		private List<HashMap<String,Object>> m_strTags;
		DBAdapter dbAdapter;
		String ok_txt,no_txt;
		/**
		 * Reads the outer language field, so it must be created after that field is set.
		 */
		public MyAdapter(Context context,ArrayList<HashMap<String, Object>> mylist){
			m_inflater=LayoutInflater.from(context);
			m_strTags=mylist;
			m_context=context;
			
			if(language.equals("ENG")){
				ok_txt=context.getString(R.string.en_Ebook_Ok);
				no_txt=context.getString(R.string.en_Ebook_No);
			}
			else if(language.equals("CHI")){
				ok_txt=context.getString(R.string.sc_Ebook_Ok);
				no_txt=context.getString(R.string.sc_Ebook_No);
			}
			else{
				ok_txt=context.getString(R.string.tc_Ebook_Ok);
				no_txt=context.getString(R.string.tc_Ebook_No);
			}
		}

		
		public int getCount(){
			return m_strTags.size();
		}

		public Object getItem(int position){
			return m_strTags.get(position);
		}
		
		public long getItemId(int position){
			return position;
		}

		/**
		 * Reuses convertView when given one, so a row's views can keep state from an earlier
		 * binding.
		 */
		public View getView(final int index,View convertView,ViewGroup parent){
			Container c=new Container();
			if(convertView==null)
				convertView=m_inflater.inflate(R.layout.joy_bookmark_row,null);
			TextView tvdate=(TextView)convertView.findViewById(R.id.ItemDate);
			tvdate.setText((String)m_strTags.get(index).get("Date").toString());
			TextView tvtime=(TextView)convertView.findViewById(R.id.ItemTime);
			tvtime.setText((String)m_strTags.get(index).get("Time").toString());
			TextView tvtitle=(TextView)convertView.findViewById(R.id.ItemTitle);
			tvtitle.setText((String)m_strTags.get(index).get("Name").toString());
			
			TextView tvpositionMsg=(TextView)convertView.findViewById(R.id.ItemPS);
			tvpositionMsg.setText((String)m_strTags.get(index).get("Msg").toString());
			
			TextView tvposition=(TextView)convertView.findViewById(R.id.ItemPos);
			tvposition.setText((String)m_strTags.get(index).get("Pos").toString());
			
			final TextView tvid=new TextView(m_context);
			tvid.setText((String)m_strTags.get(index).get("Id").toString());
			
			final TextView tvurl=new TextView(m_context);
			tvurl.setText((String)m_strTags.get(index).get("Url").toString());
			
			final TextView tvfullpos=new TextView(m_context);
			tvfullpos.setText((String)m_strTags.get(index).get("full_Pos").toString());
			
			// The listener closes over index. The dialog deletes the row at that position in the
			// list, read when OK is pressed.
			c.btn=(ImageButton)convertView.findViewById(R.id.ItemDelete);
			c.btn.setTag(Integer.valueOf(index));
			c.btn.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					new AlertDialog.Builder(m_context)
					.setTitle(m_context.getString(R.string.ebook_del_list))
					.setMessage(m_context.getString(R.string.ebook_del_info)+m_strTags.get(index).get("Name").toString())
					.setPositiveButton(ok_txt,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
							//Delete item
							dbAdapter=new DBAdapter(m_context);
							dbAdapter.open();
									
							int id=Integer.parseInt(m_strTags.get(index).get("Id").toString());
											
							dbAdapter.deleteOneData(id);
								  
							// Removing from m_strTags also removes the row from the outer mylist,
							// because both refer to the same list object.
							m_strTags.remove(index);
							updateButtonText();
						}
					})
					.setNegativeButton(no_txt,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
						}
					}).show();
				}
			});
			// Only makes the button visible; with btn_hide true it leaves the visibility the row
			// layout or a reused view already has.
			if(!btn_hide){
				c.btn.setVisibility(View.VISIBLE);
			}
			return convertView; 
		}
		
		/**
		 * Calls through the static myAdapter field, which points to the adapter built by the most
		 * recently constructed ebook_bookmark.
		 */
		public void updateButtonText(){
			myAdapter.notifyDataSetChanged();// 動態更新listview
			myAdapter.notifyDataSetInvalidated();// 動態更新listview
	  	}

	}

}
