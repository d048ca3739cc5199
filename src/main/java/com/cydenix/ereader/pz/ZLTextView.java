/*
 * Lays a paragraph model out into lines and pages, one section at a time, and paints a chosen
 * page. layout(section) measures each paragraph of the section into Lines of Runs, then paginate
 * fills pages from the top down. The result is cached in myLayouts under the section index and
 * rebuilt when the view size differs or resetLayouts drops it. The reader's place is mySection and
 * myPage, where page -1 is the purchase page of a gated section; getPage, turnPage and the goto
 * methods move it through nextPlace and previousPlace. Hit tests, selection and painting all walk
 * the current page's runs in the same margin-offset coordinates, and most entry points lock the
 * view because layouts, cursors and place are shared.
 */
package com.cydenix.ereader.pz;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.cydenix.ereader.pf.FBHyperlinkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lays a text model out in pages and paints them. The text is split in sections (the book's
 * chapters); every section is broken into lines and pages of its own, so page numbers count within
 * a chapter. A section the reader may not read (isSectionGated) is shown as one purchase page.
 */
public abstract class ZLTextView extends ZLView {
	/**
	 * Header captions (chapter titles) by paragraph, cleared when the layout changes.
	 */
	public static final HashMap<Integer, String> captionHashMap = new HashMap<Integer, String>();
	/**
	 * True while the current chapter's pages are being counted again.
	 */
	public static volatile boolean isChapterReset = false;

	/**
	 * Current counts from 1 within the section; pagePosition gives 1 of 1 on a purchase page and 0
	 * of 0 with no model.
	 */
	public static final class PagePosition {
		public final int Current;
		public final int Total;

		PagePosition(int current, int total) {
			Current = current;
			Total = total;
		}
	}

	/**
	 * One piece of an element placed on a line. For a word it covers chars StartChar up to but not
	 * including EndChar, so a split word gives several runs; other elements always have 0 and 1. X
	 * is measured from the text area's left edge, and Height is the font size for a word and the
	 * drawn height otherwise.
	 */
	static final class Run {
		final ZLTextElement Element;
		final int ElementIndex;
		final int StartChar;
		final int EndChar;
		final int X;
		final int Width;
		final int Height;
		final ZLTextStyle Style;

		Run(ZLTextElement element, int elementIndex, int startChar, int endChar, int x, int width, int height, ZLTextStyle style) {
			Element = element;
			ElementIndex = elementIndex;
			StartChar = startChar;
			EndChar = endChar;
			X = x;
			Width = width;
			Height = height;
			Style = style;
		}
	}

	/**
	 * StartElement and StartChar give where the line begins in its paragraph and become page
	 * bounds. Y is set by paginate from the text area's top, and SpaceBefore is set only on a
	 * paragraph's first line.
	 */
	static final class Line {
		final int Paragraph;
		final int StartElement;
		final int StartChar;
		final ArrayList<Run> Runs = new ArrayList<Run>();
		int SpaceBefore;
		int Height;
		int FontSize;
		int Y;

		Line(int paragraph, int startElement, int startChar) {
			Paragraph = paragraph;
			StartElement = startElement;
			StartChar = startChar;
		}
	}

	/**
	 * Width and Height are the whole view size the layout was built for, not the text area; a
	 * mismatch with the current size marks the layout as stale. Pages refer to Lines by index
	 * ranges.
	 */
	private static final class SectionLayout {
		final int Width;
		final int Height;
		final ArrayList<Line> Lines = new ArrayList<Line>();
		final ArrayList<ZLTextPage> Pages = new ArrayList<ZLTextPage>();

		SectionLayout(int width, int height) {
			Width = width;
			Height = height;
		}
	}

	private ZLTextPlainModel myModel;
	/**
	 * First paragraph index of each section, assumed ascending by sectionOf; after setModel it
	 * always has at least one entry.
	 */
	private int[] mySectionStarts = new int[0];
	private final HashMap<Integer, ZLTextParagraphCursor> myCursors = new HashMap<Integer, ZLTextParagraphCursor>();
	private final HashMap<Integer, SectionLayout> myLayouts = new HashMap<Integer, SectionLayout>();
	private int myWidth;
	private int myHeight;
	/**
	 * -1 only while no model is set; myPage -1 means the purchase page of mySection.
	 */
	private int mySection = -1;
	private int myPage;
	private ZLTextPosition mySelectionStart;
	private ZLTextPosition mySelectionEnd;
	private ZLTextPosition mySelectionAnchor;
	/**
	 * Start of the page shown when layouts were dropped; the next layout of the current section
	 * picks the page holding it, then clears it.
	 */
	private ZLTextPosition myPageAnchor;

	protected ZLTextView(ZLApplication application) {
		super(application);
	}

	/* What the reader supplies: styles, margins (pixels from the edges to the text), colours and
	   which sections may be read. */

	protected abstract ZLTextStyleCollection getTextStyleCollection();

	protected abstract int getLeftMargin();

	protected abstract int getRightMargin();

	protected abstract int getTopMargin();

	protected abstract int getBottomMargin();

	protected abstract String getWallpaper();

	protected abstract ZLColor getBackgroundColor();

	protected abstract ZLColor getTextColor(ZLTextHyperlink hyperlink);

	public abstract ZLColor getHighlightingBackgroundColor();

	protected abstract List<ZLTextSimpleHighlighting> getHighlightings();

	/**
	 * True turns the section into a single purchase page: it is never laid out, and nextPlace
	 * stops at it.
	 */
	protected abstract boolean isSectionGated(int section);

	protected abstract ZLPaintContext createMeasuringContext(int width, int height);

	protected abstract void paintPurchasePage(ZLPaintContext context, int top, int bottom);

