/*
 * Handles a category deep link by opening the grid for that category id under the current
 * profile's server type.
 */
package com.cydenix.jmbookstore.schemeanalysis;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.SchemeAnalysisInterface;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;

/**
 * A deep link to a category: opens the shelf of that category in the profile of the link's menu.
 */
public class CategoryScheme extends SchemeAnalysisInterface {

    public CategoryScheme(Context c, String menu) {
        super(c, menu);
    }

    @Override
    protected void onProcess(String id) {
        // The raw id, with no type prefix, is both the category key and the key for the catalogue
        // title that MenuModel holds.
        Values.startCustomActivity(getContext(), IntentExtraManager.startGridActivityByHHC(getContext(), id,
                Values.getServerInfo().getServerType(), MenuModel.getInstance().getCatalogTitleById(id)), false, false);
    }
}
