/*
 * Adapter that feeds book covers to a Gallery, with each item showing the cover, a reflection
 * below it and a download overlay, all sized from the constructor's dimensions. getView reuses
 * rows through a ViewHolder stored under ViewSetting.HOLDERTAG. It clears the reflection when a
 * recycled row switches books, refreshes the download overlay, then starts the cover load. When
 * Glide delivers a bitmap, the holder hands it to ImageShadowLoader to draw the reflection into
 * the shadow view.
 */
package com.cydenix.jmbookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.customView.DownloadCoverLayout;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.object.ImageShadowLoader;

import java.util.List;

public class GalleryFlowAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<BookInterface> list;
    /**
     * Divisor giving the reflection height as a share of the cover height; zero makes ViewHolder
     * construction throw ArithmeticException.
     */
    private final int shadowRate;
    private int imageWidth;
    private int imageHeight;


    public GalleryFlowAdapter(Context context, List<BookInterface> list,
                              int imageWidth, int imageHeight, int shadowRate) {
        this.mContext = context;
        this.list = list;

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.shadowRate = shadowRate;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 避免position大於list.size() 造成錯誤
        if (position >= list.size()) position = list.size() - 1;

        ViewHolder holder;
        if (convertView == null) {
            // A holder is built only for newly inflated rows, so the sizing in its constructor
            // runs once per row view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.covetitem_layout, null);
            holder = new ViewHolder(convertView, imageWidth, imageHeight, shadowRate);
            convertView.setTag(ViewSetting.HOLDERTAG, holder);

        } else {
            holder = (ViewHolder) convertView.getTag(ViewSetting.HOLDERTAG);
        }

        // The book id keys the reflection reset in clearImageBg, which wipes cover_shadow when the
        // recycled row last showed another book. It is also stored as the row's plain tag, a
        // separate slot from the holder's keyed tag.
        final BookInterface bookInterface = list.get(position);
        final String bookId = bookInterface.getBookId();

        // 清除圖片
        ViewSetting.clearImageBg(bookId, holder.cover_shadow, true);

        holder.setTag(bookId);
        // The overlay is re-checked on every bind because a recycled row may still show the
        // previous book's state.
        holder.getDownloadCoverLayout().checkStatus(bookId, "");
        holder.setImage(bookInterface.getImage());
        return convertView;
    }

    /**
     * Caches the row's views and fixes their sizes once; the fields outlive a single bind and are
     * reused each time the row is recycled.
     */
    static class ViewHolder {
        private View itemView;
        private LinearLayout coverroot_container;
        private FrameLayout coverimg_container;
        private ImageView cover_imageview;
        private ImageView cover_shadow;
        private ProgressBar progressBar;
        private DownloadCoverLayout downloadLayout;

        private int imageWidth, imageHeight;
        private int shadowHeight;

        public ViewHolder(View itemView, int imageWidth, int imageHeight, int shadowRate) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            // Integer division, for example a 300 px cover with rate 4 gives a 75 px reflection.
            this.shadowHeight = imageHeight / shadowRate;

            final int textMargin = DeviceInfo.getSize(itemView.getContext()).getResponseSize(50);
            final int progressHeight = DeviceInfo.getSize(itemView.getContext()).getSpecificSize(10);

            this.itemView = itemView;
            coverroot_container = itemView.findViewById(R.id.coverroot_container);
            coverimg_container = itemView.findViewById(R.id.coverimg_container);
            cover_imageview = itemView.findViewById(R.id.cover_imageview);
            cover_shadow = itemView.findViewById(R.id.cover_shadow);
            progressBar = itemView.findViewById(R.id.progress);

            cover_imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cover_shadow.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The overlay is given the cover's width and height, not the reflection's, and its
            // text size comes from DeviceInfo.
            downloadLayout = new DownloadCoverLayout(itemView);
            downloadLayout.setLayoutSize(imageWidth, imageHeight);
            downloadLayout.setTextSize(textMargin);

            // 設置root container size
            coverroot_container.setLayoutParams(new Gallery.LayoutParams(
                    imageWidth, imageHeight + shadowHeight + progressHeight));

            // 設置書籍封面與陰影size
            ViewSetting.LayoutSetting(coverimg_container, imageWidth, imageHeight);
            // These parts stack to the root height set above: with a 300 px cover and rate 4, the
            // root is 300 + 75 + progressHeight tall.
            ViewSetting.LayoutSetting(cover_shadow, imageWidth, shadowHeight);

            // 設置progress bar的layout
            ViewSetting.LayoutSetting(progressBar, imageWidth, progressHeight);
        }

        public DownloadCoverLayout getDownloadCoverLayout() {
            return downloadLayout;
        }

        public void setTag(String bookId) {
            itemView.setTag(bookId);
        }

        /**
         * Once the cover loads, its bitmap is handed on to build the reflection in cover_shadow.
         * A non-bitmap drawable, such as a GIF, gets no reflection. Returning false
         * in both callbacks lets Glide still set cover_imageview.
         */
        public void setImage(final String path) {
            Glide.with(itemView.getContext())
                    .load(path)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // The loader receives the same cover size and reflection height
                                // that the constructor applied to the layout, so the drawn
                                // reflection matches cover_shadow's bounds.
                                ImageShadowLoader.getInstance().loadShadow(cover_shadow, bitmap, path, imageWidth, imageHeight, shadowHeight);
                            }
                            return false;
                        }
                    })
                    .into(cover_imageview);
        }
    }


}
