/*
 * Handles a publisher deep link by looking the id up in PublisherModel and starting a keyword grid
 * search.
 */
package com.cydenix.jmbookstore.schemeanalysis;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.SchemeAnalysisInterface;
import com.cydenix.jmbookstore.model.PublisherModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;

/**
 * A deep link to a publisher: searches the shelf for the publisher's name (the id when the name is
 * not known).
 */
public class PublisherScheme extends SchemeAnalysisInterface {

    public PublisherScheme(Context c, String menu) {
        super(c, menu);
    }

    @Override
    protected void onProcess(String id) {
        String name = PublisherModel.getInstance().getPublisherNameById(id);
        // An unknown id falls back to a search for the id text itself, so the link still opens a
        // grid, possibly an empty one.
        Values.startCustomActivity(getContext(), IntentExtraManager.startGridActivityByKeyword(getContext(),
                name == null ? id : name), false, false);
    }
}
