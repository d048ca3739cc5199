/*
 * Cycles an image through a list of check marks on each finger lift, with index -1 meaning
 * unchecked. Check is the single place state changes: it shows the chosen image and saves the
 * index through the optional storage listener, or for -1 clears, hides and deletes the stored
 * value. reset returns to unchecked, and the constructor shows nothing until Check or reset is
 * called.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.EffectActionStorageInterface;
import com.symetor.maestro.interfaces.EffectStorageListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class CheckBoxView extends AppCompatImageView {

    private LinkedList<String> pathList;
    private EffectStorageListener mEffectStorageListener;
    private String boxId = "";
    private String filePath;
    private EffectActionStorageInterface mEffectActionStorageInterface;
    private int actionIndex = 0;
    /**
     * -1 means no image; any other value is a position in pathList.
     */
    private int currentIndex = -1;
    public CheckBoxView(Context context, String filePath,String[] checkPoint, String id,int actionIndex, EffectActionStorageInterface actionStorageInterface) {
        super(context);
        this.mEffectActionStorageInterface=actionStorageInterface;
        this.actionIndex = actionIndex;
        boxId = id;
        pathList = new LinkedList<>();
        this.filePath = filePath;
        for (int i = 0; i < checkPoint.length; i++) {
            pathList.add(checkPoint[i]);
        }
    }

    public void setEffectStorageListener(EffectStorageListener effectStorageListener){
        this.mEffectStorageListener = effectStorageListener;
    }

    /**
     *Set CheckBox Image
     * @param index position
     **/

    public void Check(int index){
        // Callers must pass -1 or a position from 0 to size-1, since pathList.get rejects anything
        // else.
        currentIndex = index;
        if(currentIndex == -1){
            clearImage();
            setVisibility(View.INVISIBLE);
            if(mEffectStorageListener!=null)
                mEffectStorageListener.DeleteDataFromXml(mEffectActionStorageInterface);
        }else{
            this.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getImagePath(currentIndex), this, BookSetting.getInstance().getImageOpts());
            if(mEffectStorageListener!=null)
                mEffectStorageListener.SaveDataToXml(mEffectActionStorageInterface,currentIndex + "");
        }
    }

    public void reset(){
        currentIndex = -1;
        Check(currentIndex);
    }
    private void clearImage(){
        this.setImageBitmap(null);
    }
    /**
     *get the image path
     **/
    private String getImagePath(int position){
        // Unlike BtnView, a "/" is inserted between the folder and the file name.
        return BookSetting.getInstance().imageFileStart() + filePath + "/" + pathList.get(position);
    }

    /**
     * get total images
     */
    private int getTotal(){
        return pathList.size();
    }

    private int getNextPosition(){
        // With three images, lifts step -1, 0, 1, 2 and back to -1; an empty list stays at -1 for
        // good, because getTotal()-1 is then -1.
        if(currentIndex >= getTotal() -1 ){
            currentIndex = -1;
        }else{
            currentIndex ++;
        }
        return currentIndex;
    }

    /** Like the page's other touch-taking views, it claims its gestures, so that the reader hands on the lift too. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return getVisibility() != View.GONE;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return getVisibility() != View.GONE;
    }

    public void destroy() {
        clearImage();
        pathList.clear();
        pathList = null;
        mEffectActionStorageInterface = null;
    }
    /**
     * advance to the next image on touch up
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                Check(getNextPosition());
                break;
        }
        // Returning true for every action, ACTION_DOWN included, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }
}
