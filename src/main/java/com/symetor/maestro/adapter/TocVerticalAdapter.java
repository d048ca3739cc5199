/*
 * Lists the child pages of one BookPage as rows of a RecyclerView, one row for each entry in its
 * pages list. Each row is inflated into a TocVerticalHolder and given the page name, the shared
 * click listener, and a flag set when that name equals BookSetting's current page name. The height
 * given to the constructor and a last-row flag are also passed to the holder's setImageWithName.
 */
package com.symetor.maestro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.holderview.TocVerticalHolder;

public class TocVerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    View.OnClickListener mOnClickListener;
    int height = 0;
    BookPage bookPage;
    boolean isSubPageMode = false;
    int maxChildHeight = 0;

    /**
     * height is passed to every row as its bottom space, and isSubPageMode goes to each holder
     * when it is created.
     */
    public TocVerticalAdapter(BookPage bp, View.OnClickListener listener, int height, boolean isSubPageMode) {
        this.bookPage = bp;
        this.mOnClickListener = listener;
        this.height = height;
        this.isSubPageMode = isSubPageMode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater v = LayoutInflater.from(parent.getContext());
        final View view = v.inflate(R.layout.maestro_toc_child_item, parent, false);
        final TocVerticalHolder holder = new TocVerticalHolder(view, isSubPageMode);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookPage bp;
        TocVerticalHolder h1 = (TocVerticalHolder) holder;
        bp = bookPage.getPages().get(position);
        String pageName = bp.getPageName();

        // If getCurrentPageName returns null, equals gives false and no row is marked as the one
        // being viewed.
        boolean isViewingPage = pageName.equals(BookSetting.getInstance().getCurrentPageName());
        h1.setPageName(pageName);

        int bottomSapce = height;
        // Example: with 5 pages, only position 4 is flagged as last.
        boolean isLastItem = position == getItemCount() - 1;
        h1.setImageWithName(bp.getPageName(), isViewingPage, isLastItem, bottomSapce);
        h1.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        // getPages returns null after BookPage.clear(), so the BookPage must still hold a list
        // while the adapter is in use.
        return bookPage.getPages().size();
    }
}
