/*
 * Builds the interactive effects of one page and keeps them registered until the page is paused.
 * process turns one effect type string into one or more action objects. It runs each action
 * through start, process and end. It then files the action with specialised managers (GPS,
 * language, toggle, sound bar, trigger, storage, drag, shake, orientation), chosen by the
 * interfaces and flags the action has; each manager is created only when first needed.
 * allViewsAdded is called after the page's views exist: it activates those managers, hides hidden
 * and language views, and posts the autoplay animations. pause releases all of this so the page
 * can be built again, and destroy also drops the lists and handler.
 */
package com.symetor.maestro.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.symetor.maestro.bean.BookInfo;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.data.AddAnimation;
import com.symetor.maestro.data.EffectTypeChecking;
import com.symetor.maestro.effectaction.AlertAction;
import com.symetor.maestro.effectaction.AnimationAction;
import com.symetor.maestro.effectaction.BgSound;
import com.symetor.maestro.effectaction.CheckBoxAction;
import com.symetor.maestro.effectaction.ClickListAction;
import com.symetor.maestro.effectaction.ClockTypeOneAction;
import com.symetor.maestro.effectaction.CrossPageSoundAction;
import com.symetor.maestro.effectaction.DigitalClockAction;
import com.symetor.maestro.effectaction.DragOverAction;
import com.symetor.maestro.effectaction.DrawboardAction;
import com.symetor.maestro.effectaction.DrawboardSettingAction;
import com.symetor.maestro.effectaction.DropAction;
import com.symetor.maestro.effectaction.EraserAction;
import com.symetor.maestro.effectaction.FreeObjectAction;
import com.symetor.maestro.effectaction.GPSAction;
import com.symetor.maestro.effectaction.HotSpotAction;
import com.symetor.maestro.effectaction.ImgToggleAction;
import com.symetor.maestro.effectaction.LayerAction;
import com.symetor.maestro.effectaction.MapAction;
import com.symetor.maestro.effectaction.MapToggleAction;
import com.symetor.maestro.effectaction.MaskAction;
import com.symetor.maestro.effectaction.PageAction;
import com.symetor.maestro.effectaction.PanoramaVideoAction;
import com.symetor.maestro.effectaction.SliderAction;
import com.symetor.maestro.effectaction.SoundSwitcherAction;
import com.symetor.maestro.effectaction.TextAction;
import com.symetor.maestro.effectaction.ThreeDObjAction;
import com.symetor.maestro.effectaction.VideoAction;
import com.symetor.maestro.effectaction.VideoSwitcherAction;
import com.symetor.maestro.effectaction.VrWebAction;
import com.symetor.maestro.effectaction.WallPaperAction;
import com.symetor.maestro.effectaction.WebToggleAction;
import com.symetor.maestro.effectaction.WebViewAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectActionStorageInterface;
import com.symetor.maestro.interfaces.EffectFreeObjectInterface;
import com.symetor.maestro.interfaces.EffectGPSActionInterface;
import com.symetor.maestro.interfaces.EffectHotSportInterface;
import com.symetor.maestro.interfaces.EffectLangInterface;
import com.symetor.maestro.interfaces.EffectSoundBarActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.widgets.PageViewControl;

import java.util.ArrayList;
import java.util.LinkedList;

public class EffectActionManager {
    private Context context;
    private EffectStorageDataManager storageDataManager;
    /**
     * Every action that process has created since the last pause, in creation order;
     * EffectDragManager gets this same list object, not a copy.
     */
    private ArrayList<EffectActionInterface> effectActions;
    private BookInfo bookInfo;
    private EffectToggleActionManager toggleManager;
    private EffectTriggerActionManager triggerManager;
    private EffectGPSActionManager gpsManager;
    private EffectShakeActionManager shakeManager;
    private EffectOrientationActionManager orientationManager;
    private String pageName;
    /**
     * When true, allViewsAdded also registers a page-level orientation action if BookSetting
     * allows rotation for this page.
     */
    private boolean handleRotate = true;
    private EffectLangManager langManager;
    /**
     * Filled only by the runnable posted in allViewsAdded, so that pause can destroy each started
     * animation.
     */
    private ArrayList<AddAnimation> animations;
    private EffectDragManager dragManager;
    private EffectCrossPageActionManager crossPageActionManager;
    /**
     * Built in the constructor with the no-argument Handler, so it posts to the looper of the
     * thread that constructs this manager.
     */
    private Handler animHandler;
    private PageViewControl pageViewControl;

