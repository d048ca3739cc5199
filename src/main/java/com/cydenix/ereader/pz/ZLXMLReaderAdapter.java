/*
 * Drives an Android pull parser over a stream and calls three overridable handlers for start tags,
 * end tags and text. All three handlers default to doing nothing and returning false, so a
 * subclass overrides only the ones it needs. The attributes of each start tag are copied into a
 * fresh ZLStringMap. read returns true both when the document ends and when a handler asks to
 * stop, and returns false only on a parse or I/O error.
 */
package com.cydenix.ereader.pz;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML (or XHTML) document and hands its elements and text to the handlers; a start
 * handler answering true stops the reading. Entities of HTML are known and tags keep their
 * prefixes.
 */
public abstract class ZLXMLReaderAdapter {
	/**
	 * Pairs of entity name and replacement text, registered with the parser before any event is
	 * read so that these names resolve inside text.
	 */
	private static final String[][] ENTITIES = {
		{ "nbsp", "\u00A0" }, { "ensp", "\u2002" }, { "emsp", "\u2003" }, { "thinsp", "\u2009" },
		{ "ndash", "\u2013" }, { "mdash", "\u2014" }, { "lsquo", "\u2018" }, { "rsquo", "\u2019" },
		{ "ldquo", "\u201C" }, { "rdquo", "\u201D" }, { "hellip", "\u2026" }, { "middot", "\u00B7" },
		{ "copy", "\u00A9" }, { "reg", "\u00AE" }, { "trade", "\u2122" }, { "laquo", "\u00AB" },
		{ "raquo", "\u00BB" }, { "bull", "\u2022" }, { "deg", "\u00B0" }, { "times", "\u00D7" }
	};

	public boolean startElementHandler(String tag, ZLStringMap attributes) {
		return false;
	}

	public boolean endElementHandler(String tag) {
		return false;
	}

	public void characterDataHandler(char[] ch, int start, int length) {
	}

	public boolean read(InputStream stream) {
		try {
			final XmlPullParser parser = Xml.newPullParser();
			try {
				// Doctype and namespace processing are off, so getName returns a tag exactly as
				// written, prefix included. All three features sit in one try, so if one is
				// rejected, the features after it are not set.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
			} catch (XmlPullParserException e) {
				// a parser without the relaxed mode reads well-formed documents only
			}
			parser.setInput(stream, null);
			// Stops at the first entity the parser refuses, so the entities after it stay
			// undefined.
			for (String[] entity : ENTITIES) {
				try {
					parser.defineEntityReplacementText(entity[0], entity[1]);
				} catch (XmlPullParserException e) {
					break;
				}
			}
			// Starts from the parser's current event and advances with next() until END_DOCUMENT;
			// only start tags, end tags and text are reported, and every other event type is
			// ignored.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					final ZLStringMap attributes = new ZLStringMap();
					for (int i = 0; i < parser.getAttributeCount(); ++i) {
						attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					// A true answer ends the read at once with the same result, true, as reaching
					// the end of the document.
					if (startElementHandler(parser.getName(), attributes)) {
						return true;
					}
				} else if (event == XmlPullParser.END_TAG) {
					if (endElementHandler(parser.getName())) {
						return true;
					}
				} else if (event == XmlPullParser.TEXT) {
					// Each TEXT event is copied into its own array and passed whole, so start is
					// always 0 and length is the whole array.
					final char[] text = parser.getText().toCharArray();
					characterDataHandler(text, 0, text.length);
				}
			}
			return true;
		} catch (XmlPullParserException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
