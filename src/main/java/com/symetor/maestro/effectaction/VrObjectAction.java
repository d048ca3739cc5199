/*
 * Shows a book's panorama image as a draggable 360-degree view. process builds and configures a
 * PLViewLayout, then picks one of two panorama types: a cubic panorama of six face images when the
 * data name contains '#', or a single spherical image otherwise. It then unlocks the view and sets
 * its zoom. getView hands that view to the host and getViewTouch forwards touch events to it.
 * pause tears the view down and clears the field, so getView returns null until process runs
 * again, while the button and click hooks return null or do nothing.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.other.Img;
import com.tortelio.PLCubicPanorama;
import com.tortelio.PLImage;
import com.tortelio.PLPanoramaBase;
import com.tortelio.PLSphericalPanorama;
import com.tortelio.PLViewLayout;
import com.tortelio.enumerations.PLCubeFaceOrientation;

public class VrObjectAction extends EffectActionInterface {

    /**
     * Created in process and cleared in pause, so it is null before the first process and after
     * any pause.
     */
    PLViewLayout plView;

    public VrObjectAction(EffectAction builder) {
        super(builder);
    }

    @Override
    public void process() {
        plView = new PLViewLayout(getContext());
        plView.onCreate();
        plView.setAccelerometerEnabled(false);
        plView.setAccelerometerLeftRightEnabled(false);
        plView.setAccelerometerUpDownEnabled(false);
        plView.setScrollingEnabled(false);
        plView.setInertiaEnabled(true);
        // The view stays locked while the panorama is built and attached, and is unlocked only
        // after setPanorama.
        plView.setLocked(true);
        // For example, book path /books/b1 and data name vr/room_#.jpg give
        // /books/b1/vr/room_#.jpg.
        String dataName = getBookInfo().getBookPath()+"/"+getEffect().getDataName();
        PLPanoramaBase panorama = null;
        // A '#' marks a cube set: every '#' in the path is replaced by the face digit (front 1,
        // right 2, back 3, left 4, up 5, down 6), so room_#.jpg gives room_1.jpg for the front
        // face.
        if (dataName.contains("#")){
            String imagePath_Front = dataName.replace("#","1");
            String imagePath_Back = dataName.replace("#","3");
            String imagePath_Left = dataName.replace("#","4");
            String imagePath_Right= dataName.replace("#","2");
            String imagePath_Up = dataName.replace("#","5");
            String imagePath_Down = dataName.replace("#","6");

            panorama = new PLCubicPanorama();
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(imagePath_Front, 2, false), false), PLCubeFaceOrientation.PLCubeFaceOrientationFront);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(imagePath_Back, 2, false), false), PLCubeFaceOrientation.PLCubeFaceOrientationBack);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(imagePath_Left, 2, false), false), PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(imagePath_Right, 2, false), false), PLCubeFaceOrientation.PLCubeFaceOrientationRight);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(imagePath_Up, 2, false), false), PLCubeFaceOrientation.PLCubeFaceOrientationUp);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(imagePath_Down, 2, false), false), PLCubeFaceOrientation.PLCubeFaceOrientationDown);

        }else{
            // Without a '#' the one file is used whole as a spherical image.
            panorama = new PLSphericalPanorama();
            ((PLSphericalPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(dataName,2,false),false));
        }
        plView.setPanorama(panorama);

        plView.setLocked(false);

        plView.getCamera().setZoomLevel(1);
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        super.pause();
        // The null check lets pause run before process, or twice in a row, without failing.
        if (plView!=null){
            plView.onPause();
            plView.onDestroy();
        }
        plView = null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return plView;
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        // Each touch is handed straight to the onTouchEvent of the ViewObject's view, so dragging
        // is handled by that view itself.
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject viewObject, MotionEvent event) {
                viewObject.getView().onTouchEvent(event);
            }
        };
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public View getButtonView(int index) {
        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return null;
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public void pauseBtn(View view) {

    }
}
