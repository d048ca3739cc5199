/*
 * Stores and looks up HelpBean rows keyed by the help URL currently reported by
 * Values.getServerInfo(), through one lazily created instance.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.HelpBean;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

public class HelpModel extends ModelInterface<HelpBean> {
    private static HelpModel mInstance;
    public static HelpModel getInstance() {
        if (mInstance == null) {
            synchronized (HelpModel.class) {
                if (mInstance == null) {
                    mInstance = new HelpModel();
                }
            }
        }
        return mInstance;
    }

    private HelpModel()
    {
        super(HelpBean.class);
    }

    public HelpBean getHelpBean ()
    {
        try {
            // Returns the first row whose help_url equals the current server help URL, or null
            // when none exists or anything throws.
            return find("help_url",new String[]{Values.getServerInfo().getHelpUrl()}).get(0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void saveHelp(String help)
    {
        HelpBean bean = new HelpBean();
        String url = Values.getServerInfo().getHelpUrl();
        bean.setHelpUrl(url);
        bean.setHelpLink(help);
        // Each call builds a fresh bean tying the given help value to the current help URL before
        // saving it.
        bean.save();
    }
}
