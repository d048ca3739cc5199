/*
 * Extends the text view with the reader's choices and gestures. Margins, colours, animation and
 * header and footer visibility are read on each call from the app's options and shared
 * preferences, so a change applies at the next layout or paint. Chapters whose table-of-contents
 * entry has type 2 render as a purchase page until the static purchase flag is set. Taps, long
 * presses and drags go either to named actions run through FBReaderApp (popups, menus, links,
 * video) or to the widget's scrolling, with a brightness drag and the selection drawn on the
 * host's SelectionLayout; stored bookmarks with a style become cached highlightings.
 */
package com.cydenix.ereader.pf;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.R;
import com.cydenix.ereader.SelectionLayout;
import com.cydenix.ereader.libs.SQLiteBooksDatabase;
import com.cydenix.ereader.pz.ZLAndroidPaintContext;
import com.cydenix.ereader.pz.ZLColor;
import com.cydenix.ereader.pz.ZLPaintContext;
import com.cydenix.ereader.pz.ZLTextElement;
import com.cydenix.ereader.pz.ZLTextHyperlink;
import com.cydenix.ereader.pz.ZLTextHyperlinkRegionSoul;
import com.cydenix.ereader.pz.ZLTextImageElement;
import com.cydenix.ereader.pz.ZLTextImageRegionSoul;
import com.cydenix.ereader.pz.ZLTextImageSliderElement;
import com.cydenix.ereader.pz.ZLTextPage;
import com.cydenix.ereader.pz.ZLTextParagraphCursor;
import com.cydenix.ereader.pz.ZLTextPosition;
import com.cydenix.ereader.pz.ZLTextRegion;
import com.cydenix.ereader.pz.ZLTextSimpleHighlighting;
import com.cydenix.ereader.pz.ZLTextStyleCollection;
import com.cydenix.ereader.pz.ZLTextVideoRegionSoul;
import com.cydenix.ereader.pz.ZLTextView;
import com.cydenix.ereader.pz.ZLViewWidget;
import com.cydenix.ereader.pz.ZLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's view in the reader: margins, colours and header and footer from the reader's
 * options, paid chapters behind the purchase page, and what taps, drags and long presses do.
 */
public final class FBView extends ZLTextView {
	public interface HideListener {
		void onHideListener();
	}

	/**
	 * Static, so shared by every view; closePopups calls it at most once and clears it.
	 */
	private static HideListener ourHideListener;

	/**
	 * Called once when the next tap or page turn hides the open views.
	 */
	public static void setOnHideListener(HideListener listener) {
		ourHideListener = listener;
	}

	public final FBReaderApp myReader;
	public EPUBReader myFbReader;
	private final Header myHeader = new Header();
	private final Footer myFooter = new Footer();
	/**
	 * Highlightings built from stored bookmarks; null until first needed and again after
	 * clearCaches.
	 */
	private List<ZLTextSimpleHighlighting> myHighlightings;
	private boolean myAdjustingBrightness;
	private int myBrightnessStartY;
	private int myBrightnessStartValue;

	FBView(FBReaderApp reader) {
		super(reader);
		myReader = reader;
		myFbReader = reader.myfbReader;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(ZLibrary.Instance().getContext());
	}

	private int dp(int value) {
		return ZLibrary.Instance().dp(value);
	}

	private boolean showInfo() {
		return prefs().getBoolean("show_info_on_off", true);
	}

	@Override
	protected ZLTextStyleCollection getTextStyleCollection() {
		return myReader.ViewOptions.getTextStyleCollection();
	}

	@Override
	protected int getLeftMargin() {
		return dp(myReader.ViewOptions.LeftMargin.getValue());
	}

	@Override
	protected int getRightMargin() {
		return dp(myReader.ViewOptions.RightMargin.getValue());
	}

	@Override
	protected int getTopMargin() {
		// Grows to the header height plus 8 dp when the info bar is shown, never below the
		// option's value; the bottom margin does the same with the footer.
		return Math.max(dp(myReader.ViewOptions.TopMargin.getValue()), showInfo() ? myHeader.getHeight() + dp(8) : 0);
	}

	@Override
	protected int getBottomMargin() {
		return Math.max(dp(myReader.ViewOptions.BottomMargin.getValue()), showInfo() ? myFooter.getHeight() + dp(8) : 0);
	}

