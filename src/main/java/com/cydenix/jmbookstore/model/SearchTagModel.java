/*
 * Gives one shared, lazily created model for stored SearchTagBean rows; it adds no queries of its
 * own, so all access uses the methods it inherits from ModelInterface.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.SearchTagBean;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

public class SearchTagModel extends ModelInterface<SearchTagBean> {

    public static SearchTagModel getInstance(){
        if (mInstance == null){
            synchronized (SearchTagModel.class){
                if (mInstance == null){
                    mInstance = new SearchTagModel();
                }
            }
        }
        return mInstance;
    }

    private static SearchTagModel mInstance;

    private SearchTagModel(){
        super(SearchTagBean.class);
    }
}
