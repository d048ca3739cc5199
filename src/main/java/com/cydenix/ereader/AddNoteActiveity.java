/*
 * Lets the user write a note, either for an existing bookmark passed in the intent or for a fresh
 * text selection that becomes a highlight. onCreate copies the intent extras (bookmark, selection
 * range, text, image, percent) into fields and pre-fills the editor. Pressing save either updates
 * the existing bookmark's annotation or calls addHighlight. addHighlight loads every styled
 * bookmark of the open book, replaces each one that overlaps the selection with a merged bookmark
 * (or deletes it), and saves a plain new highlight only when no existing one was merged. Either
 * button ends in close_activtiy, which refreshes the shared reader view before finishing.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydenix.ereader.libs.SQLiteBooksDatabase;
import com.cydenix.ereader.pf.Bookmark;
import com.cydenix.ereader.pf.BookmarkQuery;
import com.cydenix.ereader.pf.BooksDatabase;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pf.TOCTree;
import com.cydenix.ereader.pf.TextBuildTraverser;
import com.cydenix.ereader.pz.ZLTextFixedPosition;
import com.cydenix.ereader.pz.ZLTextPosition;
import com.cydenix.ereader.pz.ZLView;

import java.util.ArrayList;
import java.util.List;

/**
 * Both buttons are routed through the single onClick, which tells them apart by view id.
 */