	private ColorProfile profile() {
		return myReader.ViewOptions.getColorProfile();
	}

	@Override
	protected String getWallpaper() {
		return profile().WallpaperOption.getValue();
	}

	@Override
	public ZLColor getBackgroundColor() {
		return profile().BackgroundOption.getValue();
	}

	@Override
	protected ZLColor getTextColor(ZLTextHyperlink hyperlink) {
		// Any link type other than NONE gets the hyperlink colour.
		return hyperlink != null && hyperlink.Type != FBHyperlinkType.NONE ? profile().HyperlinkTextOption.getValue() : profile().RegularTextOption.getValue();
	}

	@Override
	public ZLColor getHighlightingBackgroundColor() {
		return profile().HighlightingOption.getValue();
	}

	/**
	 * A chapter whose entry of the table of contents has type "2" is paid; it can't be read
	 * before the book is bought.
	 */
	@Override
	protected boolean isSectionGated(int section) {
		// Never gated once bought or before a model exists; the chapter is found as the
		// table-of-contents entry at the section's first paragraph.
		if (EPUBReader.isPurchase || myReader.Model == null) {
			return false;
		}
		final TOCTree toc = myReader.getTOCElement(new com.cydenix.ereader.pz.ZLTextFixedPosition(getSectionStart(section), 0, 0));
		return toc != null && "2".equals(toc.getChapterType());
	}

	@Override
	protected ZLPaintContext createMeasuringContext(int width, int height) {
		return new ZLAndroidPaintContext(ZLibrary.Instance().getContext(), null, width, height, 0);
	}

	@Override
	protected void paintPurchasePage(ZLPaintContext context, int top, int bottom) {
		final String[] lines = {
			myReader.Model.Book.getTitle(), ZLibrary.Instance().getContext().getString(R.string.purchase_page_text)
		};
		final int size = getTextStyleCollection().getBaseStyle().FontSizeOption.getValue();
		context.setFont(getTextStyleCollection().getBaseStyle().getFontFamily().Family, size, true, false, false);
		context.setTextColor(profile().RegularTextOption.getValue());
		// The first line sits one font size above the middle and each line two sizes lower: top 0,
		// bottom 1000 and size 40 give y 460, then 540. A null title still takes its row, and
		// too-wide text starts at x 0.
		int y = (top + bottom) / 2 - size;
		for (String line : lines) {
			if (line != null) {
				final char[] chars = line.toCharArray();
				context.drawString(Math.max(0, (context.getWidth() - context.getStringWidth(chars, 0, chars.length)) / 2), y, chars, 0, chars.length);
			}
			y += size * 2;
		}
	}

	@Override
	protected List<ZLTextSimpleHighlighting> getHighlightings() {
		// Built once from the database and cached in myHighlightings until clearCaches sets it
		// back to null.
		List<ZLTextSimpleHighlighting> highlightings = myHighlightings;
		if (highlightings == null) {
			highlightings = new ArrayList<ZLTextSimpleHighlighting>();
			if (myReader.Model != null) {
				final BooksDatabase database = SQLiteBooksDatabase.Instance(ZLibrary.Instance().getContext());
				// Pages of 100 bookmarks, with Visible set, are read until an empty page; only
				// bookmarks with a non-zero style id become highlightings.
				for (BookmarkQuery query = new BookmarkQuery(myReader.Model.Book, 100); ; query = query.next()) {
					final List<Bookmark> bookmarks = database.loadBookmarks(query);
					if (bookmarks.isEmpty()) {
						break;
					}
					for (Bookmark bookmark : bookmarks) {
						if (bookmark.getStyleId() != 0) {
							highlightings.add(new BookmarkHighlighting(bookmark));
						}
					}
				}
			}
			myHighlightings = highlightings;
		}
		return highlightings;
	}

	private final class BookmarkHighlighting extends ZLTextSimpleHighlighting {
		final Bookmark Bookmark;

		BookmarkHighlighting(Bookmark bookmark) {
			// The highlight runs from the bookmark itself, passed as its start position, to its
			// end; the caption byte is the style id.
			super(FBView.this, bookmark, bookmark.getEnd());
			Bookmark = bookmark;
		}

