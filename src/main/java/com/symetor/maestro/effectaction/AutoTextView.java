/*
 * Shows a scrolling column of timed text rows and plays them one after another. setupWidgets()
 * builds one MyKRCView per string in R.array.txtArray and gives each row a top padding and a
 * duration from fixed tables. startPlay() starts a worker thread that handles one row at a time:
 * it posts the row's start to the main thread, counts down that row's wait in 10 ms ticks, then
 * posts a scroll. stopPlay() and restartPlay() share the isStop, startPlay, isFinish and cacheRow
 * fields with that thread to pause, resume or replay.
 */
package com.symetor.maestro.effectaction;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.symetor.maestro.R;
import com.symetor.maestro.effectviews.MyKRCView;

public class AutoTextView extends ScrollView {
    /**
     * A Handler built with no argument binds to the constructing thread's Looper (the UI thread
     * for a View), and the worker posts all view changes through it.
     */
    private Handler handler = new Handler();
    private LinearLayout contentLayer;

    private int playTime = 0;
    /**
     * True while a pass is running. restartPlay() sets it and the worker clears it after the last
     * row.
     */
    private boolean startPlay = false;
    /**
     * While true, the worker keeps sleeping but stops counting down, so the current wait is frozen
     * rather than skipped.
     */
    private boolean isStop = false;
    /**
     * Set once the last row's wait ends; the next restartPlay() then rebuilds every row and plays
     * from the top.
     */
    private boolean isFinish = false;

    /**
     * The row the worker is on; stopPlay() and restartPlay() pause or resume that row's own view.
     */
    private int cacheRow = 0;

    String [] contentStr;
    MyKRCView [ ] krcView;

    public AutoTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setupWidgets();
    }

    private void setupWidgets() {
        //禁止滚动条
        this.setVerticalScrollBarEnabled(false);
        //禁止ScrollView渐隐
        this.setVerticalFadingEdgeEnabled(false);
        this.setHorizontalFadingEdgeEnabled(false);
        this.setFadingEdgeLength(1);
        // A ScrollView holds a single direct child, so on a rebuild from restartPlay() the old
        // layer is removed before the new one is added.
        if (contentLayer != null) {
            removeAllViews();
        }
        contentLayer = new LinearLayout(getContext());
        contentLayer.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayer);

        contentStr = getResources().getStringArray(R.array.txtArray);
        int [] summaryDelayTime = new int[contentStr.length];
        krcView = new MyKRCView[contentStr.length];
        // Both tables are read by row index and need at least as many entries as contentStr.
        int [] rowSpace = spaceSize();
        int [] rowTime = rowTime();

        for (int i = 0; i < contentStr.length; i++) {
            //时间轴 可根据实际内容更改
            summaryDelayTime[i] = i * 5000;
            krcView[i] = new MyKRCView(getContext());
            krcView[i].setTxtAndSize(contentStr[i],20,rowTime[i]);
            // Only the last row gets a bottom padding of 30 px.
            if (i == contentStr.length-1){
                krcView[i].setPadding(0, rowSpace[i], 0, 30);
            }else {
                krcView[i].setPadding(0, rowSpace[i], 0, 0);
            }
            contentLayer.addView(krcView[i]);
        }
    }

    public void startPlay(){
        //每一行的播放时长
        int [] rowPlayTime = stopTime();
        int [] rowScroll = rowScroll();
        //滚动线程
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < contentStr.length; i++){
                        cacheRow = i;
                        //标题等待时长
                        int waitDelayTime = 280;
                        // Only before the first row does the worker wait 280 ticks of 10 ms (about
                        // 2.8 s), and that wait also freezes while isStop is set.
                        if (i == 0) {
                            while (waitDelayTime != 0) {
                                if (!isStop) {
                                    waitDelayTime--;
                                }
                                sleep(10);
                            }
                        }
                        final int index = i;
                        //主线程开启当前行进度
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                krcView[index].startPlay();
                            }
                        });
                        //等待该行播放完毕
                        int contentTime = rowPlayTime[i];
                        // Row 0: 3567 / 10 = 356 ticks, about 3.56 s of unpaused time; any
                        // remainder below 10 ms is dropped.
                        int time = contentTime/10;
                        while (time != 0){
                            if (!isStop) {
                                time--;
                            }
                            sleep(10);
                        }
                        // Both flags change after the last row's wait, so a restartPlay() from
                        // then on takes the rebuild branch.
                        if (i == contentStr.length-1){
                            startPlay = false;
                            isFinish = true;
                        }
                        //播放至当前行后是否滚动页面
                        if (i != 0){
                            final int currentRow = rowScroll[i];
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    autoScroll(currentRow);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Pauses both the worker's countdown and the current row's animation; krcView already exists
     * from the constructor.
     */
    public void stopPlay(){
        isStop = true;
        krcView[cacheRow].stopPlay();
    }

    /**
     * A finished pass is rebuilt and replayed, a pass not yet started is started, and a paused
     * pass resumes the current row.
     */
    public void restartPlay(){
        isStop = false;
        if (isFinish){
            isFinish = false;
            setupWidgets();
            startPlay = true;
            startPlay();
        }else if (!startPlay){
            startPlay = true;
            startPlay();
        }else {
            krcView[cacheRow].restartPlay();
        }
    }

    private int[] spaceSize(){
        // Top padding in pixels per row; 20 separates a row from the one above, 0 keeps them
        // tight.
        int rowSize[] = {0,0,20,20,20,0,0,20,0,20,0,0,20,0,20,0,20,0,20,20,0,0,0,20,0,20,0,0,0,0,20,0,20,0,20,0,20,20,0,0,20,0,0,0,20,0};
        return rowSize;
    }

    private int[] rowTime(){
        int rowSize[] = {3567,3834,3200,3800,5500,4500,3300,4000,3300,4000,4511,2100,4500,4520,3900,2000,5500,3500,2800,5000,4700,4000,200,4500,1800,3700,5000,4700,5500,3000,6000,4000,5500,3500,4800,1000,3400,4700,5000,1200,5800,3900,5000,2200,4800,2400};
        return rowSize;
    }

    private int[] stopTime(){
        int rowSize[] = {3567,4234,3500,4200,5500,4500,3500,4500,4800,4000,4611,2100,4500,5220,3900,2000,5500,3700,2800,5000,4800,4000,600,4500,2000,3700,5000,4700,5500,4000,6000,4500,6200,3500,4800,1000,3400,4700,5000,1200,6000,4000,5000,2500,5000,2400};
        return rowSize;
    }

    private int[] rowScroll (){
        int [] rowScroll ={0,0,1,1,1,0,0,1,0,1,0,0,1,0,1,0,1,0,1,1,0,0,0,1,0,1,0,0,0,0,1,0,1,0,1,0,1,1,0,0,1,0,0,0,1,0};
        return rowScroll;
    }

    private void autoScroll (int type){
        // A type of 0 scrolls by 25 px and a type of 1 scrolls by 50 px.
        smoothScrollBy(0, (type + 1) * 25);
    }
}
