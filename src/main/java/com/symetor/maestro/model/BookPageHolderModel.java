/*
 * Looks up and prunes page-holder rows for a book through one lazily created shared instance. The
 * lookups return null when the query fails. deletePageHolderNotInTable selects the rows whose
 * pageholder is not among the given names, calls deleteUnzippath on each, then deletes them as one
 * list.
 */
package com.symetor.maestro.model;

import com.symetor.maestro.bean.BookPageHolderBean;
import com.symetor.maestro.interfaces.ModelInterface;

import java.util.List;

/**
 * 页持有者-数据层
 */
public class BookPageHolderModel extends ModelInterface<BookPageHolderBean> {
    private static BookPageHolderModel mInstance;

    private BookPageHolderModel() {
        super(BookPageHolderBean.class);
    }

    public static BookPageHolderModel getInstance() {
        if (mInstance == null) {
            // A second check under the class-object lock stops a waiting thread from creating a
            // second instance.
            synchronized (BookPageHolderBean.class) {
                if (mInstance == null) {
                    mInstance = new BookPageHolderModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param bookId   书ID
     * @param pageName 页名
     * @Description 获取页持有者数据
     */
    public BookPageHolderBean getBookPageHolderByPageName(String bookId, String pageName) {
        try {
            // get(0) throws on an empty result and the catch turns that into null, so null means
            // no match or a failed query; with several matches only the first row is returned.
            return sql("select * from BOOK_PAGE_HOLDER_BEAN where bookid=? AND pagename =?", new String[]{
                    bookId, pageName}).get(0);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 去除不属于表的页持有者
     *
     * @param bookId
     * @param arrPageHolderName
     */
    public void deletePageHolderNotInTable(String bookId, String[] arrPageHolderName) {
        List<BookPageHolderBean> list = null;
        try {
            // With no names given, every row of the book is selected and therefore deleted.
            if (arrPageHolderName == null || arrPageHolderName.length == 0) {
                list = find("bookid", new String[]{bookId});
            } else {
                // book id is bound first, followed by the page holder names
                String[] args = new String[arrPageHolderName.length + 1];
                args[0] = bookId;
                System.arraycopy(arrPageHolderName, 0, args, 1, arrPageHolderName.length);
                // For names {"a","b"} args becomes {bookId,"a","b"}; pageholder IS NULL is tested
                // separately because NOT IN never matches a null column.
                list = sql("select * from BOOK_PAGE_HOLDER_BEAN where bookid =? AND (pageholder IS NULL OR pageholder NOT IN ("
                        + makePlaceholders(arrPageHolderName.length) + "))", args);
            }
        } catch (Exception e) {
        }
        // If the query threw, list stays null and nothing is deleted.
        if (list != null) {
            for (BookPageHolderBean bookPageHolderBean : list) {
                // Each row's deleteUnzippath runs before the rows are removed from the table.
                bookPageHolderBean.deleteUnzippath();
            }
            deleteInTx(list);
        }
    }

    /**
     * @param bookId 书ID
     * @Description 根据书ID获取页持有者数据
     */
    public List<BookPageHolderBean> getBookPageHolderByBookId(String bookId) {
        try {
            return find("bookid", new String[]{bookId});
        } catch (Exception e) {
        }
        // Reached only when find throws.
        return null;
    }

}
