/*
 * Singleton access to stored BookHistoryBean records through ModelInterface. deleteById removes
 * only the first record whose bookid matches; when none matches, get(0) throws and the empty catch
 * makes the call a no-op.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.BookHistoryBean;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

public class BookHistoryModel extends ModelInterface<BookHistoryBean> {
    private static BookHistoryModel mInstance = null;

    private BookHistoryModel() {
        super(BookHistoryBean.class);
    }

    public static BookHistoryModel getInstance() {
        synchronized (BookHistoryModel.class) {
            if (mInstance == null) {
                mInstance = new BookHistoryModel();
            }
        }
        return mInstance;
    }

    public void deleteById(String id) {
        try {
            BookHistoryBean bean = find("bookid", new String[]{id}).get(0);
            bean.delete();
        } catch (Exception e) {
        }
    }
}