	/**
	 * Called after a jump to another place of the text.
	 */
	protected abstract void onPositionChanged();

	public synchronized void setModel(ZLTextPlainModel model, int[] sectionStarts) {
		myModel = model;
		// A null or empty array gives one section that starts at paragraph 0.
		mySectionStarts = sectionStarts != null && sectionStarts.length > 0 ? sectionStarts : new int[] { 0 };
		mySection = model != null ? 0 : -1;
		myPage = 0;
		mySelectionStart = mySelectionEnd = null;
		// Both caches go, since their cursors and lines came from the previous model.
		clearCaches();
		resetLayouts();
	}

	public final ZLTextPlainModel getModel() {
		return myModel;
	}

	public final int getSectionStart(int section) {
		return mySectionStarts[section];
	}

	private int sectionEnd(int section) {
		// The end is exclusive; the last section runs to the paragraph count.
		return section + 1 < mySectionStarts.length ? mySectionStarts[section + 1] : myModel.getParagraphsNumber();
	}

	/**
	 * Linear scan for the last start not after the paragraph. Example: starts {0, 5, 12} and
	 * paragraph 7 stop at section 1, because 5 <= 7 but 12 > 7; a negative paragraph gives 0.
	 */
	public final int sectionOf(int paragraph) {
		int section = 0;
		while (section + 1 < mySectionStarts.length && mySectionStarts[section + 1] <= paragraph) {
			++section;
		}
		return section;
	}

	/**
	 * Null outside the model's range; a cursor is made once per index and reused until
	 * clearCaches.
	 */
	public synchronized ZLTextParagraphCursor getParagraphCursor(int index) {
		if (myModel == null || index < 0 || index >= myModel.getParagraphsNumber()) {
			return null;
		}
		ZLTextParagraphCursor cursor = myCursors.get(index);
		if (cursor == null) {
			cursor = new ZLTextParagraphCursor(myModel, index);
			myCursors.put(index, cursor);
		}
		return cursor;
	}

	/**
	 * Forgets the paragraphs' elements, so they are made again for the next page.
	 */
	public synchronized void clearCaches() {
		myCursors.clear();
	}

	public void clearContext() {
		clearCaches();
		resetLayouts();
	}

	/**
	 * Forgets all pages: they are counted again, in the current size and style, when needed.
	 */
	public synchronized void resetLayouts() {
		// Remembers the shown page's start before forgetting, but only when the current section
		// has a layout and a real page, so the same text can be found after the recount.
		final SectionLayout current = mySection >= 0 && myPage >= 0 ? myLayouts.get(mySection) : null;
		if (current != null && myPage < current.Pages.size()) {
			myPageAnchor = current.Pages.get(myPage).StartCursor;
		}
		myLayouts.clear();
		captionHashMap.clear();
		// Set here and cleared once the current section's layout is asked for again.
		isChapterReset = true;
	}

	public synchronized void setSize(int width, int height) {
		// Sizes of 0 or 1 are ignored, and an unchanged size keeps every layout.
		if (width > 1 && height > 1 && (width != myWidth || height != myHeight)) {
			myWidth = width;
			myHeight = height;
			resetLayouts();
		}
	}

	private void ensureSize() {
		// Used before any size was set: the widget's main area when it reports one, otherwise the
		// display size.
		if (myWidth <= 1 || myHeight <= 1) {
			final ZLViewWidget widget = Application.getViewWidget();
			if (widget != null && widget.getWidth() > 1 && widget.getMainAreaHeight() > 1) {
				setSize(widget.getWidth(), widget.getMainAreaHeight());
			} else {
				final android.util.DisplayMetrics dm = ZLibrary.Instance().getContext().getResources().getDisplayMetrics();
				setSize(dm.widthPixels, dm.heightPixels);
			}
		}
	}

	/**
	 * Whether the section's pages are counted for the current size.
	 */
	public synchronized boolean isSectionLaidOut(int section) {
		final SectionLayout layout = myLayouts.get(section);
		return layout != null && layout.Width == myWidth && layout.Height == myHeight;
	}

	private synchronized SectionLayout layout(int section) {
		ensureSize();
		SectionLayout layout = myLayouts.get(section);
		// A cached layout is reused only for the same view size.
		if (layout == null || layout.Width != myWidth || layout.Height != myHeight) {
			layout = new SectionLayout(myWidth, myHeight);
			// The text area is kept at least 1 pixel, so measuring and the image scaling division
			// never see zero or a negative size.
			final int areaWidth = Math.max(1, myWidth - getLeftMargin() - getRightMargin());
			final int areaHeight = Math.max(1, myHeight - getTopMargin() - getBottomMargin());
			final ZLPaintContext context = createMeasuringContext(areaWidth, areaHeight);
			final ZLTextStyleCollection collection = getTextStyleCollection();
			final ZLTextMetrics metrics = new ZLTextMetrics(ZLibrary.Instance().getDisplayDPI(), collection.getBaseStyle().FontSizeOption.getValue(), areaWidth, areaHeight);
			for (int p = mySectionStarts[section]; p < sectionEnd(section); ++p) {
				layoutParagraph(p, context, collection, metrics, areaWidth, areaHeight, layout.Lines);
			}
			paginate(section, layout, areaHeight);
			myLayouts.put(section, layout);
			// After a recount of the current section, the page becomes the last whose start is not
			// after the anchor. Example: pages starting at paragraphs 0, 3 and 8 with the anchor
			// in paragraph 5 give page 1.
			if (section == mySection && myPage >= 0 && myPageAnchor != null) {
				myPage = 0;
				for (int i = 0; i < layout.Pages.size() && layout.Pages.get(i).StartCursor.compareTo(myPageAnchor) <= 0; ++i) {
					myPage = i;
				}
				myPageAnchor = null;
			}
		}
		// Cleared on every call for the current section, whether rebuilt or cached.
		if (section == mySection) {
			isChapterReset = false;
		}
		return layout;
	}

