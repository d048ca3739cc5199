/*
 * Codes are bytes; H1 to H6 run consecutively, so heading level n maps to H1 + n - 1.
 */
package com.cydenix.ereader.pf;

/**
 * Kinds of styled spans in the text model; paragraph kinds open at a paragraph's start.
 */
public interface FBTextKind {
	byte REGULAR = 0;
	byte H1 = 1;
	byte H2 = 2;
	byte H3 = 3;
	byte H4 = 4;
	byte H5 = 5;
	byte H6 = 6;
	byte BOLD = 7;
	byte ITALIC = 8;
	byte INTERNAL_HYPERLINK = 9;
	byte EXTERNAL_HYPERLINK = 10;
	byte FOOTNOTE = 11;
	byte SUB = 12;
	byte SUP = 13;
	byte CODE = 14;
}
