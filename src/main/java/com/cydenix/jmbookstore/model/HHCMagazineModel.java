/*
 * Reads and deletes HHCMagazineBean rows through one lazily created instance, using the inherited
 * ModelInterface helpers plus raw SQL on HHC_MAGAZINE_BEAN for grouped, purchase and favourite
 * lists. Single-row lookups take the first match and return null on any Exception. Lists follow a
 * sort that adds issue as a final tie-breaker. The tag search filters the helper's result in
 * memory so that each kept row holds all requested tags.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.HHCMagazineBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.List;

public class HHCMagazineModel extends ModelInterface<HHCMagazineBean> implements BookModelInterface<HHCMagazineBean> {

    private static HHCMagazineModel mInstance;
    /**
     * The third key orders rows with equal publishdate and mid by issue, so issue 5 comes before
     * issue 4.
     */
    private static final String sort = "publishdate Desc,mid Desc,issue Desc";
    /**
     * Creates the instance on the first call under the class lock; the private constructor makes
     * this the only way to get one.
     */
    public static HHCMagazineModel getInstance() {
        if (mInstance == null) {
            synchronized (HHCMagazineModel.class) {
                if (mInstance == null) {
                    mInstance = new HHCMagazineModel();
                }
            }
        }
        return mInstance;
    }

    private HHCMagazineModel ()
    {
        super(HHCMagazineBean.class);
    }




    @Override
    public String bannerIdToBookId(String sql, String id) {


        try {
            // The id is matched against typeid, and the bookId of the first row is returned, or
            // null if none matches or anything throws.
            return find("typeid",new String[]{id}).get(0).getBookId();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCMagazineBean> getBookListByCategory(String sql) {
        // A null sql throws NullPointerException here. The value "free" selects rows with saprice
        // "0"; any other value is matched as a quoted category.
        if(sql.equals("free"))
        {
            return getListByKeyOrder("saprice",new String[]{"0"},sort);
        }
        else
        {
            return getListByLikeOrder(new String[]{"categorys"},new String[]{"\"" + sql + "\""},sort);
        }
    }

    @Override
    public List<HHCMagazineBean> getBookListBySearch(String term) {
        List<HHCMagazineBean> bookList;
        bookList = getListByLikeOrder(new String[]{"type","pucode","name","magazinecontent"}
                , new String[]{term},sort);
        return bookList;
    }

    @Override
    public List<HHCMagazineBean> getBookListByPublisher(String[] publisher, String limit) {
        // Passes the publisher values and the limit string straight to the helper, with results in
        // sort order.
        return getListByKeyOrderIimit("publisher",publisher,sort,limit);
    }

    @Override
    public HHCMagazineBean getBookById(String bookId) {
        try {
            return find("mid",new String[]{bookId}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCMagazineBean> getNewCoverList() {
        // The newest ten rows in sort order.
        return getListByOrderIimit(sort,"10");
    }

    @Override
    public List<HHCMagazineBean> getFeatureCoverList() {
        // Rows with is_hot "1", ordered by SQLite RANDOM(), so the order differs from call to
        // call.
        return getListByKeyOrder("is_hot",new String[]{"1"},"RANDOM()");
    }

    @Override
    public HHCMagazineBean getBookCoverById(String typeid) {
        try {
            return find("typeid",new String[]{typeid}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCMagazineBean> getBookHistoryList() {
        return findNotEqualOrder("readdate",new String[]{"0"},"readdate Desc");
    }

    @Override
    public List<HHCMagazineBean> getBookListById(String sID) {
        return find("mid",new String[]{sID});
    }


    public List<HHCMagazineBean> getBookListGroupByType() {
        // Returns one row per typeid. The order by sorts the grouped rows and does not choose
        // which row represents each group.
        return sql("select * from HHC_MAGAZINE_BEAN GROUP BY typeid order by publishdate Desc,mid Desc,issue Desc",new String[]{});

    }

    @Override
    public List<HHCMagazineBean> getBookListByType(String bookId) {
        return findsOrderBy("typeid",new String[]{bookId},sort);

    }

    @Override
    public List<HHCMagazineBean> getPurchaseList(boolean isFree) {
        // The placeholders are always bound to "0" for saprice and "1" for isbought. With isFree
        // true, the query selects free or bought rows. With isFree false, it selects rows that are
        // paid and also bought. Issue breaks the final ties.
        String sql = "select * from HHC_MAGAZINE_BEAN where";
        if(isFree)
        {
            sql += " saprice= ? OR";
        }
        else
        {
            sql += " saprice<> ? AND";
        }
        sql += " isbought = ? order by readdate Desc,publishdate Desc,issue Desc";

        return sql(sql,new String[]{"0","1"});
    }

    @Override
    public List<HHCMagazineBean> getBookFavListByIds(String[] arrSearchBook, boolean txtisbought) {
        String sql = "select * from HHC_MAGAZINE_BEAN where ";
        if(!txtisbought)
        {
            sql += "saprice<> 0 AND isbought = 1  AND";
        }
        // makePlaceholders gets the id count so that the IN list matches arrSearchBook, which
        // supplies the bound values in order. When txtisbought is true, only the typeid filter
        // applies.
        sql += " typeid IN(" + makePlaceholders(arrSearchBook.length) + ") order by readdate Desc,publishdate Desc";
        return sql(sql,arrSearchBook);
    }

    @Override
    public void deleteBookListByIds(String[] arrSearchBook) {
        // Every row whose orgid is among the ids is fetched first, then the whole list goes to
        // deleteInTx in one call.
        deleteInTx(finds("orgid",arrSearchBook));
    }

    @Override
    public HHCMagazineBean getBookByPucdoe(String typeID) {
        try {
            return find("pucode",new String[]{typeID}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public HHCMagazineBean getBookByOrgId(String orgID) {
        try {
            return find("orgid",new String[]{orgID}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCMagazineBean> getBookListBySearchTag(String[] searchTag) {

        int count =searchTag.length;
        String[] quotedTags = new String[count];
        for(int i=0;i<count;i++)
        {
            // Quoting stops the tag ab from matching inside a stored "abc".
            quotedTags[i] = "\"" + searchTag[i] + "\"";
        }
        List<HHCMagazineBean> beans = getListByLikeOrder(new String[]{"tags"},quotedTags,sort);
        // keep only books that carry every searched tag
        for (int i = 0;i<beans.size();i++)
        {
            HHCMagazineBean bean = beans.get(i);
            for (int j = 0;j<searchTag.length;j++)
            {
                if(!bean.getTags().contains("\""+searchTag[j]+"\""))
                {
                    // remove(i) shifts the next row into index i, so i-- lets the outer i++
                    // revisit it, and the break skips the remaining tags for the removed row.
                    beans.remove(i);
                    i--;
                    break;
                }
            }
        }
        return beans;
    }

    @Override
    public List<HHCMagazineBean> getGroupBooksByIds(String[] ids) {
        return null;
    }


}
