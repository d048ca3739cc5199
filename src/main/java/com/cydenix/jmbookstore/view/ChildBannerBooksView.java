/*
 * Builds its layout in code instead of from a resource, which is why getLayoutRes returns 0: a
 * vertical LinearLayout with an ImageSliderView on top and a grid RecyclerView below. findView
 * only wires listeners, so getLayoutView must have built the views first. Slider taps and grid
 * taps both go to ChildBannerBooksPresenterImpl as positions, and the grid's column count follows
 * the orientation.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.customView.ImageSliderView;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PhotoInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.ChildBannerBooksPresenterImpl;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * A banner slider above a grid of covers, for ChildBannerBooksPresenterImpl.
 */
public class ChildBannerBooksView extends ViewInterface {
    private LinearLayout root;
    private ImageSliderView slider;
    private RecyclerView grid;
    /**
     * The grid's span count, exposed through getColumn; setLayoutSize changes it.
     */
    private int column = 3;

    @Override
    public View getLayoutView() {
        // The views are created once and reused, so repeated calls return the same root.
        if (root == null) {
            root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            slider = new ImageSliderView(getContext());
            grid = new RecyclerView(getContext());
            grid.setLayoutManager(new GridLayoutManager(getContext(), column));
            // A height of 0 with weights 1 and 2 splits the space: the slider gets one third and
            // the grid two thirds, e.g. 300 and 600 px of 900.
            root.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        }
        return root;
    }

    @Override
    public void findView(View view) {
        slider.setOnSignleClickListsenr(new ImageSliderView.OnSignleClickListsenr() {
            @Override
            public void onSignleClick(int position) {
                ((ChildBannerBooksPresenterImpl) getPresenter()).SliderClick(position);
            }
        });
        grid.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), grid,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ((ChildBannerBooksPresenterImpl) getPresenter()).onItemClick(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
    }

    public void setImageSilder(ArrayList<PhotoInterface> list) {
        slider.Init(list);
    }

    /** The covers are shown in the grid that setAdapter fills. */
    public void setCoverFlowList(ArrayList<BookInterface> list) {
    }

    public int getColumn() {
        return column;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        grid.setAdapter(adapter);
    }

    @Override
    public void setLayoutSize(Context context, boolean isLand) {
        // Landscape shows 4 covers per row and portrait 3; the existing GridLayoutManager is
        // updated rather than replaced.
        column = isLand ? 4 : 3;
        ((GridLayoutManager) grid.getLayoutManager()).setSpanCount(column);
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void beforeLoading() {
    }

    @Override
    public void afterLoading() {
    }

    @Override
    public void destroyView() {
        // Detaching the adapter lets the grid let go of it and its views.
        grid.setAdapter(null);
    }
}
