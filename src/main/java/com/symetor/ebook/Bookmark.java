/*
 * Shows a panel that lists saved bookmarks read from DBAdapter, and opens the reader activity at
 * the chosen position. The constructor builds the views, opens the database and hides the panel;
 * showBtn then reloads the rows after 300 ms through DataShowAll, divideData and showList. Row
 * values first go into parallel arrays indexed by display row, then into mylist, which the static
 * MyAdapter draws and the item click listener reads. A tap parses the row's stored position,
 * writes the font size to font_size.ddp and passes the folder path and position to
 * book_reader_ebook in an Intent.
 */
package com.symetor.ebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bookmark extends LinearLayout {

    String language;
    Context context;
    HashMap<String, Object> map;
    /**
     * One map per row with the keys Date, Name, Pos, full_Pos, Url, Title and Msg; the adapter
     * holds this same list, so it is cleared and refilled in place and never replaced.
     */
    ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
    Database db;
    LinearLayout view;
    ListView booklist;
    /**
     * Static, so constructing another Bookmark replaces the adapter every instance sees.
     */
    static MyAdapter myAdapter;
    boolean isShowBookmark = false;

    /**
     * Parallel arrays, one slot per display row, reallocated by DataShowAll to the query size.
     */
    public String[] bookName;
    public String[] bookDate;
    public String[] bookTime;
    public String[] bookMsg;
    public String[] bookTitle; 
    public int[] bookPos;
    public String[] bookFullPos;
    public String[] bookId;
    public String[] bookUrl;
    public int[] id_2;
    /**
     * book_length is used as a countdown in DataShowAll and ends at 0; books_length keeps the row
     * count.
     */
    public int book_length = 0;
    public int books_length = 0;
    public String book_msg = "";
    public DBAdapter dbAdapter;

    int width, height;
    String data_path;
    String[] elements;

    public Bookmark(Context context, String dataPath, String language,
            int width, int height) {
        super(context);
        this.context = context;
        db = new Database();
        this.data_path = dataPath;
        this.language = language;
        this.width = width;
        this.height = height;

        // The views must exist before drawViews and addViews touch them, and the database is
        // opened before any reload can query it.
        findViews();
        drawViews();
        ClickListener();
        addViews();
        hideBtn();
        Database();
        myAdapter = new MyAdapter(getContext(), mylist);
        booklist.setAdapter(myAdapter);
        booklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {

                String Url = (String) mylist.get(position).get("Url");
                String typeNext = (String) mylist.get(position).get("TypeId");
                int intPos = 0;
                int fontManage = 0;
                // full_Pos holds "fraction&&fontSize&&fontManage", e.g. "0.42&&18&&1" gives intPos
                // 18 and fontManage 1; with fewer than three parts the font size comes from
                // font_size.ddp and fontManage stays 0.
                String[] fullpos = ((String) mylist.get(position).get(
                        "full_Pos")).split("&&");
                if (fullpos.length > 2) {
                    intPos = Integer.parseInt(fullpos[1]);
                    fontManage = Integer.parseInt(fullpos[2]);
                } else {
                    int intFont = Integer.parseInt(LoadEbook
                            .readTextFromFile(data_path + "/font_size.ddp"));
                    intPos = intFont;
                }


                int scrollPosBookmark = 0;
                String path = "";

                // Url holds "folder&&scroll&&coverPath"; only the folder part is always present.
                String[] urlString = Url.split("&&");
                String tPath = urlString[0];

                // The trailing slash is dropped only for the path handed to the reader; the
                // adapter appends cover file names to the untrimmed folder.
                if (tPath.endsWith("/")) {

                    path = tPath.substring(0, tPath.length() - 1);
                } else {
                    path = tPath;
                }

                if (urlString.length > 1)
                    scrollPosBookmark = Integer.parseInt(urlString[1]);
                else
                    scrollPosBookmark = 0;

                String font_name = data_path + "/font_size.ddp";
                String str = "" + intPos;
                // Writes the bookmark's font size back before the reader starts, so the reader's
                // font file matches the bookmark.
                SaveEbook.saveTextToFile(font_name, str);

                String bookName = (String) mylist.get(position).get("Name");
                // Parts are rejoined with "&#&": scroll 350, font 18 and fontManage 1 give
                // "350&#&18&#&1".
                String bookPos = "" + scrollPosBookmark + "&#&" + intPos + "&#&"
                        + fontManage;

                // A third Url part marks an epub bookmark and carries its cover path.
                if (urlString.length > 2)
                    intentToWebview(path, bookPos, bookName, urlString[2], true);
                else
                    intentToWebview(path, bookPos, bookName, null, false);

            }

        }); 

    } 
    
    /**
     * Puts path, bookmark and bookName into the extras; sameType also adds type "epub&&type" and
     * cover_path. The panel is hidden after the activity is started.
     */
    public void intentToWebview(String path, String bookPos, String bookName,
            String cover_path, boolean sameType) {
        Intent intent = new Intent();
        intent.setClass(context, book_reader_ebook.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("bookmark", bookPos);
        bundle.putString("bookName", bookName);
        if (sameType) {
            bundle.putString("type", "epub&&type");
            bundle.putString("cover_path", cover_path);
        }
        intent.putExtras(bundle);
        context.startActivity(intent); 
        hideBtn();
    }
 

    /**
     * Opens the adapter that DataShowAll queries; it must run before any reload.
     */
    public void Database() {
        this.dbAdapter = new DBAdapter(context);
        dbAdapter.open();
    }

    public void DataShowAll() {

        Ebook[] queryALL = dbAdapter.queryAllData();

        // On null the arrays and mylist keep their previous content and isShowBookmark stays
        // false, so showBtn shows the empty dialog.
        if (queryALL == null) {
            return;
        }
        book_length = queryALL.length;
        books_length = queryALL.length;
        bookTitle = new String[book_length];
        bookName = new String[book_length];
        bookDate = new String[book_length];
        bookTime = new String[book_length];
        bookMsg = new String[book_length];
        bookPos = new int[book_length];
        bookFullPos = new String[book_length];
        bookUrl = new String[book_length];
        bookId = new String[book_length]; 
        id_2 = new int[book_length];

        if (queryALL != null) { 
            // Rows are stored in reverse query order: with 3 results, i = 0 reads index 2, i = 1
            // index 1, i = 2 index 0.
            for (int i = 0; i < queryALL.length; i++) {
                book_length--;
                divideData(queryALL[book_length].toString(), i);
                isShowBookmark = true;
                // Requires the row's ID value to be numeric text; otherwise parseInt throws.
                id_2[i] = Integer.parseInt(bookId[i]);
            }
        }
        showList(queryALL.length);
    }

    /**
     * Parses a row's toString() as "Key:value" pairs separated by commas. A value may contain ','
     * (only a comma before the next key separates).
     */
    public void divideData(String ebookAll, int i) {
        String[] bookALL = ebookAll.split(Ebook.PAIR_SEPARATOR);
        for (int u = 0; u < bookALL.length; u++) {
            // The limit of 2 keeps later colons in the value, so "BookTime:12:30" yields "12:30".
            String[] bookone = bookALL[u].split(":", 2);
            if (bookone.length > 1) {
                // Keys are matched by prefix and tested in this order; the first test that matches
                // takes the value.
                if (bookone[0].startsWith("ID")) {
                    bookId[i] = bookone[1];

                } else if (bookone[0].startsWith("BookName")) {
                    bookName[i] = bookone[1];

                } else if (bookone[0].startsWith("BookDate")) {
                    bookDate[i] = bookone[1];

                } else if (bookone[0].startsWith("BookTime")) {
                    bookTime[i] = bookone[1];

                } else if (bookone[0].startsWith("BookTitle")) {
                    bookTitle[i] = bookone[1];

                } else if (bookone[0].startsWith("BookMsg")) {
                    bookMsg[i] = bookone[1];

                } else if (bookone[0].startsWith("BookPos")) {
                    String[] pos = bookone[1].split("&&");
                    bookFullPos[i] = bookone[1];
                    // The first part is a fraction scaled to a whole percent and truncated:
                    // "0.427&&18&&1" gives 42.
                    bookPos[i] = (int) (Float.valueOf(pos[0]) * 100);

                } else if (bookone[0].startsWith("BookUrl")) {
                    bookUrl[i] = bookone[1];

                }
            }

        }

    }

    /**
     * Builds a map for each of the first query rows; "" + turns a missing field into the text
     * "null".
     */
    public void showList(int query) { 
        mylist.clear();
         for (int i = 0; i < query; i++) {
        map = new HashMap<String, Object>();
        map.put("Date", "" + bookDate[i]);
        map.put("Name", "" + bookTitle[i]);
        map.put("Pos", bookPos[i] + " %");
        map.put("full_Pos", "" + bookFullPos[i]);
        map.put("Url", "" + bookUrl[i]);
        map.put("Title", bookName[i]);

        // Msg ending in "autosave" shows the localized auto-save label, the marker "&&##" shows
        // nothing, and any other text is shown as is.
        if (bookMsg[i] != null && bookMsg[i].endsWith("autosave")) {
            map.put("Msg", "" + context.getString(R.string.ebook_autoSave));
        } else if ("&&##".equals(bookMsg[i])) {
            map.put("Msg", "");
        } else {
            map.put("Msg", "" + bookMsg[i]);
        }
        mylist.add(map); 

         }
        // Setting the adapter again makes the list redraw from the refilled mylist.
        booklist.setAdapter(myAdapter);
    }

    /**
     * Inflates one joy_bookmark layout and adds it to the panel at x 0, y 37, sized width by 150.
     */
    public void autosaveLayout() {

        int[] pos = null;
        int height2 = 150;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout_joy_ebook = (LinearLayout) mInflater.inflate(
                R.layout.joy_bookmark, null);

        pos = new int[] { 0, 37 };

        view.addView(layout_joy_ebook, new AbsoluteLayout.LayoutParams(width,
                height2, pos[0], pos[1]));
    }

    public void findViews() {

        view = new LinearLayout(context);

        booklist = new ListView(context); 
    }

    private void drawViews() {
        booklist.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        view.setOrientation(LinearLayout.VERTICAL);

    }

    private void addViews() {
        // -1 is MATCH_PARENT, so the panel and the list fill their parents in both directions.
        this.addView(view, new LayoutParams(-1, -1));
        view.addView(booklist, new LayoutParams(-1, -1)); 
    }

    private void ClickListener() {

    }

    public void hideBtn() {
        view.setVisibility(View.GONE);
    }

    public void showBtn() {

        // new Handler() binds to the calling thread's Looper, so showBtn must be called on a
        // thread that has one; the reload runs after 300 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() { 
                isShowBookmark = false;
                DataShowAll();
                if(isShowBookmark){
                    view.setVisibility(view.VISIBLE);
                }else{
                    String title = "";
                    String btn_ok = "";
                    // "ENG" picks the en_ strings, "CHI" the sc_ strings, and any other value the
                    // tc_ strings.
                    if (language.equals("ENG")) {
                        title = context.getString(R.string.en_Ebook_NoBookmark);
                        btn_ok = context.getString(R.string.en_Ebook_No);
                    } else if(language.equals("CHI")){
                        title = context.getString(R.string.sc_Ebook_NoBookmark);
                        btn_ok = context.getString(R.string.sc_Ebook_No);
                    }
                    else{
                        title = context.getString(R.string.tc_Ebook_NoBookmark);
                        btn_ok = context.getString(R.string.tc_Ebook_No);
                    }
  
                    AlertDialog dilaog = new AlertDialog.Builder(context).create();
                    dilaog.setTitle(title);
                    // The listener does nothing; AlertDialog buttons close the dialog on their
                    // own.
                    dilaog.setButton(AlertDialog.BUTTON_POSITIVE,
                            btn_ok, new
                            DialogInterface.OnClickListener() {           

                                public void onClick(DialogInterface dialog,
                                        int which) {

                                }

                            });

                    dilaog.show();
                }
            }

        }, 300);
    } 

    public View.OnClickListener goCategoryBtn = new View.OnClickListener() {
        public void onClick(View v) { 
 
        }
    };
    
    /**
     * Draws rows straight from the shared list without copying it, so getCount follows the list's
     * size after each refill.
     */
    static class MyAdapter extends BaseAdapter {

        private LayoutInflater m_inflater;
        private List<HashMap<String, Object>> m_strTags;
        private Context m_context;
        Bitmap bm;
        int position;
        String del_path = "";
        boolean btn_hide = true;
        boolean isAutoSave = false;

        public MyAdapter(Context context,
                ArrayList<HashMap<String, Object>> strTags) {
            m_inflater = LayoutInflater.from(context); 
            m_strTags = strTags;
            m_context = context; 
        }

        @Override
        public int getCount() {
            return m_strTags.size();
        } 

        @Override
        public Object getItem(int position) {
            return m_strTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Decodes at one third of the width and height (a 900 by 1200 cover becomes 300 by 400) in
         * RGB_565; the result is left in the field bm, which getView reads right after the call.
         */
        public void SaveImage(String url) {
            boolean isJpg = true;
            if (url.endsWith("jpg")) {
                isJpg = true;
            } else {
                isJpg = false;
            }

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 3;
            option.inPurgeable = true;
            option.inInputShareable = true;
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            bm = null;
            bm = LoadImage(url, option);
        }

        private Bitmap LoadImage(String URL, BitmapFactory.Options options) {
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = new URL(URL).openStream();
                bitmap = BitmapFactory.decodeStream(new FlushedInputStream(in),
                        null, options);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            ImageView img_book = null;
            if (convertView == null) {
                convertView = (View) m_inflater.inflate(R.layout.joy_bookmark,
                        null);
            }
            LinearLayout t1 = (LinearLayout) convertView
                    .findViewById(R.id.save_title1);
            LinearLayout t2 = (LinearLayout) convertView
                    .findViewById(R.id.save_title2);
            // Only the first row shows the save_title1 and save_title2 headers; both cases set
            // visibility, because recycled row views keep whatever was set last.
            if (position == 0) {
                t1.setVisibility(LinearLayout.VISIBLE);
                t2.setVisibility(LinearLayout.VISIBLE); 
            } else if (position > 0) {
                t1.setVisibility(LinearLayout.GONE);
                t2.setVisibility(LinearLayout.GONE); 
            }

            img_book = (ImageView) convertView.findViewById(R.id.save_img);

            TextView txt_date = null;
            String txt_name = "";

            txt_name = (String) m_strTags.get(position).get("Name");
            TextView txt_name2 = (TextView) convertView
                    .findViewById(R.id.txt_name);
            txt_name2.setText("" + txt_name); 

            txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            txt_date.setText((String) m_strTags.get(position).get("Date"));

            TextView txt_title = (TextView) convertView
                    .findViewById(R.id.txt_title);
            txt_title.setText((String) m_strTags.get(position).get("Title"));

            TextView txt_msg2 = (TextView) convertView
                    .findViewById(R.id.txt_msg);
            txt_msg2.setText((String) m_strTags.get(position).get("Msg"));

            TextView txt_pos2 = (TextView) convertView
                    .findViewById(R.id.txt_position);
            txt_pos2.setText((String) m_strTags.get(position).get("Pos"));

            String url_tag = (String) m_strTags.get(position).get("Url");
            // The cover comes from the Url's third part if present, else from cover.png and then
            // cover.jpg in the folder. A row with no cover shows no image.
            String[] url_tag2 = url_tag.split("&&");
            // Cleared first so a recycled row never keeps the previous row's cover.
            img_book.setImageBitmap(null);

            // The file names are appended directly to the folder part, so they only resolve when
            // that part ends with a slash.
            File f1 = new File(url_tag2[0] + "cover.png");
            File f2 = new File(url_tag2[0] + "cover.jpg");
            if (url_tag2.length > 2) {
                SaveImage("file://" + url_tag2[2]);
                if (bm != null) {
                    img_book.setImageBitmap(bm);
                }
            } else if (f1.exists()) {

                SaveImage("file://" + url_tag2[0] + "cover.png");
                if (bm != null)
                    img_book.setImageBitmap(bm); 

            } else if (f2.exists()) { 
                SaveImage("file://" + url_tag2[0] + "cover.jpg");
                if (bm != null)
                    img_book.setImageBitmap(bm); 
            } 
 
            String full_pos = (String) m_strTags.get(position).get("full_Pos");


            return convertView;
        }

        /**
         * skip keeps going until n bytes are skipped; when the wrapped stream skips nothing, one
         * byte is read to test for the end. For example, with n 100, a skip of 60 followed by 0
         * reads one byte (total 61) and loops again; it returns early only at end of stream.
         */
        static class FlushedInputStream extends FilterInputStream {

            public FlushedInputStream(InputStream inputStream) {
                super(inputStream);
            }

            @Override
            public long skip(long n) throws IOException {
                long totalBytesSkipped = 0L;
                while (totalBytesSkipped < n) {
                    long bytesSkipped = in.skip(n - totalBytesSkipped);
                    if (bytesSkipped == 0L) {
                        int b = read();
                        if (b < 0) {
                            break;
                        } else {
                            bytesSkipped = 1;
                        }
                    }
                    totalBytesSkipped += bytesSkipped;
                }
                return totalBytesSkipped;
            }
        }
    }

}
