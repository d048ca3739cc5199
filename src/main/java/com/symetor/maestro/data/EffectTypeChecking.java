/*
 * Parses one element descriptor, a string whose fields are separated by "#&~", into instance
 * fields that the getters then expose. checkType clears every field with resetData and reads the
 * geometry or animation segment. It then calls triggerEvent, which walks the ';'-separated effect
 * entries and sets btnType, noEffect, eventTag and the button lists. triggerEvent ends by calling
 * effectList, which picks effectType and dataName from the element kind in the second field, using
 * the btnType and noEffect values just set. One instance is meant to be reused across descriptors,
 * so each getter reflects only the last checkType call, and any parse exception stops that call
 * silently with some fields already set.
 */
package com.symetor.maestro.data;

import android.text.format.DateFormat;
import android.util.Log;

import com.symetor.maestro.bean.HotSpotBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述：效果图类型类<p>
 */
public class EffectTypeChecking {

    /**
     * Holds a type name chosen in effectList, such as "Link" or "VideoSwitcher"; it stays empty
     * when noEffect is set or when the element kind matches no branch.
     */
    private String effectType;  //效果图类型
    /**
     * Set to the full descriptor string passed to checkType, right after resetData sets it to
     * null.
     */
    private String data; //原始data信息
    /**
     * Usually the third descriptor field or one comma field of it; link, video and hotspot
     * elements derive it differently.
     */
    private String dataName;//效果图资源文件名
    /**
     * Comma-joined payload fields from index 3 onward of a digitalclock element; digiClockData()
     * splits it back into an array.
     */
    private String digiClockData;//电子时钟数据
    /**
     * Written in triggerEvent by trigger, orientation, gps and shake entries, and read by
     * effectList to choose a variant, so triggerEvent must fill it before effectList runs.
     */
    private String btnType;//按钮类型
    private String videoBtn;//视频类型
    private String videoMask;//视频遮罩
    /**
     * Parsed from the second comma field of a 360object payload.
     */
    private int objCount;//360图总帧数
    /**
     * Taken from the first payload field for freeobject, toggle, layer and crosspagesound
     * elements, and from the second for radio_list and checkbox_list.
     */
    private  String layerNum;//按钮层对应的图层
    private  String gpsName;//gps定位触发
    /**
     * Taken from the part before "**" in textbox, textarea and drawboard payloads, or from the
     * first field of radio_list and checkbox_list payloads.
     */
    private  String questionId;//问答题对应数据库存储ID
    /**
     * Becomes true only when the fourth descriptor field contains both "alpha" and "scale".
     */
    private boolean isAnimation;//是否动画
    /**
     * Parsed from the first field of the animation timing entry or of a sound payload;
     * getRepeatCount returns it unchanged.
     */
    private int isRepeat = 0;//bg sound 是否循环
    /**
     * Kept as text and parsed on demand by layerAlpha(); filled from field 2 of the geometry
     * segment or from a layer trigger's eighth field.
     */
    private String layerAlpha;

    /**
     * The object rectangle in screen pixels: raw descriptor numbers multiplied by
     * ReaderValues.getScaleSize() and rounded.
     */
    private int objX = 0; //object的x坐标
    private int objY = 0;//object的y坐标
    private int objW = 0;//object的宽度
    private int objH = 0;//object的高度
    /**
     * The button rectangle of the last trigger entry, scaled the same way as the object rectangle.
     */
    private int btnX;//按钮的x坐标
    private int btnY;//按钮的y坐标
    private int btnW;//按钮的宽度
    private int btnH;//按钮的高度

    /**
     * Taken from a "delay,<value>" effect entry.
     */
    private float delay = 0;//delay效果
    /**
     * btnOn and btnOff are filled from trigger entries; getToggleBtn returns them as the pair
     * {btnOff, btnOn}.
     */
    private String btnOn;// 按钮1
    private String btnOff;// 按钮2
    /**
     * Leading number of a slider or clicklist payload; getSliderTime multiplies it by 1000.
     */
    private float sliderTime;//slider时间
    /**
     * Two numbers parsed from a map payload, in the order they appear.
     */
    private double[] mapPos;//map坐标

    /**
     * The anim* strings hold whole matching entries from the animation segment, such as an entry
     * that starts with "rotate", kept unparsed.
     */
    private String animTranslate = "";    //动画transtale数据
    private String animRotate = "";       //动画旋转数据
    private String animScale = "";        //动画缩放数据
    private String animAlpha = "";        //动画透明度数据
    /**
     * animWidth and animHeight hold the raw, unscaled width and height text from the animation
     * timing entry.
     */
    private String animWidth = "1.0";     //动画宽度
    private String animHeight = "1.0";    //动画高度

    /**
     * Eight scaled values: dial x, y, width and height, then hour-hand x and y, then minute-hand x
     * and y.
     */
    private int[] clockDateData;//模拟时钟数据
    /**
     * Five names taken from the analogclock payload, in the order hour hand, minute hand, folder,
     * dial and font.
     */
    private String[] clockDateName;//模拟时钟数据
    /**
     * Comma-joined page list built by the slider, clicklist, radio_list and checkbox_list
     * branches.
     */
    private String sliderPage = "";
    /**
     * One {x, y, w, h} entry per trigger entry, kept index-aligned with moreClickBtns.
     */
    private ArrayList<int[]> moreBtnspos = new ArrayList<>();//多按钮坐标数据集合
    /**
     * One {btnOff, btnOn} pair per trigger entry, appended at the same point as moreBtnspos.
     */
    private ArrayList<String[]> moreClickBtns = new ArrayList<>();//多按钮效果

