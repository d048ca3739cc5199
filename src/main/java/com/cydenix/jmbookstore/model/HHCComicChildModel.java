/*
 * Reads and deletes HHCComicChildBean rows through one lazily created instance, building each
 * query from the inherited ModelInterface helpers. Lookups by mid, pucode or orgid take the first
 * match and return null on any Exception, an empty result included. Lists use the shared sort,
 * except the reading history, which orders by readdate. The tag search narrows the helper's result
 * in memory so that each kept row carries every requested tag.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.HHCComicBean;
import com.cydenix.jmbookstore.bean.HHCComicChildBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.List;

public class HHCComicChildModel extends ModelInterface<HHCComicChildBean> implements BookModelInterface<HHCComicChildBean> {

    private static HHCComicChildModel mInstance;
    /**
     * Shared order clause for list queries: newest publishdate first, with descending mid breaking
     * ties between rows of the same date.
     */
    private static final String sort = "publishdate Desc,mid Desc";
    /**
     * The instance is built on the first call under the class lock, and the private constructor
     * leaves this as the only way to obtain one.
     */
    public static HHCComicChildModel getInstance() {
        if (mInstance == null) {
            synchronized (HHCComicChildModel.class) {
                if (mInstance == null) {
                    mInstance = new HHCComicChildModel();
                }
            }
        }
        return mInstance;
    }

    private HHCComicChildModel ()
    {
        super(HHCComicChildBean.class);
    }




    @Override
    public String bannerIdToBookId(String sql, String id) {
        return null;
    }

    @Override
    public List<HHCComicChildBean> getBookListByCategory(String sql) {
        return null;
    }

    @Override
    public List<HHCComicChildBean> getBookListBySearch(String term) {
        List<HHCComicChildBean> bookList;
        bookList = getListByLikeOrder(new String[]{"type","pucode","name","magazinecontent"}
                , new String[]{term},sort);
        return bookList;
    }

    @Override
    public List<HHCComicChildBean> getBookListByPublisher(String[] publisher, String limit) {
        return null;
    }

    @Override
    public HHCComicChildBean getBookById(String bookId) {
        try {
            // get(0) throws when find returns no rows, and the catch turns that into null.
            return find("mid",new String[]{bookId}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCComicChildBean> getNewCoverList() {
        return null;
    }

    @Override
    public List<HHCComicChildBean> getFeatureCoverList() {
        return null;
    }

    @Override
    public HHCComicChildBean getBookCoverById(String typeid) {
        return null;
    }

    @Override
    public List<HHCComicChildBean> getBookHistoryList() {
        // Rows whose readdate equals "0" are left out, and the rest come back ordered by
        // descending readdate.
        return findNotEqualOrder("readdate",new String[]{"0"},"readdate Desc");
    }

    @Override
    public List<HHCComicChildBean> getBookListById(String sID) {
        return null;
    }


    public List<HHCComicChildBean> getBookListGroupByType() {
        return null;
    }

    @Override
    public List<HHCComicChildBean> getBookListByType(String bookId) {
        return findsOrderBy("typeid",new String[]{bookId},sort);

    }

    @Override
    public List<HHCComicChildBean> getPurchaseList(boolean isFree) {
        return null;
    }

    @Override
    public List<HHCComicChildBean> getBookFavListByIds(String[] arrSearchBook, boolean txtisbought) {
        return null;
    }

    @Override
    public void deleteBookListByIds(String[] arrSearchBook) {
        // Every row whose orgid is among the given ids is fetched first, then the whole list goes
        // to deleteInTx in one call.
        deleteInTx(finds("orgid",arrSearchBook));
    }

    @Override
    public HHCComicChildBean getBookByPucdoe(String typeID) {
        try {
            return find("pucode",new String[]{typeID}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public HHCComicChildBean getBookByOrgId(String orgID) {
        try {
            return find("orgid",new String[]{orgID}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCComicChildBean> getBookListBySearchTag(String[] searchTag) {
        int count =searchTag.length;
        String[] quotedTags = new String[count];
        for(int i=0;i<count;i++)
        {
            // Wrapping each tag in double quotes means the tag ab is searched as "ab" and cannot
            // match inside a stored "abc".
            quotedTags[i] = "\"" + searchTag[i] + "\"";
        }
        List<HHCComicChildBean> beans = getListByLikeOrder(new String[]{"tags"},quotedTags,sort);
        // keep only books that carry every searched tag
        for (int i = 0;i<beans.size();i++)
        {
            // A HHCComicChildBean element can be held in an HHCComicBean variable only because the
            // child bean is a subtype, so getTags is called through that type.
            HHCComicBean bean = beans.get(i);
            for (int j = 0;j<searchTag.length;j++)
            {
                if(!bean.getTags().contains("\""+searchTag[j]+"\""))
                {
                    // After remove(i), the next row shifts into index i, so i-- lets the outer i++
                    // revisit it. For example, with [A, B] where A lacks a tag, A is dropped and B
                    // is then checked at index 0. The break stops testing tags on a row that is
                    // already gone.
                    beans.remove(i);
                    i--;
                    break;
                }
            }
        }
        return beans;
    }

    @Override
    public List<HHCComicChildBean> getGroupBooksByIds(String[] ids) {
        return null;
    }


}
