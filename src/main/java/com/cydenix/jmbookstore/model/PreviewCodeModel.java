/*
 * Tracks stored preview codes through one shared instance and answers whether one can be used now.
 * Every check except the per-book lookup keeps only codes whose type equals the current server's
 * preview type or is "ALL". Unused codes are found by a usedtime of "0", and codes fetched for a
 * book are ordered by gettime so the earliest obtained comes first.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.PreviewCodeBean;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.List;

public class PreviewCodeModel extends ModelInterface<PreviewCodeBean> {

    public static PreviewCodeModel getInstance() {
        if (mInstance == null) {
            synchronized (PreviewCodeModel.class) {
                if (mInstance == null) {
                    mInstance = new PreviewCodeModel();
                }
            }
        }
        return mInstance;
    }

    private static PreviewCodeModel mInstance;


    private PreviewCodeModel(){
        super(PreviewCodeBean.class);
    }

    /**
     * For example, a code of type "ALL" passes whatever the server's preview type is, while any
     * other type must equal it exactly.
     */
    private boolean isSamePreviewType(PreviewCodeBean previewCodeBean){
        // 預覽碼類型需與目前伺服器預覽類型相同，或為通用類型 ALL
        if (!previewCodeBean.getType().equals(Values.getServerInfo().getPreviewType())) {
            return previewCodeBean.getType().equals("ALL");
        }
        return true;
    }

    public boolean hasCanUseCode() {
        // 是否已經有尚未使用的試閱碼?
        // 已使用過的試閱碼將會產生一個usedtime
        // 未使用過的試閱碼將會沒有usedtime
        try {
            // Any failure during the lookup is swallowed and reported as no usable code.
            List<PreviewCodeBean> previewCodes = find("usedtime", new String[]{"0"});
            for (PreviewCodeBean previewCodeBean : previewCodes) {
                if (isSamePreviewType(previewCodeBean)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean hasActiveCode() {
        // 是否有任何已拿到但沒過期試閱碼
        try {
            // The flag stays true until the first code that is both unexpired and of a matching
            // type is found, and then the loop stops.
            boolean isNonActive = true;
            List<PreviewCodeBean> list = getAllList();
            if (list == null){
                return false;
            }
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isTimeOver() && isSamePreviewType(list.get(i))) {
                    isNonActive = false;
                    break;
                }
            }
            return !isNonActive;
        } catch (Exception e) {
        }
        return false;
    }

    public PreviewCodeBean getCurrentPreviewCode() {
        // 取得目前尚未使用的預覽碼
        try {
            // Ordered by gettime so the oldest unused code of a matching type is handed out first.
            List<PreviewCodeBean> list = findsOrderBy("usedtime", new String[]{"0"}, "gettime");
            for (PreviewCodeBean previewCodeBean : list) {
                if (isSamePreviewType(previewCodeBean)) {
                    return previewCodeBean;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * True means the book has no unexpired code of a matching type; a null list gives false and
     * any exception gives true.
     */
    public boolean IsCurrentPreviewTimeOver(String bookId) {
        try {
            List<PreviewCodeBean> list = findsOrderBy("bookid", new String[]{bookId}, "gettime");
            boolean isOver = true;
            if ( list == null) {
                return false;
            }
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isTimeOver() && isSamePreviewType(list.get(i))) {
                    isOver = false;
                    break;
                }
            }
            return isOver;
        } catch (Exception e) {
        }
        return true;
    }


    public PreviewCodeBean getPreviewCodeByBookid(String book_id) {
        // 取得此書籍是否有可用的預覽碼
        // 有的話則回傳以供使用
        try {
            // Only expiry is checked here, not the preview type, so a code of another type can be
            // returned.
            List<PreviewCodeBean> listPreviewCode = findsOrderBy("bookid", new String[]{book_id}, "gettime");
            for (int i = 0; i < listPreviewCode.size(); i++) {
                if (!listPreviewCode.get(i).isTimeOver()) {
                    // 若目前試閱碼還有效則回傳
                    return listPreviewCode.get(i);
                }
            }
        } catch (Exception e) {
            // 若目前有出錯問題
        }
        // 目前無試閱碼可用
        return null;
    }


}
