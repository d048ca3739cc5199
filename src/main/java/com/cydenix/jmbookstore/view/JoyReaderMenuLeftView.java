/*
 * Builds a side menu holding two lists, hot items and groups, each with its own
 * RecyclerViewHeader, plus a button for creating a new group. findView wires the views, creates
 * the three JoyReaderHeaderBtnLayout wrappers and routes taps to the presenter, which must be a
 * JoyReaderMenuLeftPresenterImpl: a hot row calls onHotItemClick, a group row calls
 * onGroupItemClick and the button calls onNewGroupClick. The lists stay empty until setHotAdapter
 * and setGroupAdapter supply adapters. findView has to run before setLayoutSize and the adapter
 * setters, because they use fields it assigns; destroyView detaches both adapters.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.customView.JoyReaderHeaderBtnLayout;
import com.cydenix.jmbookstore.customView.RecyclerViewHeader;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.JoyReaderMenuLeftPresenterImpl;
import com.cydenix.jmbookstore.setting.DividerItemDecoration;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

public class JoyReaderMenuLeftView extends ViewInterface implements AdapterView.OnItemClickListener {

    private RecyclerViewHeader hot_header_container;
    private RecyclerViewHeader group_header_container;
    private RecyclerView hot_recyclerView;
    private RecyclerView group_recyclerView;
    private View hot_header;
    private View group_header;
    private View joyReaderHeaderBtn;
    private LinearLayoutManager hot_linearLayoutMgr;
    private LinearLayoutManager group_linearLayoutMgr;
    private JoyReaderHeaderBtnLayout joyReaderHeaderBtnLayout;
    private JoyReaderHeaderBtnLayout hotHeaderLayout;
    /**
     * The three wrappers around header views; each one receives an icon key and a label in
     * setLayoutSize.
     */
    private JoyReaderHeaderBtnLayout groupHeaderLayout;

    @Override
    public void setLayoutSize(Context paramContext, boolean isPin) {
        joyReaderHeaderBtnLayout.setLayoutSize(FontAwesomeIcons.fa_plus_square.key(), getContext().getResources().getString(R.string.menu_left_newgroup));
        hotHeaderLayout.setLayoutSize(FontAwesomeIcons.fa_thumbs_up.key(), getContext().getResources().getString(R.string.menu_left_hot));
        groupHeaderLayout.setLayoutSize(FontAwesomeIcons.fa_sitemap.key(), getContext().getResources().getString(R.string.menu_left_group));
    }

    @Override
    public void findView(View view) {
        hot_header_container = (RecyclerViewHeader) view.findViewById(R.id.hot_header_container);
        group_header_container = (RecyclerViewHeader) view.findViewById(R.id.group_header_container);
        // Each list gets its own LinearLayoutManager, because a RecyclerView rejects a layout
        // manager that is already attached to another one.
        hot_linearLayoutMgr = new LinearLayoutManager(getContext());
        group_linearLayoutMgr = new LinearLayoutManager(getContext());
        joyReaderHeaderBtn = view.findViewById(R.id.joyreader_header_btn);
        hot_header = view.findViewById(R.id.hot_header);
        hot_recyclerView = (RecyclerView) view.findViewById(R.id.hot_recyclerView);
        group_header = view.findViewById(R.id.group_header);
        group_recyclerView = (RecyclerView) view.findViewById(R.id.group_recyclerView);
        hot_recyclerView.setLayoutManager(hot_linearLayoutMgr);
        hot_recyclerView.setHasFixedSize(true);
        group_recyclerView.setLayoutManager(group_linearLayoutMgr);
        group_recyclerView.setHasFixedSize(true);
        // Binds each RecyclerViewHeader to its own list, so the hot and group pairs never cross.
        hot_header_container.attachTo(hot_recyclerView);
        group_header_container.attachTo(group_recyclerView);

        joyReaderHeaderBtnLayout = new JoyReaderHeaderBtnLayout(joyReaderHeaderBtn);
        hotHeaderLayout = new JoyReaderHeaderBtnLayout(hot_header);
        groupHeaderLayout = new JoyReaderHeaderBtnLayout(group_header);

        // The row position reported by RecyclerItemClickListener goes unchanged to the presenter,
        // and the cast is checked at tap time, not at setup. Long presses are ignored.
        hot_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), hot_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((JoyReaderMenuLeftPresenterImpl) getPresenter()).onHotItemClick(position);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Only the group list gets a divider decoration; the hot list has none.
        group_recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        group_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), group_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((JoyReaderMenuLeftPresenterImpl) getPresenter()).onGroupItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // The new-group button is the same view that the joyReaderHeaderBtnLayout wrapper holds,
        // so it also shows the icon and label set in setLayoutSize.
        joyReaderHeaderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((JoyReaderMenuLeftPresenterImpl) getPresenter()).onNewGroupClick();

            }
        });

    }

    /**
     * Replaces whatever adapter the hot list has. It can only be called between findView and
     * destroyView, because hot_recyclerView is null outside that window.
     */
    public void setHotAdapter(RecyclerView.Adapter hotAdapter) {
        hot_recyclerView.setAdapter(hotAdapter);
    }

    public void setGroupAdapter(RecyclerView.Adapter groupAdapter) {
        group_recyclerView.setAdapter(groupAdapter);
    }

    @Override
    public void destroyView() {
        // Adapters are detached while the lists are still reachable. After this the list fields
        // are null, so setHotAdapter and setGroupAdapter must not be called again.
        hot_recyclerView.setAdapter(null);
        group_recyclerView.setAdapter(null);
        hot_recyclerView = null;
        group_recyclerView = null;
        joyReaderHeaderBtn = null;
        hot_linearLayoutMgr = null;
        group_linearLayoutMgr = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.joyreader_left_menu_layout;
    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }
}