    /**
     * gifPages and gifTime are parallel arrays filled from the time,page pairs of an animation
     * payload.
     */
    private String[] gifPages;//图片动画
    private float[] gifTime;//图片动画时间

    /**
     * Set from the payload of an lrc element.
     */
    private String lrcPath = "";//lrc文件

    /**
     * Returns a constant true; saveText is not consulted.
     */
    public boolean isSave(){
        return true;
    }
    /**
     * The three Can* flags come from substring matches on the second field of a freeobject
     * payload.
     */
    public boolean CanRotate(){
        return canRotate;
    }
    public boolean CanResize(){
        return canResize;
    }
    public boolean CanMove(){
        return canMove;
    }
    /**
     * Set by any effect entry that contains "hidden" and does not start with one of the keywords
     * tested before it.
     */
    public boolean isHidden(){
        return isHidden;
    }
    /**
     * Null unless a hotspot payload parsed as JSON without error.
     */
    public HotSpotBean getHotSportInfo(){
        return hotSportInfo;
    }
    public String getData() {
        return data;
    }

    public String getEffectType() {
        return effectType;
    }

    public String getDataName() {
        return dataName;
    }

    /**
     * Splits the stored clock text on commas; for example, stored text "d,e" gives ["d", "e"].
     */
    public String[] digiClockData() {
        return digiClockData.split(",");
    }

    public int[] getClockDateData() {
        return clockDateData;
    }

    public String[] getClockDateName() {
        return clockDateName;
    }

    public String getBtnType() {
        return btnType;
    }

    public String getVideoBtn(){
        return videoBtn;
    }

    /**
     * Returns the last tag written by a trigger, clock, gps or shake entry, or "" after a reset.
     */
    public String getEventTag(){
        return eventTag;
    }

    public String getVideoMask(){
        return videoMask;
    }

    public int getObjCount(){return objCount;}

    public String getLayerNum(){return layerNum;}

    public String getQuestionId(){return questionId;}

    public String getLrcPath(){return lrcPath;}

    /**
     * Returns the list held by this object, so a caller that keeps it sees it cleared and refilled
     * by the next checkType.
     */
    public ArrayList<int[]> getMoreBtnspos() {
        return moreBtnspos;
    }

    public ArrayList<String[]> getMoreClickBtns() {
        return moreClickBtns;
    }
    /**
     * True after any trigger entry, whatever its button type.
     */
    public boolean HasToggle(){
        return hasToggle;
    }
    public String getGpsName(){
        return gpsName;
    }

    /**
     * Builds a fresh array on each call; callers read it by position.
     */
    public String[] getAnimData() {
        return new String[]{
                animAlpha,//alpha
                animScale,//scale
                animRotate,//rotate
                animTranslate,//translate
                animWidth,//width
                animHeight,//height
        };
    }
    /**
     * Packs the object rectangle and then the button rectangle into eight ints, the same layout
     * that setObjPosition reads.
     */
    public int[] getObjPosition() {
        return new int[]{
                objX,objY,objW,objH,
                btnX,btnY,btnW,btnH
        };
    }
    /**
     * The argument needs at least eight elements in getObjPosition's order; a shorter array throws
     * ArrayIndexOutOfBoundsException partway through.
     */
    public void setObjPosition(int[] pos){
        this.objX = pos[0];
        this.objY = pos[1];
        this.objW = pos[2];
        this.objH = pos[3];
        this.btnX = pos[4];
        this.btnY = pos[5];
        this.btnW = pos[6];
        this.btnH = pos[7];
    }
    public float getDelay() {
        return delay;
    }

    public boolean isAnim(){
        return isAnimation;
    }

    /**
     * Reports needComputeCounter, which clock, gps and shake entries set when they carry a tag.
     */
    public boolean getTracker(){
        return needComputeCounter;
    }
    public int getRepeatCount(){
        return isRepeat;
    }

    /**
     * resetData sets this to true, and nothing else in this class changes it.
     */
    public boolean webHideBg(){
        return webHideBg;
    }

    /**
     * Parses the stored text on each call, so "0.5" gives 0.5f and text that is not a number
     * throws NumberFormatException.
     */
    public float layerAlpha(){
        return Float.valueOf(layerAlpha);
    }

    public double[] getMapPos(){
        return mapPos;
    }

    /**
     * The off value comes first and the on value second.
     */
    public String[] getToggleBtn(){
        return new String[]{btnOff,btnOn};
    }

    public String[] getGifPage(){return gifPages;}

    public float[] getGifTime(){return gifTime;}

    /**
     * When set, effectList does nothing, so effectType and dataName keep their reset values.
     */
    private boolean noEffect = false;
    private boolean webHideBg;
    private boolean saveText = false;
    /**
     * Exposed through getTracker.
     */
    private boolean needComputeCounter = false;
    private boolean canRotate = false;
    private boolean canResize = false;
    private boolean canMove = false;
    private boolean isHidden = false;
    private HotSpotBean hotSportInfo;
    /**
     * Set by any trigger entry, not only by toggle ones.
     */
    private boolean hasToggle = false;

    /**
     * Splits the comma-joined page list; for example, "p1,p2,p3" gives three pages.
     */
    public String[] getSliderPage(){return sliderPage.split(",");}

    /**
     * Converts the stored time to an int of thousandths; 2.5 gives 2500, and the cast truncates,
     * so 0.0015 gives 1.
     */
    public int getSliderTime(){return (int) (sliderTime*1000);}

