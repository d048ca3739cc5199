/*
 * Splash screen activity that gives PMTActivity a new SplashPresenterImpl and SplashView through
 * its two overridden factory methods.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.presenterImpl.SplashPresenterImpl;
import com.cydenix.jmbookstore.view.SplashView;

public class MaestroReader extends PMTActivity {
    @Override
    public PresenterInterface setPresenter() {
        return new SplashPresenterImpl();
    }

    @Override
    public ViewInterface setViewInterface() {
        return new SplashView();
    }
}
