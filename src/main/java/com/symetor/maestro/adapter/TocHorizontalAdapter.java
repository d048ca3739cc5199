/*
 * Shows page groups as rows of a RecyclerView, each row holding a nested TocVerticalAdapter over
 * that group's child pages. On bind, the row is cleared and given a fresh child adapter. It is
 * then scrolled to the child whose name matches BookSetting's current page, if one does. Sub-page
 * mode changes how rows are sized and is passed down to the holder and the child adapter.
 */
package com.symetor.maestro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.holderview.TocHorizontalHolder;
import com.symetor.maestro.other.DeviceInfo;

import java.util.ArrayList;

public class TocHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    BookPage bookPages;
    int height = 0;
    View.OnClickListener mOnClickListener;
    boolean isSubPageMode = false;

    public TocHorizontalAdapter(int height, BookPage bookPages, View.OnClickListener mOnClickListener, boolean isSubPageMode) {
        this.bookPages = bookPages;
        this.height = height;
        this.mOnClickListener = mOnClickListener;
        this.isSubPageMode = isSubPageMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View LayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.maestro_toc_child_vertical_item, parent, false);
        if(isSubPageMode) {
            ViewGroup.LayoutParams params = LayoutView.getLayoutParams();
            // Integer arithmetic makes this 105% of the specific size, rounded down; a size of 400
            // gives 420.
            params.width = 105 * DeviceInfo.getSize((Activity) parent.getContext()).getSpecificSize(500.0)/100;
            LayoutView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = LayoutView.getLayoutParams();
            // Otherwise the row height is the list's measured width divided by 2.86, so a
            // 1000-pixel list gives rows 349 pixels high.
            params.height= (int) (parent.getMeasuredWidth() / 2.86f);
            LayoutView.setLayoutParams(params);
        }

        return new TocHorizontalHolder(LayoutView, height, isSubPageMode);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TocHorizontalHolder tocHorizontalHolder = (TocHorizontalHolder) holder;

        final BookPage page = bookPages.getPages().get(position);
        // Holders are recycled, so the previous group's data is cleared before the new adapter is
        // set.
        tocHorizontalHolder.clearData();
        final TocVerticalAdapter mTocVerticalAdapter = new TocVerticalAdapter(page, mOnClickListener, height, isSubPageMode);
        tocHorizontalHolder.setData(mTocVerticalAdapter);

        ArrayList<BookPage> pages = page.getPages();
        // Only the first matching child is scrolled to; with no match, scrollToSelect is not
        // called.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getPageName().equals(BookSetting.getInstance().getCurrentPageName())) {
                tocHorizontalHolder.scrollToSelect(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return bookPages.getPages().size();
    }

}
