/*
 * Lists bookmark names in a RecyclerView; each row shows the bookmark's image and a delete
 * control, and taps act through the BookSetting singleton. Tapping the image jumps to that page
 * and then calls the listener passed to the constructor. Deleting removes the bookmark, reloads
 * the list from BookSetting and redraws every row.
 */
package com.symetor.maestro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.holderview.BookMarkHolder;

import java.util.LinkedList;

public class BookMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    View.OnClickListener mOnClickListener;
    LinkedList<String> bookarkList;

    public BookMarkAdapter(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setData(LinkedList<String> bookarkList) {
        this.bookarkList = bookarkList;
    }

    /**
     * Returns an empty string before setData has been called; otherwise an out-of-range position
     * throws from LinkedList.get.
     */
    public String getBookMarkNameByPosition(int position) {
        if (bookarkList == null)
            return "";
        return bookarkList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View LayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.maestro_bookmark_row, parent, false);
        ViewGroup.LayoutParams params = LayoutView.getLayoutParams();
        // Row height is a third of the list's measured width, so a list 900 pixels wide gives rows
        // 300 high.
        params.height = (int) (parent.getMeasuredWidth() / 3.0f);
        LayoutView.setLayoutParams(params);
        return new BookMarkHolder(LayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookMarkHolder bookMarkHolder = (BookMarkHolder) holder;
        String bookmarkName = bookarkList.get(position);
        bookMarkHolder.setBookMarkImage(bookmarkName);
        bookMarkHolder.setBookMarkImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs before the outer listener, so the caller sees the page already
                // changed.
                BookSetting.getInstance().goToPageByName(v.getContext(), bookmarkName);
                mOnClickListener.onClick(v);
            }
        });
        bookMarkHolder.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookSetting.getInstance().deleteBookMark(bookmarkName);
                setData(BookSetting.getInstance().getBookMark());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookarkList == null ? 0 : bookarkList.size();
    }


}
