/*
 * Magazine cover entry on the MAG server. When the archive button is shown, a click opens a grid
 * of its issues, and bought or previewable items whose type_id is "1" open in the web XML reader.
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;
import android.content.Intent;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.HHCMagAndComInterface;
import com.cydenix.jmbookstore.object.IntentExtraManager;

public class HHCMagazineBean extends HHCMagAndComInterface {

    /**
     * Same grid choice as for comics: the archive variant, carrying this book's id, is used only
     * when the context's class is named BookInfoActivity.
     */
    @Override
    public void zip(Context context) {
        Intent intent = context.getClass().getSimpleName().equals("BookInfoActivity") ?
                IntentExtraManager.startGridActivityWithArchiveByHHC(context,
                        getBookTypeId(),
                        getBookId(),
                        getServerType(),
                        getGrideTopBarTitle()) :
                IntentExtraManager.startGridActivityByHHC(context,
                        getBookTypeId(),
                        getServerType(),
                        getGrideTopBarTitle());
        Values.startCustomActivity(context, intent, false, false);
    }

    @Override
    public void BookClick(Context context, boolean useDownload, boolean showArchiveBtn) {
        if (showArchiveBtn){
            zip(context);
        }else {
            super.BookClick(context, useDownload, showArchiveBtn);
        }
    }

    @Override
    public boolean isOpenInWebXmlReader() {
        return (getBookIsBought() || getBookIsPreview()) && getType_id().equals("1");
    }

    @Override
    public Values.ServerType getServerType() {
        return Values.ServerType.MAG;
    }

    @Override
    public String getBookSourceType() {
        return "magazine";
    }
}
