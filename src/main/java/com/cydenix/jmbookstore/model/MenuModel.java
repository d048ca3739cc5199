/*
 * Reads left-menu entries stored as MenuLeftBean rows through one shared instance, looking up a
 * category title or every entry of one type.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.interfaces.ModelInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;

import java.util.List;

public class MenuModel extends ModelInterface<MenuLeftBean>{

    public static MenuModel getInstance(){
        if (mInstance == null){
            synchronized (MenuModel.class){
                if (mInstance == null){
                    mInstance = new MenuModel();
                }
            }
        }
        return mInstance;
    }

    private static MenuModel mInstance;


    private MenuModel(){
        super(MenuLeftBean.class);
    }

    /**
     * Matches both categoryid and the current server's type, so the same category id under another
     * type is not found; no match or any error gives "".
     */
    public String getCatalogTitleById(String catalogID){
        try {
            List<MenuLeftBean> list = sql("select * from MENU_LEFT_BEAN where categoryid = ? AND type = ?", new String[]{catalogID, Values.getServerInfo().getType().toString()});
            return list.get(0).getCategory_name();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null instead of an empty list when the lookup throws, so callers must check for
     * null.
     */
    public List<MenuLeftBean> getMenuByType(ServerInfo.InfoType type){
        try {
            return find("type", new String[]{type.toString()});
        } catch (Exception e) {
            return null;
        }
    }

}
