/*
 * Binds a list of BookInterface items into grid cells. Each cell shows a cover image, title,
 * bought and discount captions, an optional info button, a folder count badge and a download
 * cover. setDataList supplies the items and the column count, and each holder sizes all of its
 * child views from that count through setColumn. onBindViewHolder fills a cell from one item and
 * resets every view that a recycled holder may still carry from an earlier item. The info button
 * stores its position as its tag, so the shared onClick can find the item and forward the click to
 * its BookClick.
 */
package com.cydenix.jmbookstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.customView.DownloadCoverLayout;
import com.cydenix.jmbookstore.interfaces.BookInterface;

import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ChildViewHolder> implements View.OnClickListener {
    List<BookInterface> bookList;

    /**
     * Column count that every holder is sized from; setColumn treats 3 differently from all other
     * values.
     */
    int column = 0;
    /**
     * Adapter-wide switch: the info button shows only when this flag and the item's own flag are
     * both true.
     */
    boolean showInfo = false;

    Context context;
    /**
     * Loaded in the constructor and applied to each holder's folder count text, so it must be set
     * before RecyclerView asks for any holder.
     */
    Typeface myTypeface;


    public GridViewAdapter(Context context, List<BookInterface> items, int column, boolean showInfoBtn) {
        this.context = context;
        setDataList(items, column);
        showInfo = showInfoBtn;
        myTypeface = Typeface.createFromAsset(context.getAssets(), "iconify/LED.ttf");
    }

    /**
     * Replaces the list reference and column count without notifying RecyclerView, so a caller
     * changing data on an adapter already on screen must call a notify method itself. Holders pick
     * up a new column count at their next bind through setColumn.
     */
    public void setDataList(List<BookInterface> items, int column) {
        this.bookList = items;
        this.column = column;
        if (items != null) {
            for (BookInterface bi : items) {
                bi.getFolderTotal();
            }
        }
    }

    public List<BookInterface> getDataList() {
        return bookList;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with no parent, so the root's layout params are not resolved against the
        // RecyclerView; the cast requires context to be an Activity.
        View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.gridview_item, null);
        ChildViewHolder h = new ChildViewHolder(layout);
        return h;
    }


    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        BookInterface bi = bookList.get(position);
        String bookId = bi.getBookId();
        String folderTotal = bi.getFolderTotal();
        boolean isShowInfoBtn = bi.getShowInfoBtnInGradView();
        // A book counts as a folder only when isFolder is true and its count is non-empty; a
        // folder flag with an empty count is drawn as a normal book.
        boolean isFolder = false;
        if (bi.isFolder() && !TextUtils.isEmpty(folderTotal)) {
            isFolder = true;
        } else {
            isFolder = false;
        }

        boolean isAlwaysDownload = bi.isAlwaysDownloaded();

        // One server setting gates both the bought caption and the discount caption.
        boolean showCoverMessage = Values.getServerInfo().showDownloadCover();
        // -1 selects the holder's column-based paddings below; any other value is applied evenly
        // to the main image only.
        int imgPadding = bi.getImagePaddingonGridView((Activity) context);

        String image = bi.getBookImage();


        // A recycled folder holder left the bar hidden; checkStatus hides it for a book not bought.
        holder.progressbar.setVisibility(View.VISIBLE);
        // Resizes the holder if the column count changed since its last bind. This must run before
        // the download cover is used, because setColumn replaces that cover.
        holder.setColumn(column);
        holder.getDownloadCoverLayout().checkStatus(bookId, "");
        holder.setTag(bookId);

        // All three images are cleared before the new cover is shown, so a recycled cell does not
        // briefly show the previous book.
        ViewSetting.clearImageBg(image, holder.image1, false);
        ViewSetting.clearImageBg(image, holder.image2, false);
        ViewSetting.clearImageBg(image, holder.image3, false);

        holder.image1.setTag(image);
        // The bound position is kept on the button for onClick to look the item up.
        holder.info_btn.setTag(position);
        ViewSetting.displayImage(holder.image1, image);

        holder.row_title.setText(bi.getBookTitle());
        if (bi.getBookIsBought()&&showCoverMessage) {
            holder.row_cover_msg.setText(context.getString(R.string.book_bought));
        } else {
            holder.row_cover_msg.setText("");
        }

        if (bi.getBookIsDiscount()&&showCoverMessage) {
            holder.row_cover_msg_isos.setText(context.getString(R.string.isos));
        } else {
            holder.row_cover_msg_isos.setText("");
        }

        if (isShowInfoBtn && showInfo) {
            holder.info_btn.setVisibility(View.VISIBLE);
            holder.info_btn.setOnClickListener(this);
        } else {
            // The listener is removed as well as the view hidden, so a recycled holder never keeps
            // a live click from an earlier item.
            holder.info_btn.setOnClickListener(null);
            holder.info_btn.setVisibility(View.GONE);
        }
        if (isFolder) {
            holder.progressbar.setVisibility(View.GONE);
            holder.folderNumberContainer.setVisibility(View.VISIBLE);
            holder.number.setText(folderTotal);
        } else {
            // Non-folders clear the badge's background and text so that a recycled folder holder
            // shows no stale count.
            holder.folderNumberContainer.setVisibility(View.GONE);
            holder.folderNumberContainer.setBackground(null);
            holder.number.setText("");
        }

        // Books that are always downloaded get a full bar; otherwise the progress value is left as
        // checkStatus or the previous bind set it.
        if (isAlwaysDownload) {
            holder.progressbar.setProgress(holder.progressbar.getMax());
        }

        if (imgPadding == -1) {
            // The fourth padding value is 0 for all three images, and image2 and image3 use the
            // larger width/5 value. For example, width 300 gives image1 a padding of 42 and the
            // other two 60, and the cover margin follows image1's 42.
            ViewSetting.PaddingSetting(holder.image1, holder.getImage1Padding(), holder.getImage1Padding(), holder.getImage1Padding(), 0);
            ViewSetting.PaddingSetting(holder.image2, holder.getImage2And3Padding(), holder.getImage2And3Padding(), holder.getImage2And3Padding(), 0);
            ViewSetting.PaddingSetting(holder.image3, holder.getImage2And3Padding(), holder.getImage2And3Padding(), holder.getImage2And3Padding(), 0);
            holder.setDownloadCoverMargin(holder.getImage1Padding());
        } else {
            ViewSetting.PaddingSetting(holder.image1, imgPadding, imgPadding, imgPadding, imgPadding);
            holder.setDownloadCoverMargin(imgPadding);
        }


    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of failing.
        return bookList == null ? 0 : bookList.size();
    }

    @Override
    public void onClick(View v) {

        // Only the info button is given this listener, so clicks from any other id are ignored.
        if (v.getId() == R.id.info_btn) {
            // Unboxes the Integer tag that onBindViewHolder set to the bound position.
            int pos = (int) v.getTag();
            if (getDataList() != null)
                getDataList().get(pos).BookClick(context, false, false);
        }

    }


    /**
     * Non-static so it can read the adapter's context, myTypeface and column. It keeps the sizes
     * that setColumn derives, and onBindViewHolder reads them back.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView row_title, row_cover_msg, row_cover_msg_isos;
        ImageView info_btn, image1, image2, image3;
        ProgressBar progressbar;
        FrameLayout row_container, img_container;
        View itemView;
        FrameLayout folderNumberContainer;
        TextView number;
        ImageView folderImg;
        DownloadCoverLayout downloadLayout;
        int image1Padding, image2and3Padding, width;
        /**
         * Starts at 0 so that the first setColumn call with a nonzero count does the sizing.
         */
        int currentColumn = 0;


        public ChildViewHolder(View itemView) {
            super(itemView);
            Log.d("debug_pmt", "DownloadCoverLayout ChildViewHolder");
            this.itemView = itemView;
            img_container = (FrameLayout) itemView.findViewById(R.id.img_container);
            image1 = (ImageView) itemView.findViewById(R.id.row_icon_1);
            image2 = (ImageView) itemView.findViewById(R.id.row_icon_2);
            image3 = (ImageView) itemView.findViewById(R.id.row_icon_3);
            folderImg = (ImageView) itemView.findViewById(R.id.folderImg);
            row_title = (TextView) itemView.findViewById(R.id.row_title);
            row_cover_msg = (TextView) itemView.findViewById(R.id.row_cover_msg);
            row_cover_msg_isos = (TextView) itemView.findViewById(R.id.row_cover_msg_isos);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progress);
            info_btn = (ImageView) itemView.findViewById(R.id.info_btn);
            folderNumberContainer = (FrameLayout) itemView.findViewById(R.id.folderNumberContainer);
            number = (TextView) folderNumberContainer.findViewById(R.id.number);
            number.setTypeface(myTypeface);

            // image2 and image3 are tilted 15 degrees in opposite directions, shifted 30 left or
            // right and 15 up, so they sit mirrored behind image1.
            image2.setRotation(-15);
            image2.setTranslationX(-30f);
            image2.setTranslationY(-15f);

            image3.setRotation(15);
            image3.setTranslationX(30f);
            image3.setTranslationY(-15f);

            ViewSetting.setFontImageWithColor(info_btn, FontAwesomeIcons.fa_info_circle.key(), Values.getServerInfo().getBottomMenuColor(info_btn.getContext()));
            // Sizes the new holder from the adapter's current column count.
            setColumn(column);


        }

        public void setColumn(int column) {
            // The early return means that sizing and rebuilding the cover happen only when the
            // count actually changes.
            if (currentColumn == column)
                return;
            currentColumn = column;

            // Column 3 takes its width from getResponseSize(5.0), and every other count takes it
            // from getResponseWidth(3f).
            if (column == 3) {
                width = DeviceInfo.getSize(context).getResponseSize(5.0);
            } else {
                width = DeviceInfo.getSize(context).getResponseWidth(3f);
            }
            int imgContainerWidth = -1;
            // Worked example: width 300 gives a container height of 420, a 60 info button, a 120
            // folder badge and a cover box of (int)(420*0.669) = 280.
            int imgContainerHeight = (int) (width * 1.4);
            int progressbarWidth = width;
            int progressbarHeight = DeviceInfo.getSize(context).getSpecificSize(10);
            int folder1SideLength = (width / 5);
            int folder2and3SideLength = (int) (width / 2.5f);
            int txt_size_3 = DeviceInfo.getSize(context).getResponseSize(50f);
            int txt_size_4 = DeviceInfo.getSize(context).getResponseSize(40);
            int imageBoxWith = (int) (imgContainerHeight * 0.669f);
            image1Padding = width / 7;
            image2and3Padding = width / 5;
            // With width 300, the info button's margins are 420/2 - 90 = 120 and 150 - 60 = 90,
            // which centers it on the image area.
            int infoBtnMarginTop = ((imgContainerHeight / 2) - (int) (folder1SideLength * 1.5));
            int infoBtnMarginLeft = ((width / 2) - (folder1SideLength));
            int marginTop = DeviceInfo.getSize(context).getResponseSize(11f);
            int marginLeft = DeviceInfo.getSize(context).getResponseSize(20.5f);

            ViewSetting.LayoutSetting(img_container, imgContainerWidth, imgContainerHeight);
            ViewSetting.LayoutSetting(info_btn, folder1SideLength, folder1SideLength);
            ViewSetting.LayoutSetting(folderNumberContainer, folder2and3SideLength, folder2and3SideLength);
            ViewSetting.LayoutSetting(progressbar, progressbarWidth, progressbarHeight);

            ViewSetting.MarginsSetting(info_btn, infoBtnMarginLeft, 0, 0, infoBtnMarginTop);
            ViewSetting.MarginsSetting(folderNumberContainer, marginLeft, marginTop, 0, 0);

            ViewSetting.TextSetting(row_title, txt_size_3, Values.getServerInfo().getGridRowTitleColor(context), null);
            ViewSetting.TextSetting(number, txt_size_4, Color.WHITE, null);
            ViewSetting.TextSetting(row_cover_msg, txt_size_3, Color.BLACK, null);
            ViewSetting.TextSetting(row_cover_msg_isos, txt_size_3, Color.BLACK, null);

            ViewSetting.setFontImageWithColor(folderImg, Values.getServerInfo().ChannelIcon(), Values.getServerInfo().ChannelIconColor());

            // A new DownloadCoverLayout is built over itemView on every column change and replaces
            // the one that getDownloadCoverLayout returns.
            downloadLayout = new DownloadCoverLayout(itemView);
            downloadLayout.setLayoutSize(imageBoxWith, imgContainerHeight);
            downloadLayout.setTextSize(txt_size_3);

        }

        public void setDownloadCoverMargin(int padding) {
            // Passes the padding as the second margin value, with the others at 0, so the cover
            // lines up with the padded image.
            downloadLayout.setLayoutMargin(0, padding, 0, 0);
        }

        public DownloadCoverLayout getDownloadCoverLayout() {
            return downloadLayout;
        }

        public int getImage1Padding() {
            return image1Padding;
        }

        public int getImage2And3Padding() {
            return image2and3Padding;
        }

        public void setTag(String id) {
            // Tags the cell's root view with the book id bound in onBindViewHolder.
            this.itemView.setTag(id);

        }

    }


}
