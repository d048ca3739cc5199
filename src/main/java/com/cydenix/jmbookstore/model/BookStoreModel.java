/*
 * Singleton access to the user's saved BookStoreBean rows, looked up by their bookid column;
 * AllBookModel reads all rows to gather the saved book ids.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.BookStoreBean;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.List;

public class BookStoreModel extends ModelInterface<BookStoreBean> {
    private static BookStoreModel mInstance = null;

    private BookStoreModel() {
        super(BookStoreBean.class);
    }

    public static BookStoreModel getInstance() {
        synchronized (BookStoreModel.class) {
            if (mInstance == null) {
                mInstance = new BookStoreModel();
            }
        }
        return mInstance;
    }

    public List<BookStoreBean> getBookListById(String bookId) {
        return find("bookid", new String[]{bookId});
    }

    /**
     * True when at least one row matches, so duplicate rows still count as present.
     */
    public boolean hasBookStore(String bookId) {
        List<BookStoreBean> list = find("bookid", new String[]{bookId});
        return (list.size() > 0);
    }

    /**
     * Deletes only the first matching row; an unknown id makes get(0) throw and the empty catch
     * ignores it.
     */
    public void deteleBookStore(String bookId) {
        try {
            BookStoreBean bean = find("bookid", new String[]{bookId}).get(0);
            bean.delete();
        } catch (Exception e) {
        }
    }
}