    /**
     * Fills every field from one descriptor. mTap changes how tap, tap2 and shake entries and
     * sound elements are classified, and sdPath is the folder where effectList looks for an html
     * replacement of an animated video; any exception is swallowed, leaving the fields as far as
     * parsing got.
     */
    public void checkType(String loadFloder, String mdata, boolean mTap, String sdPath) {
        try {
            //判断是否是animation效果图
            resetData();
            data = mdata;
            // In the shown code, datas[1] is the element kind, datas[2] its payload, datas[3] the
            // geometry or animation segment and datas[4] the ';'-separated effect list.
            String[] datas = mdata.split("#&~");
            if (datas != null) {
                // A non-empty fourth field that lacks "alpha" or "scale" is read as plain
                // comma-separated geometry.
                if (datas.length > 3 && (!datas[3].contains("alpha") || !datas[3].contains("scale")) && !datas[3].equals("")) { // 判断是否为动画元素
                    isAnimation = false;
                    String[] animData = datas[3].split(",");
                    // Fields 4 to 7 hold x, y, width and height in unscaled units, and field 2
                    // holds the layer alpha text.
                    if (animData.length > 4) {
                        layerAlpha = animData[2];

                        // For example, a raw x of 200 with a scale size of 0.5 gives objX 100.
                        objX = Math.round(Integer.parseInt(animData[4]) * ReaderValues.getScaleSize());
                        objY = Math.round(Integer.parseInt(animData[5]) * ReaderValues.getScaleSize());
                        objW = Math.round(Integer.parseInt(animData[6]) * ReaderValues.getScaleSize());
                        objH = Math.round(Integer.parseInt(animData[7]) * ReaderValues.getScaleSize());

                        int x1 = Integer.parseInt(animData[4]);
                        int x2 = (int) (x1 * ReaderValues.getScaleSize());
                        int w2 = Integer.parseInt(animData[6]);
                        int w1 = (int) (w2 * ReaderValues.getScaleSize());
                    }
                } else {
                    // Fewer than four fields means no animation; a field containing both keywords
                    // means animation; an empty fourth field leaves isAnimation false from
                    // resetData.
                    if (datas.length < 4) {
                        isAnimation = false;
                    } else if (datas[3].contains("alpha") && datas[3].contains("scale")) {
                        isAnimation = true;
                    }
                }
            }
            if (datas != null) {
                triggerEvent(datas, mTap, sdPath);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Applies each effect entry to the button, tag and visibility fields, then hands over to
     * effectList; an exception anywhere here also skips effectList, leaving effectType empty.
     */
    private void triggerEvent(String[] datas, boolean mTap, String sdPath) {
        try {
            if (datas.length > 4) {
                // Each entry is comma-separated and starts with a keyword; because this is an
                // else-if chain, the startsWith tests for trigger, orientation, delay, clock and
                // gps take precedence over the contains tests for shake and hidden.
                String[] effects = datas[4].split(";");
                if (effects != null) {
                    if (effects != null) {
                        for (int index = 0; index < effects.length; index++) {
                            // A trigger entry is laid out as trigger,type,x,y,w,h followed by
                            // fields specific to the type.
                            if (effects[index].startsWith("trigger")) {//查看是否有触发事件，并整理btn内容
                                hasToggle = true;
                                String[] btn = effects[index].split(",");
                                if (btn == null) {
                                } else {
                                    // Field 6 is the off value, field 7 the on value and field 8
                                    // an optional tag; with fewer than eight fields the read of
                                    // field 7 throws first, so neither value changes.
                                    if (btn[1].equals("toggle")) {//按钮切换效果
                                        btnType = "toggle";
                                        try {
                                            btnOn = btn[7];
                                            btnOff = btn[6];
                                        } catch (Exception e) {

                                        }
                                        if (btn.length > 8) {
                                            eventTag = btn[8];
                                        }
                                    } else if (btn[1].equals("tap")) {//单击触发效果
                                        // With mTap the type is "tap"; otherwise a video element
                                        // still gets "tap" (which effectList turns into a
                                        // switcher), a clicklist keeps btnType as it was, and any
                                        // other kind sets noEffect.
                                        if (mTap) {
                                            btnType = "tap";
                                        } else {
                                            if (!datas[1].equals("clicklist")) {
                                                if (datas[1].equals("video")) {
                                                    btnType = "tap";
                                                } else{
                                                    noEffect = true;
                                                }
                                            }
                                        }
                                        if (btn.length > 6) {
                                            eventTag = btn[6];
                                        }
                                    }else if (btn[1].equals("tap2")) {//双击触发效果
                                        // A double tap is only honoured when mTap is set;
                                        // otherwise the element gets no effect.
                                        if (mTap) {
                                            btnType = "doubletap";
                                        } else {
                                            noEffect = true;
                                        }
                                        if (btn.length > 6) {
                                            eventTag = btn[6];
                                        }
                                    }else if (btn[1].equals("dragover")){
                                        btnType = "dragover";
                                        if (btn.length > 6) {
                                            eventTag = btn[6];
                                        }
                                    }
                                    else if (btn[1].equals("dropdown")||btn[1].equals("pullup")||btn[1].equals("dragleft")||btn[1].equals("dragright")){
                                        if (btn[1].equals("pullup")){
                                            btnType = "pullup";
                                        }else if(btn[1].equals("dragleft")){
                                            btnType = "dragleft";
                                        }else if(btn[1].equals("dragright")){
                                            btnType = "dragright";
                                        }else {
                                            btnType = "dropdown";
                                        }
                                        try {
                                            btnOn = "";
                                            btnOff = btn[6];
                                        } catch (Exception e) {
                                        }
                                        if (btn.length > 7) {
                                            eventTag = btn[7];
                                        }
                                    } else if (btn[1].equals("layer")) {//点击后展示隐藏图层效果
                                        btnType = "layer";
                                        btnOn = "";
                                        btnOff = btn[6];
                                        if (btn.length > 7) {
                                            layerAlpha = btn[7];
                                        }
                                        if (btn.length > 8) {
                                            eventTag = btn[8];
                                        }
                                    } else if (btn[1].equals("radio")) {
                                        btnType = "radio";
                                    } else if (btn[1].equals("checkbox")) {
                                        btnType = "checkbox";
                                    }

                                    // Coordinates are parsed for every trigger entry, unknown
                                    // types included; text that is not an integer throws and ends
                                    // parsing the same way.
                                    btnX = Math.round(Integer.parseInt(btn[2]) * ReaderValues.getScaleSize());
                                    btnY = Math.round(Integer.parseInt(btn[3]) * ReaderValues.getScaleSize());
                                    btnW = Math.round(Integer.parseInt(btn[4]) * ReaderValues.getScaleSize());
                                    btnH = Math.round(Integer.parseInt(btn[5]) * ReaderValues.getScaleSize());

                                    // Records the off/on pair held at this point; a type that does
                                    // not set the pair, such as tap or radio, records values left
                                    // by an earlier trigger in the same descriptor, or the empty
                                    // strings from resetData.
                                    moreClickBtns.add(getToggleBtn());
                                    moreBtnspos.add(new int[]{btnX, btnY, btnW, btnH});
                                }
                            } else if(effects[index].startsWith("orientation")){
                                // btnType receives the whole entry text, not just the keyword.
                                btnType = effects[index];
                            }else if (effects[index].startsWith("delay")) {
                                // For example, "delay,0.5" sets delay to 0.5; an entry without a
                                // value leaves the reset value 0.
                                String[] delayStr = effects[index].split(",");
                                if (delayStr != null && delayStr.length > 1)
                                    delay = Float.valueOf(delayStr[1]);
                            } else if (effects[index].startsWith("clock")) {
                                // Current hour of the day, taken from the "kk:mm" format.
                                int timeh = Integer.parseInt(((String) DateFormat.format("kk:mm", new Date())).split(":")[0]);
                                // Layout is clock,start,end with an optional tag as the fourth
                                // field; start and end are hour:minute, and only the hours are
                                // compared.
                                String[] clockArr = effects[index].split(",");
                                String[] angle_0 = clockArr[1].split(":");
                                String[] angle_360 = clockArr[2].split(":");
                                int angle_0h = Integer.parseInt(angle_0[0]);
                                int angle_360h = Integer.parseInt(angle_360[0]);
                                // An end hour below the start hour means the window wraps past
                                // midnight, so the end is moved into the next day.
                                if (angle_360h < angle_0h) {
                                    angle_360h += 24;
                                }
                                boolean showLeds = false;
                                if (timeh >= angle_0h && timeh < angle_360h) {
                                    showLeds = true;
                                } else {
                                    // Retrying with the hour shifted by 24 catches times after
                                    // midnight: for a window 22:00 to 06:00 the end becomes 30, so
                                    // hour 3 becomes 27 and falls in [22, 30), while hour 12 fails
                                    // both tests.
                                    timeh += 24;
                                    if (timeh >= angle_0h && timeh < angle_360h)
                                        showLeds = true;
                                }
                                // Outside the window the element gets no effect; inside it, a tag
                                // turns on the counter.
                                if (!showLeds) {
                                    noEffect = true;
                                }else{
                                    if (clockArr.length>3){
                                        needComputeCounter = true;
                                        eventTag = clockArr[3];
                                    }
                                }

                            } else if (effects[index].startsWith("gps")) {
                                // Layout is gps,name with an optional tag as the third field; an
                                // entry with no name is ignored.
                                String[] gpsArrs = effects[index].split(",");
                                if (gpsArrs != null && gpsArrs.length > 1) {
                                    gpsName = gpsArrs[1];
                                    btnType = "gps";
                                    if (gpsArrs.length > 2) {
                                        needComputeCounter = true;
                                        eventTag = gpsArrs[2];
                                    }
                                }
                            }else if (effects[index].contains("shake")){
                                String[] shakeArr = effects[index].split(",");
                                if (mTap){
                                    if (shakeArr.length>3){
                                        needComputeCounter = true;
                                        eventTag = shakeArr[3];
                                    }
                                }else{
                                    noEffect = true;
                                }
                                btnType = "shake";
                            } else if (effects[index].contains("hidden")) {
                                isHidden = true;
                            }
                        }
                    }
                }
            }
            // Runs after the loop so that effectList sees the final btnType and noEffect.
            effectList(datas, sdPath, mTap);

        }catch (Exception e){}
    }

    /**
     * Chooses effectType and dataName from the element kind in datas[1], refined by btnType and
     * mTap; nothing is done when noEffect is set.
     */
    private void effectList(String[] datas, String sdPath, boolean mTap) {
        if (!noEffect) {
            // For animated descriptors the position comes from the first animation entry rather
            // than the geometry fields, and the anim* strings are filled.
            if (isAnimation) {//需要对渲染前的图片做处理
                if (datas[1].equals("slider")) {
                    effectType = "AnimSlider";
                    // A payload such as "2.5,p1,p2,p3" gives sliderTime 2.5 and sliderPage
                    // "p1,p2,p3".
                    String[] sliderArr = datas[2].split(",");
                    sliderPage = "";
                    for (int j = 0; j < sliderArr.length; j++) {
                        if (j!=0){
                            if (j==1){
                                sliderPage = sliderArr[j];
                            }else{
                                sliderPage += ","+sliderArr[j];
                            }
                        }
                    }
                    sliderTime = Float.valueOf(sliderArr[0]);
                } else if (datas[1].equals("image")) {
                    effectType = "AnimImage";
                }
                // The first entry is the timing entry repeat,x,y,w,h; the rest are the keyword
                // entries scanned below.
                String[] animEffects = datas[3].split(";");//获得动画各个数值
                String[] times = animEffects[0].split(",");
                // "0" gives no repeat, any other integer is used as is, and text that is not a
                // number throws.
                isRepeat =1;
                if (times[0].equals("0"))
                    isRepeat  = 0;
                else {
                    isRepeat = Integer.parseInt(times[0]);
                }

                dataName = datas[2];
                // A keyword that appears twice keeps its last entry, because each match overwrites
                // the field.
                for (int i = 0; i < animEffects.length; i++) {
                    if (animEffects[i].startsWith("alpha")) {//判断是否有Alpha动画
                        animAlpha = animEffects[i];
                    }
                    if (animEffects[i].startsWith("scale")) {//判断是否有缩放动画
                        animScale = animEffects[i];
                    }
                    if (animEffects[i].startsWith("rotate")) {//判断是否有旋转动画
                        animRotate = animEffects[i];
                    }
                    if (animEffects[i].startsWith("translate")) {//判断是否有移动位置动画
                        animTranslate = animEffects[i];
                    }
                }
                // The float coordinates are scaled and rounded; for example, 101 with a scale size
                // of 0.5 gives 50.5, which rounds to 51.
                int pic_x = Math.round(Float.valueOf(times[1]) * ReaderValues.getScaleSize());
                int pic_y = Math.round(Float.valueOf(times[2]) * ReaderValues.getScaleSize());
                int pic_w = Math.round(Float.valueOf(times[3]) * ReaderValues.getScaleSize());
                int pic_h = Math.round(Float.valueOf(times[4]) * ReaderValues.getScaleSize());

                animWidth = times[3];
                animHeight = times[4];

                // A rectangle small enough to round to zero is clamped to one pixel; a width of 1
                // at scale 0.4 gives 0 and becomes 1.
                if (pic_w == 0) {
                    pic_w = 1;
                }
                if (pic_h == 0) {
                    pic_h = 1;
                }
                objX = pic_x;
                objY = pic_y;
                objW = pic_w;
                objH = pic_h;

                Log.d("debug_pmt","after animation pos_img::" + objX+","+ objY+","+ objW+","+objH);

            }
            // With more than five descriptor fields, fields 2 through length-3 are joined back
            // with "#&~"; seven fields give datas[2], datas[3] and datas[4].
            if (datas[1].equals("link")) {//网页链接
                effectType = "Link";
                if (datas.length > 5) {
                    dataName = "";
                    for (int i = 2; i < datas.length - 2; i++) {
                        if (dataName.equals("")) {
                            dataName = datas[i];
                        } else {
                            dataName += "#&~" + datas[i];
                        }
                    }
                } else {
                    dataName = datas[2];
                }
            } else if (datas[1].equals("telephone") || datas[1].equals("tel")) {//电话
                effectType = "Tel";
                dataName = datas[2];
            } else if (datas[1].equals("email")) {//email
                effectType = "Mail";
                dataName = datas[2];
            } else if (datas[1].equals("vrobject")) {//vrobject
                effectType = "Vrobject";
                dataName = datas[2];
            } else if (datas[1].equals("sound")) {//播放声音
                // A toggle button gives SoundSwitcher, a tap button or mTap gives ClickSound, and
                // anything else plays as BgSound; the payload is repeat,file.
                if (btnType.equals("toggle")) {// 根据按钮切换
                    effectType = "SoundSwitcher";
                } else if (btnType.equals("tap")||mTap) {
                    effectType = "ClickSound";
                } else {
                    effectType = "BgSound";
                }
                String[] sound_data = datas[2].split(",");
                isRepeat =  Integer.parseInt(sound_data[0]);
                dataName = sound_data[1];
            } else if (datas[1].equals("page")) {//转化为页码
                effectType = "Page";
                dataName = datas[2];
            } else if (datas[1].equals("360object")) {
                // The payload is name,frameCount, and the count must parse as an integer.
                effectType = "360Obj";
                String[] _360data = datas[2].split(",");
                dataName = _360data[0];
                objCount = Integer.parseInt(_360data[1]);
            } else if (datas[1].equals("dragdown")) {
                effectType = "DragDown";
                dataName = datas[2];
            } else if (datas[1].equals("image")) {
                // Plain images become Mask unless btnType names one of the variants below.
                effectType = "Mask";
                dataName = datas[2];
                if (btnType.equals("toggle")) {// 根据按钮切换
                    effectType = "ImgToggle";
                } else if (btnType.equals("dropdown")) {
                    effectType = "Dropdown";
                } else if (btnType.equals("pullup")) {
                    effectType = "Pullup";
                } else if (btnType.equals("dragleft")) {
                    effectType = "Dragleft";
                } else if (btnType.equals("dragright")) {
                    effectType = "Dragright";
                } else if (btnType.equals("dragover")) {
                    effectType = "Dragover";
                } else if (btnType.equals("gps")) {
                    effectType = "GPS";
                }
            } else if (datas[1].equals("freeobject")) {//自由观察
                // The payload is layer,flags,name; flags match by substring, so a flags field of
                // "rotate-move" enables rotate and move but not resize.
                effectType = "freeObject";
                String[] freeobject_data = datas[2].split(",");
                layerNum = freeobject_data[0];
                canRotate = freeobject_data[1].contains("rotate");
                canResize = freeobject_data[1].contains("resize");
                canMove = freeobject_data[1].contains("move");
                dataName = freeobject_data[2];
            } else if (datas[1].equals("hotspot")) {//热点
                // The payload is JSON text; it is kept in dataName and parsed into a HotSpotBean.
                effectType = "hotspot";
                dataName = datas[2];
                hotSportInfo = new HotSpotBean();
                try {
                    JSONObject jsonObject =new JSONObject(dataName);
                    // freeobject_id is required; without it a JSONException is thrown and the bean
                    // is discarded.
                    JSONArray freeobject_id = jsonObject.getJSONArray("freeobject_id");
                    int idCount = freeobject_id.length();
                    String[] ids = new String[idCount];
                    for (var i=0;i<idCount;i++){
                        ids[i]=freeobject_id.getString(i);
                    }
                    hotSportInfo.setFreeobject_id(ids);

                    JSONArray actions = jsonObject.getJSONArray("hotspot_actions");
                    int actionCount = actions.length();
                    ArrayList<HotSpotBean.HotSpotActions> actionList = new ArrayList<>();
                    for (var i =0;i<actionCount;i++){
                        JSONObject action = actions.getJSONObject(i);
                        String[] tempIds = null;
                        // obj_id is optional per action; when it is missing, tempIds stays null.
                        try {
                            JSONArray obj_id = action.getJSONArray("obj_id");
                            int obj_count = obj_id.length();
                            tempIds = new String[obj_count];
                            for (var n=0;n<obj_count;n++){
                                tempIds[n]=obj_id.getString(n);
                            }
                        } catch (Exception e){

                        }

                        // These three strings and both page arrays are required; a missing key
                        // throws JSONException and discards the whole bean.
                        String union_req = action.getString("union_req");
                        String reset_self = action.getString("reset_self");
                        String reset_other = action.getString("reset_other");

                        JSONArray playarray = action.getJSONArray("play_page_id");
                        int playcount = playarray.length();
                        String[] playpages=new String[playcount];
                        for (var n=0;n<playcount;n++){
                            playpages[n]=playarray.getString(n);
                        }

                        JSONArray stoparray = action.getJSONArray("stop_page_id");
                        int stopcount = stoparray.length();
                        String[] stoppages=new String[stopcount];
                        for (var n=0;n<stopcount;n++){
                            stoppages[n]=stoparray.getString(n);
                        }

                        // Actions with object ids go into the action list; each action without ids
                        // is passed to setAllUnMatch as it is reached.
                        if(tempIds != null){
                            actionList.add(new HotSpotBean.HotSpotActions(tempIds,union_req,reset_self,reset_other,playpages,stoppages));
                        } else{
                            hotSportInfo.setAllUnMatch(new HotSpotBean.HotSpotActions(tempIds,union_req,reset_self,reset_other,playpages,stoppages));
                        }
                    }
                    hotSportInfo.setActionList(actionList);
                }catch (JSONException e){
                    hotSportInfo = null;
                }

            }else if (datas[1].equals("toggle")) {//显示并且变换图层
                // The payload is layer,file; a file ending in .html or .xhtml gives WebToggle,
                // anything else ImgToggle.
                String[] toggle_data = datas[2].split(",");
                if (toggle_data != null && toggle_data.length > 1) {
                    layerNum = toggle_data[0];
                    dataName = toggle_data[1];
                }
                if (dataName.endsWith(".html")||dataName.endsWith(".xhtml")) {
                    effectType = "WebToggle";
                } else {
                    effectType = "ImgToggle";
                }
            } else if (datas[1].equals("eraser")){
                effectType = "Eraser";
                dataName = datas[2];
            } else if (datas[1].equals("dragover")){
                effectType = "Dragover";
                dataName = datas[2];
            }
            else if (datas[1].equals("clicklist")){
                // Uses the same time,page,page... layout as the slider branch.
                effectType = "ClickList";
                String[] clicklist = datas[2].split(",");
                sliderPage = "";
                for (int j = 0; j < clicklist.length; j++) {
                    if (j!=0){
                        if (j==1){
                            sliderPage = clicklist[j];
                        }else{
                            sliderPage += ","+clicklist[j];
                        }
                    }
                }
                sliderTime = Float.valueOf(clicklist[0]);
            } else if (datas[1].equals("wallpaper")) {
                effectType = "WallPaper";
                dataName = datas[2];
            } else if (datas[1].equals("web")) {
                // Plain web content becomes Web unless btnType names one of the drag variants or a
                // toggle.
                effectType = "Web";
                dataName = datas[2];
                if (btnType.equals("dropdown")) {
                    effectType = "Dropdown";
                } else if (btnType.equals("pullup")) {
                    effectType = "Pullup";
                } else if (btnType.equals("dragleft")) {
                    effectType = "Dragleft";
                } else if (btnType.equals("dragright")) {
                    effectType = "Dragright";
                }else if (btnType.equals("toggle")) {
                    effectType = "WebToggle";
                }
            } else if (datas[1].equals("layer")) {
                // The payload is layer,file, and both fields are required.
                effectType = "Layer";
                String[] layerData = datas[2].split(",");
                layerNum = layerData[0];
                dataName = layerData[1];
            }
            else if (datas[1].equals("textbox")){ // 文本框
                // The payload is split on a literal "**" (escaped for the regex): "1**hi" gives
                // questionId "1", sets saveText and sets dataName to "hi"; without "**" dataName
                // stays "".
                effectType = "Textbox";
                String[] texts = datas[2].split("\\*\\*");
                if (texts!=null && texts.length>1){
                    questionId = texts[0];
                    if (texts[0].equals("1"))
                        saveText = true;
                    dataName = texts[1];
                }else{
                    dataName = "";
                }
            }
            else if (datas[1].equals("textarea")) { // 文本域
                effectType = "Textarea";
                String[] texts = datas[2].split("\\*\\*");
                if (texts != null && texts.length > 1) {
                    questionId = texts[0];
                    if (texts[0].equals("1"))
                        saveText = true;
                    dataName = texts[1];
                } else {
                    dataName = "";
                }
            }
            else if (datas[1].equals("drawboard")) { // 手写板
                // Unlike textbox and textarea, a drawboard sets saveText whenever the payload has
                // both parts.
                effectType = "Drawboard";
                String[] texts = datas[2].split("\\*\\*");
                if (texts != null && texts.length > 1) {
                    questionId = texts[0];
                    saveText = true;
                    if (texts.length > 1) {
                        dataName = texts[1];
                    }
                } else {
                    dataName = "";
                }
            }
            else if (datas[1].equals("map")) {
                // dataName keeps the whole payload, and its first two comma fields must parse as
                // doubles.
                effectType = "Map";
                dataName = datas[2];
                String[] mapData = datas[2].split(",");
                mapPos = new double[2];
                mapPos[0] = Double.parseDouble(mapData[0]);
                mapPos[1] = Double.parseDouble(mapData[1]);
                if (btnType.equals("toggle")){
                    effectType = "MapToggle";
                }
            } else if (datas[1].equals("video")||datas[1].equals("360video")) { // 视频
                if (datas[1].equals("360video")){
                    effectType = "360video";
                }else{
                    effectType = "Video";
                }

                // The payload is file with an optional mask as the second field and an optional
                // "1" as the third field.
                String[] videoData = datas[2].split(",");
                dataName = videoData[0];
                if (videoData.length>1)videoMask= videoData[1];
                // A toggle button, or a tap button without mTap, turns the video into a switcher
                // of the matching kind.
                if (btnType.equals("toggle")) {// 根据按钮切换
                    if (effectType.equals("360video")){
                        effectType = "Video360Switcher";
                    }else{
                        effectType = "VideoSwitcher";
                    }
                } else if (btnType.equals("tap")&&!mTap){// 根据按钮切换
                    if (effectType.equals("360video")){
                        effectType = "Video360Switcher";
                    }else{
                        effectType = "VideoSwitcher";
                    }
                }
                else{
                    if (datas[1].equals("360video")){
                        effectType = "360video";
                    }else{
                        effectType = "Video";
                    }
                    // A third payload field of "1" forces VideoSwitcher, even for a 360video.
                    if (videoData.length >2 && videoData[2].equals("1")){
                        effectType = "VideoSwitcher";
                    }
                    // An animated video is swapped for an html page of the same base name if one
                    // exists under sdPath; for example, sdPath "/x" and "clip.mp4" checks
                    // "/x/clip.html".
                    if (isAnimation){
                        File videoSupport = new  File(sdPath+"/"+dataName.replace(".mp4",".html"));
                        if (videoSupport.exists()){
                            effectType = "Web";
                            dataName = dataName.replace(".mp4",".html");
                        }
                    }
                }
            } else if (datas[1].equals("slider")||datas[1].equals("vslider")||datas[1].equals("hslider")|| datas[1].equals("vhslider")) {  // slider图片 vslider/hslider
                if (datas[1].equals("vslider")){
                    effectType = "vSlider";
                }else if (datas[1].equals("hslider")){
                    effectType = "hSlider";
                }else if(datas[1].equals("vhslider")){
                    effectType = "vhSlider";
                }else{
                    effectType = "Slider";
                }
                // As in the animated slider branch, the first field is the time and the rest form
                // the page list.
                String[] sliderArr = datas[2].split(",");
                sliderPage = "";
                for (int j = 0; j < sliderArr.length; j++) {
                    if (j!=0){
                        if (j==1){
                            sliderPage = sliderArr[j];
                        }else{
                            sliderPage += ","+sliderArr[j];
                        }
                    }
                }
                sliderTime = Float.valueOf(sliderArr[0]);
            } else if (datas[1].equals("animation")){
                effectType = "Animation";
                // The payload alternates time,page; "0.2,p1,0.3,p2" gives times [0.2, 0.3] and
                // pages [p1, p2], and a time that fails to parse becomes 0.1.
                String[] animList = datas[2].split(",");
                if (animList.length > 1){
                    gifTime = new float[animList.length / 2];
                    gifPages = new String[animList.length / 2];
                    for (int i=0;i<animList.length;i++){
                        if (i % 2 == 0){ //偶数为时间
                            try{
                                gifTime[i/2] = Float.valueOf(animList[i]);
                            }catch (Exception e){
                                gifTime[i/2] = 1/10f;
                            }
                        }else{
                            gifPages[(i-1)/2] = animList[i]; //奇数为页码
                        }
                    }
                }
            } else if (datas[1].equals("digitalclock")){
                effectType = "DigitalClock";
                // Only fields from index 3 onward are kept; for "a,b,c,d,e" the stored text is
                // "d,e".
                String[] clockArr = datas[2].split(",");
                String t = "";
                for (int z=3; z < clockArr.length; z++){
                    if (z==3){
                        t += clockArr[3];
                    } else{
                        t += "," + clockArr[z];
                    }
                }
                digiClockData = t;
            } else if (datas[1].equals("analogclock")){
                // Field 2 selects the clock type ("1" or "2"), and fields 3 to 15 must all be
                // present for the reads below.
                String[] clockarr = datas[2].split(",");
                if (clockarr != null && clockarr.length>1){
                    if (clockarr[2].equals("1")){
                        effectType = "ClockTypeOne";
                    }else if (clockarr[2].equals("2")){
                        effectType = "ClockTypeTwo";
                    }
                }

                clockDateData = new int[8];
                // The dial values round the float before scaling and then truncate: 12.6 at scale
                // 1.5 becomes 13, then 19.5, then 19.
                clockDateData[0] = (int) (Math.round(Float.valueOf(clockarr[6])) * ReaderValues.getScaleSize());//表盘图片相对于背景图的x
                clockDateData[1] = (int) (Math.round(Float.valueOf(clockarr[7])) * ReaderValues.getScaleSize());//y
                clockDateData[2] = (int) (Math.round(Float.valueOf(clockarr[8])) * ReaderValues.getScaleSize());//width
                clockDateData[3] = (int) (Math.round(Float.valueOf(clockarr[9])) * ReaderValues.getScaleSize());//height
                // The hand values are integers scaled and then rounded: 13 at scale 1.5 gives
                // 19.5, which rounds to 20.
                clockDateData[4] = Math.round(Integer.parseInt(clockarr[11]) *ReaderValues.getScaleSize());//时针x坐标
                clockDateData[5] = Math.round(Integer.parseInt(clockarr[12]) *ReaderValues.getScaleSize());//时针Y坐标
                clockDateData[6] = Math.round(Integer.parseInt(clockarr[13]) * ReaderValues.getScaleSize());//分针x
                clockDateData[7] = Math.round(Integer.parseInt(clockarr[14]) * ReaderValues.getScaleSize());//分针y
                clockDateName = new String[5];
                clockDateName[0] = clockarr[3];//时针名称
                clockDateName[1] = clockarr[4];//分针名称
                clockDateName[2] = clockarr[5];//文件夹名称
                clockDateName[3] = clockarr[10];//表盘名称
                clockDateName[4] = clockarr[15];//表盘字体
            } else if (datas[1].equals("radio_list")) {
                effectType = "Radio";
                // The payload is questionId,layer,options...; the page list ends up as the fields
                // from index 2 onward, because index 2 assigns afresh over what indexes 0 and 1
                // appended, so "q1,L2,a,b" gives "a,b".
                String[] radioArr = datas[2].split(",");
                questionId = radioArr[0];
                layerNum = radioArr[1];
                sliderPage = "";
                for (int j = 0; j < radioArr.length; j++) {
                    if (j!=0 || j!=1){
                        if (j==2){
                            sliderPage = radioArr[j];
                        }else{
                            sliderPage += ","+radioArr[j];
                        }
                    }
                }
            } else if (datas[1].equals("checkbox_list")) {
                effectType = "CheckBox";
                // The page list is built the same way as for radio_list.
                String[] checkArr = datas[2].split(",");
                questionId = checkArr[0];
                layerNum = checkArr[1];
                sliderPage = "";
                for (int j = 0; j < checkArr.length; j++) {
                    if (j!=0 || j!=1){
                        if (j==2){
                            sliderPage = checkArr[j];
                        }else{
                            sliderPage += ","+checkArr[j];
                        }
                    }
                }
            } else if (datas[1].equals("lrc")) {
                effectType = "lrc";
                // The payload is stored as the lyrics path, not in dataName.
                lrcPath = datas[2];
            } else if (datas[1].equals("crosspagesound")) {
                effectType = "CrossPageSound";
                // The payload is layer,file.
                String[] cp_data = datas[2].split(",");
                layerNum = cp_data[0];
                dataName = cp_data[1];
            }
        }
    }


    /**
     * Fields keep their declaration defaults until the first checkType call.
     */
    public EffectTypeChecking(){}
    /**
     * Set by trigger, clock, gps and shake entries, and cleared to "" by resetData.
     */
    private String eventTag="";
    /**
     * Returns the per-descriptor fields to their defaults so that nothing from the previous
     * descriptor leaks into the next parse.
     */
    private void resetData() {
        data=null;
        noEffect = false;
        isAnimation = false;
        // Starts each parse as true; no branch here sets it to false.
        webHideBg = true;
        saveText = false;
        canRotate = false;
        canResize = false;
        canMove = false;
        isHidden = false;
        hotSportInfo = null;
        needComputeCounter = false;

        objH = 0;
        objW = 0;
        objY = 0;
        objX = 0;
        btnH = 0;
        btnW = 0;
        btnY = 0;
        btnX = 0;
        delay = 0;
        btnOff = "";
        btnOn = "";
        layerNum = "";

        effectType = "";
        btnType = "";
        videoBtn = "";
        sliderPage = "";
        dataName = "";
        videoMask = "";
        digiClockData = "";
        eventTag = "";
        lrcPath = "";

        sliderTime = 0;
        isRepeat = 0;
        objCount = 0;
        // A numeric default lets layerAlpha() parse even when the descriptor gives no alpha.
        layerAlpha = "1.0";
        animTranslate = "";
        animRotate = "";
        animScale = "";
        animAlpha = "";
        if (mapPos != null && mapPos.length>1){
            mapPos =null;
        }
        clockDateData = null;
        clockDateName = null;
        gifPages = null;
        gifTime = null;
        // The lists are cleared rather than replaced, so a reference obtained from the getters
        // stays valid but is emptied.
        moreBtnspos.clear();
        moreClickBtns.clear();
        hasToggle = false;
        gpsName = null;
    }

}
