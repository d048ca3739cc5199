/*
 * Sugar ORM record holding nothing but a book id, which is unique, so each book id fills at most
 * one row.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class BookStoreBean extends SugarRecord {
    @Unique
    private String book_id;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
}
