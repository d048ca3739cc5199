/*
 * Row holder that hosts a nested list and scrolls it to a selected item. The constructor sizes the
 * nested list and gives it a default vertical LinearLayoutManager and a scroll listener. setData
 * and clearData attach and detach the adapter. scrollToSelect defers moveToPosition, which either
 * scrolls directly or, when the target lies below the visible range, sets move so the listener
 * applies one follow-up correction on the next scroll callback.
 */
package com.symetor.maestro.holderview;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.R;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.ViewSetting;

public class TocHorizontalHolder extends RecyclerView.ViewHolder {
    private final RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private boolean isSubPageMode =false;

    public TocHorizontalHolder(View itemView, int height, boolean isSubPage) {
        super(itemView);
        this.isSubPageMode = isSubPage;
        int red_padding = DeviceInfo.getSize((Activity) itemView.getContext()).getSpecificSize(500);
        recyclerView = itemView.findViewById(R.id.recycler_view_row);
        recyclerView.setHasFixedSize(true);
        if(isSubPage){
            ViewSetting.LayoutSetting(recyclerView, red_padding, height);
        }else{
            // Outside sub-page mode the list is a quarter of the screen wide and 1.2 times that
            // tall: a 1080-pixel-wide screen gives 270 by 324.
            int perWidth = DeviceInfo.getSize((Activity) itemView.getContext()).getWidth() / 4;
            ViewSetting.LayoutSetting(recyclerView, perWidth, (int)(perWidth*1.2f));
        }

        mLayoutManager = new LinearLayoutManager(itemView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new PmtRecyclerViewListener());
    }

    public void clearData() {
        recyclerView.setAdapter(null);
    }

    public void setData(RecyclerView.Adapter allBookMarkAdapter) {
        recyclerView.setAdapter(allBookMarkAdapter);
    }

    public void scrollToSelect(final int position) {
        // The 100 ms delay lets the adapter's items be laid out before visible positions are
        // queried.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    moveToPosition( position);
                }
            }
        }, 100);
    }

    private void moveToPosition(int position) {
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // getChildAt indexes attached children, so position minus firstItem picks the target's
            // view. Scrolling by its top brings that view to the top edge.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
            move = true;
        }
    }

    boolean move = false;

    class PmtRecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Clearing move first limits the correction to one pass per request.
            if (move) {
                move = false;
                int n = 0 - mLayoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
