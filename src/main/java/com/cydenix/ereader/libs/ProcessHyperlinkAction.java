/*
 * Resolves a tapped hyperlink by its type. An external link opens WebViewActivity with the link id
 * stored under WebViewActivity.WEBKEY. An internal link is looked up in the current BookModel's
 * labels. It then either shows the footnote text at the tap point through the activity, or moves
 * the book view to the label's paragraph. Link types other than these two do nothing.
 */
package com.cydenix.ereader.libs;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydenix.ereader.Anim_Intent;
import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.WebViewActivity;
import com.cydenix.ereader.pf.BookModel;
import com.cydenix.ereader.pf.FBHyperlinkType;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pf.TextBuildTraverser;
import com.cydenix.ereader.pz.ZLTextFixedPosition;
import com.cydenix.ereader.pz.ZLTextHyperlink;
import com.cydenix.ereader.pz.ZLTextHyperlinkRegionSoul;

/**
 * Follows a tapped link (params: its region soul, x, y): a web link opens in the web view, a
 * footnote pops up its text at the tap, any other link of the book jumps to its target.
 */
public class ProcessHyperlinkAction extends FBAndroidAction {
	public ProcessHyperlinkAction(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		if (params.length == 0 || !(params[0] instanceof ZLTextHyperlinkRegionSoul)) {
			return;
		}
		final ZLTextHyperlink hyperlink = ((ZLTextHyperlinkRegionSoul) params[0]).Hyperlink;
		if (hyperlink.Type == FBHyperlinkType.EXTERNAL) {
			final Bundle data = new Bundle();
			data.putString(WebViewActivity.WEBKEY, hyperlink.Id);
			Anim_Intent.go(BaseActivity, WebViewActivity.class, data);
		} else if (hyperlink.Type == FBHyperlinkType.INTERNAL) {
			final BookModel model = Reader.Model;
			// With no model, or with an anchor the model doesn't know, the paragraph is -1 and the
			// tap is ignored.
			final int paragraph = model != null ? model.getLabel(hyperlink.Id) : -1;
			if (paragraph < 0) {
				return;
			}
			if (model.isFootnote(hyperlink.Id)) {
				final TextBuildTraverser traverser = new TextBuildTraverser(Reader.BookTextView);
				// The traversal runs from the start of the label's paragraph to the start of the
				// next one, so it collects exactly that one paragraph's text.
				traverser.traverse(new ZLTextFixedPosition(paragraph, 0, 0), new ZLTextFixedPosition(paragraph + 1, 0, 0));
				// The coordinates are read only when both x and y are given. Each goes through its
				// string form, so Integer 120 and "120" both give 120, and a value that isn't a
				// number throws NumberFormatException.
				final int x = params.length > 2 ? Integer.parseInt("" + params[1]) : 0;
				final int y = params.length > 2 ? Integer.parseInt("" + params[2]) : 0;
				BaseActivity.openhyperlinkFootnote(TextUtils.htmlEncode(traverser.getText()), x, y);
			} else {
				Reader.BookTextView.gotoPosition(paragraph, 0, 0);
			}
		}
	}

	@Override
	protected boolean runWithResult(Object... params) {
		return false;
	}
}
