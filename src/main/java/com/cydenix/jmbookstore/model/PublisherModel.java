/*
 * Reads stored publishers through one shared instance, either by type or by publisher id.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.PublisherBean;
import com.cydenix.jmbookstore.interfaces.ModelInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;

import java.util.List;

public class PublisherModel extends ModelInterface<PublisherBean> {

    public static PublisherModel getInstance(){
        if (mInstance == null){
            synchronized (PublisherModel.class){
                if (mInstance == null){
                    mInstance = new PublisherModel();
                }
            }
        }
        return mInstance;
    }

    private static PublisherModel mInstance;


    public PublisherModel(){
        super(PublisherBean.class);
    }

    public List<PublisherBean> getMagazineList(){
        return find("type", new String[]{ServerInfo.InfoType.MAGAZINE.toString()});
    }

    public List<PublisherBean> getComicList(){
        return find("type", new String[]{ServerInfo.InfoType.COMIC.toString()});
    }

    /**
     * Serves any type; getMagazineList and getComicList are the same query with the type fixed.
     */
    public List<PublisherBean> getPublishListByType(ServerInfo.InfoType infoType){
        return find("type", new String[]{infoType.toString()});
    }

    /**
     * No match makes get(0) throw, and that or any other error gives null.
     */
    public String getPublisherNameById(String publisher_id){
        try {
            return find("publisherid", new String[]{publisher_id}).get(0).getTitle();
        } catch (Exception e) {
            return null;
        }
    }
}
