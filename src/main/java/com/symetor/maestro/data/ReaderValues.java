/*
 * Holds the reader's shared state in static fields: display flags, screen and content sizes, the
 * scale factor and the page data list. All of it is read and written through static accessors with
 * no synchronization. Page entries in the data list are strings whose fields are separated by
 * "#&~". The page name is the text before the first ':' of the first field, and an optional third
 * field of "1" or "2" marks a page shown alone. setDataList must run before the page lookups,
 * which read the stored list and the name list derived from it; reset returns most values to their
 * defaults.
 */
package com.symetor.maestro.data;

import android.util.Log;

import com.symetor.maestro.other.InfoPoint;

public class ReaderValues {

    private static boolean isDestroy = false;
    private static boolean isRotation = false;
    private static boolean isTablet = false;
    private static boolean isShake = false;
    /**
     * Starts true, though reset sets it to false.
     */
    private static boolean isTwoPage = true;
    private static boolean isDownsample = true;
    private static boolean isRight = false;
    private static boolean isComic = false;
    private static boolean isComicFullPage = true;
    private static boolean isHighlight = false;
    private static String orientation = "T";

    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int contentWidth = 0;
    private static int contentHeight = 0;
    /**
     * Single scale factor returned by both getScaleSize and getRateSize; reset leaves it
     * unchanged.
     */
    private static float rateSize = 1f;
    private static float zoomSize = 1f;
    private static boolean isZoomMode = false;

    private static InfoPoint gpsName;
    /**
     * Raw page entries as passed to setDataList; isSinglePage rewrites matched entries in place
     * with carriage returns removed.
     */
    private static String[] dataList = null;
    /**
     * Page names derived from dataList by setDataList, in the same order, so its length serves as
     * the page count.
     */
    private static String[] dataNameList = null;
    private static String[] comicDataList = null;
    private static String[] comicEffectDataList = null;
    private static String layerType = "";
    private static boolean GAEnablePageTrack = false;
    private static String GAAccount = "";
    private static String GAIssue = "";
    private static String language = "en";
    private static boolean havePageHolder = false;
    private static String[] pageholderList;
    /**
     * Ends with an open tag[]= query parameter, so a tag value is expected to be appended to it.
     */
    public static final String PAGE_HOLDER_URL = "http://code.publisher.example/connecter/reader_get_pageholder.php?tag[]=";


    /**
     * Stays null until setFilePathInPageHolder receives a path containing "/pageholder/".
     */
    private static String filePathInPageHolder;

    private static boolean isBackgroundSizeWrong = false;


    /**
     * Leaves language, rateSize, the GPS point, the comic lists and the page-holder path as they
     * were, and turns two-page mode off rather than back to its initial true.
     */
    public static void reset(){
        isDownsample = true;
        isComicFullPage = true;
        isDestroy =false;
        isTwoPage = false;
        isComic = false;
        isShake = false;
        isTablet = false;
        isRotation = false;
        isHighlight = false;
        isRight = false;
        zoomSize = 1f;
        orientation = "T";
        GAEnablePageTrack = false;
        GAAccount = "";
        GAIssue = "";
        isZoomMode = false;
        contentWidth = 0;
        contentHeight = 0;
        screenWidth = 0;
        screenHeight = 0;
        dataList = null;
        dataNameList = null;
        layerType = "";
        havePageHolder = false;
        setBackgroundSizeWrong(false);
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;

        Log.d("debug_pmt", " setContentSize::" + width + "," + height);
    }

    public static int getContentWidth() {
        return contentWidth;
    }

