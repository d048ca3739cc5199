/*
 * Shows the action popup for a text selection, an existing bookmark or an image, and carries out
 * the chosen action. run reads the bookmark, the selection corners and a type code (plus, for type
 * 3, the image region and a reading-percent string), then toggles the window open or closed.
 * openMenu inflates a new layout, hides the buttons that do not apply to the type and places it
 * through setObjPosition. onClick runs the action and always dismisses the window, whose dismiss
 * listener resets isViewOpen.
 */
package com.cydenix.ereader;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.ereader.pf.Bookmark;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pz.ZLFileImage;
import com.cydenix.ereader.pz.ZLTextFixedPosition;
import com.cydenix.ereader.pz.ZLTextImageRegionSoul;

public class ActionReadPopupView extends FBAndroidAction implements
		View.OnClickListener {
	private boolean isViewOpen = false;

	public com.cydenix.ereader.pf.Bookmark Bookmark;
	private int sx, sy, ex, ey, type;
	private String selectedText;
	EPUBReader myBaseActivity;
	/**
	 * One window is reused across opens; each open only swaps in a newly inflated content view.
	 */
	final PopupWindow highlightWindow;
	String percent = "0";

	private ReadPopupView popupLayout;

	ZLTextImageRegionSoul soul;

	public ActionReadPopupView(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		myBaseActivity = baseActivity;
		highlightWindow = new PopupWindow(BaseActivity);

	}

	@Override
	protected void run(Object... params) {

		// soul is cleared on every call, so only a type 3 run leaves an image region for the note
		// action.
		soul = null;
		if (params.length > 0) {
			Bookmark = (com.cydenix.ereader.pf.Bookmark) params[0];
			sx = Integer.parseInt("" + params[1]);
			sy = Integer.parseInt("" + params[2]);
			ex = Integer.parseInt("" + params[3]);
			ey = Integer.parseInt("" + params[4]);
			// Indexes 6 and 7 are read only for type 3, so other types may pass just six params.
			type = Integer.parseInt("" + params[5]);
			if (type == 3) {
				soul = (ZLTextImageRegionSoul) params[6];
				percent = (String) params[7];
			}

			if (isViewOpen) {
				closeMenu(null);
			} else {
				openMenu();
			}
			isViewOpen = !isViewOpen;

		} else {
			closeMenu(null);
			isViewOpen = !true;
			return;
		}

	}

	@Override
	protected boolean runWithResult(Object... params) {
		return isViewOpen;
	}

	private void openMenu() {

		highlightWindow.setOutsideTouchable(true);
		highlightWindow.setFocusable(false);
		highlightWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		highlightWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		highlightWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		highlightWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isViewOpen = false;

			}
		});

		LayoutInflater layoutInflater = (LayoutInflater) BaseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupLayout = (ReadPopupView) layoutInflater.inflate(
				R.layout.read_popup_layout, null);

		// Type 1 hides highlight, dictionary and search; type 2 hides delete; type 3 hides
		// everything except note and share.
		if (type == 1) {
			popupLayout.findViewById(R.id.btn_pop_highlight).setVisibility(
					View.GONE);

			popupLayout.findViewById(R.id.btn_pop_dictionary).setVisibility(
					View.GONE);

			popupLayout.findViewById(R.id.btn_pop_search).setVisibility(
					View.GONE);
		} else if (type == 2) {
			popupLayout.findViewById(R.id.btn_pop_delete).setVisibility(
					View.GONE);
		}

		else if (type == 3) { // for image
			popupLayout.findViewById(R.id.btn_pop_highlight).setVisibility(
					View.GONE);

			popupLayout.findViewById(R.id.btn_pop_copy).setVisibility(View.GONE);

			popupLayout.findViewById(R.id.btn_pop_delete).setVisibility(
					View.GONE);
			popupLayout.findViewById(R.id.btn_pop_dictionary).setVisibility(
					View.GONE);

			popupLayout.findViewById(R.id.btn_pop_search)
					.setVisibility(View.GONE);
			
		}

		// Copy and share are hidden for every type, after the type-specific step.
		popupLayout.findViewById(R.id.btn_pop_copy).setVisibility(View.GONE);
		popupLayout.findViewById(R.id.btn_pop_share).setVisibility(View.GONE);
		
		popupLayout.findViewById(R.id.btn_pop_copy).setOnClickListener(this);
		popupLayout.findViewById(R.id.btn_pop_highlight)
				.setOnClickListener(this);
		popupLayout.findViewById(R.id.btn_pop_note).setOnClickListener(this);
		popupLayout.findViewById(R.id.btn_pop_share).setOnClickListener(this);
		popupLayout.findViewById(R.id.btn_pop_search).setOnClickListener(this);
		popupLayout.findViewById(R.id.btn_pop_delete).setOnClickListener(this);
		popupLayout.findViewById(R.id.btn_pop_dictionary).setOnClickListener(
				this);

		highlightWindow.setContentView(popupLayout);

		highlightWindow.showAtLocation(popupLayout, Gravity.NO_GRAVITY, 0, 0);

		popupLayout.setObjPosition(highlightWindow, sx, sy, ex, ey, type);
		// Measures the layout at its natural size with unconstrained specs after it has been
		// placed.
		popupLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		
	}

	/**
	 * Dismissal goes through ReadPopupView.Dismiss on the last inflated layout; before any open it
	 * does nothing.
	 */
	private void closeMenu(callback done) {
		if (popupLayout != null)
			popupLayout.Dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pop_copy) {

			selectedText = Reader.getTextView().getSelectedText();
			// Below API 11 the legacy text clipboard is used; newer systems get a plain-text
			// ClipData labeled "label".
			if (Build.VERSION.SDK_INT < 11) {
				ClipboardManager clipboard = (ClipboardManager) BaseActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);

				clipboard.setText(selectedText);

			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BaseActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData
						.newPlainText("label", selectedText);

				clipboard.setPrimaryClip(clip);
			}

			Reader.getTextView().clearSelection();

			Toast.makeText(BaseActivity, R.string.toast_message_copy_success,
					Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.btn_pop_highlight) {
			Reader.getTextView().addHighlight();
		} else if (v.getId() == R.id.btn_pop_search) {
			// Search and dictionary both pass the selected text in a Bundle, under "search" or
			// "dict", to their screens.
			String search = Reader.getTextView().getSelectedText();
			Bundle data = new Bundle();
			data.putString("search", search);
			Anim_Intent.go(BaseActivity, SearchActivity.class,
					1, data);
		} else if (v.getId() == R.id.btn_pop_dictionary) {

			String dictsearch = Reader.getTextView().getSelectedText();
			Bundle data = new Bundle();
			data.putString("dict", dictsearch);
			Anim_Intent.go(BaseActivity, WebViewActivity.class, data);

		} else if (v.getId() == R.id.btn_pop_share) {

			String bId = Long.toString(Reader.Model.Book.getId());
			Reader.Model.Book.getFile();
			String bTitle = FBReaderIntents.extraOpts.get("book_title");
			// The shared description stays empty unless type 1 has bookmark text or type 2 has a
			// selection.
			String bDesc = "";
			
			if(type==1){
				if (Bookmark.getText() != null)
					bDesc = Bookmark.getText();			
			}else if(type==2){
				bDesc= Reader.getTextView().getSelectedText();
			}
			
			myBaseActivity.tryShareBook(bId, bTitle, bDesc);

		} else if (v.getId() == R.id.btn_pop_note) {

			
			// The note span goes into EPUBReader's static fields: for type 1 from the bookmark's
			// start indexes and its end, for type 3 from the image's element range with char index
			// 0; type 2 keeps whatever was stored there earlier.
			if(type==1){
				EPUBReader.selectedStartPosition = new ZLTextFixedPosition(
						Bookmark.getParagraphIndex(), Bookmark.getElementIndex(),
						Bookmark.getCharIndex());
			
				EPUBReader.selectedEndPosition = Bookmark.getEnd();
				
			}else if(type==3){ // image
			
				EPUBReader.selectedStartPosition = new ZLTextFixedPosition(
						soul.ParagraphIndex,
						soul.StartElementIndex, 0);

				EPUBReader.selectedEndPosition = new ZLTextFixedPosition(
						soul.ParagraphIndex,
						soul.EndElementIndex,
						0);
				
			}
			
			
			Intent i = new Intent(BaseActivity, AddNoteActiveity.class);
			i.putExtra("selectedText", Reader.getTextView().getSelectedText());
			i.putExtra("bookmark", Bookmark);
			String image = "";
			// The image name is the third ':'-separated part of the image file's URI name, e.g.
			// "x:y:z" gives "z"; any failure, such as a null soul for non-image types, leaves it
			// empty.
			try {
				String[] imagePathArray = ZLFileImage.byUrlPath(Uri
						.parse(soul.ImageElement.URL).getPath())
						.getURIForname().toString().split(":");
				image = imagePathArray[2];
			} catch (Exception e) {

			}
			i.putExtra("image", image);
			i.putExtra("startPosition", EPUBReader.selectedStartPosition);
			i.putExtra("endPosition", EPUBReader.selectedEndPosition);
			i.putExtra("percent", percent);
			// The selection is cleared only after its text has been copied into the intent.
			Reader.getTextView().clearSelection();
			BaseActivity.startActivity(i);
			BaseActivity.overridePendingTransition(R.anim.push_right_in_ereader,
					R.anim.push_left_out_ereader);
		} else if (v.getId() == R.id.btn_pop_delete) {

			// Deleting removes the bookmark from the collection, then resets the widget and clears
			// the text caches before repainting.
			Reader.getTextView().clearSelection();

			BaseActivity.getCollection().deleteBookmark(Bookmark);
			Reader.getViewWidget().reset();
			Reader.clearTextCaches();
			Reader.getViewWidget().repaint();

		}
		// Every button ends here, and dismissing fires the listener that sets isViewOpen to false.
		highlightWindow.dismiss();
	}
}