	private static void setFont(ZLPaintContext context, ZLTextStyle style, ZLTextMetrics metrics) {
		context.setFont(style.getFontFamily().Family, style.getFontSize(metrics), style.isBold(), style.isItalic(), style.isUnderline());
	}

	/**
	 * Walks the paragraph's elements in order. Control elements push and pop styles, HSpace marks
	 * a pending space, and words flow greedily, splitting a word only when it cannot fit an empty
	 * line. Images, videos and sliders each get a line of their own. Lines are appended to lines,
	 * and the first one gets the paragraph's space before.
	 */
	private void layoutParagraph(int p, ZLPaintContext context, ZLTextStyleCollection collection, ZLTextMetrics metrics, int areaWidth, int areaHeight, ArrayList<Line> lines) {
		final ZLTextParagraphCursor cursor = getParagraphCursor(p);
		final int lineSpace = collection.getBaseStyle().LineSpaceOption.getValue();
		final ArrayList<ZLTextStyle> styles = new ArrayList<ZLTextStyle>();
		final ArrayList<Byte> kinds = new ArrayList<Byte>();
		ZLTextStyle style = collection.getBaseStyle();
		// Decoration kind 0 gives the space before unless a full decoration opens before the first
		// text element.
		ZLTextFullStyleDecoration paragraphDecoration = (ZLTextFullStyleDecoration) collection.getDecoration((byte) 0);
		boolean beforeText = true;
		final int firstLine = lines.size();
		Line line = new Line(p, 0, 0);
		int x = 0;
		boolean pendingSpace = false;
		setFont(context, style, metrics);
		for (int i = 0; i < cursor.getParagraphLength(); ++i) {
			final ZLTextElement element = cursor.getElement(i);
			if (element instanceof ZLTextControlElement) {
				final ZLTextControlElement control = (ZLTextControlElement) element;
				if (control.IsStart) {
					final ZLTextStyleDecoration decoration = collection.getDecoration(control.Kind);
					// Only controls that open before any text choose the paragraph decoration;
					// later ones only change the style.
					if (beforeText && decoration instanceof ZLTextFullStyleDecoration) {
						paragraphDecoration = (ZLTextFullStyleDecoration) decoration;
					}
					// styles and kinds stay parallel, each entry holding the style in force before
					// that control opened.
					styles.add(style);
					kinds.add(control.Kind);
					if (decoration != null) {
						style = decoration.createDecoratedStyle(style, control instanceof ZLTextHyperlinkControlElement ? ((ZLTextHyperlinkControlElement) control).Hyperlink : null);
					}
				} else {
					// An end control restores the style from before the latest start of the same
					// kind and drops everything opened after it; an end without a matching start
					// is ignored.
					final int index = kinds.lastIndexOf(control.Kind);
					if (index >= 0) {
						style = styles.get(index);
						while (kinds.size() > index) {
							kinds.remove(kinds.size() - 1);
							styles.remove(styles.size() - 1);
						}
					}
				}
				// The font is reset after every control, so the next measurement uses the current
				// style.
				setFont(context, style, metrics);
				continue;
			}
			beforeText = false;
			if (element == ZLTextElement.HSpace) {
				// A space at the start of a line is dropped, and several HSpace elements in a row
				// count as one.
				pendingSpace = !line.Runs.isEmpty();
				continue;
			}
			final int fontSize = style.getFontSize(metrics);
			if (element instanceof ZLTextWord) {
				final ZLTextWord word = (ZLTextWord) element;
				int start = 0;
				while (start < word.Length) {
					// The space before the word counts in the fit test, and only the rest of the
					// word from start is measured.
					final int space = pendingSpace ? context.getSpaceWidth() : 0;
					final int width = context.getStringWidth(word.Data, word.Offset + start, word.Length - start);
					if (x + space + width <= areaWidth) {
						line.Runs.add(new Run(word, i, start, word.Length, x + space, width, fontSize, style));
						x += space + width;
						pendingSpace = false;
						break;
					}
					// The word does not fit after other runs: the line is closed and the word
					// retried on a fresh line that starts at this element and char, with no space
					// before it.
					if (!line.Runs.isEmpty()) {
						finishLine(line, lineSpace, collection, metrics, lines);
						line = new Line(p, i, start);
						x = 0;
						pendingSpace = false;
						continue;
					}
					// The word is too wide even for an empty line, so the longest prefix that fits
					// is taken, and at least one char even if that overflows. Example: area 100
					// and chars 30 wide give 3 chars, since 4 would be 120; the rest starts a new
					// line.
					int count = 1;
					while (start + count < word.Length && context.getStringWidth(word.Data, word.Offset + start, count + 1) <= areaWidth) {
						++count;
					}
					line.Runs.add(new Run(word, i, start, start + count, 0, context.getStringWidth(word.Data, word.Offset + start, count), fontSize, style));
					finishLine(line, lineSpace, collection, metrics, lines);
					start += count;
					line = new Line(p, i, start);
					x = 0;
				}
			} else if (element instanceof ZLTextImageElement || element instanceof ZLTextVideoElement || element instanceof ZLTextImageSliderElement) {
				// A non-text element always starts on a fresh line.
				if (!line.Runs.isEmpty()) {
					finishLine(line, lineSpace, collection, metrics, lines);
					line = new Line(p, i, 0);
				}
				int width;
				int height;
				if (element instanceof ZLTextImageElement) {
					final ZLImageData data = ((ZLTextImageElement) element).ImageData;
					width = data != null ? data.getWidth() : 0;
					height = data != null ? data.getHeight() : 0;
					// Missing or zero-sized image data falls back to a square of the font size.
					if (width <= 0 || height <= 0) {
						width = height = fontSize;
					}
					// Scaling never enlarges; it shrinks to fit both sides and keeps the aspect
					// ratio. Example: 800x600 in a 400x1000 area gives scale 0.5 and 400x300.
					final float scale = Math.min(1f, Math.min((float) areaWidth / width, (float) areaHeight / height));
					width = Math.max(1, Math.round(width * scale));
					height = Math.max(1, Math.round(height * scale));
				} else if (element instanceof ZLTextVideoElement) {
					width = areaWidth;
					// A video is as wide as the area at 16:9, capped by the area height; width 480
					// gives 270.
					height = Math.min(areaHeight, areaWidth * 9 / 16);
				} else {
					final int[] size = ((ZLTextImageSliderElement) element).getDisplayWidthHeight(areaWidth, areaHeight);
					width = size[0];
					height = size[1];
				}
				// Centred horizontally; chars 0 to 1 mark the element as one unit.
				line.Runs.add(new Run(element, i, 0, 1, Math.max(0, (areaWidth - width) / 2), width, height, style));
				finishLine(line, lineSpace, collection, metrics, lines);
				// The following line begins at the next element.
				line = new Line(p, i + 1, 0);
				x = 0;
				pendingSpace = false;
			}
		}
		// An empty paragraph still gets one line, so it takes height and gives pages a start
		// position.
		if (!line.Runs.isEmpty() || lines.size() == firstLine) {
			finishLine(line, lineSpace, collection, metrics, lines);
		}
		// SpaceBeforeOption is scaled by the base font size option over 100; for example 50 and 20
		// give 10.
		lines.get(firstLine).SpaceBefore = paragraphDecoration.SpaceBeforeOption.getValue() * collection.getBaseStyle().FontSizeOption.getValue() / 100;
	}

