/*
 * Child-menu page that pairs a CoverFlowPresenterImpl built from its GridType with a CoverFlowView
 * bound to the shared root title TextView. It returns no menu action listener, so ChlidMenuManager
 * loads it into the content container instead of running a click action.
 */
package com.cydenix.jmbookstore.menu;

import android.content.Context;
import android.widget.TextView;

import com.cydenix.jmbookstore.interfaces.NewMenuActionListsner;
import com.cydenix.jmbookstore.interfaces.NewPageInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.CoverFlowPresenterImpl;
import com.cydenix.jmbookstore.view.CoverFlowView;

public class ChildMenuCoverFlow extends NewPageInterface{
    TextView rootTitleView;
    GridType gridType;
    public ChildMenuCoverFlow(Context mContext, TextView rootTitleView,GridType gridType) {
        super(mContext);
        this.gridType = gridType;
        this.rootTitleView=rootTitleView;
    }

    @Override
    public PresenterInterface setPresenter() {
        return new CoverFlowPresenterImpl(gridType);
    }

    @Override
    public ViewInterface setViewInterface() {
        CoverFlowView view = new CoverFlowView();
        view.bindRootTextView(rootTitleView);
        return view;
    }

    @Override
    public NewMenuActionListsner getMenuActionListener() {
        return null;
    }


    /**
     * Describes what the grid lists. The fixed NEW and FEATURE menus use the type alone; the
     * CATEGORY and PUBLISH pages that ChlidMenuManager creates for one category or publisher add
     * an id and a title.
     */
    public static class GridType {
        public enum Type {
            NEW, FEATURE, CATEGORY ,PUBLISH
        }

        public String id;
        public String title;
        public Type type;

        public GridType(Type type) {
            this.type = type;
        }

        public GridType(Type type, String _id) {
            this(type);
            this.id = _id;
        }

        public GridType(Type type, String _id, String _title) {
            this(type, _id);
            this.title = _title;
        }
    }
}