public class AddNoteActiveity extends Activity implements View.OnClickListener {
    /**
     * Shared reader singleton taken in onCreate; every save path goes through its Collection, and
     * its text view and model supply chapter name, model id and paragraph counts.
     */
    private FBReaderApp myFBReaderApp;
    private ImageButton back;
    private TextView textbox;
    private Button save;
    /**
     * Non-null only when an existing bookmark was passed in; onClick uses its presence to choose
     * between updating that bookmark and creating a highlight.
     */
    private Bookmark bookmark;
    /**
     * Selection range read from the intent and compared by addHighlight: paragraph indexes are
     * compared first, and element indexes only when the paragraphs match.
     */
    ZLTextPosition startSelectionPosition, endSelectionPosition;
    String selectedText;
    /**
     * Image reference stored with new highlights; it is non-empty only when no text was selected
     * and a non-empty image extra was sent, otherwise "".
     */
    String bitmap;
    Context context;
    /**
     * Passed unchanged into every Bookmark that addHighlight or the save path creates.
     */
    String percent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_layout);
        context=this;
        // Applies the reader's current brightness to this window so the note screen matches the
        // reading screen.
        EPUBReader.context.setScreenBrightness(getWindow(),EPUBReader.context.getScreenBrightness());
        // Same application instance the reader uses, so bookmarks saved here show up in the open
        // book.
        myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
        back = (ImageButton) findViewById(R.id.btn_note_back);
        textbox = (TextView) findViewById(R.id.text_note);
        save = (Button) findViewById(R.id.btn_note_save);
        ((ImageButton) AddNoteActiveity.this.findViewById(R.id.btn_note_back)).setOnClickListener(this);
        ((Button) AddNoteActiveity.this.findViewById(R.id.btn_note_save)).setOnClickListener(this);


        // The selection, text and percent fields must be filled here before addHighlight can run,
        // because it reads them rather than the intent.
        bookmark = (Bookmark) getIntent().getSerializableExtra("bookmark");
        startSelectionPosition = (ZLTextPosition) getIntent().getSerializableExtra("startPosition");
        endSelectionPosition = (ZLTextPosition) getIntent().getSerializableExtra("endPosition");
        selectedText = getIntent().getStringExtra("selectedText");
        percent = getIntent().getStringExtra("percent");
        // Example: selectedText "" with image "a.png" gives bitmap "a.png"; selectedText "word"
        // with any image gives "", so text selections never carry an image.
        if (selectedText.equals("")&&(getIntent().getStringExtra("image") != null)) {
            if(!(getIntent().getStringExtra("image").equals("")))
                bitmap = getIntent().getStringExtra("image");
            else
                bitmap = "";
        } else{
            bitmap="";
        }
        // An existing note pre-fills the editor so saving edits it; a new highlight or an empty
        // annotation starts blank.
        if (bookmark!=null && bookmark.getAnnotationText().length() > 0) {
            textbox.setText(bookmark.getAnnotationText());
        }

    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_note_back) {
            close_activtiy();
        } else if (v.getId() == R.id.btn_note_save) {
            String notetext = textbox.getText().toString();
            // The keyboard is hidden with the text box's window token before the activity closes,
            // so it does not stay on screen over the reader.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textbox.getWindowToken(), 0);
            // Editing an existing bookmark only replaces its annotation text; its range and style
            // are kept. Without a bookmark the selection fields drive addHighlight.
            if(bookmark!=null)
            {
                bookmark.setAnnotaionText(notetext);
                myFBReaderApp.Collection.saveBookmark(bookmark);
            }
            else
            {
                addHighlight();
            }
            // Runs after either save path, so the view refresh in close_activtiy sees the saved or
            // deleted bookmarks.
            close_activtiy();
        }
    }

    /**
     * This method close currently working activity
     */
    private void close_activtiy() {
        // Caches are cleared after the widget reset and before the repaint, so the redraw is built
        // from fresh text data and shows the changed highlights.
        Anim_Intent.back(context);
        myFBReaderApp.getViewWidget().reset();
        myFBReaderApp.clearTextCaches();
        myFBReaderApp.getViewWidget().repaint();
        finish();
    }
    /**
     * This method is for adding highlighted text in highlight bookmarks
     */
    public void addHighlight() {
        // Reads the same text view that onCreate bound to textbox, so the note matches what
        // onClick read.
        String notetext = ((TextView) AddNoteActiveity.this.findViewById(R.id.text_note)).getText()
                .toString();
        // becomes true once any existing highlight has been handled without being skipped
        boolean newNodeavable = false;
        // Snapshot of the book's highlights taken before any merge; bookmarks saved or deleted
        // during the loop below are not revisited.
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        BooksDatabase database = SQLiteBooksDatabase.Instance(this);
        // Bookmarks are fetched in pages of 100, and next() moves to the following page; the loop
        // stops at the first empty page, so every bookmark of the current book is read.
        BookmarkQuery bookmarkQuery = new BookmarkQuery(myFBReaderApp.Model.Book, 100);
        for (; ; bookmarkQuery = bookmarkQuery.next()) {
            List<Bookmark> thisBookmarks = database.loadBookmarks(bookmarkQuery);
            if (thisBookmarks.isEmpty()) {
                break;
            }
            for (int i = 0; i < thisBookmarks.size(); ++i) {
                // Only entries with a non-zero style id take part in merging; style 0 entries are
                // never compared, deleted or replaced here.
                if(thisBookmarks.get(i).getStyleId()!=0)
                    bookmarks.add(thisBookmarks.get(i));

            }
        }
        TOCTree tree = myFBReaderApp.myfbReader.getTOCbyParagraphIndex(startSelectionPosition.getParagraphIndex());
        // With no TOC entry for the start paragraph, the href is "" and the TOC paragraph below is
        // 0.
        String tocname = tree != null ? tree.getHref() : "";
        // Example: selection starting in paragraph 42, TOC entry at paragraph 30, 500 paragraphs
        // in the model gives "42/30/500".
        String extrainfo = startSelectionPosition.getParagraphIndex()+"/"+(tree != null ? tree.getReference().ParagraphIndex : 0)+"/"+myFBReaderApp.Model.getTextModel().getParagraphsNumber();

        // merge the selection with overlapping highlights
        for (int i = 0; i < bookmarks.size(); i++) {
            // A highlight is skipped only if it starts in an earlier paragraph and ends in a later
            // one than the selection, e.g. highlight 8..20 against selection 10..14.
            if ((bookmarks.get(i).getParagraphIndex() >= startSelectionPosition.getParagraphIndex())
                    || (bookmarks.get(i).getEnd().getParagraphIndex() <= endSelectionPosition.getParagraphIndex())) {
                // A highlight lying strictly inside the selection's paragraphs (e.g. 11..13 inside
                // 10..14) is deleted, and the flag stays false for it; if nothing else merges, the
                // fresh highlight saved at the end covers it.
                if (bookmarks.get(i).getParagraphIndex() > startSelectionPosition.getParagraphIndex()
                        && bookmarks.get(i).getEnd().getParagraphIndex() < endSelectionPosition.getParagraphIndex()) {
                    myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                    continue;
                }
                // From here on, highlight and selection start and end in the same paragraphs, so
                // the element indexes decide the case.
                if(bookmarks.get(i).getParagraphIndex() == startSelectionPosition.getParagraphIndex()&& bookmarks.get(i).getEnd().getParagraphIndex() == endSelectionPosition.getParagraphIndex()) {
                    // Single-paragraph highlight; since the paragraphs match, the selection is in
                    // that one paragraph too.
                    if(bookmarks.get(i).getParagraphIndex() == bookmarks.get(i).getEnd().getParagraphIndex()){
                        // Highlight elements lie within the selection's: the selection replaces it
                        // unchanged but keeps the highlight's style.
                        if ((bookmarks.get(i).getElementIndex() >= startSelectionPosition.getElementIndex()) && (bookmarks.get(i).getEnd().getElementIndex() <= endSelectionPosition.getElementIndex()))
                        {
                            // Each merge uses the original selection, not earlier merge results,
                            // so several overlapping highlights each produce their own replacement
                            // bookmark.
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startSelectionPosition, endSelectionPosition, selectedText, notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        }
                        else if ((bookmarks.get(i).getElementIndex() < startSelectionPosition.getElementIndex()) && (bookmarks.get(i).getEnd().getElementIndex() >= startSelectionPosition.getElementIndex()) && (bookmarks.get(i).getEnd().getElementIndex() < endSelectionPosition.getElementIndex()))
                        {
                            // Highlight starts before the selection and ends inside it. Example:
                            // selection elements 5..20, highlight 2..8 gives a new range 2..20 in
                            // that paragraph.
                            ZLTextFixedPosition startpos = new ZLTextFixedPosition(bookmarks.get(i).getParagraphIndex(),bookmarks.get(i).getElementIndex(),bookmarks.get(i).getCharIndex());
                            TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                            // The text is rebuilt by walking the view between the new bounds,
                            // because selectedText covers only the selection and not the extended
                            // range.
                            buildTraverser.traverse(startpos, endSelectionPosition);
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startpos, endSelectionPosition, buildTraverser.getText(), notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        }
                        else if ((bookmarks.get(i).getEnd().getElementIndex() > endSelectionPosition.getElementIndex()) && (bookmarks.get(i).getElementIndex() <= endSelectionPosition.getElementIndex()) && (bookmarks.get(i).getElementIndex() > startSelectionPosition.getElementIndex()))
                        {
                            // Highlight starts inside the selection and ends after it, so the new
                            // range runs from the selection start to the highlight's end.
                            TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                            buildTraverser.traverse(startSelectionPosition, bookmarks.get(i).getEnd());
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startSelectionPosition, bookmarks.get(i).getEnd(),buildTraverser.getText(), notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        }
                        else
                        {
                            // Highlights outside the selection's elements, or enclosing them, are
                            // left alone and do not count as merged.
                            continue;
                        }

                    }
                    else if ((bookmarks.get(i).getElementIndex() >= startSelectionPosition.getElementIndex()) || (bookmarks.get(i).getEnd().getElementIndex() <= endSelectionPosition.getElementIndex())) {
                        if ((bookmarks.get(i).getElementIndex() > startSelectionPosition.getElementIndex()) && (bookmarks.get(i).getEnd().getElementIndex() < endSelectionPosition.getElementIndex()))
                        {
                            // This replacement keeps the existing highlight's annotation and image
                            // instead of the note just typed.
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startSelectionPosition, endSelectionPosition, selectedText, bookmarks.get(i).getAnnotationText(), bookmarks.get(i).getImageUrl(), myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        }
                        else if (bookmarks.get(i).getParagraphIndex() == startSelectionPosition.getParagraphIndex())
                        {
                            // A highlight that starts at or after the selection's start element is
                            // not merged in this branch.
                            if(bookmarks.get(i).getElementIndex() >= startSelectionPosition.getElementIndex())
                            {
                                continue;
                            }
                            // Copies the highlight's start so the merged range begins where the
                            // older highlight began, reaching to the selection end.
                            ZLTextFixedPosition startpos = new ZLTextFixedPosition(bookmarks.get(i).getParagraphIndex(),bookmarks.get(i).getElementIndex(),bookmarks.get(i).getCharIndex());
                            TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                            buildTraverser.traverse(startpos, endSelectionPosition);
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startpos, endSelectionPosition, buildTraverser.getText(), bookmarks.get(i).getAnnotationText(), bookmarks.get(i).getImageUrl(), myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        } else
                        {
                            if(bookmarks.get(i).getEnd().getParagraphIndex() != endSelectionPosition.getParagraphIndex() || bookmarks.get(i).getEnd().getElementIndex() <= endSelectionPosition.getElementIndex())
                            {
                                continue;
                            }
                            TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                            buildTraverser.traverse(startSelectionPosition, bookmarks.get(i).getEnd());
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startSelectionPosition, bookmarks.get(i).getEnd(), buildTraverser.getText(), bookmarks.get(i).getAnnotationText(), bookmarks.get(i).getImageUrl(), myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        }

                    }
                    else
                    {
                        continue;
                    }

                }else if((bookmarks.get(i).getParagraphIndex() != startSelectionPosition.getParagraphIndex()) || (bookmarks.get(i).getEnd().getParagraphIndex() >= endSelectionPosition.getParagraphIndex()))
                {
                    // Highlight shares the start paragraph and ends in a later paragraph: it is
                    // merged only if it starts after the selection's start element, and the range
                    // is extended to the highlight's end.
                    if((bookmarks.get(i).getParagraphIndex() == startSelectionPosition.getParagraphIndex()) && (bookmarks.get(i).getEnd().getParagraphIndex() > endSelectionPosition.getParagraphIndex()))
                    {
                        if(bookmarks.get(i).getElementIndex() <= startSelectionPosition.getElementIndex())
                        {
                            continue;
                        }
                        TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                        buildTraverser.traverse(startSelectionPosition, bookmarks.get(i).getEnd());
                        Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                startSelectionPosition, bookmarks.get(i).getEnd(), buildTraverser.getText(), notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                        myFBReaderApp.Collection.saveBookmark(newbookmark);
                        myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                    }else if((bookmarks.get(i).getParagraphIndex() <= startSelectionPosition.getParagraphIndex()) || (bookmarks.get(i).getEnd().getParagraphIndex() != endSelectionPosition.getParagraphIndex()))
                    {
                        // Highlight starting in a later paragraph and reaching or passing the
                        // selection's last paragraph (with the image-url test passing) stretches
                        // the range to the highlight's end.
                        if(((bookmarks.get(i).getParagraphIndex() > startSelectionPosition.getParagraphIndex()) && (bookmarks.get(i).getEnd().getParagraphIndex() >= endSelectionPosition.getParagraphIndex()) && bookmarks.get(i).getImageUrl()==""))
                        {
                            TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                            buildTraverser.traverse(startSelectionPosition, bookmarks.get(i).getEnd());
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startSelectionPosition, bookmarks.get(i).getEnd(), buildTraverser.getText(), notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        }else if((bookmarks.get(i).getEnd().getParagraphIndex() < endSelectionPosition.getParagraphIndex()) && (bookmarks.get(i).getEnd().getParagraphIndex() >= startSelectionPosition.getParagraphIndex()))
                        {
                            // Highlight ending inside the selection's paragraphs: the range is
                            // stretched back to the highlight's start.
                            ZLTextFixedPosition startpos = new ZLTextFixedPosition(bookmarks.get(i).getParagraphIndex(),bookmarks.get(i).getElementIndex(),bookmarks.get(i).getCharIndex());
                            TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                            buildTraverser.traverse(startpos, endSelectionPosition);
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startpos, endSelectionPosition, buildTraverser.getText(), notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        }else
                        {
                            // The remaining highlights merge only when they end in the selection's
                            // first paragraph at or after its start element; the older annotation
                            // and image are kept.
                            if((bookmarks.get(i).getEnd().getParagraphIndex() != startSelectionPosition.getParagraphIndex()) || (bookmarks.get(i).getEnd().getElementIndex() < startSelectionPosition.getElementIndex()))
                            {
                                continue;
                            }
                            ZLTextFixedPosition startpos = new ZLTextFixedPosition(bookmarks.get(i).getParagraphIndex(),bookmarks.get(i).getElementIndex(),bookmarks.get(i).getCharIndex());
                            TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                            buildTraverser.traverse(startpos, endSelectionPosition);
                            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                    startpos, endSelectionPosition, buildTraverser.getText(), bookmarks.get(i).getAnnotationText(), bookmarks.get(i).getImageUrl(), myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                            myFBReaderApp.Collection.saveBookmark(newbookmark);
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        }
                    }else
                    {
                        // Highlight starting after the selection's paragraph and ending in its
                        // last paragraph at or before the end element lies inside the selection,
                        // so it is deleted without setting the flag.
                        if(bookmarks.get(i).getEnd().getElementIndex() <= endSelectionPosition.getElementIndex())
                        {
                            myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                            continue;
                        }
                        if(bookmarks.get(i).getEnd().getElementIndex() <= endSelectionPosition.getElementIndex())
                        {
                            continue;
                        }
                        // Otherwise the highlight runs past the selection's end element, and the
                        // range is extended to the highlight's end.
                        TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                        buildTraverser.traverse(startSelectionPosition, bookmarks.get(i).getEnd());
                        Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                                startSelectionPosition, bookmarks.get(i).getEnd(), buildTraverser.getText(), notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                        myFBReaderApp.Collection.saveBookmark(newbookmark);
                        myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                    }
                }else
                {
                    // Highlight shares the start paragraph and ends before the last one: if it
                    // starts at or after the selection's element it is enclosed and deleted
                    // without setting the flag.
                    if(bookmarks.get(i).getElementIndex() >= startSelectionPosition.getElementIndex())
                    {
                        myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                        continue;
                    }
                    if((bookmarks.get(i).getElementIndex() >= startSelectionPosition.getElementIndex()) || bookmarks.get(i).getEnd().getElementIndex() <= startSelectionPosition.getElementIndex())
                    {
                        continue;
                    }
                    // Otherwise it starts earlier in the same paragraph, so the range starts at
                    // the highlight's start and runs to the selection end.
                    ZLTextFixedPosition startpos = new ZLTextFixedPosition(bookmarks.get(i).getParagraphIndex(),bookmarks.get(i).getElementIndex(),bookmarks.get(i).getCharIndex());
                    TextBuildTraverser buildTraverser = new TextBuildTraverser(myFBReaderApp.getTextView());
                    buildTraverser.traverse(startpos, endSelectionPosition);
                    Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                            startpos, endSelectionPosition, buildTraverser.getText(), notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent, true, bookmarks.get(i).getStyleId(),tocname,extrainfo,"");
                    myFBReaderApp.Collection.saveBookmark(newbookmark);
                    myFBReaderApp.Collection.deleteBookmark(bookmarks.get(i));
                }
            }
            else
            {
                // Skipped highlights, those enclosing the selection across paragraphs, neither
                // change nor set the flag.
                continue;
            }
            // This is reached for every highlight whose iteration did not end in a continue.
            newNodeavable = true;
        }
        // Runs when nothing was merged, including when every overlapping highlight was only
        // deleted, so the selection is still saved as its own highlight with the style chosen in
        // settings.
        if(!newNodeavable)
        {
            Bookmark newbookmark = new Bookmark(myFBReaderApp.Model.Book, myFBReaderApp.getTextView().getModel().getId(),
                    startSelectionPosition, endSelectionPosition, selectedText, notetext, bitmap, myFBReaderApp.getTextView().getHeaderArea().getChapterName(ZLView.PageIndex.current), percent,true,getStyleId(),tocname,extrainfo,"");
            myFBReaderApp.Collection.saveBookmark(newbookmark);
        }
    }
    /**
     * This method get style id,which we are using for making difference between selected text
     *
     * @return The return type return style id
     */
    public int getStyleId()
    {
        // Reads the saved highlight style, defaulting to 1; a non-zero style lets the new
        // highlight pass the style filter in later addHighlight calls.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int selected = prefs.getInt("highlight_style", 1);
        return  selected;
    }
}
