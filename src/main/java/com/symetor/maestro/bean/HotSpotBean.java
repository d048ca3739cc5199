/*
 * Hot spot definition made of an array of freeobject ids, a list of HotSpotActions, and one
 * separately held all-unmatch action. Each action lists the object ids it needs, its union,
 * reset-self and reset-other settings as strings, and the page ids to play and to stop.
 * isMutilChoose works out whether any action needs more than one object, then caches the answer.
 */
package com.symetor.maestro.bean;

import java.util.ArrayList;

public class HotSpotBean {
    private String[] freeobject_id;
    /**
     * Starts as an empty list so isMutilChoose can loop before any actions are set; after
     * setActionList(null), isMutilChoose throws NullPointerException.
     */
    private ArrayList<HotSpotActions> actionList = new ArrayList<HotSpotActions>();
    private HotSpotActions allUnMatchAction;
    /**
     * Records whether isMutilChoose has already computed its cached answer.
     */
    private boolean isChecked = false;
    boolean isMutilChoose = false;

    public HotSpotBean() {
    }

    public HotSpotBean(String[] freeobject_id, ArrayList<HotSpotActions> actionList) {
        this.freeobject_id = freeobject_id;
        this.actionList = actionList;
    }

    public String[] getFreeobject_id() {
        return freeobject_id;
    }

    public void setFreeobject_id(String[] freeobject_id) {
        this.freeobject_id = freeobject_id;
    }

    public ArrayList<HotSpotActions> getActionList() {
        return actionList;
    }

    public void setActionList(ArrayList<HotSpotActions> actionList) {
        this.actionList = actionList;
    }

    public HotSpotActions getAllUnMatchAction() {
        return allUnMatchAction;
    }

    public void setAllUnMatch(HotSpotActions allUnMatchAction) {
        this.allUnMatchAction = allUnMatchAction;
    }

    /**
     * The first call scans actionList and caches the result, and later calls return that cached
     * value without scanning again, so actions changed afterwards are not seen. Example: actions
     * with obj_id ["a"] and ["b","c"] give true, because the second has two ids; actions with only
     * single ids or null give false.
     */
    public boolean isMutilChoose() {
        if (isChecked)
            return isMutilChoose;
        else {
            for (HotSpotActions ha : this.actionList) {
                String[] obj_id = ha.getObj_id();
                if (obj_id != null && obj_id.length > 1) {
                    isMutilChoose = true;
                    break;
                }
            }
            isChecked = true;
            return isMutilChoose;
        }
    }


    public static class HotSpotActions {
        private String[] obj_id;
        private String union_req;
        private String reset_self;
        private String reset_other;
        private String[] play_page_id;
        private String[] stop_page_id;

        public HotSpotActions(String[] obj_id, String union_req, String reset_self, String reset_other, String[] play_page_id, String[] stop_page_id) {
            this.obj_id = obj_id;
            this.union_req = union_req;
            this.reset_self = reset_self;
            this.reset_other = reset_other;
            this.play_page_id = play_page_id;
            this.stop_page_id = stop_page_id;
        }

        public String[] getObj_id() {
            return obj_id;
        }

        public void setObj_id(String[] obj_id) {
            this.obj_id = obj_id;
        }

        public String getUnion_req() {
            return union_req;
        }

        public void setUnion_req(String union_req) {
            this.union_req = union_req;
        }

        public String getReset_self() {
            return reset_self;
        }

        public void setReset_self(String reset_self) {
            this.reset_self = reset_self;
        }

        public String getReset_other() {
            return reset_other;
        }

        public void setReset_other(String reset_other) {
            this.reset_other = reset_other;
        }

        public String[] getPlay_page_id() {
            return play_page_id;
        }

        public void setPlay_page_id(String[] play_page_id) {
            this.play_page_id = play_page_id;
        }

        public String[] getStop_page_id() {
            return stop_page_id;
        }

        public void setStop_page_id(String[] stop_page_id) {
            this.stop_page_id = stop_page_id;
        }
    }
}