	private static void finishLine(Line line, int lineSpace, ZLTextStyleCollection collection, ZLTextMetrics metrics, ArrayList<Line> lines) {
		int fontSize = 0;
		int height = 0;
		for (Run run : line.Runs) {
			if (run.Element instanceof ZLTextWord) {
				fontSize = Math.max(fontSize, run.Height);
				height = Math.max(height, run.Height * lineSpace / 10);
			} else {
				height = Math.max(height, run.Height);
			}
		}
		if (line.Runs.isEmpty()) {
			fontSize = collection.getBaseStyle().getFontSize(metrics);
			height = fontSize * lineSpace / 10;
		}
		line.FontSize = fontSize;
		// At least 1 pixel, so every line moves y on.
		line.Height = Math.max(1, height);
		lines.add(line);
	}

	/**
	 * Greedy fill. A page's first line drops its space before, and a line taller than the area
	 * still goes alone on a page, because a break only happens after at least one line. Each page
	 * covers lines from first up to but not including i.
	 */
	private void paginate(int section, SectionLayout layout, int areaHeight) {
		final ArrayList<Line> lines = layout.Lines;
		int first = 0;
		int y = 0;
		for (int i = 0; i < lines.size(); ++i) {
			final Line line = lines.get(i);
			int spaceBefore = i == first ? 0 : Math.max(0, line.SpaceBefore);
			if (i > first && y + spaceBefore + line.Height > areaHeight) {
				addPage(section, layout, first, i);
				first = i;
				y = 0;
				spaceBefore = 0;
			}
			line.Y = y + spaceBefore;
			y += spaceBefore + line.Height;
		}
		if (!lines.isEmpty()) {
			addPage(section, layout, first, lines.size());
		}
	}

	private void addPage(int section, SectionLayout layout, int firstLine, int lastLine) {
		final Line first = layout.Lines.get(firstLine);
		final ZLTextFixedPosition start = new ZLTextFixedPosition(first.Paragraph, first.StartElement, first.StartChar);
		final ZLTextFixedPosition end;
		// A page ends where the next page's first line starts; the last page ends at the first
		// paragraph after the section.
		if (lastLine < layout.Lines.size()) {
			final Line next = layout.Lines.get(lastLine);
			end = new ZLTextFixedPosition(next.Paragraph, next.StartElement, next.StartChar);
		} else {
			end = new ZLTextFixedPosition(sectionEnd(section), 0, 0);
		}
		layout.Pages.add(new ZLTextPage(section, start, end, firstLine, lastLine, false));
	}

	/* Navigation: a place is a section and a page number in it; -1 is the section's purchase page. */

	/**
	 * Counts the current section's pages if they were forgotten, finding the current page again.
	 */
	private void sync() {
		// Purchase pages and gated sections have no layout to rebuild.
		if (mySection >= 0 && myPage >= 0 && !isSectionGated(mySection)) {
			layout(mySection);
		}
	}

	private ZLTextPage pageAt(int section, int page) {
		// A purchase page is made on each call, starts and ends at the section's first paragraph,
		// and has no lines.
		if (page < 0) {
			final ZLTextFixedPosition start = new ZLTextFixedPosition(mySectionStarts[section], 0, 0);
			return new ZLTextPage(section, start, start, 0, 0, true);
		}
		final ArrayList<ZLTextPage> pages = layout(section).Pages;
		// Null when the page number is past the count, for example in a section with no pages.
		return page < pages.size() ? pages.get(page) : null;
	}

	/**
	 * Returns {section, page}, or null at the end. A purchase page has no next place, so reading
	 * stops there. Otherwise it is the next page, then the first later section: a gated one gives
	 * its purchase page, and sections with no pages are skipped.
	 */
	private int[] nextPlace(int section, int page) {
		if (page < 0) {
			return null;
		}
		if (page + 1 < layout(section).Pages.size()) {
			return new int[] { section, page + 1 };
		}
		for (int s = section + 1; s < mySectionStarts.length; ++s) {
			if (isSectionGated(s)) {
				return new int[] { s, -1 };
			}
			if (!layout(s).Pages.isEmpty()) {
				return new int[] { s, 0 };
			}
		}
		return null;
	}

