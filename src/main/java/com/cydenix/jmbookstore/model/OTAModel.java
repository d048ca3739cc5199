/*
 * Stores OTA file records through one shared instance and serves them through the book query
 * contract. The queries this class fills in filter on bookid, orgid or uniquebookid, and the ones
 * that return lists mostly sort by readdate, newest first.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.OTAFileBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.List;

public class OTAModel extends ModelInterface<OTAFileBean> implements BookModelInterface<OTAFileBean> {

    public static OTAModel getInstance(){
        if (mInstance == null) {
            synchronized (OTAModel.class) {
                if (mInstance == null) {
                    mInstance = new OTAModel();
                }
            }
        }
        return mInstance;
    }

    private static OTAModel mInstance;

    private OTAModel(){
        super(OTAFileBean.class);
    }



    @Override
    public List<OTAFileBean> getBookListByPublisher(String[] publisherId, String categoryId) {
        return null;
    }

    @Override
    public List<OTAFileBean> getPurchaseList(boolean isActiveFull) {
        return null;
    }

    @Override
    public List<OTAFileBean> getBookFavListByIds(String[] bookIds, boolean isBookStore) {
        // Adds one placeholder per id and binds the ids as query arguments; for three ids
        // makePlaceholders(3) builds the IN list.
        String sql = "select * from OTA_FILE_BEAN where bookid IN(" + makePlaceholders(bookIds.length) + ") order by";
        // The leading space keeps the clause apart from the "order by" that ends the previous
        // string.
        sql += " readdate Desc";
        return sql(sql, bookIds);
    }

    @Override
    public List<OTAFileBean> getBookListBySearchTag(String[] tags) {
        return null;
    }

    @Override
    public List<OTAFileBean> getBookListBySearch(String searchText) {
        return null;
    }

    @Override
    public OTAFileBean getBookCoverById(String bookId) {
        return null;
    }

    /**
     * Lists every OTA record, most recently read first.
     */
    public List<OTAFileBean> getBookStoreList() {
        return getListByOrder("readdate Desc");
    }

    @Override
    public List<OTAFileBean> getNewCoverList() {
        return null;
    }

    @Override
    public OTAFileBean getBookById(String bookId) {
        // A missing book makes get(0) throw, which is caught and turned into null.
        try {
            List<OTAFileBean> list = find("bookid", new String[]{bookId});
            return list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public OTAFileBean getBookByOrgId(String orgId) {
        try {
            List<OTAFileBean> list = find("orgid", new String[]{orgId});
            return list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public OTAFileBean getBookByPucdoe(String pucdoe) {
        return null;
    }

    @Override
    public List<OTAFileBean> getBookHistoryList() {
        // Leaves out rows whose readdate is "0" and sorts the rest by readdate, newest first.
        return findNotEqualOrder("readdate", new String[]{"0"}, "readdate Desc");
    }

    @Override
    public List<OTAFileBean> getFeatureCoverList() {
        return null;
    }

    @Override
    public List<OTAFileBean> getBookListById(String uniqueBookId) {
        return find("uniquebookid", new String[]{uniqueBookId});
    }

    @Override
    public List<OTAFileBean> getBookListByType(String type) {
        return null;
    }

    @Override
    public List<OTAFileBean> getBookListByCategory(String catalog_id) {
        return null;
    }

    @Override
    public String bannerIdToBookId(String bannerId, String bannerType) {
        return null;
    }

    @Override
    public void deleteBookListByIds(String[] id) {
        // Removes in one transaction every row whose bookid is in the given array.
        List<OTAFileBean> list = finds("bookid", id);
        deleteInTx(list);
    }

    @Override
    public List<OTAFileBean> getGroupBooksByIds(String[] orgBookIds) {
        // Sorts by readdate first, and books with the same readdate by downloaddate, both newest
        // first.
        String order = "readdate Desc,downloaddate Desc";
        return findsOrderBy("bookid", orgBookIds, order);
    }


}
