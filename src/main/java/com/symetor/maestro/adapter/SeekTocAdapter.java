/*
 * Supplies one thumbnail image per page group to an AdapterView, using the first child page of
 * each group as its cover. The thumbnail path comes from BookSetting, unless BookSetting has a
 * page holder for that page; then the holder's own path wins.
 */
package com.symetor.maestro.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookPageHolderBean;
import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SeekTocAdapter extends BaseAdapter {

    private BookPage bookPages;

    public SeekTocAdapter(BookPage bookPages) {
        this.bookPages = bookPages;
    }

    @Override
    public int getCount() {
        return bookPages.getPages().size();
    }

    @Override
    public BookPage getItem(int position) {
        return bookPages.getPages().get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ImageView imageView = new ImageView(parent.getContext());

        // Each group must contain at least one child page, or get(0) throws.
        String pageName = getItem(position).getPages().get(0).getPageName();

        String imagePath = BookSetting.getInstance().getBookThumb(pageName);
        BookPageHolderBean mBookHolder = BookSetting.getInstance().getPageHolder(pageName);
        if (mBookHolder != null) {
            imagePath = mBookHolder.getBookThumb(pageName);
        }
        Log.d("debug_pmt", "imagePath::" + imagePath);
        // The load runs asynchronously into the new view, with the same URI prefix and display
        // options that ImageSliderAdapter uses.
        ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + imagePath, imageView, BookSetting.getInstance().getImageOpts());

        return imageView;
    }


}