	/**
	 * Steps back one page, then scans earlier sections for their last page. A gated section gives
	 * its purchase page, except when starting from a purchase page, where gated sections are
	 * skipped.
	 */
	private int[] previousPlace(int section, int page) {
		if (page > 0) {
			return new int[] { section, page - 1 };
		}
		for (int s = section - 1; s >= 0; --s) {
			if (isSectionGated(s)) {
				if (page < 0) {
					continue;
				}
				return new int[] { s, -1 };
			}
			final int count = layout(s).Pages.size();
			if (count > 0) {
				return new int[] { s, count - 1 };
			}
		}
		return null;
	}

	public synchronized ZLTextPage getPage(PageIndex index) {
		if (myModel == null || mySection < 0) {
			return null;
		}
		// Rebuilds the current layout first, so myPage points into a fresh page list.
		sync();
		int[] place = { mySection, myPage };
		if (index == PageIndex.next) {
			place = nextPlace(mySection, myPage);
		} else if (index == PageIndex.previous) {
			place = previousPlace(mySection, myPage);
		} else if (index != PageIndex.current) {
			return null;
		}
		if (place == null) {
			return null;
		}
		final ZLTextPage page = pageAt(place[0], place[1]);
		if (page != null) {
			// Marks the last readable page, the one with no next place; purchase pages are never
			// marked.
			page.isSpecialEnd = !page.isPurchasePage && nextPlace(place[0], place[1]) == null;
		}
		return page;
	}

	@Override
	public boolean canScroll(PageIndex index) {
		// The current page always counts as scrollable, even without a model.
		return index == PageIndex.current || getPage(index) != null;
	}

	/**
	 * Makes the next or previous page the current one.
	 */
	protected synchronized boolean turnPage(boolean forward) {
		// Changes the place only when one exists, and does not call onPositionChanged.
		sync();
		final int[] place = forward ? nextPlace(mySection, myPage) : previousPlace(mySection, myPage);
		if (place == null) {
			return false;
		}
		mySection = place[0];
		myPage = place[1];
		return true;
	}

	public void gotoPosition(ZLTextPosition position) {
		if (position != null) {
			gotoPosition(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
		}
	}

	/**
	 * Goes to the page holding the position; in a section that may not be read, to its purchase
	 * page.
	 */
	public void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
		synchronized (this) {
			if (myModel == null || myModel.getParagraphsNumber() == 0) {
				return;
			}
			// Only the paragraph is clamped into the model; the element and char indexes are used
			// as given.
			final int paragraph = Math.max(0, Math.min(paragraphIndex, myModel.getParagraphsNumber() - 1));
			final ZLTextFixedPosition position = new ZLTextFixedPosition(paragraph, elementIndex, charIndex);
			// The old anchor is dropped so it cannot override the page chosen here.
			myPageAnchor = null;
			mySection = sectionOf(paragraph);
			myPage = 0;
			if (isSectionGated(mySection)) {
				myPage = -1;
			} else {
				final ArrayList<ZLTextPage> pages = layout(mySection).Pages;
				// The last page whose start is not after the position.
				for (int i = 0; i < pages.size() && pages.get(i).StartCursor.compareTo(position) <= 0; ++i) {
					myPage = i;
				}
				// A section with no pages moves on to the next place; if there is none, page 0 of
				// the empty section stays.
				if (pages.isEmpty()) {
					final int[] place = nextPlace(mySection, 0);
					if (place != null) {
						mySection = place[0];
						myPage = place[1];
					}
				}
			}
		}
		// Called outside the lock, so listeners do not run while holding the view.
		onPositionChanged();
	}

	/**
	 * The first page of the current chapter.
	 */
	public void gotoHome() {
		gotoPage(1);
	}

	/**
	 * Page number n (from 1) of the current chapter.
	 */
	public void gotoPage(int n) {
		synchronized (this) {
			// Does nothing on a purchase page.
			if (myModel == null || mySection < 0 || myPage < 0) {
				return;
			}
			// Clamps n into 1 to the page count. Example: n = 0 gives page index 0, and n = 50
			// with 12 pages gives index 11; an empty section also gives 0.
			myPage = Math.max(0, Math.min(n, layout(mySection).Pages.size()) - 1);
		}
		onPositionChanged();
	}

	/**
	 * Goes to the purchase page of the first section that may not be read, from the current one
	 * on, else from the book's start.
	 */
	public void gotoPurchasePage() {
		synchronized (this) {
			if (myModel == null || mySection < 0) {
				return;
			}
			int target = -1;
			// The first gated section found becomes the target, and later gated ones replace it
			// until one at or after the current section is found. Example: gated 1 and 4 from
			// section 3 gives 4; with no gated section after the current one, the first gated
			// section stays.
			for (int s = 0; s < mySectionStarts.length && (target < 0 || target < mySection); ++s) {
				if (isSectionGated(s) && (target < 0 || s >= mySection)) {
					target = s;
				}
			}
			if (target < 0) {
				return;
			}
			mySection = target;
			myPage = -1;
		}
		onPositionChanged();
	}

	public synchronized int getCurrentPageNumber() {
		sync();
		if (myModel == null || mySection < 0) {
			return 0;
		}
		// A purchase page counts as page 1.
		return myPage < 0 ? 1 : myPage + 1;
	}

