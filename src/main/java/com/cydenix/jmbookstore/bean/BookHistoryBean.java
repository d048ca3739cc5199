/*
 * Sugar ORM record that pairs a book id with a long date value; the unique book_id allows only one
 * row per book.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class BookHistoryBean extends SugarRecord {
    @Unique
    private String book_id;
    private long date;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
