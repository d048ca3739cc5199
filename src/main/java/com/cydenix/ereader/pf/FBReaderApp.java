/*
 * Ties one opened book to its FBView, PageCount and options, and registers the engine's own
 * actions under string ids that the view and host reach through runAction. openBook builds the
 * BookModel, hands its text and section starts to the view and positions it before pages are
 * counted. The host EPUBReader is taken from the context at construction and replaced by
 * setWindow, and several EPUBReader statics are read or set along the way.
 */
package com.cydenix.ereader.pf;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.cydenix.ereader.ActionChangeFontSize;
import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.libs.BookCollectionShadow;
import com.cydenix.ereader.pz.AndroidFontUtil;
import com.cydenix.ereader.pz.ZLApplication;
import com.cydenix.ereader.pz.ZLApplicationWindow;
import com.cydenix.ereader.pz.ZLEnumOption;
import com.cydenix.ereader.pz.ZLIntegerRangeOption;
import com.cydenix.ereader.pz.ZLKeyBindings;
import com.cydenix.ereader.pz.ZLStringOption;
import com.cydenix.ereader.pz.ZLTextBaseStyle;
import com.cydenix.ereader.pz.ZLTextPage;
import com.cydenix.ereader.pz.ZLTextPosition;
import com.cydenix.ereader.pz.ZLTextStyleCollection;
import com.cydenix.ereader.pz.ZLView;
import com.cydenix.ereader.pz.ZLViewWidget;
import com.cydenix.ereader.pz.ZLibrary;

import java.io.IOException;

/**
 * The EPUB reader application: the opened book, its view, the options and the engine's own
 * actions (font size, font check, rotation, exit).
 */
public final class FBReaderApp extends ZLApplication {
	public static final class ViewOptions {
		public final ZLStringOption ColorProfileName = new ZLStringOption("Options", "ColorProfile", ColorProfile.THEME1);
		public ZLIntegerRangeOption LeftMargin = new ZLIntegerRangeOption("Options", "LeftMargin", 0, 100, 15);
		public ZLIntegerRangeOption RightMargin = new ZLIntegerRangeOption("Options", "RightMargin", 0, 100, 15);
		public ZLIntegerRangeOption TopMargin = new ZLIntegerRangeOption("Options", "TopMargin", 0, 100, 30);
		public ZLIntegerRangeOption BottomMargin = new ZLIntegerRangeOption("Options", "BottomMargin", 0, 100, 15);
		private ZLTextStyleCollection myTextStyleCollection;

		/**
		 * The base font size starts at a tenth of the display density.
		 */
		public synchronized ZLTextStyleCollection getTextStyleCollection() {
			if (myTextStyleCollection == null) {
				myTextStyleCollection = new ZLTextStyleCollection(ZLibrary.Instance().getDisplayDPI() / 10);
			}
			return myTextStyleCollection;
		}

		public ColorProfile getColorProfile() {
			return ColorProfile.get(ColorProfileName.getValue());
		}
	}

	public static final class MiscOptions {
		public final ZLStringOption TextSearchPattern = new ZLStringOption("TextSearch", "Pattern", "");
	}

	public static final class PageTurningOptions {
		public final ZLEnumOption<ZLView.Animation> Animation_2 = new ZLEnumOption<ZLView.Animation>("Options", "Animation", ZLView.Animation.overlay);
	}

	public final ViewOptions ViewOptions = new ViewOptions();
	public final MiscOptions MiscOptions = new MiscOptions();
	public final PageTurningOptions PageTurningOptions = new PageTurningOptions();
	public final BookCollectionShadow Collection;
	public final FBView BookTextView;
	public final PageCount pageCount;
	/**
	 * Replaced by each successful openBook; volatile so other threads see the new model once it is
	 * assigned.
	 */
	public volatile BookModel Model;
	/**
	 * Null when neither the constructing context nor the window is an EPUBReader; callers check
	 * it.
	 */
	public EPUBReader myfbReader;
	public Bitmap bmp;
	private final ZLKeyBindings myBindings = new ZLKeyBindings();

	public FBReaderApp(BookCollectionShadow collection, Context context) {
		// ZLibrary is initialised before the view and page counter are built and before the
		// display DPI is read below.
		ZLibrary.init(context);
		Collection = collection;
		myfbReader = context instanceof EPUBReader ? (EPUBReader) context : null;
		BookTextView = new FBView(this);
		pageCount = new PageCount(this);
		setView(BookTextView);

		// Font step of one per 160 dpi, at least 1: 480 dpi gives 3 and 120 dpi gives 1;
		// decreaseFont uses its negative.
		final int step = Math.max(1, ZLibrary.Instance().getDisplayDPI() / 160);
		addAction("increaseFont", new ActionChangeFontSize(this, step));
		addAction("decreaseFont", new ActionChangeFontSize(this, -step));
		addAction("missing_font", new FBAction(this) {
			protected void run(Object... params) {
				checkFont();
			}

			protected boolean runWithResult(Object... params) {
				return false;
			}
		});
		// A rotation recounts pages before the widget is reset and repainted.
		addAction("rotate", new FBAction(this) {
			protected void run(Object... params) {
				pageCount.runSpecificCount();
				pageCount.runPageCount();
				final ZLViewWidget widget = getViewWidget();
				if (widget != null) {
					widget.reset();
					widget.repaint();
				}
			}

			protected boolean runWithResult(Object... params) {
				return false;
			}
		});
		addAction("exit", new FBAction(this) {
			protected void run(Object... params) {
				// When show_menu_view answers true the back key runs it instead of leaving;
				// otherwise the page is saved before the book is closed.
				if (runActionWithResult("show_menu_view")) {
					runAction("show_menu_view");
				} else {
					BookTextView.savePage();
					EPUBReader.closeBook();
				}
			}

			protected boolean runWithResult(Object... params) {
				return false;
			}
		});
		myBindings.bindKey(KeyEvent.KEYCODE_BACK, false, "exit");
	}