    /**
     * The page name is read once here, and every later EffectAction and orientation manager uses
     * that value.
     */
    public EffectActionManager(Context context, boolean handleRotate, BookInfo bookInfo, PageViewControl pageViewControl) {
        this.context = context;
        this.handleRotate = handleRotate;
        this.bookInfo = bookInfo;
        this.pageViewControl = pageViewControl;
        this.pageName = pageViewControl.getPageName();
        this.effectActions = new ArrayList<>();
        this.animations = new ArrayList<>();
        animHandler = new Handler();
        actionindex=0;
    }
    /**
     * Passed to each EffectAction as its ActionIndex; process raises it once per call that
     * produced actions, and pause resets it to 0.
     */
    private int actionindex=0;
    /*
     * 解析效果
     */
    public LinkedList<EffectActionInterface> process(String effectType, EffectTypeChecking effectTypeChecking, int index, int id) {
        LinkedList<EffectActionInterface> effectActionList = new LinkedList<>();
        EffectAction.Builder builder = new EffectAction.Builder();

        // One EffectAction is built per call and shared by every action created from it, for
        // example both the board and the settings action for Drawboard; the page size is read from
        // the page view at this moment.
        EffectAction effectAction = builder.Context(context).ActionIndex(actionindex).PageName(pageName)
                .BookInfo(bookInfo).PageHeight(pageViewControl.getPageView().getPageHeight()).PageWidth(pageViewControl.getPageView().getPageWidth())
                .Effect(effectTypeChecking).build();
        Log.d("debug_pmt", "effectType::"+effectType);
        // A type that matches no case leaves the list empty, so nothing is registered and
        // actionindex stays the same; a null effectType throws NullPointerException, as any switch
        // on a null String does.
        switch (effectType) {
            case "freeObject":
                effectActionList.add(new FreeObjectAction(effectAction));
                break;
            case "Drawboard":
                DrawboardAction drawboardAction = new DrawboardAction(effectAction);
                effectActionList.add(drawboardAction);
                // The settings action gets the board instance and comes after it in the list, so
                // it is started only after the board has finished end.
                effectActionList.add(new DrawboardSettingAction(effectAction, drawboardAction));
                break;
            case "Pullup":
            case "Dragleft":
            case "Dropdown":
            case "Dragright":
                effectActionList.add(new DropAction(effectAction));
                break;
            case "Slider":
            case "vSlider":
            case "hSlider":
                effectActionList.add(new SliderAction(effectAction));
                break;
            case "SoundSwitcher":
                effectActionList.add(new SoundSwitcherAction(effectAction));
                break;
            case "MapToggle":
                effectActionList.add(new MapToggleAction(effectAction));
                break;
            case "ClockTypeOne":
                // Both clock types use the same class and differ only in the variant string, "1"
                // here and "2" below.
                effectActionList.add(new ClockTypeOneAction(effectAction, "1"));
                break;
            case "ClockTypeTwo":
                effectActionList.add(new ClockTypeOneAction(effectAction, "2"));
                break;
            case "Animation":
                effectActionList.add(new AnimationAction(effectAction));
                break;
            case "Textarea":
            case "Textbox":
                effectActionList.add(new TextAction(effectAction));
                break;
            case "WallPaper":
                effectActionList.add(new WallPaperAction(effectAction));
                break;
            case "Dragover":
                effectActionList.add(new DragOverAction(effectAction));
                break;
            case "CrossPageSound":
                effectActionList.add(new CrossPageSoundAction(effectAction));
                break;
            case "GPS":
                effectActionList.add(new GPSAction(effectAction));
                break;
            case "Map":
                effectActionList.add(new MapAction(effectAction));
                break;
            case "Link":
            case "Mail":
            case "Tel":
                effectActionList.add(new AlertAction(effectAction));
                break;
            case "Web":
                effectActionList.add(new WebViewAction(effectAction));
                break;
            case "Mask":
                effectActionList.add(new MaskAction(effectAction));
                break;
            case "Page":
                effectActionList.add(new PageAction(effectAction));
                break;
            case "ClickList":
                effectActionList.add(new ClickListAction(effectAction));
                break;
            case "Layer":
                effectActionList.add(new LayerAction(effectAction));
                break;
            case "CheckBox":
            case "Radio":
                effectActionList.add(new CheckBoxAction(effectAction));
                break;
            case "Video":
            case "ClickVideo":
                effectActionList.add(new VideoAction(effectAction));
                break;
            case "DigitalClock":
                effectActionList.add(new DigitalClockAction(effectAction));
                break;
            case "VideoSwitcher":
                effectActionList.add(new VideoSwitcherAction(effectAction));
                break;
            case "360video":
            case "Video360Switcher":
                effectActionList.add(new PanoramaVideoAction(effectAction));
                break;
            case "WebToggle":
                effectActionList.add(new WebToggleAction(effectAction));
                break;
            case "Vrobject":
                effectActionList.add(new VrWebAction(effectAction));
                break;
            case "hotspot":
                effectActionList.add(new HotSpotAction(effectAction));
                break;
            case "BgSound":
            case "ClickSound":
                effectActionList.add(new BgSound(effectAction));
                break;
            case "360Obj":
                effectActionList.add(new ThreeDObjAction(effectAction));
                break;
            case "ImgToggle":
                effectActionList.add(new ImgToggleAction(effectAction));
                break;
            case "Eraser":
                effectActionList.add(new EraserAction(effectAction));
                break;
        }

        if (effectActionList.size() > 0) {
            // The index rises once per call, not once per action, so the two Drawboard actions
            // share one index.
            actionindex++;
            // The actions join effectActions before they start, so the drag manager, which holds
            // this list, can already see them.
            effectActions.addAll(effectActionList);
            for (EffectActionInterface effectAction1 : effectActionList) {
                //效果执行入口start,process,end

                effectAction1.start();
                effectAction1.process();
                effectAction1.end();

                //添加入每一个可能的特殊Manager中
                if (effectAction1 instanceof EffectGPSActionInterface) {
                    // Managers stay null on pages that have no such effect; the null checks in
                    // pause and allViewsAdded depend on this.
                    if (gpsManager == null) {
                        gpsManager = new EffectGPSActionManager();
                    }
                    gpsManager.addGPSAction((EffectGPSActionInterface) effectAction1);
                }
                //语言
                if (effectAction1 instanceof EffectLangInterface) {
                    EffectLangInterface langInterface = (EffectLangInterface) effectAction1;
                    // Only language actions with isLangFormat true are registered, but
                    // allViewsAdded hides the view of every EffectLangInterface action either way.
                    if (langInterface.isLangFormat()) {
                        if (langManager == null) {
                            langManager = new EffectLangManager();
                        }
                        langManager.addLangAction(langInterface);
                    }
                }
                //开关
                if (effectAction1 instanceof EffectToggleActionInterface) {
                    EffectToggleActionInterface toggleAction = (EffectToggleActionInterface) effectAction1;
                    if (toggleAction.HasToggleBtn()) {
                        if (toggleManager == null) {
                            toggleManager = new EffectToggleActionManager();
                        }
                        toggleManager.addToggleAction(toggleAction);
                    }
                }
                if (effectAction1 instanceof EffectSoundBarActionInterface) {
                    // These actions get the cross-page manager as their click callback later, when
                    // allViewsAdded runs.
                    EffectSoundBarActionInterface crossPageAction = (EffectSoundBarActionInterface) effectAction1;
                    if (crossPageActionManager == null) {
                        crossPageActionManager = new EffectCrossPageActionManager(context);
                    }
                    crossPageActionManager.addCrossPageAction(crossPageAction);
                }
                // 触发
                if (effectAction1.HasTrigger()) {
                    if (triggerManager == null) {
                        triggerManager = new EffectTriggerActionManager();
                    }
                    triggerManager.addTriggerAction(effectAction1);
                }
                // 存储
                if (effectAction1 instanceof EffectActionStorageInterface) {
                    addStorageAction((EffectActionStorageInterface) effectAction1);
                }
                // When an action has both interfaces, the hotspot branch wins and it is added only
                // as a spot.
                if (effectAction1 instanceof EffectHotSportInterface || effectAction1 instanceof EffectFreeObjectInterface) {
                    if (dragManager == null) {
                        dragManager = new EffectDragManager(effectActions);
                    }
                    if (effectAction1 instanceof EffectHotSportInterface) {
                        dragManager.addSpotAction((EffectHotSportInterface) effectAction1);
                    } else if (effectAction1 instanceof EffectFreeObjectInterface) {
                        dragManager.addTargetAction((EffectFreeObjectInterface) effectAction1);
                    }
                }
                if (effectAction1.HasShake()) {
                    if (shakeManager == null) {
                        shakeManager = new EffectShakeActionManager(context, pageViewControl);
                    }
                    shakeManager.addShakeAction(effectAction1);
                }
                // The choice depends on the effect's button type, not on the action, so every
                // action from this call is registered; false marks a per-action entry, unlike the
                // page-level entry in allViewsAdded.
                if (effectTypeChecking.getBtnType().contains("orientation")) {
                    if (orientationManager == null) {
                        orientationManager = new EffectOrientationActionManager(context, pageName, bookInfo);
                    }
                    orientationManager.addOrientationAction(effectAction1, false);
                }
            }//end for
        }

        // Animations are only attached here; allViewsAdded later starts only those whose action
        // has neither trigger nor shake.
        for (int i = 0; i < effectActionList.size(); i++) {
            EffectActionInterface effectAction1 = effectActionList.get(i);
            if (effectAction1.getEffect().isAnim()) {
                AddAnimation animation = new AddAnimation();
                animation.setAnimData(effectAction1.getEffect().getAnimData());
                animation.setRepeatCount(effectAction1.getEffect().getRepeatCount());
                // Example: an action whose effect is animated and which has a trigger gets an
                // animation with this flag set to true.
                animation.setShakeorTriggle(effectAction1.HasTrigger() || effectAction1.HasShake());
                effectActionList.get(i).addAnimation(animation);
            }
        }
        return effectActionList;
    }

