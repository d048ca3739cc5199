/*
 * Page overlay for freehand notes: a full-size CanvasView board plus a settings button pinned
 * top-right. The board calls back BoardViewSave and BoardViewDetele, which pass the bitmap or a
 * delete request to the storage listener set by setEffectStorageListener, and storage restores a
 * saved bitmap through setBitmapFromStorage. Touches on the visible button open the board's
 * dialog; all others go to the board. onEnable and onDisable only show or hide the button, which
 * starts hidden.
 */
package com.symetor.maestro.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.effectviews.CanvasView;
import com.symetor.maestro.interfaces.BoardViewInterface;
import com.symetor.maestro.interfaces.EffectActionStorageInterface;
import com.symetor.maestro.interfaces.EffectStorageListener;
import com.symetor.maestro.interfaces.NotesInterface;
import com.symetor.maestro.other.DeviceInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NotesView extends FrameLayout implements BoardViewInterface, EffectActionStorageInterface, NotesInterface {

    private CanvasView boardView;
    ImageView settingBtn;

    public String getSavePath() {
        return BookSetting.getInstance().getBookAnnotationStoragePath();
    }

    private EffectStorageListener mEffectStorageListener;
    private String pageName;

    public NotesView(Context context, int width, int height, String pagename){
        super(context);

        Activity activity = (Activity)context;

        // Button edge and margin both come from DeviceInfo, scaled from 20.0.
        int valueTable = DeviceInfo.getSize(activity).getResponseSize(20.0);

        int magin = DeviceInfo.getSize(activity).getSpecificSize(20.0);
        this.pageName = pagename;
        boardView = new CanvasView(getContext(), width, height, true);
        settingBtn = new ImageView(getContext());

        boardView.setBoardViewInterface(this);



        LayoutParams params = new LayoutParams( valueTable , valueTable );
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = magin;
        params.rightMargin = magin;

        addView(boardView);
        addView(settingBtn,params);

       ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_control,settingBtn, BookSetting.getInstance().getImageOpts());

        onDisable();
    }

    public void setQuitListener(View.OnClickListener pOnClickListener){
        boardView.setQuitListener(pOnClickListener);
    }

    @Override
    public void BoardViewSave() {
        // With no listener set, saving and deleting do nothing.
        if(mEffectStorageListener != null){
            mEffectStorageListener.SaveDataToBitmap(this, boardView.getBitmap());
        }
    }

    @Override
    public void BoardViewDetele() {
        if(mEffectStorageListener != null){
            mEffectStorageListener.DeleteDataFromBitmap(this);
        }
    }

    @Override
    public String getFileName() {

        // Storage key per page, e.g. page "p3" gives "p3.note.png".
        return this.pageName+ ".note.png";
    }

    @Override
    public void setXmlValueFromStorage(String obj) {

    }

    @Override
    public void setBitmapFromStorage(Bitmap obj) {
        boardView.drawBitmap(obj);
    }

    @Override
    public void setEffectStorageListener(EffectStorageListener pEffectStorageListener) {
        this.mEffectStorageListener = pEffectStorageListener;
    }

    public void destroy(){
        // Releases the board and drops the listener; the board field is null afterwards.
        boardView.destroy();
        boardView = null;
        mEffectStorageListener = null;
    }

    @Override
    public boolean canScrollHorizontally(int direction){
        // Visible means scrollable in every direction, so parents that check this before taking a
        // drag leave it to the board; when hidden, never.
        if(getVisibility() == VISIBLE) return true;
        return false;
    }

    @Override
    public boolean canScrollVertically (int direction){
        if(getVisibility() == VISIBLE) return true;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        float xd = ev.getX();
        float yd = ev.getY();
        Rect buttonInck = new Rect();
        // getHitRect is in this view's coordinates, the same space as the event's x and y. Any
        // touch action inside the visible button, not only a tap, opens the dialog and is
        // consumed.
        settingBtn.getHitRect(buttonInck);
        // 是否落在设置button 区域
        if(buttonInck.contains((int) xd, (int) yd) && settingBtn.getVisibility() == View.VISIBLE){
            boardView.showDialog();
            return true;
        }

        return boardView.onTouchEvent(ev);
    }

    @Override
    public void onEnable() {
        settingBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDisable() {
        settingBtn.setVisibility(View.GONE);
    }


}
