/*
 * Reads and deletes HHCMagazineChildBean rows through one lazily created instance, building
 * queries from the inherited ModelInterface helpers. Lookups by mid, pucode or orgid return the
 * first match, or null on any Exception, an empty result included. Lists use the shared sort,
 * except history, which orders by readdate. The tag search narrows the helper's result in memory
 * to rows carrying every requested tag.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.HHCMagazineBean;
import com.cydenix.jmbookstore.bean.HHCMagazineChildBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.List;

public class HHCMagazineChildModel extends ModelInterface<HHCMagazineChildBean> implements BookModelInterface<HHCMagazineChildBean> {

    private static HHCMagazineChildModel mInstance;
    /**
     * Shared order clause: newest publishdate first, then descending mid.
     */
    private static final String sort = "publishdate Desc,mid Desc";
    /**
     * Creates the instance on the first call under the class lock; the private constructor makes
     * this the only way to get one.
     */
    public static HHCMagazineChildModel getInstance() {
        if (mInstance == null) {
            synchronized (HHCMagazineChildModel.class) {
                if (mInstance == null) {
                    mInstance = new HHCMagazineChildModel();
                }
            }
        }
        return mInstance;
    }

    private HHCMagazineChildModel ()
    {
        super(HHCMagazineChildBean.class);
    }




    @Override
    public String bannerIdToBookId(String sql, String id) {
        return null;
    }

    @Override
    public List<HHCMagazineChildBean> getBookListByCategory(String sql) {
        return null;
    }

    @Override
    public List<HHCMagazineChildBean> getBookListBySearch(String term) {
        List<HHCMagazineChildBean> bookList;
        bookList = getListByLikeOrder(new String[]{"type","pucode","name","magazinecontent"}
                , new String[]{term},sort);
        return bookList;
    }

    @Override
    public List<HHCMagazineChildBean> getBookListByPublisher(String[] publisher, String limit) {
        return null;
    }

    @Override
    public HHCMagazineChildBean getBookById(String bookId) {
        try {
            // get(0) throws on an empty result, and the catch returns null for that and for any
            // other Exception.
            return find("mid",new String[]{bookId}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCMagazineChildBean> getNewCoverList() {
        return null;
    }

    @Override
    public List<HHCMagazineChildBean> getFeatureCoverList() {
        return null;
    }

    @Override
    public HHCMagazineChildBean getBookCoverById(String typeid) {
        return null;
    }

    @Override
    public List<HHCMagazineChildBean> getBookHistoryList() {
        // Rows whose readdate equals "0" are excluded, and the rest are ordered by descending
        // readdate.
        return findNotEqualOrder("readdate",new String[]{"0"},"readdate Desc");
    }

    @Override
    public List<HHCMagazineChildBean> getBookListById(String sID) {
        return null;
    }


    public List<HHCMagazineChildBean> getBookListGroupByType() {
        return null;
    }

    @Override
    public List<HHCMagazineChildBean> getBookListByType(String bookId) {
        return findsOrderBy("typeid",new String[]{bookId},sort);

    }

    @Override
    public List<HHCMagazineChildBean> getPurchaseList(boolean isFree) {
        return null;
    }

    @Override
    public List<HHCMagazineChildBean> getBookFavListByIds(String[] arrSearchBook, boolean txtisbought) {
        return null;
    }

    @Override
    public void deleteBookListByIds(String[] arrSearchBook) {
        // Every row whose orgid is among the ids is fetched, then the list goes to deleteInTx in
        // one call.
        deleteInTx(finds("orgid",arrSearchBook));
    }

    @Override
    public HHCMagazineChildBean getBookByPucdoe(String typeID) {
        try {
            return find("pucode",new String[]{typeID}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public HHCMagazineChildBean getBookByOrgId(String orgID) {
        try {
            return find("orgid",new String[]{orgID}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCMagazineChildBean> getBookListBySearchTag(String[] searchTag) {

        int count =searchTag.length;
        String[] quotedTags = new String[count];
        for(int i=0;i<count;i++)
        {
            // Wrapping each tag in double quotes means ab is searched as "ab" and cannot match
            // inside a stored "abc".
            quotedTags[i] = "\"" + searchTag[i] + "\"";
        }
        List<HHCMagazineChildBean> beans = getListByLikeOrder(new String[]{"tags"},quotedTags,sort);
        // keep only books that carry every searched tag
        for (int i = 0;i<beans.size();i++)
        {
            // A HHCMagazineChildBean element fits in an HHCMagazineBean variable only because it
            // is a subtype, so getTags is reached through that type.
            HHCMagazineBean bean = beans.get(i);
            for (int j = 0;j<searchTag.length;j++)
            {
                if(!bean.getTags().contains("\""+searchTag[j]+"\""))
                {
                    // remove(i) shifts the next row into index i, so i-- makes the outer i++
                    // revisit it. For example, with [A, B] and A missing a tag, B is next checked
                    // at index 0. The break stops testing a row that is already gone.
                    beans.remove(i);
                    i--;
                    break;
                }
            }
        }
        return beans;
    }

    @Override
    public List<HHCMagazineChildBean> getGroupBooksByIds(String[] ids) {
        return null;
    }


}