	public synchronized PagePosition pagePosition() {
		sync();
		if (myModel == null || mySection < 0) {
			return new PagePosition(0, 0);
		}
		return myPage < 0 ? new PagePosition(1, 1) : new PagePosition(myPage + 1, layout(mySection).Pages.size());
	}

	/**
	 * Where page n (from 1) of the current chapter starts.
	 */
	public synchronized ZLTextPosition getCursorByPage(int n) {
		sync();
		if (myModel == null || mySection < 0) {
			return new ZLTextFixedPosition(0, 0, 0);
		}
		// A purchase page has no pages, so the section's first paragraph is returned.
		final ArrayList<ZLTextPage> pages = myPage < 0 ? new ArrayList<ZLTextPage>() : layout(mySection).Pages;
		if (pages.isEmpty()) {
			return new ZLTextFixedPosition(mySectionStarts[mySection], 0, 0);
		}
		return pages.get(Math.max(0, Math.min(n, pages.size()) - 1)).StartCursor;
	}

	/**
	 * Counts the current chapter's pages now.
	 */
	public synchronized void layoutCurrentSection() {
		if (myModel != null && mySection >= 0 && !isSectionGated(mySection)) {
			layout(mySection);
		}
		// Cleared even when nothing was laid out.
		isChapterReset = false;
	}

	/**
	 * Counts the pages of one chapter not counted yet; false when all are.
	 */
	public synchronized boolean layoutNextSection() {
		// Lays out the lowest-index readable section not yet counted at the current size, one per
		// call, so a caller can repeat until false.
		if (myModel == null) {
			return false;
		}
		for (int s = 0; s < mySectionStarts.length; ++s) {
			if (!isSectionGated(s) && !isSectionLaidOut(s)) {
				layout(s);
				return true;
			}
		}
		return false;
	}

	/* Marks, selection and what the page's parts are. */

	public int search(String pattern, boolean ignoreCase, boolean wholeText, boolean backward, boolean thisSectionOnly) {
		if (myModel == null) {
			return 0;
		}
		// Searches only the current section's paragraphs when asked, otherwise the whole model;
		// the widget is then reset and repainted.
		final int start = thisSectionOnly && mySection >= 0 ? mySectionStarts[mySection] : 0;
		final int end = thisSectionOnly && mySection >= 0 ? sectionEnd(mySection) : myModel.getParagraphsNumber();
		final int count = myModel.search(pattern, start, end, ignoreCase);
		final ZLViewWidget widget = Application.getViewWidget();
		if (widget != null) {
			widget.reset();
			widget.repaint();
		}
		return count;
	}

	/**
	 * An image slider changed its image: the page is drawn again.
	 */
	public void updateImageSliderParagraph(int index, String paragraphIndex) {
		final ZLViewWidget widget = Application.getViewWidget();
		if (widget != null) {
			widget.reset();
			widget.repaint();
		}
	}

	/**
	 * Gets a run's screen box: left and right come from the margin plus X and Width, while top and
	 * bottom span the whole line's band rather than the run's own height.
	 */
	private interface RunVisitor {
		boolean visit(Line line, Run run, int left, int top, int right, int bottom);
	}

	/**
	 * Visits the parts of the current page with their places on the screen, until one answers true.
	 */
	private synchronized Run visitCurrentPage(RunVisitor visitor) {
		// Only the current page is walked; a purchase page has no runs.
		final ZLTextPage page = getPage(PageIndex.current);
		if (page == null || page.isPurchasePage) {
			return null;
		}
		final SectionLayout layout = layout(page.Section);
		for (int i = page.FirstLine; i < page.LastLine; ++i) {
			final Line line = layout.Lines.get(i);
			final int top = getTopMargin() + line.Y;
			for (Run run : line.Runs) {
				final int left = getLeftMargin() + run.X;
				if (visitor.visit(line, run, left, top, left + run.Width, top + line.Height)) {
					return run;
				}
			}
		}
		return null;
	}