    /**
     * Returns the live list, not a copy; it is null after destroy.
     */
    public ArrayList<EffectActionInterface> getEffectActions() {
        return effectActions;
    }

    /**
     * Creates the storage manager on first use; it is called from process and can also be called
     * from outside.
     */
    public void addStorageAction(EffectActionStorageInterface effectStorageDataAction) {
        if (null == storageDataManager) {
            storageDataManager = new EffectStorageDataManager();
        }
        storageDataManager.addStorageAction(effectStorageDataAction);
    }

    /**
     * Managers are paused first, then pending posts are removed, then actions are paused and
     * animations destroyed; finally the lists are emptied and every manager is set to null, so the
     * next allViewsAdded starts with none.
     */
    public void pause() {
        actionindex = 0;
        if (toggleManager != null) {
            toggleManager.pause();
        }
        if (gpsManager != null) {
            gpsManager.pause();
        }
        if (shakeManager != null) {
            shakeManager.pause();
        }
        if (langManager != null) {
            langManager.pause();
        }
        if (orientationManager != null) {
            orientationManager.pause();
        }
        if (storageDataManager != null) {
            storageDataManager.pause();
        }
        if (dragManager != null) {
            dragManager.pause();
        }
        if (crossPageActionManager != null) {
            crossPageActionManager.pause();
        }
        // Removes the pending runnable from allViewsAdded, so it cannot start animations for
        // actions that are about to be cleared.
        animHandler.removeCallbacksAndMessages(null);
        if (effectActions != null) {
            for (EffectActionInterface effectAction : effectActions) {
                effectAction.pause();
            }
        }

        if (animations != null) {
            for (AddAnimation animation : animations) {
                animation.destroy();
            }
        }
        effectActions.clear();
        animations.clear();
        storageDataManager = null;
        toggleManager = null;
        triggerManager = null;
        langManager = null;
        gpsManager = null;
        shakeManager = null;
        orientationManager = null;
        dragManager = null;
        crossPageActionManager = null;

    }

