/*
 * Relays JoyReaderGroup action broadcasts to a JoyReaderGroupListener. It covers a group-list
 * refresh signal and a clicked group carried as a Serializable JoyReaderMenuLeftBean. Both are
 * read from the same intent and are handled only when a listener is set and sticky is true.
 */
package com.cydenix.jmbookstore.pmtbroadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;
import com.cydenix.jmbookstore.interfaces.JoyReaderGroupListener;
import com.cydenix.jmbookstore.interfaces.PMTBroadcast;
import com.cydenix.jmbookstore.model.JoyReaderGroupModel;

public class JoyReaderGorupBroadcast extends PMTBroadcast {
    JoyReaderGroupListener mJoyReaderGroupListener;

    public JoyReaderGorupBroadcast(Context context, JoyReaderGroupListener listener) {
        super(context);

        mJoyReaderGroupListener = listener;
    }

    @Override
    public Action getAction() {
        return Action.JoyReaderGroup;
    }

    @Override
    public void onPMTReceive(Context context, Intent intent, boolean sticky) {
        if (mJoyReaderGroupListener != null && sticky) {
            // Any non-empty UPDATEGROUP string triggers GroupUpdate, and its text is not otherwise
            // used. A missing key yields the empty default, so nothing is called.
            String id = intent.getExtras().getString(JoyReaderGorupAction.UPDATEGROUP.toString(), "");
            if (!TextUtils.isEmpty(id)) {
                mJoyReaderGroupListener.GroupUpdate();
            }
            JoyReaderMenuLeftBean bean = (JoyReaderMenuLeftBean) intent.getExtras().getSerializable(JoyReaderGorupAction.GROUPCLICK.toString());
            if (bean != null) {
                // A bean with no id is replaced by the entry JoyReaderGroupModel returns for the
                // same menu title. Whatever that lookup returns is passed to GroupClick with no
                // further null check.
                if (bean.getId() == null) {
                    bean = JoyReaderGroupModel.getInstance().getJoyGroupBeanByTitle(bean.getMenuTitle());
                }
                mJoyReaderGroupListener.GroupClick(bean);
            }
        }
    }


    /**
     * Extra keys whose toString text equals the constant name; equalsName gives false for null.
     */
    public enum JoyReaderGorupAction {
        UPDATEGROUP("UPDATEGROUP"),
        GROUPCLICK("GROUPCLICK");

        private final String name;

        private JoyReaderGorupAction(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

}
