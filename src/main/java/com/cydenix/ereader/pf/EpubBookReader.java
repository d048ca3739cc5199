/*
 * Builds a BookModel from an EPUB archive: read() copies the entries into an epublib resource set,
 * finds the package document through META-INF/container.xml, then streams each spine file through
 * the XML handlers, which drive a ZLTextPlainModel writer. Parse state (open paragraph, stacked
 * spans, skip, footnote and slider depths, pending video) is shared by the handlers and reset per
 * file, while the writer and image map accumulate across files. Labels map an entry path, or
 * entry#id, to a paragraph index, so the table of contents and internal links are resolved after
 * all text is written.
 */
package com.cydenix.ereader.pf;

import com.cydenix.ereader.cbr.SavableUriSource;
import com.cydenix.ereader.libs.EReaderConstants;
import com.cydenix.ereader.pz.MimeType;
import com.cydenix.ereader.pz.ZLFile;
import com.cydenix.ereader.pz.ZLFileImage;
import com.cydenix.ereader.pz.ZLStringMap;
import com.cydenix.ereader.pz.ZLTextPlainModel;
import com.cydenix.ereader.pz.ZLXMLReaderAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Resources;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * Reads an EPUB into a book model: the package document through epublib, then each content file
 * of the spine, in order, into paragraphs. Block elements and line breaks end paragraphs;
 * headings, bold, italic, sub- and superscript and links are styled spans; images, videos and image
 * sliders (a div of class "imageslider" holding images) are elements of their own.
 */
final class EpubBookReader extends ZLXMLReaderAdapter {
	private static final String[] BLOCK_TAGS = {
		"p", "div", "li", "ul", "ol", "dl", "dt", "dd", "blockquote", "tr", "table", "section", "article", "aside",
		"figure", "figcaption", "pre", "header", "footer", "nav", "hr", "center"
	};

	/**
	 * One styled span still open in the source: Tag is the local name whose end tag closes it, and
	 * LinkId is set only for hyperlinks, which are opened with their type and target instead of a
	 * plain control.
	 */
	private static final class Span {
		final String Tag;
		final byte Kind;
		final byte LinkType;
		final String LinkId;

		Span(String tag, byte kind, byte linkType, String linkId) {
			Tag = tag;
			Kind = kind;
			LinkType = linkType;
			LinkId = linkId;
		}
	}

	private final BookModel myModel;
	private final ZLTextPlainModel.Writer myWriter = new ZLTextPlainModel.Writer();
	private final HashMap<String, SavableUriSource> myImageMap = new HashMap<String, SavableUriSource>();
	private final String myArchivePath;
	private String myEntry;
	private boolean myInBody;
	private int mySkipDepth;
	private boolean myParagraphOpen;
	/**
	 * Spans open in the source, outermost first. While a paragraph is open each of them has been
	 * opened in it; endParagraph closes them without dropping them, so the next paragraph reopens
	 * them.
	 */
	private final ArrayList<Span> mySpans = new ArrayList<Span>();
	private final ArrayList<String> myOpenTags = new ArrayList<String>();
	/**
	 * Above zero inside a footnote container; every element started there raises it, every end tag
	 * lowers it, and every id met there is registered as a footnote.
	 */
	private int myFootnoteDepth;
	private LinkedHashMap<String, String> myVideo;
	/**
	 * Non-null inside an image slider div: width and height first, then image_N and title_N pairs
	 * in document order; mySliderDepth counts the elements still open in it.
	 */
	private LinkedHashMap<String, String> mySlider;
	private int mySliderDepth;

	EpubBookReader(BookModel model) {
		myModel = model;
		myArchivePath = model.Book.File.getPath();
	}

