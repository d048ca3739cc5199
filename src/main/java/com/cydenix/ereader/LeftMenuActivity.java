/*
 * Builds a side panel for the open book with three tabs: the table of contents, bookmarks, and
 * notes. onCreate fills all three lists up front. The bookmark and note lists are read page by
 * page from the books database and grouped by chapter name. The radio group then shows one list at
 * a time, or an empty-state view when a list has no groups. Picking an entry moves the reader's
 * text view to that position through the shared EPUBReader.myFBReaderApp, then leaves via
 * Anim_Intent.back.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.ereader.libs.SQLiteBooksDatabase;
import com.cydenix.ereader.pf.Author;
import com.cydenix.ereader.pf.Book;
import com.cydenix.ereader.pf.Bookmark;
import com.cydenix.ereader.pf.BookmarkQuery;
import com.cydenix.ereader.pf.BooksDatabase;
import com.cydenix.ereader.pf.TOCTree;
import com.cydenix.ereader.pz.ZLView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LeftMenuActivity extends Activity implements View.OnClickListener {
	private TextView 		left_menu_title;
	private View			book_view;
	private View			bookmark_view;
	private View			notes_view;
	private BookListAdapter booklistAdapter;
	private ListView booklistView;
	private ExpandableAdapter BookmarkAdapter;
	private ExpandableListView BookmarkList;
	private ExpandableAdapter NotesAdapter;
	private ExpandableListView NotesList;
	private RadioGroup tabsGroup;
	/**
	 * Parallel lists: the group title at index j in bookmark_parentItems is a chapter name, and
	 * index j in bookmark_childItems holds the ArrayList<HashMap> of that chapter's entries. The
	 * notes pair follows the same rule.
	 */
	private ArrayList<String> bookmark_parentItems = new ArrayList<String>();
	private ArrayList<Object> bookmark_childItems = new ArrayList<Object>();
	private ArrayList<String> notes_parentItems = new ArrayList<String>();
	private ArrayList<Object> notes_childItems = new ArrayList<Object>();
	private View no_bookmark_view;
	private View no_notes_view;
	Context context;
	private ListView noteslistView;
	private BookListAdapter noteslistAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_menu_layout);
		// Applies the reader's current brightness to this window so the panel matches the reading
		// screen.
		EPUBReader.context.setScreenBrightness(getWindow(), EPUBReader.context.getScreenBrightness());
		left_menu_title = (TextView) findViewById(R.id.left_menu_title);
		book_view = findViewById(R.id.book_listview);
		bookmark_view = findViewById(R.id.bookmark_listview);
		notes_view = findViewById(R.id.notes_listview);
		tabsGroup = (RadioGroup) findViewById(R.id.tabsGroup);
		no_bookmark_view = findViewById(R.id.no_bookmark);
		no_notes_view = findViewById(R.id.no_notes);
		// All three lists are filled before the tab listener is installed, so the listener's empty
		// checks on the parent lists see the loaded data.
		initBookListview();
		
		initNotesListview(notes_view, NotesList, NotesAdapter, notes_parentItems, notes_childItems);
		initBookmarkListview(bookmark_view, BookmarkList, BookmarkAdapter, bookmark_parentItems, bookmark_childItems);
		
		initRadioGroup();
		// The listener is already set, so checking the catalog tab runs onCheckedChanged and makes
		// the table of contents the first visible list.
		tabsGroup.check(R.id.catlog);
		
		
		ImageButton back_btn = (ImageButton)findViewById(R.id.lm_back_btn);
        back_btn.setOnClickListener(this);
		
		
		String bookName 	= EPUBReader.myFBReaderApp.Model.Book.getTitle();
		List<Author> bookAuthor = EPUBReader.myFBReaderApp.Model.Book.authors();
		String strInfo = "";
        for(int i=0; i<bookAuthor.size(); i++) {
			if (i != 0) {
				strInfo = strInfo + ",";
			}
			strInfo = strInfo + bookAuthor.get(i).DisplayName;
        }
        
        
        left_menu_title.setText(bookName);
        // Click handlers pass context to Anim_Intent.back; it is set here, and they can only run
        // after onCreate returns.
        context=this;

	}
	

	private void initRadioGroup() {
		tabsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Hides all five views first, then shows exactly one, so switching tabs never leaves
			// two lists on screen. Any unknown id leaves everything hidden.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				book_view.setVisibility(View.GONE);
				notes_view.setVisibility(View.GONE);
				bookmark_view.setVisibility(View.GONE);
				no_notes_view.setVisibility(View.GONE);
				no_bookmark_view.setVisibility(View.GONE);
				if(checkedId == R.id.catlog) {
					book_view.setVisibility(View.VISIBLE);
				} else if(checkedId == R.id.bookmark) {
					// An empty group list means no style-0 bookmarks were found, so the
					// placeholder is shown in place of the expandable list.
					if(bookmark_parentItems.size() == 0)
						no_bookmark_view.setVisibility(View.VISIBLE);
					else
						bookmark_view.setVisibility(View.VISIBLE);
				} else if(checkedId == R.id.notes) {
					if(notes_parentItems.size() == 0)
						no_notes_view.setVisibility(View.VISIBLE);
					else
						notes_view.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	
	
	/**
	 * The list id left_notes_listview is looked up inside the bookmark container, so the same
	 * layout id can also serve the notes tab. The listview and adapter arguments are reassigned
	 * here, and the caller's variables are not changed.
	 */
	private void initBookmarkListview(View view, ExpandableListView listview,
			ExpandableAdapter adapter, ArrayList<String> parentItems,
			ArrayList<Object> childItems) {
		listview = (ExpandableListView) view.findViewById(R.id.left_notes_listview);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		listview.setGroupIndicator(null);
		listview.setClickable(true);
		
		final Book book = EPUBReader.myFBReaderApp.Collection.getBookById(EPUBReader.myFBReaderApp.Model.Book.getId());
		BooksDatabase db = SQLiteBooksDatabase.Instance(this);
		// Reads bookmarks in pages of 100. Each pass loads the current page and query.next()
		// advances it, until a page comes back empty.
		BookmarkQuery query = new BookmarkQuery(book, 100);

		while (true) {
			List<Bookmark> bookmarks = db.loadBookmarks(query);
			if (bookmarks.isEmpty()) {
				break;
			}

			for (int i = 0; i < bookmarks.size(); i++) {
				// style 0: plain bookmark
				if (bookmarks.get(i).getStyleId() == 0) {
					boolean flag = false;
					// Linear search for an existing group with the same chapter name; the entry
					// joins the first match. Because childItems index j parallels parentItems
					// index j, the cast to ArrayList<HashMap> holds.
					for (int j = 0; j < parentItems.size(); j++) {
						if (parentItems.get(j).equals(bookmarks.get(i).getChapterName())) {
							flag = true;
							HashMap map = new HashMap();
							ArrayList<HashMap> temp = (ArrayList<HashMap>) childItems.get(j);
							map.put("bookmark", bookmarks.get(i));
							map.put("time", timeFormat(bookmarks.get(i).getDate(Bookmark.DateType.Creation)));
							map.put("page", bookmarks.get(i).getPagePercentage() + getResources().getString(R.string.left_menu_page));
							map.put("content", bookmarks.get(i).getText());

							// Plain bookmarks carry no annotation, so note stays null for the
							// adapter.
							map.put("note", null);
							map.put("image", null);

							// A non-blank image URL, other than the literal text "null", turns
							// this entry into an image entry: content is cleared and image gets a
							// full path.
							if (!bookmarks.get(i).getImageUrl().equalsIgnoreCase(null) && !bookmarks.get(i).getImageUrl().equalsIgnoreCase("null")
									&& !bookmarks.get(i).getImageUrl().equalsIgnoreCase("") && bookmarks.get(i).getImageUrl().trim().length() > 0) {
									// With unzip_dynamic set to YES, the path is a cache folder
									// under the app's package named "." plus the book title.
									// Otherwise the book file path is used, followed by ":" and
									// the relative image URL.
									String imageurl = FBReaderIntents.extraOpts.get("unzip_dynamic").equals("YES")?"/storage/emulated/0/Android/data/"+getPackageName()+"/cache/."+bookmarks.get(i).getBookTitle()+"/":EPUBReader.myFBReaderApp.Model.Book.File.getPath() + ":";
									map.put("image", imageurl + bookmarks.get(i).getImageUrl());
									map.put("content", null);
							}

							temp.add(map);
							break;
						}
					}

					// No group matched, so a new chapter group is opened at the end. Groups
					// therefore appear in the order their first bookmark was loaded.
					if (flag == false) {
						ArrayList<HashMap> temp = new ArrayList<HashMap>();
						parentItems.add(bookmarks.get(i).getChapterName());

						HashMap map = new HashMap();
						map.put("bookmark", bookmarks.get(i));
						map.put("time", timeFormat(bookmarks.get(i).getDate(Bookmark.DateType.Creation)));
						map.put("page",bookmarks.get(i).getPagePercentage() + getResources().getString(R.string.left_menu_page));
						map.put("content", bookmarks.get(i).getText());

						map.put("note", null);
						map.put("image", null);

						if (!bookmarks.get(i).getImageUrl().equalsIgnoreCase(null)
								&& !bookmarks.get(i).getImageUrl().equalsIgnoreCase("null")
								&& !bookmarks.get(i).getImageUrl().equalsIgnoreCase("")
								&& bookmarks.get(i).getImageUrl().trim().length() > 0) {
							String imageurl = FBReaderIntents.extraOpts.get("unzip_dynamic").equals("YES")?"/storage/emulated/0/Android/data/"+getPackageName()+"/cache/."+bookmarks.get(i).getBookTitle()+"/":EPUBReader.myFBReaderApp.Model.Book.File.getPath() + ":";
							map.put("image", imageurl + bookmarks.get(i).getImageUrl());
							map.put("content", null);
						}

						temp.add(map);
						childItems.add(temp);
					}
				}
			}
			query = query.next();
		}
		
		// The adapter reads the same lists that were just filled, so the click handler below can
		// index childItems with the adapter's group and child positions.
		adapter = new ExpandableAdapter(parentItems, childItems);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter.setInflater(inflater, this);

		listview.setAdapter(adapter);
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ArrayList<HashMap> child = (ArrayList<HashMap>) childItems.get(groupPosition);
				// Jumps the reader's text view to the stored Bookmark, then closes the panel with
				// the back animation.
				EPUBReader.myFBReaderApp.BookTextView.gotoPosition((Bookmark) child.get(childPosition).get("bookmark"));
				Anim_Intent.back(context);
				return false;
			}
		});
		// Expands every group, so all entries are visible without tapping chapter headers.
		AllExpand(listview, adapter);
		
	}
	
	/**
	 * Same paging and grouping as initBookmarkListview, but it keeps style id 1 entries and also
	 * stores each entry's annotation text under "note".
	 */
	private void initNotesListview(View view, ExpandableListView listview,
			ExpandableAdapter adapter, ArrayList<String> parentItems,
			ArrayList<Object> childItems) {
		listview = (ExpandableListView) view.findViewById(R.id.left_notes_listview);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		listview.setGroupIndicator(null);
		listview.setClickable(true);
		
		final Book book = EPUBReader.myFBReaderApp.Collection.getBookById(EPUBReader.myFBReaderApp.Model.Book.getId());
		BooksDatabase db = SQLiteBooksDatabase.Instance(this);
		BookmarkQuery query = new BookmarkQuery(book, 100);

		while (true) {
			List<Bookmark> bookmarks = db.loadBookmarks(query);
			if (bookmarks.isEmpty()) {
				break;
			}

			for (int i = 0; i < bookmarks.size(); i++) {
				// style 1: note
				if (bookmarks.get(i).getStyleId() == 1) {
					boolean flag = false;
					for (int j = 0; j < parentItems.size(); j++) {
						if (parentItems.get(j).equals(bookmarks.get(i).getChapterName())) {
							flag = true;
							HashMap map = new HashMap();
							ArrayList<HashMap> temp = (ArrayList<HashMap>) childItems.get(j);
							map.put("bookmark", bookmarks.get(i));
							map.put("time", timeFormat(bookmarks.get(i).getDate(Bookmark.DateType.Creation)));
							map.put("page", bookmarks.get(i).getPagePercentage() + getResources().getString(R.string.left_menu_page));
							map.put("content", bookmarks.get(i).getText());

							// Notes keep both the highlighted text and the annotation, unless an
							// image URL replaces the content below.
							map.put("note", bookmarks.get(i).getAnnotationText());
							map.put("image", null);

							if (!bookmarks.get(i).getImageUrl().equalsIgnoreCase(null) && !bookmarks.get(i).getImageUrl().equalsIgnoreCase("null")
									&& !bookmarks.get(i).getImageUrl().equalsIgnoreCase("") && bookmarks.get(i).getImageUrl().trim().length() > 0) {
								String imageurl = FBReaderIntents.extraOpts.get("unzip_dynamic").equals("YES")?"/storage/emulated/0/Android/data/"+getPackageName()+"/cache/."+bookmarks.get(i).getBookTitle()+"/":EPUBReader.myFBReaderApp.Model.Book.File.getPath() + ":";
								map.put("image", imageurl + bookmarks.get(i).getImageUrl());
								map.put("content", null);
							}

							temp.add(map);
							break;
						}
					}

					if (flag == false) {
						ArrayList<HashMap> temp = new ArrayList<HashMap>();
						parentItems.add(bookmarks.get(i).getChapterName());

						HashMap map = new HashMap();
						map.put("bookmark", bookmarks.get(i));
						map.put("time", timeFormat(bookmarks.get(i).getDate(Bookmark.DateType.Creation)));
						map.put("page", bookmarks.get(i).getPagePercentage() + getResources().getString(R.string.left_menu_page));
						map.put("content", bookmarks.get(i).getText());

						map.put("note", bookmarks.get(i).getAnnotationText());
						map.put("image", null);

						if (!bookmarks.get(i).getImageUrl().equalsIgnoreCase(null)
								&& !bookmarks.get(i).getImageUrl().equalsIgnoreCase("null")
								&& !bookmarks.get(i).getImageUrl().equalsIgnoreCase("")
								&& bookmarks.get(i).getImageUrl().trim().length() > 0) {
							String imageurl = FBReaderIntents.extraOpts.get("unzip_dynamic").equals("YES")?"/storage/emulated/0/Android/data/"+getPackageName()+"/cache/."+bookmarks.get(i).getBookTitle()+"/":EPUBReader.myFBReaderApp.Model.Book.File.getPath() + ":";
							map.put("image", imageurl + bookmarks.get(i).getImageUrl());
							map.put("content", null);
						}

						temp.add(map);
						childItems.add(temp);
					}
				}
			}
			query = query.next();
		}
		adapter = new ExpandableAdapter(parentItems, childItems);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter.setInflater(inflater, this);

		listview.setAdapter(adapter);
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ArrayList<HashMap> child = (ArrayList<HashMap>) childItems.get(groupPosition);
				EPUBReader.myFBReaderApp.BookTextView.gotoPosition((Bookmark) child.get(childPosition).get("bookmark"));
				Anim_Intent.back(context);
				return false;
			}
		});
		AllExpand(listview, adapter);
		
		
	}

	
	/**
	 * Turns the age of d into a single unit: (now − d) in seconds, bucketed by thresholds. Under
	 * 60 s it gives only the timeunit1 string. Otherwise it is a truncated count plus the matching
	 * unit string. Example: 7,200 s falls in the under-one-day bucket and gives 7200/3600 = 2 plus
	 * timeunit3. 7,776,000 s (90 days) is at least 30 days but under 365, so it gives
	 * 7776000/2592000 = 3 plus timeunit5. A date in the future gives a negative age, which takes
	 * the first bucket.
	 */
	private String timeFormat(Date d) {
		StringBuilder ret = new StringBuilder();
		Date currentTime = new Date();
		long time = (currentTime.getTime() - d.getTime()) / 1000;
		if (time < 60) {
			ret.append(getResources().getString(R.string.timeunit1));
		} else if (time < 3600) {
			ret.append((int) (time / 60) + getResources().getString(R.string.timeunit2));
		} else if (time < 24 * 3600) {
			ret.append((int) (time / 3600) + getResources().getString(R.string.timeunit3));
		} else if (time < 30 * 24 * 3600) {
			ret.append((int) (time / (24*3600)) + getResources().getString(R.string.timeunit4));
		} else if (time < 365 * 24 * 3600) {
			// Months are counted as 30 days and years as 365, so bucket edges are approximate
			// calendar units.
			ret.append((int) (time / (30*24*3600)) + getResources().getString(R.string.timeunit5));
		} else {
			ret.append((int) (time / (365*24*3600)) + getResources().getString(R.string.timeunit6));
		}
		return ret.toString();
	}
	
	private void AllExpand(ExpandableListView listview, ExpandableAdapter adapter) {
		// Group count comes from the adapter, so this must run after setAdapter.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listview.expandGroup(i);
		}
	}

	
	private void initBookListview() {
    	// The table of contents uses a flat ListView in the book container, built from the model's
    	// TOCTree, and highlights the current TOC element.
    	booklistView = (ListView) book_view.findViewById(R.id.listview);
    	booklistView.setVisibility(View.VISIBLE);
    	booklistAdapter = new BookListAdapter(this, booklistView, EPUBReader.myFBReaderApp.Model.TOCTree);
		booklistView.setAdapter(booklistAdapter);
		booklistAdapter.selectItem(EPUBReader.myFBReaderApp.getCurrentTOCElement());
		
		booklistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TOCTree tree = (TOCTree)booklistAdapter.getItem(position);
				
				// Chapters of type "2" are only reachable after purchase; without it the reader is
				// sent to the purchase page.
				if(tree.getChapterType().equals("2") && !EPUBReader.isPurchase) {
        			EPUBReader.myFBReaderApp.BookTextView.gotoPurchasePage();
        		}else {
        			// Otherwise it jumps to the start of the chapter's referenced paragraph, with
        			// element and character offsets 0.
        			EPUBReader.myFBReaderApp.BookTextView.gotoPosition(tree.getReference().ParagraphIndex, 0, 0);
        		}
        		// Pre-draws the next page and saves the current page before returning to the
        		// reader.
        		EPUBReader.myMainView.preDraw(ZLView.PageIndex.next);
        		EPUBReader.myFBReaderApp.getTextView().savePage();
        		Anim_Intent.back(context);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Frees adapter bitmaps for whichever adapter fields are non-null, then asks the runtime
		// for a garbage collection.
		if (BookmarkAdapter != null) {
			BookmarkAdapter.clearBitmap();
		}
		if (NotesAdapter != null) {
			NotesAdapter.clearBitmap();
		}
		System.gc();
	}
	
		
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lm_back_btn) {
			close_activtiy();
		}
	}
	
	/**
	 * Back is consumed here (returns true) so the panel closes through the same animated path as
	 * the on-screen back button. Other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {		
			close_activtiy();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	 /**
	  * Runs the back transition before finish(); both the back button and the hardware back key
	  * end here.
	  */
	 private void close_activtiy() {
	    	Anim_Intent.back(context);
		 	finish();
		}
	 
}