	/**
	 * A hit is half-open: left and top are inclusive, right and bottom exclusive. lineOut and
	 * rectOut are filled only on a hit.
	 */
	private Run runAt(final int x, final int y, final Line[] lineOut, final Rect rectOut) {
		return visitCurrentPage(new RunVisitor() {
			public boolean visit(Line line, Run run, int left, int top, int right, int bottom) {
				if (y >= top && y < bottom && x >= left && x < right) {
					lineOut[0] = line;
					rectOut.set(left, top, right, bottom);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The link, image, video or image slider drawn at the point, or null.
	 */
	public ZLTextRegion getRegion(int x, int y) {
		final Line[] line = new Line[1];
		final Rect rect = new Rect();
		final Run run = runAt(x, y, line, rect);
		if (run == null) {
			return null;
		}
		// Char 0, because the region stands for the whole element.
		final ZLTextFixedPosition position = new ZLTextFixedPosition(line[0].Paragraph, run.ElementIndex, 0);
		ZLTextRegion.Soul soul = null;
		if (run.Element instanceof ZLTextImageElement) {
			soul = new ZLTextImageRegionSoul(position, (ZLTextImageElement) run.Element);
		} else if (run.Element instanceof ZLTextVideoElement) {
			soul = new ZLTextVideoRegionSoul(position, (ZLTextVideoElement) run.Element);
		} else if (run.Element instanceof ZLTextImageSliderElement) {
			soul = new ZLTextImageSliderRegionSoul(position, (ZLTextImageSliderElement) run.Element);
		} else if (run.Style.Hyperlink != null && run.Style.Hyperlink.Type != FBHyperlinkType.NONE) {
			soul = new ZLTextHyperlinkRegionSoul(position, run.Style.Hyperlink);
		}
		return soul != null ? new ZLTextRegion(soul, rect.left, rect.top, rect.right, rect.bottom) : null;
	}

	/**
	 * The position of the character drawn at the point, or null off the text.
	 */
	public ZLTextPosition getPositionAt(int x, int y) {
		final Line[] line = new Line[1];
		final Rect rect = new Rect();
		final Run run = runAt(x, y, line, rect);
		if (run == null) {
			return null;
		}
		// Gives the run's StartChar, not the exact char under the point; for a split word that is
		// the piece's start.
		return new ZLTextFixedPosition(line[0].Paragraph, run.ElementIndex, run.StartChar);
	}

	/**
	 * The highlighting drawn under the point, or null.
	 */
	public ZLTextSimpleHighlighting getHighlightingAt(int x, int y) {
		final Line[] line = new Line[1];
		final Rect rect = new Rect();
		final Run run = runAt(x, y, line, rect);
		if (run != null) {
			for (ZLTextSimpleHighlighting h : getHighlightings()) {
				// The first listed highlighting that covers the run wins.
				if (h.covers(line[0].Paragraph, run.ElementIndex, run.StartChar, run.EndChar)) {
					return h;
				}
			}
		}
		return null;
	}

	/**
	 * Selects the word (or image) at the point; false when there is none.
	 */
	public synchronized boolean selectWordAt(int x, int y) {
		final ZLTextPosition position = getPositionAt(x, y);
		final ZLTextElement element = position != null ? getParagraphCursor(position.getParagraphIndex()).getElement(position.getElementIndex()) : null;
		// Only words and images can be selected. The selection covers the whole element, chars 0
		// to Length for a word and 0 to 1 for an image, and the anchor remembers it for
		// extendSelectionTo.
		if (!(element instanceof ZLTextWord || element instanceof ZLTextImageElement)) {
			return false;
		}
		mySelectionStart = mySelectionAnchor = new ZLTextFixedPosition(position.getParagraphIndex(), position.getElementIndex(), 0);
		mySelectionEnd = new ZLTextFixedPosition(position.getParagraphIndex(), position.getElementIndex(), element instanceof ZLTextWord ? ((ZLTextWord) element).Length : 1);
		return true;
	}

	/**
	 * Stretches the selection from the word first selected to the word at the point.
	 */
	public synchronized void extendSelectionTo(int x, int y) {
		if (mySelectionAnchor == null) {
			return;
		}
		final Line[] line = new Line[1];
		final Rect rect = new Rect();
		final Run run = runAt(x, y, line, rect);
		if (run == null) {
			return;
		}
		final ZLTextFixedPosition start = new ZLTextFixedPosition(line[0].Paragraph, run.ElementIndex, 0);
		final int length = run.Element instanceof ZLTextWord ? ((ZLTextWord) run.Element).Length : 1;
		final ZLTextFixedPosition end = new ZLTextFixedPosition(line[0].Paragraph, run.ElementIndex, length);
		final ZLTextParagraphCursor anchorCursor = getParagraphCursor(mySelectionAnchor.getParagraphIndex());
		final ZLTextElement anchor = anchorCursor != null ? anchorCursor.getElement(mySelectionAnchor.getElementIndex()) : null;
		final int anchorLength = anchor instanceof ZLTextWord ? ((ZLTextWord) anchor).Length : 1;
		// A point before the anchor selects from the touched element's start to the end of the
		// anchor element; otherwise it runs from the anchor to the end of the touched element, so
		// the anchor word always stays selected.
		if (start.compareTo(mySelectionAnchor) < 0) {
			mySelectionStart = start;
			mySelectionEnd = new ZLTextFixedPosition(mySelectionAnchor.getParagraphIndex(), mySelectionAnchor.getElementIndex(), anchorLength);
		} else {
			mySelectionStart = mySelectionAnchor;
			mySelectionEnd = end;
		}
	}

	public synchronized boolean isSelectionEmpty() {
		// A selection missing either end counts as empty.
		return mySelectionStart == null || mySelectionEnd == null;
	}

	public synchronized ZLTextPosition getSelectionStartPosition() {
		return mySelectionStart;
	}

	public synchronized ZLTextPosition getSelectionEndPosition() {
		return mySelectionEnd;
	}

	public synchronized void clearSelection() {
		mySelectionStart = mySelectionEnd = mySelectionAnchor = null;
	}

	/**
	 * The screen rectangles of the selected text on the current page.
	 */
	public List<Rect> getSelectionRects() {
		final ArrayList<Rect> rects = new ArrayList<Rect>();
		// Read once into final locals for the visitor. The visitor returns false, so every run of
		// the page is checked.
		final ZLTextPosition start = mySelectionStart;
		final ZLTextPosition end = mySelectionEnd;
		if (start != null && end != null) {
			visitCurrentPage(new RunVisitor() {
				public boolean visit(Line line, Run run, int left, int top, int right, int bottom) {
					final ZLTextFixedPosition runStart = new ZLTextFixedPosition(line.Paragraph, run.ElementIndex, run.StartChar);
					final ZLTextFixedPosition runEnd = new ZLTextFixedPosition(line.Paragraph, run.ElementIndex, run.EndChar);
					// Overlap test of the run's chars against the selection; a run that only
					// touches a boundary is left out.
					if (runStart.compareTo(end) < 0 && runEnd.compareTo(start) > 0) {
						rects.add(new Rect(left, top, right, bottom));
					}
					return false;
				}
			});
		}
		return rects;
	}

	/**
	 * The first image of the current page, or null.
	 */
	protected ZLTextImageElement getFirstImageOfPage() {
		final Run run = visitCurrentPage(new RunVisitor() {
			public boolean visit(Line line, Run run, int left, int top, int right, int bottom) {
				return run.Element instanceof ZLTextImageElement;
			}
		});
		return run != null ? (ZLTextImageElement) run.Element : null;
	}

	/**
	 * The image slider at the point, placed where it is drawn; null if there is none.
	 */
	public ZLTextImageSliderElement getImageSliderAt(final int x, final int y) {
		final Line[] line = new Line[1];
		final Rect rect = new Rect();
		final Run run = runAt(x, y, line, rect);
		// Records the slider's drawn top-left corner before returning it, as paint does.
		if (run != null && run.Element instanceof ZLTextImageSliderElement) {
			((ZLTextImageSliderElement) run.Element).setPosition(rect.left, rect.top);
			return (ZLTextImageSliderElement) run.Element;
		}
		return null;
	}

	@Override
	public boolean paint(ZLPaintContext context, PageIndex pageIndex, boolean onlyText) {
		// Cleared first, so even a false return leaves a blank background.
		context.clear(getWallpaper(), getBackgroundColor());
		if (pageIndex != PageIndex.previous && pageIndex != PageIndex.current && pageIndex != PageIndex.next) {
			return false;
		}
		// The size comes from the context; a change drops every layout.
		setSize(context.getWidth(), context.getHeight());
		final ZLTextPage page = getPage(pageIndex);
		if (page == null) {
			return false;
		}
		if (page.isPurchasePage) {
			// The purchase page is painted by the subclass between the top and bottom margins.
			paintPurchasePage(context, getTopMargin(), context.getHeight() - getBottomMargin());
			return true;
		}
		final SectionLayout layout = layout(page.Section);
		final ZLTextStyleCollection collection = getTextStyleCollection();
		final ZLTextMetrics metrics = new ZLTextMetrics(ZLibrary.Instance().getDisplayDPI(), collection.getBaseStyle().FontSizeOption.getValue(), layout.Width, layout.Height);
		final List<ZLTextSimpleHighlighting> highlightings = getHighlightings();
		final List<ZLTextMark> marks = myModel.getMarks();
		final ZLColor markColor = getHighlightingBackgroundColor();
		for (int i = page.FirstLine; i < page.LastLine; ++i) {
			final Line line = layout.Lines.get(i);
			final int top = getTopMargin() + line.Y;
			// The line's extra height is split evenly above and below the font, plus 4/5 of the
			// font size as ascent. Example: height 30 and font 20 give top + 5 + 16.
			final int baseline = top + (line.Height - line.FontSize) / 2 + line.FontSize * 4 / 5;
			for (Run run : line.Runs) {
				final int left = getLeftMargin() + run.X;
				for (ZLTextSimpleHighlighting h : highlightings) {
					if (h.covers(line.Paragraph, run.ElementIndex, run.StartChar, run.EndChar)) {
						// Highlighting fills the whole line band behind the run at alpha 0x80
						// before any text is drawn.
						context.setFillColor(h.getBackgroundColor(), 0x80);
						context.fillRectangle(left, top, left + run.Width, top + line.Height - 1);
					}
				}
				if (run.Element instanceof ZLTextWord) {
					final ZLTextWord word = (ZLTextWord) run.Element;
					for (ZLTextMark mark : marks) {
						// Marks use paragraph offsets, so the run's span is word.ParagraphOffset
						// plus its chars; any overlap fills the run opaque in the mark colour.
						if (mark.ParagraphIndex == line.Paragraph && mark.Offset < word.ParagraphOffset + run.EndChar
								&& mark.Offset + mark.Length > word.ParagraphOffset + run.StartChar) {
							context.setFillColor(markColor, 0xFF);
							context.fillRectangle(left, top, left + run.Width, top + line.Height - 1);
						}
					}
					// The font is set per run because runs on one line may differ in style.
					setFont(context, run.Style, metrics);
					context.setTextColor(getTextColor(run.Style.Hyperlink));
					// The vertical shift is a percentage of the run height; -30 at font 20 moves
					// the text up 6 pixels.
					context.drawString(left, baseline + run.Style.getVerticalShift() * run.Height / 100, word.Data, word.Offset + run.StartChar, run.EndChar - run.StartChar);
				} else if (run.Element instanceof ZLTextImageElement) {
					final ZLTextImageElement image = (ZLTextImageElement) run.Element;
					// The size the image is drawn at is stored on the element.
					image.setCalDisplayWidth(run.Width);
					image.setCalDisplayHeight(run.Height);
					context.drawImage(left, top, image.ImageData, new ZLPaintContext.Size(run.Width, run.Height, true));
				} else if (run.Element instanceof ZLTextVideoElement) {
					// A video shows as a faint box with a play triangle built from 1-pixel columns
					// of height 2h, where h falls from r to 0. Example: 480x270 gives r = 33 and a
					// triangle 66 wide.
					final ZLColor color = getTextColor(null);
					context.setFillColor(color, 0x30);
					context.fillRectangle(left, top, left + run.Width, top + run.Height);
					context.setFillColor(color, 0xC0);
					final int cx = left + run.Width / 2;
					final int cy = top + run.Height / 2;
					final int r = Math.max(4, Math.min(run.Width, run.Height) / 8);
					for (int dx = 0; dx <= 2 * r; ++dx) {
						final int h = r - dx / 2;
						context.fillRectangle(cx - r + dx, cy - h, cx - r + dx, cy + h);
					}
				} else if (run.Element instanceof ZLTextImageSliderElement && context instanceof ZLAndroidPaintContext) {
					final ZLTextImageSliderElement slider = (ZLTextImageSliderElement) run.Element;
					final Canvas canvas = ((ZLAndroidPaintContext) context).getCanvas();
					if (canvas != null) {
						slider.setPosition(left, top);
						try {
							slider.drawImage(canvas);
						} catch (RuntimeException e) {
							// an image of the slider could not be decoded: the slider stays empty
						}
					}
				}
			}
		}
		return true;
	}
}
