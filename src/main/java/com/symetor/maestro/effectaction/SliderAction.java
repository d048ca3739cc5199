/*
 * Shows a set of images from the book's folder as a slider. With exactly one page it builds a
 * single OnePageSlider. With any other count it builds an endless vertical or horizontal pager,
 * backed by an ImageSliderAdapter, plus a BannerHandler that can advance pages on a timer.
 * getNotNullView returns whichever of the two views exists, and the show, hide and touch paths all
 * go through it. pause stops the timer and releases both views so that a later process can rebuild
 * them.
 */
package com.symetor.maestro.effectaction;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.maestro.adapter.ImageSliderAdapter;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.effectviews.BannerHandler;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.effectviews.EndlessHViewPager;
import com.symetor.maestro.effectviews.EndlessVViewPager;
import com.symetor.maestro.effectviews.OnePageSlider;
import com.symetor.maestro.interfaces.BannerHandlerInterface;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

import java.util.ArrayList;

public class SliderAction extends EffectActionInterface implements EffectToggleActionInterface  {
    BannerHandlerInterface viewPager;
    ImageSliderAdapter adapter;
    /**
     * Drives the pager on a timer; it is created only in the pager branch and stopped and dropped
     * in pause.
     */
    BannerHandler bannerHander;
    /**
     * Full image paths in page order, handed to the adapter.
     */
    ArrayList<String> imageSource;
    /**
     * Set only when the effect has exactly one page; getNotNullView falls back to it when there is
     * no pager.
     */
    OnePageSlider onePageSlider = null;
    EffectToggleClickListener mEffectToggleClickListener;

    public SliderAction(EffectAction effectAction) {
        super(effectAction);
    }

    @Override
    public void process() {
        String[] sliderPages=getEffect().getSliderPage();
        // Exactly one page takes the single-image path; any other count, zero included, takes the
        // pager path with that many images.
        if (sliderPages.length==1){
            int[] position=getEffect().getObjPosition();
            // The image path is the book path, a slash and the page name, shown at the reader's
            // current scale size.
            onePageSlider=new OnePageSlider(getContext(),getBookInfo().getBookPath()+"/"+sliderPages[0],ReaderValues.getScaleSize(),0);
        }else {
            imageSource=new ArrayList<>();
            // Page order in the effect is kept as the order of pages in the adapter.
            for (String aSliderPage : sliderPages) {
                imageSource.add(getBookInfo().getBookPath() + "/" + aSliderPage);
            }
            adapter=new ImageSliderAdapter(imageSource);
            String effectType=getEffect().getEffectType();
            // "vSlider" and "vhSlider" give a vertical pager, and "hSlider" and "Slider" give a
            // horizontal one.
            if (effectType.equals("vSlider")||effectType.equals("vhSlider")){
                viewPager=new EndlessVViewPager(getContext());
            }else if (effectType.equals("hSlider")||effectType.equals("Slider")){
                viewPager=new EndlessHViewPager(getContext());
            }

            // The pager keeps an offscreen page limit of 1 and is made clickable before the
            // adapter is attached.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setClickable(true);
            viewPager.setAdapter(adapter);
             // The last flag is true only for "Slider" and "vSlider"; "hSlider" and "vhSlider"
             // pass false.
             bannerHander=new BannerHandler(viewPager,getEffect().getSliderTime(),effectType.equals("Slider")||effectType.equals("vSlider")?true:false);
            // Timed paging starts only when the slider time is above 1001, e.g. 3000 starts it
            // while 1000 or 1001 leaves the pager still.
            if (getEffect().getSliderTime()>1001){
                bannerHander.start();
            }
        }
    }

    @Override
    public void pause() {
        // The timer is stopped before anything else is released, so it no longer steps the pager
        // once the pager is dropped.
        if (bannerHander!=null){
            bannerHander.stop();
            bannerHander=null;
        }
        super.pause();
        // Each release is guarded by a null check, because only one of the two branches ran in
        // process.
        if (imageSource!=null){
            imageSource.clear();
            imageSource=null;
        }
        if (onePageSlider!=null) {
            onePageSlider.destroy();
            onePageSlider = null;
        }
        adapter=null;
        viewPager=null;

    }

    @Override
    public View getView() {
        return getNotNullView();
    }

    private View getNotNullView(){
        // Casts the pager to whichever concrete ViewGroup it is; when there is no pager, temp is
        // null and the single-page slider is returned.
        ViewGroup temp=viewPager instanceof EndlessVViewPager?(EndlessVViewPager)viewPager:viewPager instanceof EndlessHViewPager?(EndlessHViewPager) viewPager:null;
        return temp==null?onePageSlider:temp;
    }
    @Override
    public View getButtonView(int i) {
        return new BtnView(getContext(), getBookInfo().getBookPath() + "/", getEffect().getMoreClickBtns().get(i), getEffect().layerAlpha(), 2);
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent motionEvent) {
                // Taps are used only in single-page mode; in pager mode this handler does nothing.
                if (onePageSlider==null)
                    return;
                // Passes the tap's motion event to the single slider's own touch handling.
                onePageSlider.onTouchEvent(motionEvent);
            }
        };
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View view, MotionEvent motionEvent) {
                if (mEffectToggleClickListener!=null)
                    mEffectToggleClickListener.onClick((BtnView) view,getGroupId(),SliderAction.this,motionEvent);
            }
        };
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }



    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject view, MotionEvent motionEvent) {
                // Each touch goes to the shown view's onTouchEvent, so the pager handles its own
                // swipes.
                view.getView().onTouchEvent(motionEvent);
            }
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public String getGroupId() {
        return getEffect().getLayerNum();
    }

    @Override
    public void pauseBtn(View btnview) {

    }

    @Override
    public void ViewSelected() {
        // Shows whichever view process built, pager or single slider.
        View view=getNotNullView();
        Log.d("debug_pmt","Slider VISIBLE");
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void ViewUnSelected() {
        getNotNullView().setVisibility(View.GONE);
    }

    @Override
    public void BtnSelected(View view) {
        // The instanceof test also rejects null, so any view that is not a button is ignored.
        if (!(view instanceof BtnView))
            return;
        ((BtnView)view).setBtnShow();
    }

    @Override
    public void BtnUnSelected(View view) {
        if (!(view instanceof BtnView))
            return;
        ((BtnView) view).setBtnHide();
    }

    @Override
    public void setEffectToggleClickListener(EffectToggleClickListener effectToggleClickListener) {
        this.mEffectToggleClickListener=effectToggleClickListener;
    }

    @Override
    public boolean HasToggleBtn() {
        return getEffect().HasToggle();
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }

    @Override
    public boolean IsFirstItemShow() {
        // Unlike the video toggles, this action asks for its first item to be shown.
        return true;
    }

    @Override
    public boolean IsFirstProcess() {
        return true;
    }
}
