/*
 * Decides what happens when a draggable free object is dropped onto hot spots, by comparing screen
 * hit rectangles and then showing or hiding effect views. Hot spots and free objects are
 * registered first; allViewsAdded then makes this manager each free object's position listener, so
 * a drop calls onCheckAnswer with the moved object's id. onCheckAnswer finds, per hot spot, which
 * of its allowed free objects overlap it, picks the action whose object set matches, and hands it
 * to playAndStopLayer. That method checks how far each object sticks out of the spot, then either
 * toggles effect views and resets objects or falls back to the unmatch action.
 */
package com.symetor.maestro.manager;

import android.graphics.Rect;
import android.view.View;

import com.symetor.maestro.bean.HotSpotBean;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectDragInterface;
import com.symetor.maestro.interfaces.EffectFreeObjectInterface;
import com.symetor.maestro.interfaces.EffectHotSportInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EffectDragManager implements EffectDragInterface {
    private ArrayList<EffectHotSportInterface> spotList;
    /**
     * Play and stop page ids are parsed as integers and used as indexes into this list.
     */
    private ArrayList<EffectActionInterface> effectActions;
    /**
     * Keyed by getObjId, so adding a second object with the same id replaces the first.
     */
    private HashMap<String, EffectFreeObjectInterface> targetList;

    public EffectDragManager(ArrayList<EffectActionInterface> effectActions) {
        this.effectActions = effectActions;
        spotList = new ArrayList<>();
        targetList = new HashMap<>();
    }

    public void addSpotAction(EffectHotSportInterface hotSportInfo) {
        spotList.add(hotSportInfo);
    }

    public void addTargetAction(EffectFreeObjectInterface freeObject) {
        targetList.put(freeObject.getObjId(), freeObject);
    }

    /**
     * Must run after every free object is added, since only objects in the map at this moment get
     * this manager as listener.
     */
    public void allViewsAdded() {
        for (EffectFreeObjectInterface action : targetList.values()) {
            if (action != null) {
                action.setCheckPositionListsenr(this);
            }
        }
    }

    /**
     * Nulling spotList lets a delayed recheck posted by playAndStopLayer notice the pause and do
     * nothing.
     */
    public void pause() {
        spotList.clear();
        targetList.clear();
        spotList = null;
        targetList = null;
        effectActions = null;
    }

    /**
     * Every hot spot is evaluated on each call, not only those the moved object touches.
     */
    @Override
    public void onCheckAnswer(String id) {
        for (EffectHotSportInterface action : spotList) {
            HotSpotBean hotSpotInfo = action.getHotSpotInfo();
            String[] freeobject_id = hotSpotInfo.getFreeobject_id();
            Rect spotRect = action.getViewObject().getHitRect();

            // Ids of this spot's allowed free objects whose hit rectangle overlaps the spot's,
            // kept in freeobject_id order.
            ArrayList<String> intersectFreeObj = new ArrayList<>();

            for (String objId : freeobject_id) {
                if (action.getViewObject().getHitRect().intersect(targetList.get(objId).getViewObject().getHitRect())) {
                    intersectFreeObj.add(objId);
                }
            }

            Rect spotRect1 = action.getViewObject().getHitRect();
            // Zero overlapping objects leads to the unmatch action in the final else branch.
            int unmatchSize = intersectFreeObj.size();
            boolean isMatchAction = false;
            if (unmatchSize > 0) {
                // An action matches when its obj_id set equals the overlapping set: overlapping
                // [a, b] matches obj_id [b, a] but not [a] or [a, b, c].
                for (HotSpotBean.HotSpotActions handleSpot : hotSpotInfo.getActionList()) {
                    List<String> wait_id = new ArrayList<>(Arrays.asList(handleSpot.getObj_id()));

                    boolean playDefault = wait_id.size() == unmatchSize;
                    for (int i = 0; i < unmatchSize; i++) {
                        String test = intersectFreeObj.get(i);
                        if (!wait_id.contains(test)) {
                            playDefault = false;
                        }
                    }

                    if (playDefault) {
                        playAndStopLayer(id, intersectFreeObj, freeobject_id, spotRect1, handleSpot, hotSpotInfo);
                        isMatchAction = true;
                        break;
                    }
                }

                // With no exact match, a multi-choice spot holding exactly one object plays its
                // unmatch action; otherwise each single-object action naming the moved id is
                // played, which may be none or several.
                if (!isMatchAction) {
                    if (hotSpotInfo.isMutilChoose() && unmatchSize == 1) {
                        //playUnmatch
                        playAndStopLayer("", intersectFreeObj, freeobject_id, spotRect1, action.getHotSpotInfo().getAllUnMatchAction(), hotSpotInfo);
                    } else {
                        for (HotSpotBean.HotSpotActions actions : hotSpotInfo.getActionList()) {
                            List<String> wait_id = new ArrayList<>(Arrays.asList(actions.getObj_id()));
                            if (wait_id.size() == 1) {
                                if (wait_id.get(0).equals(id)) {
                                    playAndStopLayer(id, intersectFreeObj, freeobject_id, spotRect1, actions, hotSpotInfo);
                                }
                            }
                        }
                    }
                }
            } else {
                //playUnmatch
                playAndStopLayer("", intersectFreeObj, freeobject_id, spotRect1, action.getHotSpotInfo().getAllUnMatchAction(), hotSpotInfo);
            }
        }
    }

    /**
     * An empty id skips the fit check below, which is how unmatch actions are played; a null
     * action does nothing.
     */
    private void playAndStopLayer(String id, ArrayList<String> intersectFreeObj, String[] freeobject_id, Rect spotRect1, HotSpotBean.HotSpotActions handleSpot, HotSpotBean hotSpot) {
        if (handleSpot == null)
            return;

        if (!id.isEmpty()) {
            // Each side of an overlapping object that pokes out of the spot lowers a score of 1 by
            // the overhang over 100 pixels. Example: spot left 200, object left 150 gives 1 + (150
            // - 200) / 100 = 0.5, failing a union_req of 0.7.
            for (String freeId : freeobject_id) {
                if (intersectFreeObj.contains(freeId)) {
                    float unionReq1 = Float.parseFloat(handleSpot.getUnion_req());
                    EffectFreeObjectInterface freeObj1 = targetList.get(freeId);
                    Rect objRect = freeObj1.getViewObject().getHitRect();

                    float cx = spotRect1.left;
                    float cx1 = spotRect1.right;
                    float cy = spotRect1.top;
                    float cy1 = spotRect1.bottom;
                    int mx = objRect.left;
                    int mx1 = objRect.right;
                    int my = objRect.top;
                    int my1 = objRect.bottom;

                    float fixLength = 100;
                    float req1 = Math.min(0, (mx - cx) / fixLength);
                    float req2 = Math.min(0, (cx1 - mx1) / fixLength);
                    float req3 = Math.min(0, (my - cy) / fixLength);
                    float req4 = Math.min(0, (cy1 - my1) / fixLength);

                    req1 += 1;
                    req2 += 1;
                    req3 += 1;
                    req4 += 1;

                    // A failing side ends the call without playing handleSpot.
                    if (req1 < unionReq1 || req2 < unionReq1 || req3 < unionReq1 || req4 < unionReq1) {
                        // On a single-choice spot holding several objects, the ill-fitting one is
                        // reset and removed, and 100 ms later the check reruns with the last
                        // remaining id; otherwise the unmatch action plays.
                        if (intersectFreeObj.size() > 1 && !hotSpot.isMutilChoose()) {
                            freeObj1.getViewObject().resetView();
                            intersectFreeObj.remove(freeId);
                            try {
                                freeObj1.getViewObject().getView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (spotList == null) {
                                            return;
                                        }
                                        onCheckAnswer(intersectFreeObj.get(intersectFreeObj.size() - 1));
                                    }
                                }, 100);
                            } catch (Exception e) {
                            }
                        } else {
                            playAndStopLayer("", intersectFreeObj, freeobject_id, spotRect1, hotSpot.getAllUnMatchAction(), hotSpot);
                        }
                        return;
                    }
                }
            }
        }

        String[] wait_id = handleSpot.getObj_id();
        String[] play_page_id = handleSpot.getPlay_page_id();
        String[] stop_page_id = handleSpot.getStop_page_id();
        int playPageLength = play_page_id.length;
        int stopPageLength = stop_page_id.length;
        // Play ids are made visible before stop ids are hidden, so an index in both lists ends up
        // hidden.
        for (int i = 0; i < playPageLength; i++) {
            int effectIndex = Integer.parseInt(play_page_id[i]);
            effectActions.get(effectIndex).getView().setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < stopPageLength; i++) {
            int effectIndex = Integer.parseInt(stop_page_id[i]);
            effectActions.get(effectIndex).getView().setVisibility(View.GONE);
        }

        // Resets run only when the moved object overlaps: reset_self of 1 resets every overlapping
        // object, reset_other of 1 resets overlapping objects other than the moved one.
        if (wait_id != null && intersectFreeObj.contains(id)) {
            boolean self = handleSpot.getReset_self().equals("1");
            boolean other = handleSpot.getReset_other().equals("1");
            int length = freeobject_id.length;
            for (int i = 0; i < length; i++) {
                String freeId = freeobject_id[i];
                if (!intersectFreeObj.contains(freeId)) {
                    continue;
                }
                EffectFreeObjectInterface freeObj = targetList.get(freeId);
                if (freeObj == null) {
                    continue;
                }

                if (self) {
                    freeObj.getViewObject().resetView();
                }

                if (other && !freeId.equals(id)) {
                    freeObj.getViewObject().resetView();
                }
            }
        }


    }
}