    public static int getContentHeight() {
        return contentHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * With Firstpage true the gap is sized for two pages side by side: screen 1280, content 600
     * and scale 1 give (1280 - 1200) / 2 = 40, while false gives (1280 - 600) / 2 = 340. The
     * result goes negative when the scaled content is wider than the screen.
     */
    public static int getWidthSpace(boolean Firstpage) {

        if (Firstpage) {
            return (getScreenWidth() - (int) (getScaleSize() * getContentWidth() * 2)) / 2;
        } else {
            return (getScreenWidth() - (int) (getScaleSize() * getContentWidth())) / 2;
        }
    }

    /**
     * Vertical margin for one scaled page, e.g. screen 800, content 700 and scale 1 give 50; the
     * scaled size is truncated to int before subtracting.
     */
    public static int getHeightSpace() {
        return (getScreenHeight() - (int) (getScaleSize() * getContentHeight())) / 2;
    }

    public static boolean isDestroy() {
        return isDestroy;
    }

    public static boolean havePageHolder() {
        return havePageHolder;
    }

    public static void setPageHolder(boolean bo) {
        havePageHolder = bo;
    }

    public static boolean isRotation() {
        return isRotation;
    }

    public static void setRotation(boolean isRotate) {
        isRotation = isRotate;
    }

    public static boolean isTablet() {
        return isTablet;
    }

    public static void setTablet(boolean isTablet) {
        ReaderValues.isTablet = isTablet;
    }

    public static void setDestroy(boolean flag) {
        ReaderValues.isDestroy = flag;
    }

    public static boolean isShaker() {
        return isShake;
    }

    public static void setShaker(boolean flag) {
        isShake = flag;
    }

    public static boolean isDownsample() {
        return isDownsample;
    }

    public static void setDownsample(boolean flag) {
        ReaderValues.isDownsample = flag;
    }

    public static boolean isTwoPage() {
        return isTwoPage;
    }

    public static void setTwoPage(boolean flag) {
        ReaderValues.isTwoPage = flag;
    }

    public static boolean isRight() {
        return isRight;
    }

    public static void setRight(boolean flag) {
        ReaderValues.isRight = flag;
    }

    public static void setComic(boolean flag) {
        isComic = flag;
    }

    public static boolean isComic() {
        return isComic;
    }

    public static void setComicFullPage(boolean flag) {
        isComicFullPage = flag;
    }

    public static boolean isComicFullPage() {
        return isComicFullPage;
    }

    public static void setZoomMode(boolean flag) {
        isZoomMode = flag;
    }

    public static boolean isZoomMode() {
        return isZoomMode;
    }

    public static void setHighlight(boolean flag) {
        isHighlight = flag;
    }

    public static boolean isHighlight() {
        return isHighlight;
    }

    public static void setOrientation(String flag) {
        orientation = flag;
    }

    public static String getOrientation() {
        return orientation;
    }

    public static void setGpsName(InfoPoint gpsName) {

        ReaderValues.gpsName = gpsName;

    }

    public static InfoPoint getGpsName() {
        return gpsName;
    }


    /**
     * Keeps everything before the first "/pageholder/" segment, so "a/b/pageholder/c.png" stores
     * "a/b"; a path without that segment keeps the previous value, and a null path throws.
     */
    public static void setFilePathInPageHolder(String file) {
        String[] tmp = file.split("/pageholder/");
        if (tmp != null && tmp.length > 1) {
            filePathInPageHolder = tmp[0];
        }
    }

    public static String getFilePathInPageHolder() {
        return filePathInPageHolder;
    }

    public static void setRate(float mrateSize) {
        rateSize = mrateSize;
    }


    public static void setLayerType(String language_type) {
        layerType = language_type;
    }

    public static String getLayerType() {
        return layerType;
    }

    public static void setGAEnablePageTrack(boolean GAPT) {
        GAEnablePageTrack = GAPT;
    }

    public static boolean GAEnablePageTrack() {
        return GAEnablePageTrack;
    }

    public static void setGAAccount(String gaAccount) {
        GAAccount = gaAccount;
    }

    public static String getGAAccount() {
        return GAAccount;
    }

    public static void setGAIssue(String Name) {
        GAIssue = Name;
    }

    public static String getGAIssue() {
        return GAIssue;
    }

    public static void setLanguage(String laCode) {
        language = laCode;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setZoomSize(float mzoomSize) {
        zoomSize = mzoomSize;
    }

    /**
     * Returns rateSize, not zoomSize, so the margin calculations ignore the zoom level.
     */
    public static float getScaleSize() {
        return rateSize;
    }

    public static float getRateSize() {
        return rateSize;
    }

    public static float getZoomSize() {
        return zoomSize;
    }


    /**
     * For each entry, takes the first "#&~" field and the text before its first ':' as the page
     * name, so "p1:img#&~x#&~1" yields "p1". The names are joined with "#&~" and split apart again
     * at the end.
     */
    public static void setDataList(String[] Items) {
        dataList = Items;
        String DataName = "";
        if (dataList != null) {
            for (int i = 0; i < dataList.length; i++) {
                String[] list = dataList[i].split("#&~");
                if (list != null) {
                    String[] name = list[0].split(":");
                    // An empty first name is dropped, because DataName is still empty when the
                    // next name arrives and simply replaces it.
                    if (DataName.equals("")) {
                        DataName = name[0];
                    } else {
                        DataName += "#&~" + name[0];
                    }
                }
            }
        }
        // With a null or empty list this splits an empty string, giving a one-element array
        // holding "", so the name count is 1 rather than 0.
        dataNameList = DataName.split("#&~");
    }

    public static String[] getDataNameList() {
        return dataNameList;
    }

    public static String[] getDataList() {
        return dataList;
    }

    public static String[] getComicDataList() {
        return comicDataList;
    }

    public static void setComicDataList(String[] FullComicDataList) {
        comicDataList = FullComicDataList;
    }

    public static String[] getComicEffectDataList() {
        return comicEffectDataList;
    }

    public static void setComicEffectDataList(String[] FullComicEffectDataList) {
        comicEffectDataList = FullComicEffectDataList;
    }

    /**
     * Get the first page name
     *
     * @return name of the first page
     */
    public static String getFirstPage() {
        String dataList[] = getDataList();
        String page = "";
        if (dataList != null && dataList.length > 0 && dataList[0] != null) {
            // Turning ':' into the field separator lets a single split cut at whichever of ':' or
            // "#&~" comes first.
            String[] p = dataList[0].replace(":", "#&~").split("#&~");
            if (p != null) {
                page = p[0];
            }
        }
        return page;
    }

    /**
     * Get the first and second page name
     *
     * @return name of the first and second page
     */
    public static String[] getFirstPageForTwoPage() {
        String[] Pages = new String[2];
        String dataList[] = getDataList();

        // Needs at least two non-null entries; otherwise null is returned.
        if (dataList != null && dataList.length > 1 && dataList[0] != null && dataList[1] != null) {
            String[] p0 = dataList[0].replace(":", "#&~").split("#&~");
            String[] p1 = dataList[1].replace(":", "#&~").split("#&~");
            if (p0 != null && p1 != null) {
                Pages[0] = p0[0];
                Pages[1] = p1[0];
                // When the first page is marked to stand alone, the second slot is blanked so only
                // one page is shown.
                if (!isSinglePage(Pages[0]).equals("0")) {
                    Pages[1] = "";
                }
                return Pages;
            }
        }
        return null;
    }

    /**
     * Returns the marker "1" or "2" when NowPage is the exact name of an item in an entry whose
     * third field carries that marker, and "0" otherwise, including when no list is set. Example:
     * entry "p3:img#&~x#&~1" with NowPage "p3" splits into "p3:img", "x" and "1"; the comma item
     * "p3:img" has the name "p3", so "1" is returned.
     */
    public static String isSinglePage(String NowPage) {
        String dataList[] = getDataList();

        if (dataList != null) {
            for (int i = 0; i < dataList.length; i++) {
                // The substring test is only a prefilter; "p1" also hits entries for "p10", which
                // the exact name check below then rejects.
                if (dataList[i].contains(NowPage)) {
                    // The cleaned entry is stored back into the shared array, so a trailing
                    // carriage return on the marker no longer blocks the "1"/"2" comparison here
                    // or in later calls.
                    dataList[i] = data(dataList[i]);
                    String[] p = dataList[i].split("#&~");
                    if (p != null && p.length > 2) {
                        if (p[2].equals("1") || p[2].equals("2")) {
                            for (int q = 0; q < p.length; q++) {
                                if (p[q].contains(NowPage)) {
                                    String[] item = p[q].split(",");
                                    if (item != null) {
                                        for (int r = 0; r < item.length; r++) {
                                            if (item[r].contains(NowPage)) {
                                                String[] itemName = item[r].split(":");
                                                if (itemName[0].equals(NowPage)) {
                                                    if (p[2].equals("1")) {
                                                        return "1";
                                                    } else {
                                                        return "2";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return "0";
    }

    /**
     * Returns the pair of page names to show together: a single page with an empty partner when it
     * is marked to stand alone, or null when the page is not found or there are fewer than two
     * entries.
     */
    public static String[] getTwoPage(String NowPage) {
        String result[] = new String[2];
        String single = isSinglePage(NowPage);

        if (single.equals("1") || single.equals("2")) {
            result[0] = NowPage;
            result[1] = "";
            return result;
        } else {
            String dataList[] = getDataList();
            if (dataList != null && dataList.length > 1) {
                // Tracks whether the current entry falls in the left slot of a spread; it
                // alternates per entry and resets to left after any entry marked to stand alone.
                boolean check_left = true;
                for (int i = 0; i < dataList.length; i++) {
                    String[] p = dataList[i].replace(":", "#&~").split("#&~");
                    if (p[0].equals(NowPage)) {
                        // Trace with plain entries A, B, C, D and NowPage D: the flag goes false,
                        // true, false over A to C, so D lands on the right and the result is C, D.
                        // If A is marked "1", the flag resets after A, B is on the left, and
                        // NowPage B gives B, C.
                        if (check_left) {
                            result[0] = NowPage;
                            if (dataList.length > (i + 1)) {
                                String[] page = dataList[i + 1].replace(":", "#&~").split("#&~");
                                result[1] = page[0];
                            } else {
                                result[1] = "";
                            }
                        } else {
                            // i is at least 1 here because the flag starts true, so the previous
                            // entry always exists.
                            String[] front_page = dataList[i - 1].replace(":", "#&~").split("#&~");
                            result[0] = front_page[0];
                            result[1] = NowPage;
                        }
                        return result;
                    } else {
                        check_left = !check_left;
                        String[] marker = data(dataList[i]).split("#&~");
                        // The marker is read from a copy with carriage returns removed, leaving
                        // the stored entry as it is.
                        if (marker != null && marker.length > 2) {
                            if (marker[2].equals("1") || marker[2].equals("2")) {
                                check_left = true;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps the page's 1-based position onto the screen width: screen 1000, four names and NowPage
     * at index 1 give 1000 * 2 / 4 = 500. A page that is not found counts as position 1. NowPage
     * is matched against every field of an entry, not only the name.
     */
    public static int getPageNum_old_version(String NowPage) {
        int PageNum = 0;
        String dataList[] = getDataList();
        if (dataList != null && dataList.length > 0 && dataList[0] != null) {
            int count = 1;
            for (int i = 0; i < dataList.length; i++) {
                if (dataList[i].contains(NowPage)) {
                    String[] p = dataList[i].replace(":", "#&~").split("#&~");
                    for (int j = 0; j < p.length; j++) {
                        if (p[j].equals(NowPage)) {
                            count = (i + 1);
                            // Setting both loop indexes past their ends stops both loops at the
                            // first exact match.
                            j = p.length;
                            i = dataList.length;
                        }
                    }
                }
            }
            PageNum = (int) ((float) getScreenWidth() * count / getDataNameList().length);
        }
        return PageNum;
    }

    /**
     * Returns {page count, 1-based position}; with no list set both stay 1, and an unknown page
     * still reports position 1.
     */
    public static int[] getPageNum(String NowPage) {
        int[] PageNum = {1, 1};
        String dataList[] = getDataList();
        if (dataList != null && dataList.length > 0 && dataList[0] != null) {
            int count = 1;
            for (int i = 0; i < dataList.length; i++) {
                if (dataList[i].contains(NowPage)) {
                    String[] p = dataList[i].replace(":", "#&~").split("#&~");
                    for (int j = 0; j < p.length; j++) {
                        if (p[j].equals(NowPage)) {
                            count = (i + 1);
                            j = p.length;
                            i = dataList.length;
                        }
                    }
                }
            }
            PageNum[0] = getDataNameList().length;
            PageNum[1] = count;
        }
        return PageNum;
    }

    /**
     * PageNum is zero-based, and an index out of range yields "". The data list must be set,
     * because a null list is dereferenced before the range check.
     */
    public static String getPageName(int PageNum) {
        String dataList[] = getDataList();
        if (dataList.length > PageNum && PageNum >= 0) {
            String[] p = dataList[PageNum].replace(":", "#&~").split("#&~");
            return p[0];
        }
        return "";
    }

    // Strips carriage returns from the given text
    public static String data(String data) {

        char c;
        String text = "";

        for (int i = 0; i < data.length(); i++) {
            // Only code 13 is dropped; every other character, line feeds included, is copied one
            // at a time into the new string.
            if (data.codePointAt(i) == (char) 13) {
            } else {
                c = data.charAt(i);
                text += c;
            }
        }
        return text;
    }

    public static boolean isBackgroundSizeWrong() {
        return isBackgroundSizeWrong;
    }

    public static void setBackgroundSizeWrong(boolean isBackgroundSizeWrong) {
        ReaderValues.isBackgroundSizeWrong = isBackgroundSizeWrong;
    }
}
