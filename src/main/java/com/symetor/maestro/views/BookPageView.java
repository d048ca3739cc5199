/*
 * Hosts a single PageView that fills a horizontal LinearLayout inside a FrameLayout root. When
 * BookSetting enables memory info, an overlay also shows VM and native heap usage, refreshed once
 * per second by a Handler. findView creates the PageView from the measured size. Pause, resume and
 * destroy forward to the PageView and stop or restart the overlay timer, so these lifecycle calls
 * need findView to have run first.
 */
package com.symetor.maestro.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTView;
import com.symetor.maestro.widgets.PageView;

public class BookPageView extends PMTView {

    private FrameLayout mFrameLayoutContainer;
    private LinearLayout mBookPageContainer;
    private PageView pageView;
    private TextView memoryText;
    /**
     * handler and updateTimerThread are set only in loadMemoryInfo, so they stay null when memory
     * info is disabled, and every use of them is null-checked.
     */
    Handler handler;
    Runnable updateTimerThread;

    public interface OnBackgroundPrepared {
        void onPrepared();
    }

    public BookPageView(Context context) {
        super(context);
        mBookPageContainer = new LinearLayout(context);
        mBookPageContainer.setOrientation(LinearLayout.HORIZONTAL);
        mFrameLayoutContainer = new FrameLayout(context);
        memoryText = new TextView(context);
        mFrameLayoutContainer.addView(mBookPageContainer);
        mFrameLayoutContainer.addView(memoryText);
        setRootView(mFrameLayoutContainer);
        if (BookSetting.getInstance().EnableMemoryInfo()) {
            loadMemoryInfo();
        }
    }

    private void loadMemoryInfo(){
        // A no-argument Handler binds to the calling thread's Looper, so the refresh runs on the
        // thread that built this view.
        handler = new Handler();
        memoryText = new TextView(getContext());
        memoryText.setTextColor(Color.WHITE);
        memoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay requests a garbage collection and shows a short toast.
                Runtime.getRuntime().gc();
                Toast.makeText(getContext(),"gc",Toast.LENGTH_SHORT).show();
            }
        });
        // Refreshes the memory overlay once per second
        updateTimerThread = new Runnable() {
            public void run() {
                // Returns without rescheduling, which ends the loop.
                if(memoryText==null){
                    return;
                }
                Runtime info = Runtime.getRuntime();
                long freeMemory = info.freeMemory();
                long totalMemory = info.totalMemory();
                long maxMemory = info.maxMemory();
                // Used heap is total minus free; for example, 64 MB total and 16 MB free shows
                // vmAlloc 48MB. The /1024/1024 integer division truncates, so 50,000,000 bytes
                // shows as 47MB.
                long usedMemory = totalMemory - freeMemory;
                long NativeSize = Debug.getNativeHeapAllocatedSize();
                memoryText.setText("VM Max "+maxMemory/1024/1024+"MB\r\n"+"vmAlloc "+usedMemory/1024/1024+"MB\r\n"+"nativeAlloc "+NativeSize/1024/1024+"MB");
                memoryText.setTextColor(Color.BLACK);
                // The loop stops rescheduling once onPMTDestroy sets handler to null.
                if(handler!=null) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The first refresh is posted with no delay; each run then schedules the next one after
        // 1000 ms.
        handler.postDelayed(updateTimerThread, 0);
        // The overlay is given a fixed 300 by 150 pixel box.
        mFrameLayoutContainer.addView(memoryText,new ViewGroup.LayoutParams(300,150));
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onCreated() {

    }

    @Override
    public void findView() {
        Log.d("debug_pmt","BookPageView findView: ");
        pageView = new PageView(getContext(), getMeasuredwidth(), getMeasuredheight());
        // Zero width with weight 1 makes the PageView take all of the container's horizontal
        // space.
        mBookPageContainer.addView(pageView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    public PageView getPageView() {
        return this.pageView;
    }

    @Override
    public void onSizeChange(boolean changed) {

    }

    @Override
    public void onPMTPause() {
        if(handler!=null) {
            // Pending refreshes are dropped while paused, and onPMTResume posts the runnable
            // again.
            handler.removeCallbacks(updateTimerThread);
        }
        pageView.pause();
        super.onPMTPause();
    }

    @Override
    public void onPMTResume() {
        if(handler!=null && updateTimerThread!=null){
            handler.postDelayed(updateTimerThread,0);
        }
        pageView.resume();
        super.onPMTResume();
    }

    @Override
    public void onPMTDestroy() {
        if(handler!=null && updateTimerThread!=null) {
            handler.removeCallbacks(updateTimerThread);
        }
        handler=null;
        updateTimerThread=null;
        // Child views are removed before the PageView is destroyed and the reference cleared.
        mBookPageContainer.removeAllViews();
        mBookPageContainer=null;
        pageView.destroy();
        pageView=null;
        super.onPMTDestroy();
    }
}
