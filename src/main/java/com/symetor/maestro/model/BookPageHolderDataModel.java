/*
 * Queries and deletes page-holder effect rows for a book through one lazily created shared
 * instance. Plain bookid lookups use the inherited find and deleteInTx. Queries on pageholder, or
 * grouped by name, send SQL with bound arguments to the inherited sql and return null if it
 * throws. getBookPagesByPageHolderName and getBookPagesHolderByPageHolderName run the same query
 * with the same bindings, so they return the same rows.
 */
package com.symetor.maestro.model;

import com.symetor.maestro.bean.BookPageHolderEffectBean;
import com.symetor.maestro.interfaces.ModelInterface;

import java.util.List;

/**
 * @Description 电子书页持有者特效-数据层
 */

public class BookPageHolderDataModel extends ModelInterface<BookPageHolderEffectBean> {
    /**
     * Shared instance, assigned only inside getInstance.
     */
    private static BookPageHolderDataModel mInstance;

    private BookPageHolderDataModel() {
        super(BookPageHolderEffectBean.class);
    }

    public static BookPageHolderDataModel getInstance() {
        if (mInstance == null) {
            // Locks on the effect bean's class object; the inner re-check keeps a thread that
            // waited for the lock from creating a second instance.
            synchronized (BookPageHolderEffectBean.class) {
                if (mInstance == null) {
                    mInstance = new BookPageHolderDataModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * 根据书ID删除电子书页持有者特效数据
     *
     * @param bookId
     */
    public void deleteBookPagesById(String bookId) {
        // Every row matched on bookid is fetched, then passed to deleteInTx as a single list.
        deleteInTx(find("bookid", new String[]{bookId}));
    }

    /**
     * 根据书ID查找电子书页持有者特效数据
     *
     * @param bookId
     */
    public List<BookPageHolderEffectBean> getBookPagesById(String bookId) {
        return find("bookid", new String[]{bookId});
    }

    /**
     * 根据书ID查找电子书页持有者特效数据个数
     *
     * @param bookId
     */
    public int getBookPagesCountById(String bookId) {
        // The count is the size of the full matching list, not the result of a count query.
        return find("bookid", new String[]{bookId}).size();
    }

    /**
     * 根据书ID和页持有者名称查找电子书页持有者特效数据
     *
     * @param bookId         书ID
     * @param pageHolderName 页持有者名称
     */
    public List<BookPageHolderEffectBean> getBookPagesByPageHolderName(String bookId, String pageHolderName) {
        List<BookPageHolderEffectBean> result = null;
        try {
            // Arguments bind in order: bookId to the first placeholder, pageHolderName to the
            // second.
            result = sql(
                    "select * from BOOK_PAGE_HOLDER_EFFECT_BEAN where bookid=? AND pageholder =?",
                    new String[]{bookId, pageHolderName});
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * 根据书名ID获取所有页持有者数据
     *
     * @param bookId 书ID
     * @return
     */
    public List<BookPageHolderEffectBean> getBookPagesHolderById(String bookId) {
        List<BookPageHolderEffectBean> result = null;
        try {
            // Only null pageholder values are filtered out, so rows with an empty pageholder stay
            // in; grouping by name gives one row per name.
            result = sql(
                    "select * from BOOK_PAGE_HOLDER_EFFECT_BEAN where bookid=? AND pageholder is not null group by name",
                    new String[]{bookId});
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * 根据书名ID名称和页持有者名称获取页持有者
     *
     * @param bookId         书ID
     * @param pageHolderName 页持有者名称
     * @return
     */
    public List<BookPageHolderEffectBean> getBookPagesHolderByPageHolderName(String bookId, String pageHolderName) {
        List<BookPageHolderEffectBean> result = null;
        try {
            // A thrown exception yields null rather than an empty list, so callers must check for
            // null before iterating.
            result = sql(
                    "select * from BOOK_PAGE_HOLDER_EFFECT_BEAN where bookid=? AND pageholder=?",
                    new String[]{bookId, pageHolderName});
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * 根据书名ID获取所有页名称
     *
     * @param bookId 书ID
     * @return
     */
    public String[] getBookPagesName(String bookId) {
        String[] result = null;
        List<BookPageHolderEffectBean> list = null;
        try {
            list = sql(
                    "select * from BOOK_PAGE_HOLDER_EFFECT_BEAN where bookid=? group by name",
                    new String[]{bookId});
            // Sized from the grouped rows, so names are distinct; if list is null the
            // NullPointerException is caught and null is returned.
            result = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result[i] = list.get(i).getName();
            }
        } catch (Exception e) {
            return null;
        }
        return result;
    }

}
