/*
 * Base for one page behind a menu tab: bindMenuView attaches a TextView with selected and
 * unselected styles, and selection drives the page's presenter and view lifecycle. onMenuSelected
 * restyles the tab, resumes any existing presenter, then asks the subclass factories for a
 * presenter and view, obtains or inflates the root layout and wires view and presenter together.
 * onMenuUnSelected pauses, unfocuses and destroys the presenter, drops it and restores the
 * unselected style.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;

public abstract class NewPageInterface {

    private android.content.Context context;
    /**
     * Stays -1 until bindMenuView supplies real resources and colors.
     */
    private int menuSelectedBackground = -1;
    private int menuSelectedColor = -1;
    private int menuUnSelectedBackground = -1;
    private int menuUnSelectedColor = -1;
    private TextView menuView;

    private PresenterInterface presenter;
    private ViewInterface viewInterface;
    private View rootView;


    public abstract NewMenuActionListsner getMenuActionListener();

    public abstract PresenterInterface setPresenter();

    public abstract ViewInterface setViewInterface();

    public NewPageInterface(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public View getLayoutView() {
        return rootView;
    }

    public void onMenuSelected() {

        if (menuView != null) {
            menuView.setBackgroundResource(menuSelectedBackground);
            ViewSetting.TextSetting(menuView, Color.WHITE, menuSelectedColor, null);
            txtLayoutSetting();
        }

        // The previous view is focused and the existing presenter resumed before the factories run
        // again.
        if (viewInterface != null) {
            viewInterface.FocusPage();
        }

        if (presenter != null) {
            presenter.onResume();
        }

        // setPresenter keeps an existing presenter, so the factory result is only used after
        // onMenuUnSelected has cleared the field; setViewInterface always replaces the view.
        setPresenter(setPresenter());
        setViewInterface(setViewInterface());
        (getViewInterface()).setContext(context);

        if ((getViewInterface()) != null) {
            rootView = (getViewInterface()).getLayoutView();

            // When the view supplies no prebuilt layout, its layout resource is inflated with no
            // parent.
            if (rootView == null) {
                rootView = LayoutInflater.from(context).inflate((getViewInterface()).getLayoutRes(), null);
            }
            ((getViewInterface())).setPresenter(getPresenter());
            (getViewInterface()).findView(context, rootView);

            // The presenter receives the view before LayoutUpdate and onSuperViewCreated run, and
            // the view gets focus again once wiring is done.
            if ((getPresenter()) != null) {
                ((getPresenter())).setView(getViewInterface());
                ((getPresenter())).LayoutUpdate();
                ((getPresenter())).onSuperViewCreated();

                if ((getViewInterface()) != null) {
                    (getViewInterface()).FocusPage();
                }
            }

        }
    }

    private void txtLayoutSetting(){


        // Sizes are scaled for the device from base values 40 and 18 and reapplied after each
        // restyle: a top margin plus equal padding on all sides.
        int toppadding = DeviceInfo.getSize(getContext()).getSpecificSize(40);
        int margins = DeviceInfo.getSize(getContext()).getSpecificSize(18);
        ViewSetting.MarginsSetting(menuView, toppadding, 0, 0, 0);
        ViewSetting.PaddingSetting(menuView, margins, margins, margins, margins);

    }

    public void onMenuUnSelected() {

        if (presenter != null) {
            presenter.onPause();
        }

        if (viewInterface != null) {
            viewInterface.notFocusPage();
        }

        if (presenter != null) {
            presenter.destroy();
        }
        // Cleared so that the next selection accepts a fresh presenter from the factory.
        presenter = null;

        if (menuView != null) {
            ViewSetting.TextSetting(menuView, Color.WHITE, menuUnSelectedColor, null);
            menuView.setBackgroundResource(menuUnSelectedBackground);
            txtLayoutSetting();
        }

    }


    public PresenterInterface getPresenter() {
        return presenter;
    }

    public void setPresenter(PresenterInterface presenter) {
        // Only fills an empty slot; a second call while a presenter is held is ignored.
        if (this.presenter == null) {
            this.presenter = presenter;
        }
    }

    public ViewInterface getViewInterface() {
        return viewInterface;
    }

    public void setViewInterface(ViewInterface viewInterface) {
            this.viewInterface = viewInterface;
    }


    public void bindMenuView(TextView view, int selectbg, int selectcolor, int unselectbg, int unselectcolor) {
        menuView = view;
        // The tab starts in its unselected style.
        view.setBackgroundResource(unselectbg);
        ViewSetting.TextSetting(view, Color.WHITE, unselectcolor, null);
        menuSelectedBackground = selectbg;
        menuSelectedColor = selectcolor;
        menuUnSelectedBackground = unselectbg;
        menuUnSelectedColor = unselectcolor;
    }



    public TextView getMenuView(){
        return menuView;
    }



}
