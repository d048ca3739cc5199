/*
 * A PMTActivity whose view is a WebViewView and whose presenter is built inline. Once the view is
 * created, the presenter loads the intent's "url" extra; without that extra nothing is loaded.
 * Lock answers true.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.view.WebViewView;

/**
 * A web page (extra "url", with an optional "title") shown in the app.
 */
public class WebViewActivity extends PMTActivity {

    @Override
    public PresenterInterface setPresenter() {
        return new PresenterInterface() {
            @Override
            public void onViewCreated() {
                String url = getIntent().getStringExtra("url");
                if (url != null) ((WebViewView) getView()).loadUrl(url);
            }

            @Override
            public boolean Lock() {
                return true;
            }
        };
    }

    @Override
    public ViewInterface setViewInterface() {
        return new WebViewView();
    }
}
