/*
 * Reads and deletes stored book-page effect rows for a book through one shared instance that
 * getInstance creates lazily. Plain bookid lookups and deletes use the inherited find and
 * deleteInTx. Queries by page name, or grouped by name, pass SQL with bound arguments to the
 * inherited sql. Those methods return null when the query throws, so callers must tell null apart
 * from an empty list.
 */
package com.symetor.maestro.model;

import com.symetor.maestro.bean.BookPageEffectBean;
import com.symetor.maestro.interfaces.ModelInterface;

import java.util.List;

/**
 * @Description 电子书页-数据层
 */

public class BookPageDataModel extends ModelInterface<BookPageEffectBean> {
    /**
     * Assigned only inside getInstance, after which every caller shares this instance.
     */
    private static BookPageDataModel mInstance;

    private BookPageDataModel() {
        super(BookPageEffectBean.class);
    }

    public static BookPageDataModel getInstance() {
        if (mInstance == null) {
            // The lock is the bean's class object; the second check inside it stops a thread that
            // waited here from building another instance.
            synchronized (BookPageEffectBean.class) {
                if (mInstance == null) {
                    mInstance = new BookPageDataModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * 根据书ID删除电子书页数据
     *
     * @param bookId
     */
    public void deleteBookPagesById(String bookId) {
        // Every row for the book is loaded first, then handed to deleteInTx as one list.
        deleteInTx(find("bookid", new String[]{bookId}));
    }

    /**
     * 根据书ID查找电子书页数据
     *
     * @param bookId
     */
    public List<BookPageEffectBean> getBookPagesById(String bookId) {
        return find("bookid", new String[]{bookId});
    }

    /**
     * 根据书ID查找电子书页数据个数
     *
     * @param bookId
     */
    public int getBookPagesCountById(String bookId) {
        // The count comes from loading every matching row and taking the list size.
        return find("bookid", new String[]{bookId}).size();
    }

    /**
     * 根据书名ID和页名获取页数据
     *
     * @param bookId 书ID
     * @param name   页名
     * @return
     */
    public List<BookPageEffectBean> getBookPagesByPageName(String bookId, String name) {
        List<BookPageEffectBean> result = null;
        String querySql = "select * from BOOK_PAGE_EFFECT_BEAN where bookid=? AND name =?";
        try {
            // bookId binds to the first placeholder and name to the second; any exception ends the
            // method with null.
            result = sql(querySql, new String[]{bookId, name});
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
    public List<BookPageEffectBean> getBookPagesHolderById(String bookId) {
        List<BookPageEffectBean> result = null;

        // Rows whose pageholder is null or the empty string are both left out, and group by name
        // yields one row per distinct page name.
        String querySql = "select * from BOOK_PAGE_EFFECT_BEAN where bookid=? AND pageholder is not null AND pageholder <> '' group by name";
        try {
            result = sql(querySql, new String[]{bookId});
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * 根据书名ID获取所有页名
     *
     * @param bookId 书ID
     * @return
     */
    public String[] getBookPagesName(String bookId) {
        String[] result = null;
        List<BookPageEffectBean> list = null;
        String querySql = "select * from BOOK_PAGE_EFFECT_BEAN where bookid=? group by name";
        try {
            list = sql(querySql, new String[]{bookId});
            // One slot per grouped row, so each page name appears once; if list is null the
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
