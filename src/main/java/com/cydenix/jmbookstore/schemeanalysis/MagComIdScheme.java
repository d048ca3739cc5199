/*
 * Handles a magazine or comic deep link exactly as BookIdScheme does. The current profile's book
 * type is prefixed to the id, and the info page opens for the profile's server type.
 */
package com.cydenix.jmbookstore.schemeanalysis;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.SchemeAnalysisInterface;
import com.cydenix.jmbookstore.object.IntentExtraManager;

/**
 * A deep link to one magazine or comic issue: opens its details in the profile of the link's menu.
 */
public class MagComIdScheme extends SchemeAnalysisInterface {

    public MagComIdScheme(Context c, String menu) {
        super(c, menu);
    }

    @Override
    protected void onProcess(String id) {
        Values.startCustomActivity(getContext(), IntentExtraManager.startBookInfoActivity(getContext(),
                Values.getServerInfo().getBookType() + id, Values.getServerInfo().getServerType()), false, false);
    }
}