	private static byte[] readAll(InputStream stream) throws IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			stream.close();
		}
	}

	/**
	 * Media entries, matched on the lowercased extension, go into the resource set with empty
	 * data, so their bytes are never loaded here; images and videos are referenced by archive path
	 * instead.
	 */
	private static boolean isMedia(String name) {
		final String n = name.toLowerCase();
		return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif") || n.endsWith(".bmp")
				|| n.endsWith(".webp") || n.endsWith(".mp4") || n.endsWith(".m4v") || n.endsWith(".webm") || n.endsWith(".ogv")
				|| n.endsWith(".ogg") || n.endsWith(".mp3") || n.endsWith(".ttf") || n.endsWith(".otf");
	}

	/**
	 * A path relative to a content file, made a path in the archive; null for another scheme.
	 */
	private static String resolve(String base, String href) {
		if (href == null || href.contains("://") || href.startsWith("mailto:")) {
			return null;
		}
		try {
			// A literal plus is escaped first so decoding keeps it rather than turning it into a
			// space; if decoding fails the raw href is used.
			href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
		}
		final ArrayList<String> parts = new ArrayList<String>();
		// A relative href starts from the directory of base, all its segments but the file name;
		// an absolute one starts from the archive root.
		if (!href.startsWith("/") && base != null) {
			final String[] baseParts = base.split("/");
			for (int i = 0; i < baseParts.length - 1; ++i) {
				parts.add(baseParts[i]);
			}
		}
		// Example: base OEBPS/Text/ch1.xhtml and href ../Images/a.png start from OEBPS, Text; the
		// .. drops Text, giving OEBPS/Images/a.png. A .. at the root is ignored; empty and .
		// segments are dropped.
		for (String part : href.split("/")) {
			if ("..".equals(part)) {
				if (!parts.isEmpty()) {
					parts.remove(parts.size() - 1);
				}
			} else if (!part.isEmpty() && !".".equals(part)) {
				parts.add(part);
			}
		}
		final StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (builder.length() > 0) {
				builder.append('/');
			}
			builder.append(part);
		}
		return builder.toString();
	}

	/**
	 * The writer and image map are never reset, so each instance reads one book once.
	 */
	void read() throws IOException {
		final ZLFile file = myModel.Book.File;
		final Resources resources = new Resources();
		for (ZLFile entry : file.children()) {
			if (!isMedia(entry.getEntryName())) {
				resources.add(new Resource(readAll(entry.getInputStream()), entry.getEntryName()));
			} else {
				resources.add(new Resource(new byte[0], entry.getEntryName()));
			}
		}
		final ContainerFileReader container = new ContainerFileReader();
		final ZLFile containerFile = ZLFile.createFileByPath(myArchivePath + ":META-INF/container.xml");
		container.read(containerFile.getInputStream());
		final String opfPath = container.getRootPath();
		if (opfPath == null) {
			throw new IOException("no package document in " + myArchivePath);
		}
		// opfDir keeps its trailing slash (OEBPS/content.opf gives OEBPS/, a root-level package
		// gives an empty string) and prefixes epublib hrefs to form entry paths; FOLDERNAME gets
		// it without the slash.
		final String opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
		EReaderConstants.FOLDERNAME = opfDir.endsWith("/") ? opfDir.substring(0, opfDir.length() - 1) : opfDir;

		final nl.siegmann.epublib.domain.Book epub = new EpubReader().readEpub(resources);
		final Book book = myModel.Book;
		if (book.getTitle() == null || book.getTitle().isEmpty()) {
			book.setTitle(epub.getTitle());
		}
		for (nl.siegmann.epublib.domain.Author author : epub.getMetadata().getAuthors()) {
			final String name = (author.getFirstname() + " " + author.getLastname()).trim();
			book.addAuthor(new Author(name));
		}
		if (epub.getCoverImage() != null) {
			book.setCover(image(opfDir + epub.getCoverImage().getHref()));
		}

		final ArrayList<Integer> sectionStarts = new ArrayList<Integer>();
		for (SpineReference reference : epub.getSpine().getSpineReferences()) {
			final Resource resource = reference.getResource();
			if (resource == null) {
				continue;
			}
			myEntry = opfDir + resource.getHref();
			// The paragraph count before parsing is the index of the file's first paragraph, so
			// the bare entry path labels the file's start.
			sectionStarts.add(myWriter.getParagraphsNumber());
			myModel.addLabel(myEntry, myWriter.getParagraphsNumber());
			// Per-file state is reset so an unbalanced file can't carry skipping, footnote depth
			// or spans into the next one.
			myInBody = false;
			mySkipDepth = 0;
			myFootnoteDepth = 0;
			mySpans.clear();
			myOpenTags.clear();
			read(new ByteArrayInputStream(resource.getData()));
			endParagraph();
		}
		final String language = epub.getMetadata().getLanguage();
		final ZLTextPlainModel textModel = myWriter.build(String.valueOf(book.getId()), language != null ? language : "", myImageMap);
		final int[] starts = new int[sectionStarts.size()];
		for (int i = 0; i < starts.length; ++i) {
			starts[i] = sectionStarts.get(i);
		}
		myModel.setTextModel(textModel, starts);

		// The NCX is parsed a second time only to collect each navPoint's chapterType in document
		// order; a navPoint without one adds null.
		final ArrayList<String> chapterTypes = new ArrayList<String>();
		if (epub.getNcxResource() != null) {
			new ZLXMLReaderAdapter() {
				@Override
				public boolean startElementHandler(String tag, ZLStringMap attributes) {
					if ("navPoint".equals(tag)) {
						chapterTypes.add(attributes.getValue("chapterType"));
					}
					return false;
				}
			}.read(new ByteArrayInputStream(epub.getNcxResource().getData()));
		}
		addTOC(myModel.TOCTree, epub.getTableOfContents().getTocReferences(), opfDir, chapterTypes, textModel);
		// With no table of contents, one entry per section is made: the first titled by the book
		// title, the rest by title and number, e.g. Title 2, Title 3.
		if (!myModel.TOCTree.hasChildren()) {
			for (int i = 0; i < starts.length; ++i) {
				final TOCTree tree = new TOCTree(myModel.TOCTree);
				tree.setText(i == 0 ? book.getTitle() : book.getTitle() + " " + (i + 1));
				tree.setHref(epub.getSpine().getResource(i).getHref());
				tree.setReference(textModel, starts[i]);
			}
		}
	}

	private void addTOC(TOCTree parent, List<TOCReference> references, String opfDir, List<String> chapterTypes, ZLTextPlainModel textModel) {
		for (TOCReference reference : references) {
			final TOCTree tree = new TOCTree(parent);
			tree.setText(reference.getTitle());
			// The new entry is paired with a chapterType by the root tree's getSize() minus two;
			// an index past the list or a null type leaves it unset.
			final int index = myModel.TOCTree.getSize() - 2;
			if (index < chapterTypes.size() && chapterTypes.get(index) != null) {
				tree.setChapterType(chapterTypes.get(index));
			}
			if (reference.getResource() != null) {
				tree.setHref(reference.getResource().getHref());
				final String target = opfDir + reference.getResource().getHref();
				// A fragment label (entry#id) is tried first; with no fragment, or no such label,
				// the file's own start label is used.
				int paragraph = reference.getFragmentId() != null && !reference.getFragmentId().isEmpty()
						? myModel.getLabel(target + "#" + reference.getFragmentId()) : -1;
				if (paragraph < 0) {
					paragraph = myModel.getLabel(target);
				}
				// Clamped into the model: a -1 label gives 0, 120 in a 100-paragraph model gives
				// 99, and an empty model gives 0.
				tree.setReference(textModel, Math.max(0, Math.min(paragraph, Math.max(0, textModel.getParagraphsNumber() - 1))));
			}
			addTOC(tree, reference.getChildren(), opfDir, chapterTypes, textModel);
		}
	}

	private ZLFileImage image(String entry) {
		return new ZLFileImage(ZLFile.createFileByPath(myArchivePath + ":" + entry), 0, 0);
	}

	/**
	 * Drops any namespace prefix and lowercases: xhtml:P gives p; without a colon indexOf is -1
	 * and the whole tag is kept.
	 */
	private static String localName(String tag) {
		return tag.substring(tag.indexOf(':') + 1).toLowerCase();
	}

	private static boolean isBlock(String tag) {
		for (String t : BLOCK_TAGS) {
			if (t.equals(tag)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasType(ZLStringMap attributes, String... values) {
		final String type = attributes.getValue("epub:type");
		final String cls = attributes.getValue("class");
		for (String value : values) {
			if ((type != null && type.contains(value)) || (cls != null && cls.contains(value))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts a paragraph only when none is open and reopens every active span in it, so styling
	 * carries across a paragraph break inside, say, a bold element.
	 */
	private void ensureParagraph() {
		if (!myParagraphOpen) {
			myWriter.beginParagraph();
			myParagraphOpen = true;
			for (Span span : mySpans) {
				openSpan(span);
			}
		}
	}

	private void openSpan(Span span) {
		if (span.LinkId != null) {
			myWriter.addHyperlinkControl(span.Kind, span.LinkType, span.LinkId);
		} else {
			myWriter.addControl(span.Kind, true);
		}
	}

	private void endParagraph() {
		if (myParagraphOpen) {
			for (int i = mySpans.size() - 1; i >= 0; --i) {
				myWriter.addControl(mySpans.get(i).Kind, false);
			}
			myParagraphOpen = false;
		}
	}

	/**
	 * Index of the open paragraph, or of the next one when none is open, so an id met before any
	 * text labels the paragraph it belongs to.
	 */
	private int currentParagraph() {
		return myParagraphOpen ? myWriter.getParagraphsNumber() - 1 : myWriter.getParagraphsNumber();
	}

	private void pushSpan(String tag, byte kind, byte linkType, String linkId) {
		final Span span = new Span(tag, kind, linkType, linkId);
		mySpans.add(span);
		if (myParagraphOpen) {
			openSpan(span);
		}
	}

	@Override
	public boolean startElementHandler(String rawTag, ZLStringMap attributes) {
		final String tag = localName(rawTag);
		myOpenTags.add(tag);
		if ("head".equals(tag) || "script".equals(tag) || "style".equals(tag) || "title".equals(tag)) {
			++mySkipDepth;
			return false;
		}
		if ("body".equals(tag)) {
			myInBody = true;
			return false;
		}
		if (!myInBody || mySkipDepth > 0) {
			return false;
		}
		final String id = attributes.getValue("id");
		// Paragraph breaks come before label handling, so an id on this element labels the
		// paragraph it begins.
		if (isBlock(tag) || "br".equals(tag) || tag.matches("h[1-6]")) {
			endParagraph();
		}
		// Once inside a footnote container every nested element raises the depth, matching the
		// lowering on each end tag.
		if (myFootnoteDepth > 0 || (("aside".equals(tag) || "div".equals(tag) || "section".equals(tag)) && hasType(attributes, "footnote", "endnote", "rearnote"))) {
			++myFootnoteDepth;
			if (id != null) {
				myModel.addFootnote(myEntry + "#" + id);
			}
		}
		if (id != null) {
			myModel.addLabel(myEntry + "#" + id, currentParagraph());
		}
		// Inside a slider each element deepens it and only img with src adds an entry: the map
		// starts with width and height (size 2), so the first image gets index 1 and, at size 4,
		// the next gets 2. Nothing else inside is written.
		if (mySlider != null) {
			++mySliderDepth;
			if ("img".equals(tag) && attributes.getValue("src") != null) {
				final int index = (mySlider.size() - 2) / 2 + 1;
				final String path = resolve(myEntry, attributes.getValue("src"));
				mySlider.put("image_" + index, myArchivePath + ":" + path);
				mySlider.put("title_" + index, attributes.getValue("title") != null ? attributes.getValue("title") : "");
			}
			return false;
		}
		if ("div".equals(tag) && hasType(attributes, "imageslider")) {
			mySlider = new LinkedHashMap<String, String>();
			mySliderDepth = 1;
			mySlider.put("width", attributes.getValue("data-width") != null ? attributes.getValue("data-width") : "400");
			mySlider.put("height", attributes.getValue("data-height") != null ? attributes.getValue("data-height") : "300");
			return false;
		}
		if (tag.matches("h[1-6]")) {
			// Headings map onto consecutive kinds: h3 gives H1 + 2, which is H3.
			pushSpan(tag, (byte) (FBTextKind.H1 + tag.charAt(1) - '1'), (byte) 0, null);
		} else if ("b".equals(tag) || "strong".equals(tag)) {
			pushSpan(tag, FBTextKind.BOLD, (byte) 0, null);
		} else if ("i".equals(tag) || "em".equals(tag) || "cite".equals(tag)) {
			pushSpan(tag, FBTextKind.ITALIC, (byte) 0, null);
		} else if ("sub".equals(tag)) {
			pushSpan(tag, FBTextKind.SUB, (byte) 0, null);
		} else if ("sup".equals(tag)) {
			pushSpan(tag, FBTextKind.SUP, (byte) 0, null);
		} else if ("code".equals(tag) || "tt".equals(tag)) {
			pushSpan(tag, FBTextKind.CODE, (byte) 0, null);
		} else if ("a".equals(tag) && attributes.getValue("href") != null) {
			final String href = attributes.getValue("href");
			// A fragment-only href is joined to the current file's name: #n1 in
			// OEBPS/Text/ch1.xhtml resolves to OEBPS/Text/ch1.xhtml#n1, the same key the label
			// registration builds.
			final String path = resolve(myEntry, href.startsWith("#") ? myEntry.substring(myEntry.lastIndexOf('/') + 1) + href : href);
			if (path == null) {
				pushSpan(tag, FBTextKind.EXTERNAL_HYPERLINK, FBHyperlinkType.EXTERNAL, href);
			} else {
				// A link marked noteref or footnote registers its target as a footnote and gets
				// the FOOTNOTE kind; other internal links get INTERNAL_HYPERLINK.
				if (hasType(attributes, "noteref", "footnote")) {
					myModel.addFootnote(path);
				}
				pushSpan(tag, hasType(attributes, "noteref", "footnote") ? FBTextKind.FOOTNOTE : FBTextKind.INTERNAL_HYPERLINK, FBHyperlinkType.INTERNAL, path);
			}
		} else if ("img".equals(tag) || "image".equals(tag)) {
			String src = attributes.getValue("src");
			if (src == null) {
				src = attributes.getValue("xlink:href");
			}
			final String path = resolve(myEntry, src);
			if (path != null) {
				ensureParagraph();
				myImageMap.put(path, image(path));
				myWriter.addImage(path);
			}
		} else if ("video".equals(tag)) {
			myVideo = new LinkedHashMap<String, String>();
			addVideoSource(attributes);
		} else if ("source".equals(tag) && myVideo != null) {
			addVideoSource(attributes);
		}
		return false;
	}

	/**
	 * The type attribute wins, otherwise a type is guessed from the file name; a source with
	 * neither is dropped, and a later source of the same type replaces an earlier one.
	 */
	private void addVideoSource(ZLStringMap attributes) {
		final String path = resolve(myEntry, attributes.getValue("src"));
		if (path != null) {
			MimeType type = MimeType.videoTypeByFileName(path);
			final String mime = attributes.getValue("type") != null ? attributes.getValue("type") : (type != null ? type.Name : null);
			if (mime != null) {
				myVideo.put(mime, myArchivePath + ":" + path);
			}
		}
	}

	@Override
	public boolean endElementHandler(String rawTag) {
		final String tag = localName(rawTag);
		if (!myOpenTags.isEmpty()) {
			myOpenTags.remove(myOpenTags.size() - 1);
		}
		if ("head".equals(tag) || "script".equals(tag) || "style".equals(tag) || "title".equals(tag)) {
			--mySkipDepth;
			return false;
		}
		if (!myInBody || mySkipDepth > 0) {
			return false;
		}
		if (myFootnoteDepth > 0) {
			--myFootnoteDepth;
		}
		if (mySlider != null) {
			// At the slider's own end tag the count is (size - 2) / 2, e.g. 6 entries give 2
			// images; a slider with images is written as a paragraph of its own, and one without
			// is dropped.
			if (--mySliderDepth == 0) {
				final LinkedHashMap<String, String> slider = mySlider;
				mySlider = null;
				slider.put("image_count", String.valueOf((slider.size() - 2) / 2));
				if (!"0".equals(slider.get("image_count"))) {
					endParagraph();
					ensureParagraph();
					myWriter.addImageSlider(slider);
					endParagraph();
				}
			}
			return false;
		}
		if ("video".equals(tag) && myVideo != null) {
			if (!myVideo.isEmpty()) {
				ensureParagraph();
				myWriter.addVideo(myVideo);
			}
			myVideo = null;
		}
		// The heading's paragraph is closed first, which writes the heading span's close control;
		// the loop below then drops the span without writing a second one.
		if (tag.matches("h[1-6]")) {
			endParagraph();
		}
		// Removes the innermost span opened under this tag name; its close control is written only
		// in an open paragraph, since closing a paragraph already closed it.
		for (int i = mySpans.size() - 1; i >= 0; --i) {
			if (mySpans.get(i).Tag.equals(tag)) {
				final Span span = mySpans.remove(i);
				if (myParagraphOpen) {
					myWriter.addControl(span.Kind, false);
				}
				break;
			}
		}
		if (isBlock(tag)) {
			endParagraph();
		}
		return false;
	}

	@Override
	public void characterDataHandler(char[] ch, int start, int length) {
		if (!myInBody || mySkipDepth > 0 || mySlider != null || myVideo != null) {
			return;
		}
		final String text = new String(ch, start, length);
		// Whitespace-only text never opens a paragraph, so indentation between blocks makes no
		// empty paragraphs; inside an open paragraph it is kept as spacing.
		if (!myParagraphOpen && text.trim().isEmpty()) {
			return;
		}
		ensureParagraph();
		myWriter.addText(text);
	}
}