		@Override
		public ZLColor getBackgroundColor() {
			return View.getHighlightingBackgroundColor();
		}

		@Override
		public byte getCaption() {
			return (byte) Bookmark.getStyleId();
		}
	}

	@Override
	public synchronized void clearCaches() {
		super.clearCaches();
		myHighlightings = null;
	}

	@Override
	protected void onPositionChanged() {
		// The selection is cleared and the new position stored before the widget is repainted.
		clearSelection();
		savePage();
		final ZLViewWidget widget = myReader.getViewWidget();
		if (widget != null) {
			widget.reset();
			widget.repaint();
		}
		myReader.runAction("show_cheapterpercent", "update");
	}

	/**
	 * Stores the current page's start (preferences [book id]read_page, read_element, read_char)
	 * and its content file and paragraph within the chapter (read_filename, read_location).
	 */
	public void savePage() {
		final ZLTextPage page = getPage(PageIndex.current);
		// Purchase pages and a missing model are never stored.
		if (page == null || page.isPurchasePage || myReader.Model == null) {
			return;
		}
		final long id = myReader.Model.Book.getId();
		final SharedPreferences.Editor editor = prefs().edit();
		// Keys are the book id followed by the name, e.g. book 7 gives 7read_page.
		editor.putInt(id + "read_page", page.StartCursor.ParagraphIndex);
		editor.putInt(id + "read_element", page.StartCursor.ElementIndex);
		editor.putInt(id + "read_char", page.StartCursor.CharIndex);
		final TOCTree toc = myReader.getTOCElement(page.StartCursor);
		if (toc != null && toc.getReference() != null) {
			editor.putString(id + "read_filename", toc.getHref());
			// read_location is the paragraph offset from the chapter's start: a page at paragraph
			// 130 in a chapter starting at 120 stores 10. Without a chapter entry these two keys
			// keep their old values.
			editor.putString(id + "read_location", "" + (page.StartCursor.ParagraphIndex - toc.getReference().ParagraphIndex));
		}
		editor.apply();
	}

	@Override
	public Animation getAnimationType() {
		return myReader.PageTurningOptions.Animation_2.getValue();
	}

	@Override
	public void onScrollingFinished(PageIndex pageIndex) {
		// Only a real turn counts; a scroll that springs back to the current page changes nothing.
		if (pageIndex == PageIndex.next || pageIndex == PageIndex.previous) {
			turnPage(pageIndex == PageIndex.next);
			clearSelection();
			savePage();
			myReader.runAction("show_cheapterpercent", "update");
		}
	}

	@Override
	public HeaderArea getHeaderArea() {
		return showInfo() ? myHeader : null;
	}

	@Override
	public FooterArea getFooterArea() {
		return showInfo() ? myFooter : null;
	}

	private final class Header extends HeaderArea {
		@Override
		public int getHeight() {
			return dp(20);
		}

		@Override
		public String getChapterName(PageIndex pageIndex) {
			final ZLTextPage page = getPage(pageIndex);
			if (page == null) {
				return "";
			}
			final int paragraph = page.StartCursor.ParagraphIndex;
			// Names are cached per start paragraph in captionHashMap; a page with no chapter
			// caches an empty name.
			String name = captionHashMap.get(paragraph);
			if (name == null) {
				final TOCTree toc = myReader.getTOCElement(page.StartCursor);
				name = toc != null && toc.getText() != null ? toc.getText() : "";
				captionHashMap.put(paragraph, name);
			}
			return name;
		}

		@Override
		public void paint(ZLPaintContext context, PageIndex pageIndex) {
			final char[] text = getChapterName(pageIndex).toCharArray();
			context.setFont(getTextStyleCollection().getBaseStyle().getFontFamily().Family, dp(12), false, false, false);
			context.setTextColor(profile().TitleOption.getValue());
			context.drawString(getLeftMargin(), dp(14), text, 0, text.length);
		}
	}

	private final class Footer extends FooterArea {
		@Override
		public int getHeight() {
			return dp(20);
		}

