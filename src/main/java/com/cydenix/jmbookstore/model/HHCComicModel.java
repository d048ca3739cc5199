/*
 * Reads and deletes HHCComicBean rows through one lazily created instance, using the inherited
 * ModelInterface helpers plus raw SQL on HHC_COMIC_BEAN for grouped, purchase and favourite lists.
 * Single-row lookups take the first match of find and return null on any Exception. Most lists
 * follow the shared sort. The tag search filters the helper's result in memory so that every kept
 * row holds all requested tags.
 */
package com.cydenix.jmbookstore.model;

import android.util.Log;

import com.cydenix.jmbookstore.bean.HHCComicBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.List;

public class HHCComicModel extends ModelInterface<HHCComicBean> implements BookModelInterface<HHCComicBean> {

    private static HHCComicModel mInstance;
    /**
     * Order clause for list queries: newest publishdate first, then descending mid.
     */
    private static final String sort = "publishdate Desc,mid Desc";
    /**
     * Creates the instance on the first call under the class lock; the private constructor makes
     * this the only way to get one.
     */
    public static HHCComicModel getInstance() {
        if (mInstance == null) {
            synchronized (HHCComicModel.class) {
                if (mInstance == null) {
                    mInstance = new HHCComicModel();
                }
            }
        }
        return mInstance;
    }

    private HHCComicModel ()
    {
        super(HHCComicBean.class);
    }




    @Override
    public String bannerIdToBookId(String sql, String id) {
        // Logs both arguments under the tag debug_pmt. The id is then matched against typeid, and
        // the bookId of the first matching row is returned, or null if nothing matches or anything
        // throws.
        Log.d("debug_pmt", "imageSilder bannerIdToBookId::"+sql+id);

        try {
            return find("typeid",new String[]{id}).get(0).getBookId();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCComicBean> getBookListByCategory(String sql) {
        // A null sql throws NullPointerException here. The value "free" selects rows with saprice
        // "0" instead of a category match.
        if(sql.equals("free"))
        {
            return getListByKeyOrder("saprice",new String[]{"0"},sort);
        }
        else
        {
            // The category is quoted before matching, so comedy is searched as "comedy" and cannot
            // match inside "comedy2".
            return getListByLikeOrder(new String[]{"categorys"},new String[]{"\"" + sql + "\""},sort);
        }
    }

    @Override
    public List<HHCComicBean> getBookListBySearch(String term) {
        List<HHCComicBean> bookList;
        bookList = getListByLikeOrder(new String[]{"type","pucode","name","magazinecontent"}
                , new String[]{term},sort);
        return bookList;
    }

    @Override
    public List<HHCComicBean> getBookListByPublisher(String[] publisher, String limit) {
        // The publisher values and the limit string are passed straight to the helper, and results
        // use the shared sort.
        return getListByKeyOrderIimit("publisher",publisher,sort,limit);
    }

    @Override
    public HHCComicBean getBookById(String bookId) {
        try {
            return find("mid",new String[]{bookId}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCComicBean> getNewCoverList() {
        // The newest ten rows in sort order.
        return getListByOrderIimit(sort,"10");
    }

    @Override
    public List<HHCComicBean> getFeatureCoverList() {
        // Rows with is_hot "1", ordered by SQLite RANDOM(), so the order changes from call to
        // call.
        return getListByKeyOrder("is_hot",new String[]{"1"},"RANDOM()");
    }

    @Override
    public HHCComicBean getBookCoverById(String typeid) {
        try {
            return find("typeid",new String[]{typeid}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCComicBean> getBookHistoryList() {
        // Excludes readdate "0" but orders by publishdate and mid, not by readdate.
        return findNotEqualOrder("readdate",new String[]{"0"},"publishdate Desc,mid Desc");
    }

    @Override
    public List<HHCComicBean> getBookListById(String sID) {
        return find("mid",new String[]{sID});
    }


    public List<HHCComicBean> getBookListGroupByType() {
        // Returns one row per typeid. The order by sorts those grouped rows; it does not choose
        // which row stands for each group.
        return sql("select * from HHC_COMIC_BEAN GROUP BY typeid order by publishdate Desc,mid Desc",new String[]{});

    }

    @Override
    public List<HHCComicBean> getBookListByType(String bookId) {
        return findsOrderBy("typeid",new String[]{bookId},sort);

    }

    @Override
    public List<HHCComicBean> getPurchaseList(boolean isFree) {
        // The two placeholders are always bound to "0" for saprice and "1" for isbought. With
        // isFree true, this yields "saprice= ? OR isbought = ?", which selects free or bought
        // rows. With isFree false, it yields "saprice<> ? AND isbought = ?", which selects rows
        // that are both paid and bought.
        String sql = "select * from HHC_COMIC_BEAN where";
        if(isFree)
        {
            sql += " saprice= ? OR";
        }
        else
        {
            sql += " saprice<> ? AND";
        }
        sql += " isbought = ? order by readdate Desc,publishdate Desc";

        return sql(sql,new String[]{"0","1"});
    }

    @Override
    public List<HHCComicBean> getBookFavListByIds(String[] arrSearchBook, boolean txtisbought) {
        String sql = "select * from HHC_COMIC_BEAN where ";
        if(!txtisbought)
        {
            sql += "saprice<> 0 AND isbought = 1  AND";
        }
        // makePlaceholders receives the id count so that the IN list lines up with arrSearchBook,
        // which supplies the bound values in order. When txtisbought is true, only the typeid
        // filter applies.
        sql += " typeid IN(" + makePlaceholders(arrSearchBook.length) + ") order by readdate Desc,publishdate Desc";
        return sql(sql,arrSearchBook);
    }

    @Override
    public void deleteBookListByIds(String[] arrSearchBook) {
        // Every row whose orgid is among the given ids is fetched first, then the whole list goes
        // to deleteInTx in one call.
        deleteInTx(finds("orgid",arrSearchBook));
    }

    @Override
    public HHCComicBean getBookByPucdoe(String typeID) {
        try {
            return find("pucode",new String[]{typeID}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public HHCComicBean getBookByOrgId(String orgID) {
        try {
            return find("orgid",new String[]{orgID}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public List<HHCComicBean> getBookListBySearchTag(String[] searchTag) {

        int count =searchTag.length;
        String[] quotedTags = new String[count];
        for(int i=0;i<count;i++)
        {
            // Quoting each tag stops ab from matching inside a stored "abc".
            quotedTags[i] = "\"" + searchTag[i] + "\"";
        }
        List<HHCComicBean> beans = getListByLikeOrder(new String[]{"tags"},quotedTags,sort);
        // keep only books that carry every searched tag
        for (int i = 0;i<beans.size();i++)
        {
            HHCComicBean bean = beans.get(i);
            for (int j = 0;j<searchTag.length;j++)
            {
                if(!bean.getTags().contains("\""+searchTag[j]+"\""))
                {
                    // After remove(i), the next row shifts into index i, so i-- lets the outer i++
                    // revisit that index. The break skips the remaining tags for a row that is
                    // already removed.
                    beans.remove(i);
                    i--;
                    break;
                }
            }
        }
        return beans;
    }

    @Override
    public List<HHCComicBean> getGroupBooksByIds(String[] ids) {
        return null;
    }


}
