/*
 * Shows the page list from ReaderValues as a vertically scrolling grid of thumbnails: the
 * constructor and addLayout build the rows, and drawView fills the cells in later. addGridView
 * registers each cell's image and mask under a running index that equals the page's position in
 * newPage, so drawView, the click listener and destroy all find a page by that index. drawView
 * runs 100 ms after layout and again one second after each touch release, and it loads only the
 * rows near the scroll position. Missing thumbnails are scaled and written under filePath/thumb on
 * a background thread, then shown on the UI thread. Tapping a cell reports its page name through
 * OnTocMagListener.
 */
package com.symetor.maestro.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.symetor.maestro.R;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.Img;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class TocMagView extends ScrollView {
    private Bitmap currentBitmap;
    private int tocWidth;
    private int tocHeight = 0;
    /**
     * Cells per row, worked out in the constructor from tocWidth.
     */
    private int gridNum = 0;
    /**
     * Width given to each cell, which is tocWidth shared evenly by gridNum.
     */
    private int gridSpace = 0;
    /**
     * Rows that drawView loads per pass.
     */
    private int gridHeightNum = 0;
    private String[] newPage;
    private LinearLayout mainLayer;
    private String filePath;
    private int tocType = 0;
    private String pageName = "";
    private Handler handler = new Handler();
    /**
     * Count of cells built so far, and the next key for both view caches.
     */
    private int viewCount = 0;
    /**
     * Keys run 0..viewCount-1 and match newPage indices.
     */
    private HashMap<Integer, ImageView> imgViewCache = new HashMap<>();
    private HashMap<Integer, ImageView> maskViewCache = new HashMap<>();
    private HashMap<Integer, String> imgPathCache = new HashMap<>();

    public TocMagView(Context context, String filePath, String pageName, int type) {
        super(context);
        setClickable(true);

        // Makes tocWidth the shorter screen side in portrait and the longer one in landscape,
        // whatever order ReaderValues reports them in; e.g. portrait with 1920x1080 reported gives
        // width 1080 and height 1920.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ReaderValues.getScreenWidth() > ReaderValues.getScreenHeight()) {
                tocWidth = ReaderValues.getScreenHeight();
                tocHeight = ReaderValues.getScreenWidth();
            } else {
                tocWidth = ReaderValues.getScreenWidth();
                tocHeight = ReaderValues.getScreenHeight();
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ReaderValues.getScreenWidth() < ReaderValues.getScreenHeight()) {
                tocWidth = ReaderValues.getScreenHeight();
                tocHeight = ReaderValues.getScreenWidth();
            } else {
                tocWidth = ReaderValues.getScreenWidth();
                tocHeight = ReaderValues.getScreenHeight();
            }
        }
        this.filePath = filePath;
        this.tocType = type;
        this.pageName = pageName;
        mainLayer = new LinearLayout(getContext());
        mainLayer.setLayoutParams(new FrameLayout.LayoutParams(tocWidth, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        mainLayer.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayer.setOrientation(LinearLayout.VERTICAL);
        addView(mainLayer);

        setVerticalScrollBarEnabled(false);
        // Integer division gives how many 128-size cells fit; e.g. tocWidth 1080 with a cell size
        // of 256 gives 4 columns, and gridSpace becomes 270.
        gridNum = tocWidth / DeviceInfo.getSize((Activity) getContext()).getSpecificSize(128);
        gridSpace = tocWidth / gridNum;
        // Rows that fit the height at the 176-size row step, plus two so partly visible rows are
        // covered.
        gridHeightNum = (tocHeight / DeviceInfo.getSize((Activity) getContext()).getSpecificSize(176)) + 2;
        newPage = ReaderValues.getDataNameList();

        if (newPage != null) {
            addLayout();
        }
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Redraws one second after the finger lifts so rows brought into view by the
                // scroll get loaded; returning false leaves scrolling to ScrollView.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawView();
                        }
                    }, 1000);
                }
                return false;
            }

        });
    }

    /**
     * The view id is the cell's index into newPage, set in addLayout.
     */
    private View.OnClickListener onGrid = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tocMagListener != null) {
                tocMagListener.onToc(newPage[v.getId()]);
            }
        }
    };

    private void addLayout() {
        // Rounds up so a partial last row gets a layout; e.g. 10 pages with 4 columns gives
        // (10+3)/4 = 3 rows.
        LinearLayout[] spreadLayer = new LinearLayout[(newPage.length + gridNum - 1) / gridNum];
        int scrollPos = 0;

        for (int i = 0; i < newPage.length; i++) {
            if (i % gridNum == 0) {
                spreadLayer[i / gridNum] = new LinearLayout(getContext());
                spreadLayer[i / gridNum].setGravity(Gravity.CENTER_VERTICAL);
                spreadLayer[i / gridNum].setOrientation(LinearLayout.HORIZONTAL);
                // Bottom padding is half the spare width between gridSpace and the cell image
                // width.
                spreadLayer[i / gridNum].setPadding(0, 0, 0, (gridSpace - DeviceInfo.getSize((Activity) getContext()).getSpecificSize(128)) / 2);
                mainLayer.addView(spreadLayer[i / gridNum]);
            }

            View view = addGridView();
            view.setId(i);
            view.setOnClickListener(onGrid);
            // Type 1 inserts each cell at the front, so every row reads right to left while rows
            // still run top to bottom.
            if (tocType == 1) { // need right to left
                spreadLayer[i / gridNum].addView(view, 0);
            } else {
                spreadLayer[i / gridNum].addView(view);
            }
            // Scroll target is the row of the current page at the 174-size step; e.g. index 9 with
            // 4 columns is row 2. If names repeat, the last match wins.
            if (newPage != null && newPage.length > i && newPage[i].equals(pageName)) {
                scrollPos = DeviceInfo.getSize((Activity) getContext()).getSpecificSize(174) * (i / gridNum);
            }
        }
        final int scrollPosOld = scrollPos;
        // Delayed so the content has been laid out before scrollTo, which ScrollView clamps to the
        // content height.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setScrollPos(scrollPosOld);
                drawView();
            }
        }, 100);
    }

    private void setScrollPos(int pos) {
        this.scrollTo(0, pos);
    }

    /**
     * Cell frame of width gridSpace holding the mask under the thumbnail image, both the same
     * size; it is registered under viewCount, which matches the id addLayout gives it because
     * cells are built in order.
     */
    private View addGridView() {
        FrameLayout gridLayer = new FrameLayout(getContext());
        gridLayer.setLayoutParams(new FrameLayout.LayoutParams(gridSpace, DeviceInfo.getSize((Activity) getContext()).getSpecificSize(170)));
        ImageView maskImg = new ImageView(getContext());
        maskImg.setLayoutParams(new FrameLayout.LayoutParams(DeviceInfo.getSize((Activity) getContext()).getSpecificSize(128), DeviceInfo.getSize((Activity) getContext()).getSpecificSize(170), Gravity.CENTER_HORIZONTAL));

        ImageView gridImg = new ImageView(getContext());
        gridImg.setLayoutParams(new FrameLayout.LayoutParams(DeviceInfo.getSize((Activity) getContext()).getSpecificSize(128), DeviceInfo.getSize((Activity) getContext()).getSpecificSize(170), Gravity.CENTER_HORIZONTAL));

        gridLayer.addView(maskImg);
        gridLayer.addView(gridImg);

        imgViewCache.put(viewCount, gridImg);
        maskViewCache.put(viewCount, maskImg);
        viewCount++;
        return gridLayer;
    }

    public int checkSize() {
        return tocHeight * DeviceInfo.getSize((Activity) getContext()).getSpecificSize(176);
    }

    private void drawView() {
        File temp = new File(filePath + "/thumb");
        if (!temp.exists()) {
            temp.mkdirs();
        }
        // Index of the first cell in the row at the scroll top; e.g. scrollY 900 with a row size
        // of 352 and 4 columns gives 900/352 = 2, so index 8, and endIndex is 8 plus gridHeightNum
        // rows of cells.
        int startIndex = getScrollY() / DeviceInfo.getSize((Activity) getContext()).getSpecificSize(176) * gridNum;

        int endIndex = ((getScrollY() / DeviceInfo.getSize((Activity) getContext()).getSpecificSize(176) * gridNum) + (gridHeightNum * gridNum));

        // Clamps the end to the number of cells built.
        if (endIndex > viewCount) {
            endIndex = viewCount;
        }

        // Steps back one row so the row above the top edge also loads; index 8 becomes 4.
        if (startIndex <= 0) {
            startIndex = 0;
        } else if (startIndex >= gridNum) {
            startIndex -= gridNum;
        }

        for (int i = startIndex; i < endIndex; i++) {
            final ImageView img = imgViewCache.get(i);
            final ImageView mask = maskViewCache.get(i);
            final int imgCount = i;
            // The mask is hidden once a cell is filled, so isShown skips cells that are already
            // loaded, as well as cells not on screen in the window.
            if (img != null && mask.isShown()) {
                final String newFilePath = filePath + "/thumb/" + newPage[i];
                File file = new File(newFilePath);
                // A zero-length thumbnail is deleted so it is built again.
                if (file.exists() && file.length() == 0) {
                    file.delete();
                }
                if (!file.exists()) {
                    // Decoding the full page and writing its thumbnail run off the UI thread; the
                    // view changes are posted back through img.post. If anything throws, the mask
                    // stays shown and a later pass tries the cell again.
                    new Thread() {
                        public void run() {
                            try {
                                Bitmap b = Img.bitmapFromFile(filePath + "/" + newPage[imgCount], 2, false);
                                saveThumbBitmapToFile(newFilePath, b);
                                img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // currentBitmap keeps only the most recently loaded
                                        // thumbnail, and that is the bitmap destroy recycles.
                                        currentBitmap = Img.bitmapFromFile(newFilePath, 1, false);
                                        img.setBackground(new BitmapDrawable(getResources(), currentBitmap));
                                        // The current page gets the toc_img2 image drawn over its
                                        // thumbnail background.
                                        if (newPage[imgCount].equals(pageName)) {
                                            img.setImageResource(R.drawable.toc_img2);
                                        }
                                        mask.setVisibility(View.GONE);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                } else {
                    // An existing thumbnail is decoded on the UI thread.
                    currentBitmap = Img.bitmapFromFile(filePath + "/thumb/" + newPage[i], 1, false);
                    img.setBackground(new BitmapDrawable(getResources(), currentBitmap));
                    if (newPage[i].equals(pageName)) {
                        img.setImageResource(R.drawable.toc_img2);
                    }
                    mask.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scales to exactly 128x170 pixels, ignoring aspect ratio; e.g. 1024x1360 gives 0.125 on both
     * axes. The result is written as PNG through WriteInputStreamToFile.
     */
    public void saveThumbBitmapToFile(String fileName, Bitmap b) {
        try {

            // calculate the scale
            float scaleWidth = ((float) 128) / b.getWidth();
            float scaleHeight = ((float) 170) / b.getHeight();

            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            WriteInputStreamToFile(fileName, byteArray);

            stream.close();
            if (newBitmap != null) {
                newBitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bytes to the file in chunks of up to 512 KB; on an I/O error the stack trace is
     * printed and the method returns normally.
     */
    public void WriteInputStreamToFile(String fName, byte[] buffer) {

        ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);

        try {
            FileOutputStream outputStream = new FileOutputStream(fName);
            byte data[] = new byte[1024 * 512];
            int count;
            while ((count = inputStream.read(data)) > 0) {
                outputStream.write(data, 0, count);
            }
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looping i up to size() reaches every entry because keys are consecutive from 0; only
     * currentBitmap is recycled here.
     */
    public void destroy() {
        for (int i = 0; i < imgViewCache.size(); i++) {
            ImageView img = imgViewCache.get(i);
            if (img != null) {
                img.setBackground(null);
                img.setImageBitmap(null);
            }
        }
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

    }

    /**
     * Interface definition for callbacks to be invoked when a view is clicked on toc.
     */
    public interface OnTocMagListener {
        /**
         * Called when a view has been clicked.
         * @param pageName string, name of page
         */
        void onToc(final String pageName);
    }

    /**
     * While this is null, taps on cells do nothing.
     */
    private OnTocMagListener tocMagListener = null;

    /**
     * Register a callback to be invoked when a view is clicked.
     *
     * @param listener The callback that will run
     */
    public void setOnTocMagListener(OnTocMagListener listener) {
        tocMagListener = listener;
    }
}