		@Override
		public void paint(ZLPaintContext context, PageIndex pageIndex) {
			final ZLTextPage page = getPage(pageIndex);
			context.setFont(getTextStyleCollection().getBaseStyle().getFontFamily().Family, dp(11), false, false, false);
			context.setTextColor(profile().FooterOption.getValue());
			// Page numbers are drawn only on the current page and never on a purchase page; time
			// and battery go right-aligned on every page.
			if (page != null && !page.isPurchasePage && pageIndex == PageIndex.current) {
				final PagePosition position = pagePosition();
				final char[] pages = (position.Current + " / " + position.Total).toCharArray();
				context.drawString(getLeftMargin(), dp(14), pages, 0, pages.length);
			}
			final char[] info = (EPUBReader.fomatTime + "  " + EPUBReader.power + "%").toCharArray();
			context.drawString(context.getWidth() - getRightMargin() - context.getStringWidth(info, 0, info.length), dp(14), info, 0, info.length);
		}
	}

	/* Touch. */

	public boolean onTouchEvent(MotionEvent event) {
		// Never consumes a raw touch event.
		return false;
	}

	/**
	 * The image slider under the finger, which then takes the touch.
	 */
	public ZLTextImageSliderElement onPress(int x, int y) {
		return getImageSliderAt(x, y);
	}

	/**
	 * A vertical drag changes the brightness, when the setting allows it (1).
	 */
	public void enableBrightnessAdjustmentInProgress(int y, int x) {
		// Needs the host activity and setting_slide_brightness at 1, its default.
		if (myFbReader != null && prefs().getInt("setting_slide_brightness", 1) == 1) {
			myAdjustingBrightness = true;
			myBrightnessStartY = y;
			myBrightnessStartValue = myFbReader.getScreenBrightness();
		}
	}

	private ZLViewWidget widget() {
		return myReader.getViewWidget();
	}

	@Override
	public void onFingerPress(int x, int y) {
		if (!myAdjustingBrightness && widget() != null) {
			hideAllView();
			widget().startManualScrolling(x, y, Direction.rightToLeft);
		}
	}

	@Override
	public void onFingerMove(int x, int y) {
		if (myAdjustingBrightness) {
			final int height = Math.max(1, widget() != null ? widget().getMainAreaHeight() : 1);
			// Brightness moves by the drag's share of the main area: dragging up 250 px on a 1000
			// px area adds 25 to the starting value. The height is at least 1, so the division
			// never fails.
			myFbReader.setScreenBrightness(myFbReader.getWindow(), myBrightnessStartValue + (myBrightnessStartY - y) * 100 / height);
		} else if (widget() != null) {
			widget().scrollManuallyTo(x, y);
		}
	}

	@Override
	public void onFingerRelease(int x, int y) {
		if (myAdjustingBrightness) {
			myAdjustingBrightness = false;
		} else if (widget() != null) {
			widget().startAnimatedScrolling(x, y, 3);
		}
	}

	private boolean panelOpen(String action, Object... params) {
		return myReader.runActionWithResult(action, params);
	}

	/**
	 * Closes the popups and the selection; true when something was open.
	 */
	private boolean closePopups() {
		boolean closed = false;
		// An open panel is closed by running its action again.
		if (panelOpen("readpopup")) {
			myReader.runAction("readpopup");
			closed = true;
		}
		if (panelOpen("openFootnoteDialog")) {
			myReader.runAction("openFootnoteDialog");
			closed = true;
		}
		if (!isSelectionEmpty()) {
			clearSelection();
			closed = true;
		}
		// The hide listener is one-shot and cleared before it runs, so one it sets inside is kept;
		// calling it does not count as closing something.
		if (ourHideListener != null) {
			final HideListener listener = ourHideListener;
			ourHideListener = null;
			listener.onHideListener();
		}
		return closed;
	}

	public void hideAllView() {
		closePopups();
	}