    /**
     * Must be the last call: after it the lists and handler are null, so the manager cannot be
     * used again.
     */
    public void destroy() {
        pause();
        gpsManager = null;
        effectActions = null;
        animations = null;
        animHandler = null;
        langManager = null;
        dragManager = null;
        crossPageActionManager = null;
    }

    /**
     * Call it once the views of every processed action are on the page, since it reads each
     * action's view and buttons.
     */
    public void allViewsAdded() {
        if (gpsManager != null) {
            gpsManager.gpsEnable(context);
        }
        if (storageDataManager != null) {
            storageDataManager.allViewsAdded();
        }
        if (dragManager != null) {
            dragManager.allViewsAdded();
        }
        if (crossPageActionManager != null) {
            crossPageActionManager.allViewsAdded();
        }
        for (EffectActionInterface effectAction : effectActions) {
            // Views of hidden effects and of all language actions are set to GONE; buttons are
            // hidden only for hidden effects that are not language actions.
            if (effectAction.getEffect().isHidden() || effectAction instanceof EffectLangInterface) {
                effectAction.getView().setVisibility(View.GONE);
                if (effectAction instanceof EffectLangInterface) {
                } else {
                    for (View view : effectAction.getBtns()) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Page rotation is registered with no action and the flag true, and only when both the
        // constructor flag and the book setting allow it.
        if (handleRotate) {
            if (BookSetting.getInstance().pageCanRotate(pageName)) {
                if (orientationManager == null) {
                    orientationManager = new EffectOrientationActionManager(context, pageName, bookInfo);
                }
                orientationManager.addOrientationAction(null, true);
            }
        }

        if (toggleManager != null) {
            toggleManager.allViewsAdded();
        }

        // Orientation is enabled only after both the per-action and the page-level entries have
        // been added.
        if (orientationManager != null) {
            orientationManager.OrientationEnable();
        }
        // A zero delay still defers the work until after this method returns and after any
        // messages already queued on the handler's looper.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (EffectActionInterface effectAction : effectActions) {
                    // Animations with a trigger or shake are left to those managers, and hidden,
                    // language and group-layer actions are skipped; all others start here without
                    // waiting for input.
                    if (effectAction.getEffect().isAnim() && !effectAction.HasTrigger() && !effectAction.HasShake()
                            && !(effectAction.isHidden() || effectAction.isLang() || effectAction.isGroupLayer())
                            ) {
                        AddAnimation animation = effectAction.getAnimation();
                        if (animation != null) {
                            animation.addView(effectAction.getView(), false);
                            animations.add(animation);
                        }
                    }
                }
                // The language manager is told about the views only after the autoplay animations
                // are attached.
                if (langManager != null) {
                    langManager.allViewsAdded();
                }
            }
        }, 0);
    }

    /**
     * Passes the new size to every action; this does nothing after destroy because the list is
     * null.
     */
    public void onSizeChanged(int w, int h) {
        if (effectActions != null) {
            for (EffectActionInterface effectAction : effectActions) {
                effectAction.onSizeChanged(w, h);
            }
        }
    }
}