	/**
	 * A chosen font whose file the reader lacks is dropped for the default font.
	 */
	private void checkFont() {
		final Context context = ZLibrary.Instance().getContext();
		final String font = PreferenceManager.getDefaultSharedPreferences(context).getString("system_font", ZLTextBaseStyle.DEFAULT_FONT);
		// Only fonts in the show-name list are checked; any other value is left alone.
		if (!AndroidFontUtil.getFontShowNameList().containsValue(font)) {
			return;
		}
		// The font counts as present when either a .ttf or an .otf asset opens; the stream is
		// closed at once.
		for (String extension : new String[] { ".ttf", ".otf" }) {
			try {
				context.getAssets().open("font/" + font + extension).close();
				return;
			} catch (IOException e) {
			}
		}
		// After dropping the choice, chapter counts are reset and recounted and caches cleared, so
		// pages are laid out again with the default font.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("system_font").apply();
		pageCount.resetChapters();
		pageCount.runSpecificCount();
		clearTextCaches();
	}

	@Override
	public void setWindow(ZLApplicationWindow window) {
		super.setWindow(window);
		// Keeps the app's and the view's host references in step.
		if (window instanceof EPUBReader) {
			myfbReader = (EPUBReader) window;
			BookTextView.myFbReader = myfbReader;
		}
	}

	@Override
	public ZLKeyBindings keyBindings() {
		return myBindings;
	}

	/**
	 * Reads the book and shows it at the bookmark, at the saved place (EPUBReader.gotoposition)
	 * or at its start, then runs the action.
	 */
	public void openBook(Book book, Bookmark bookmark, Runnable postAction) {
		if (book == null) {
			return;
		}
		try {
			// On failure the previous Model is kept, the error is logged and shown when a host
			// exists, and the view is left as it was.
			Model = BookModel.createModel(book);
		} catch (Exception e) {
			Log.e("debug_reader", "cannot open " + book.File, e);
			if (myfbReader != null) {
				myfbReader.showErrorMessage("cannotOpenBook");
			}
			return;
		}
		// The view gets the text and section starts before any position is set.
		BookTextView.setModel(Model.getTextModel(), Model.getSectionStarts());
		EPUBReader.isbookinited = true;
		if (bookmark != null) {
			BookTextView.gotoPosition(bookmark);
		} else if (EPUBReader.gotoposition) {
			BookTextView.gotoPosition(EPUBReader.p, EPUBReader.e, EPUBReader.c);
		} else {
			BookTextView.gotoPosition(0, 0, 0);
		}
		// Pages are counted only after positioning, and postAction runs last.
		pageCount.runPageCount();
		if (postAction != null) {
			postAction.run();
		}
	}

	public FBView getTextView() {
		return BookTextView;
	}

	public void showBookTextView() {
		setView(BookTextView);
	}

	/**
	 * The deepest entry of the table of contents starting at or before the position; the first
	 * entry for a position before all of them.
	 */
	public TOCTree getTOCElement(ZLTextPosition position) {
		if (Model == null || !Model.TOCTree.hasChildren()) {
			return null;
		}
		TOCTree best = null;
		if (position != null) {
			for (TOCTree tree : Model.TOCTree.allTrees()) {
				final TOCTree.Reference reference = tree.getReference();
				// The root is excluded; with >= an entry met later in allTrees() replaces an
				// earlier one starting at the same paragraph.
				if (tree != Model.TOCTree && reference != null && reference.ParagraphIndex <= position.getParagraphIndex()
						&& (best == null || reference.ParagraphIndex >= best.getReference().ParagraphIndex)) {
					best = tree;
				}
			}
		}
		// A null position also yields the first entry.
		return best != null ? best : Model.TOCTree.subtrees().get(0);
	}

	public TOCTree getCurrentTOCElement() {
		final ZLTextPage page = BookTextView.getPage(ZLView.PageIndex.current);
		return getTOCElement(page != null ? page.StartCursor : null);
	}

	public void clearTextCaches() {
		BookTextView.clearCaches();
	}

	public void resetPageCountSize(int width, int height) {
		BookTextView.setSize(width, height);
	}

	/**
	 * A turn past the book's last page: the host is told.
	 */
	public void message_lastpage() {
		if (myfbReader != null) {
			myfbReader.tryReadLastPage();
		}
	}

	public void releaseAction() {
		// Stops the page counter's thread and drops every registered action.
		pageCount.removeThread();
		removeActions();
	}

	@Override
	public void onWindowClosing() {
		BookTextView.savePage();
	}
}