	@Override
	public boolean onFingerSingleTap(int x, int y) {
		// A tap that closed something does nothing else.
		if (closePopups()) {
			return true;
		}
		// With any menu panel open, the tap goes to show_menu_view instead of the page.
		if (panelOpen("show_menu_view") || panelOpen("show_cheapterpercent", "open") || panelOpen("secmenuview") || panelOpen("colorpicker")) {
			myReader.runAction("show_menu_view");
			return true;
		}
		final ZLTextRegion region = getRegion(x, y);
		if (region != null) {
			final ZLTextRegion.Soul soul = region.getSoul();
			if (soul instanceof ZLTextHyperlinkRegionSoul) {
				myReader.runAction("processHyperlink", soul, x, y);
				return true;
			} else if (soul instanceof ZLTextVideoRegionSoul) {
				myReader.runAction("video", soul);
				return true;
			} else if (soul instanceof ZLTextImageRegionSoul && myFbReader != null) {
				openImage(region, (ZLTextImageRegionSoul) soul);
				return true;
			}
		}
		final ZLTextSimpleHighlighting highlighting = getHighlightingAt(x, y);
		if (highlighting instanceof BookmarkHighlighting) {
			final Bookmark bookmark = ((BookmarkHighlighting) highlighting).Bookmark;
			// An annotated bookmark opens the footnote dialog; a plain one opens readpopup in mode
			// 1.
			if (bookmark.getAnnotationText().length() > 0) {
				myReader.runAction("openFootnoteDialog", bookmark, x, y, bookmark, bookmark.getEnd());
			} else {
				myReader.runAction("readpopup", bookmark, x, y, x, y, 1);
			}
			return true;
		}
		final int width = widget() != null ? widget().getWidth() : 0;
		// With tap-flipping on (setting_rd_flip 1, the default) the outer thirds turn pages: on a
		// 900 px widget x below 300 goes back and above 600 goes forward. The middle third, or
		// flipping off, opens the menu.
		if (prefs().getInt("setting_rd_flip", 1) == 1 && width > 0 && (x < width / 3 || x > width * 2 / 3)) {
			if (widget() != null) {
				widget().startAnimatedScrolling(x < width / 3 ? PageIndex.previous : PageIndex.next, Direction.rightToLeft, 4);
			}
			return true;
		}
		myReader.runAction("show_menu_view");
		return true;
	}

	/**
	 * One image opens in the image dialog; an image among others of its paragraph opens the
	 * paragraph's images in the image slider.
	 */
	private void openImage(ZLTextRegion region, ZLTextImageRegionSoul soul) {
		final ZLTextParagraphCursor cursor = getParagraphCursor(soul.ParagraphIndex);
		final ArrayList<String> group = new ArrayList<String>();
		int index = 0;
		// Collects every image of the tapped paragraph, each id suffixed with ::, and finds the
		// tapped one by element index: images at elements 2, 5 and 9 with element 5 tapped give
		// index 1.
		for (int i = 0; cursor != null && i < cursor.getParagraphLength(); ++i) {
			final ZLTextElement element = cursor.getElement(i);
			if (element instanceof ZLTextImageElement) {
				if (i == soul.StartElementIndex) {
					index = group.size();
				}
				group.add(((ZLTextImageElement) element).Id + "::");
			}
		}
		// More than one image opens the slider at the tapped image, with the book path and a colon
		// as prefix; a lone image opens by its URL.
		if (group.size() > 1) {
			myFbReader.customPhotolistImage(region, myReader.Model.Book.File.getPath() + ":", group, index);
		} else {
			myFbReader.openImage(Uri.parse(soul.ImageElement.URL));
		}
	}

	@Override
	public boolean onFingerLongPress(int x, int y) {
		final ZLTextSimpleHighlighting highlighting = getHighlightingAt(x, y);
		if (highlighting instanceof BookmarkHighlighting) {
			myReader.runAction("readpopup", ((BookmarkHighlighting) highlighting).Bookmark, x, y, x, y, 1);
			return true;
		}
		final ZLTextRegion region = getRegion(x, y);
		// An image opens readpopup in mode 3 with the image's bounds, its region soul and the
		// current page number.
		if (region != null && region.getSoul() instanceof ZLTextImageRegionSoul) {
			myReader.runAction("readpopup", null, region.Left, region.Top, region.Right, region.Bottom, 3, region.getSoul(), "" + getCurrentPageNumber());
			return true;
		}
		// Otherwise a word under the finger starts a selection.
		if (selectWordAt(x, y)) {
			drawSelection();
			return true;
		}
		return false;
	}

	@Override
	public void onFingerMoveAfterLongPress(int x, int y) {
		if (!isSelectionEmpty()) {
			extendSelectionTo(x, y);
			drawSelection();
		}
	}

