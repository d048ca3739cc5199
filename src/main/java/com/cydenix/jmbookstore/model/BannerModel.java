/*
 * Singleton data access for stored BannerBean rows through ModelInterface. getBookList returns the
 * rows whose type column equals the current server info's type as text, and null rather than an
 * empty list when the lookup throws.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.BannerBean;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.List;

public class BannerModel extends ModelInterface<BannerBean> {
    private static BannerModel mInstance = null;

    private BannerModel() {
        super(BannerBean.class);
    }

    public static BannerModel getInstance() {
        synchronized (BannerModel.class) {
            if (mInstance == null) {
                mInstance = new BannerModel();
            }
        }
        return mInstance;
    }

    public List<BannerBean> getBookList() {
        try {
            return find("type", new String[]{Values.getServerInfo().getType().toString()});
        } catch (Exception e) {
            return null;
        }
    }

}
