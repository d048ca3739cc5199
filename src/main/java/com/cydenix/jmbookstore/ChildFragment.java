/*
 * Fragment whose title, view and presenter are handed straight to PMTFragment; newInstance is a
 * thin wrapper over the three-argument constructor.
 */
package com.cydenix.jmbookstore;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.PMTFragment;

public class ChildFragment extends PMTFragment {

    public static ChildFragment newInstance(String title, ViewInterface viewInterface, PresenterInterface presenterInterface) {
        return new ChildFragment(title, viewInterface, presenterInterface);
    }

    /**
     * Android recreates fragments through a public no-argument constructor; this one sets no
     * title, view or presenter.
     */
    public ChildFragment() {

    }

    public ChildFragment(String title, ViewInterface viewInterface, PresenterInterface presenterInterface) {
        super(title, viewInterface, presenterInterface);
    }
}