	@Override
	public boolean onFingerReleaseAfterLongPress(int x, int y) {
		final List<Rect> rects = getSelectionRects();
		if (isSelectionEmpty() || rects.isEmpty()) {
			return false;
		}
		// The selection's ends are left in static EPUBReader fields for the popup's actions; the
		// mode 2 popup spans from the first rectangle's top-left to the last one's bottom-right.
		EPUBReader.selectedStartPosition = getSelectionStartPosition();
		EPUBReader.selectedEndPosition = getSelectionEndPosition();
		final Rect first = rects.get(0);
		final Rect last = rects.get(rects.size() - 1);
		myReader.runAction("readpopup", null, first.left, first.top, last.right, last.bottom, 2);
		return true;
	}

	private SelectionLayout selectionLayout() {
		final SelectionLayout layout = myFbReader != null ? myFbReader.mySelectionView : null;
		// A layout not yet measured (zero width or height) counts as absent, so nothing is drawn.
		return layout != null && layout.getWidth() > 0 && layout.getHeight() > 0 ? layout : null;
	}

	private void drawSelection() {
		final SelectionLayout layout = selectionLayout();
		if (layout == null) {
			return;
		}
		layout.clearCanvas();
		// The fill uses alpha 0x50 over the profile's selection colour, with handles at the first
		// and last rectangles.
		layout.setFillColor(profile().SelectionBackgroundOption.getValue(), 0x50);
		final List<Rect> rects = getSelectionRects();
		for (Rect rect : rects) {
			layout.fillRectangle(rect.left, rect.top, rect.right, rect.bottom);
		}
		if (!rects.isEmpty()) {
			final Rect first = rects.get(0);
			final Rect last = rects.get(rects.size() - 1);
			layout.drawSelectIcon(new int[] { first.left, first.top }, new int[] { first.top, first.bottom }, R.drawable.read_button_left);
			layout.drawSelectIcon(new int[] { last.right, last.bottom }, new int[] { last.top, last.bottom }, R.drawable.read_button_right);
		}
		layout.invalidate();
	}

	@Override
	public synchronized void clearSelection() {
		super.clearSelection();
		final SelectionLayout layout = selectionLayout();
		if (layout != null) {
			layout.clearCanvas();
		}
	}

	public String getSelectedText() {
		if (isSelectionEmpty()) {
			return "";
		}
		final TextBuildTraverser traverser = new TextBuildTraverser(this);
		traverser.traverse(getSelectionStartPosition(), getSelectionEndPosition());
		return traverser.getText();
	}

	/**
	 * Stores the selection as a highlight, of the style chosen in the preferences.
	 */
	public void addHighlight() {
		if (isSelectionEmpty() || myReader.Model == null) {
			return;
		}
		final ZLTextPosition start = getSelectionStartPosition();
		final TOCTree toc = myReader.getTOCElement(start);
		// Location is start paragraph, chapter start and paragraph count joined by slashes, e.g.
		// 130/120/900; the style comes from highlight_style, default 1.
		final String location = start.getParagraphIndex() + "/" + (toc != null ? toc.getReference().ParagraphIndex : 0) + "/" + getModel().getParagraphsNumber();
		final Bookmark bookmark = new Bookmark(myReader.Model.Book, getModel().getId(), start, getSelectionEndPosition(), getSelectedText(), "", "",
				myHeader.getChapterName(PageIndex.current), "" + getCurrentPageNumber(), true, prefs().getInt("highlight_style", 1),
				toc != null ? toc.getHref() : "", location, "");
		myReader.Collection.saveBookmark(bookmark);
		clearSelection();
		// Caches are dropped so the next paint reloads highlightings and shows the new one.
		clearCaches();
		if (widget() != null) {
			widget().reset();
			widget().repaint();
		}
	}

	/**
	 * The name of the current page's first image, for a bookmark of a page without text.
	 */
	public String BookmarkImageName() {
		final ZLTextImageElement image = getFirstImageOfPage();
		// Only the last path segment, e.g. OEBPS/Images/a.png gives a.png; empty when the page has
		// no image.
		return image != null ? image.Id.substring(image.Id.lastIndexOf('/') + 1) : "";
	}

	/**
	 * The book entry of the current page's first image.
	 */
	public String BookmarkImageURL() {
		final ZLTextImageElement image = getFirstImageOfPage();
		return image != null ? image.Id : "";
	}
}
