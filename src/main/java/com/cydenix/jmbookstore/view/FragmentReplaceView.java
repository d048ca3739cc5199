/*
 * Supplies only a layout resource and the id of the container that fragments are placed in; every
 * lifecycle, loading and sizing hook is left empty.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;

public class FragmentReplaceView extends ViewInterface {
    @Override
    public void startForSmooth() {

    }

    @Override
    public void stopForSmooth() {

    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {

    }

    @Override
    public void findView(View view) {

    }

    @Override
    public void FocusPage() {

    }

    @Override
    public void afterLoading() {

    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void destroyView() {

    }

    @Override
    public int getFragmentLayout() {
        // This is a view id, unlike the layout resource returned by getLayoutRes.
        return R.id.fragment_layout;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_replace_layout;
    }




}
