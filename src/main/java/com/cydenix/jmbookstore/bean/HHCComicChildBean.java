package com.cydenix.jmbookstore.bean;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.model.HHCComicModel;

/**
 * A single comic issue; reads and purchases are also mirrored onto the parent cover found by type
 * id.
 */
public class HHCComicChildBean extends HHCComicBean {

    @Override
    public String getMagazine_content() {
        // Content is borrowed from the parent cover only when missing and cached here; if no
        // parent is found it stays null or empty.
        if (this.magazine_content == null || this.magazine_content.isEmpty()){
            HHCComicBean parentMagazineBean = HHCComicModel.getInstance().getBookCoverById(getType_id());
            if (parentMagazineBean!=null){
                this.setMagazine_content(parentMagazineBean.getMagazine_content());
            }
        }
        return this.magazine_content;
    }

    @Override
    public void BookClick(Context context, boolean useDownload, boolean showArchiveBtn) {
        if (showArchiveBtn){
            // An issue opens straight into the reader rather than another grid.
            readBook(context, useDownload);
        }else {
            super.BookClick(context, useDownload, showArchiveBtn);
        }
    }

    @Override
    public void updateReadDate(Context context) {
        super.updateReadDate(context);
        // Copies this read date onto the parent cover so the cover sorts as recently read;
        // saved straight away.
        HHCComicBean parentMagazineBean = HHCComicModel.getInstance().getBookCoverById(getType_id());
        if (parentMagazineBean!=null){
            parentMagazineBean.setRead_date(getRead_date());
            parentMagazineBean.update();
        }
    }

    @Override
    public void setPurchased() {
        // The parent is marked and saved first, then this issue; a missing parent is skipped
        // quietly.
        HHCComicBean parentMagazineBean = HHCComicModel.getInstance().getBookCoverById(getType_id());
        if (parentMagazineBean!=null){
            parentMagazineBean.setPurchased();
            parentMagazineBean.update();
        }

        super.setPurchased();
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public Values.ServerType getServerType() {
        return Values.ServerType.COMIC;
    }
}
