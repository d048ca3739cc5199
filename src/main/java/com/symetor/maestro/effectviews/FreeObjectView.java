/*
 * An image view that drags, pinches and rotates a ViewObject, whose offsets, scale and rotation
 * are stored apart from the view. The owner calls onTouch with the object and each event. onTouch
 * records the object for the gesture listener, feeds the event to the scale detector, and then
 * handles one-finger drags. Two-finger gestures reach ScaleGestureListener, which packs deltas
 * into a TransformInfo for move. Both paths build new values from the mPrev snapshots taken at
 * ACTION_DOWN or onScaleBegin. Offsets are kept divided by ReaderValues.getZoomSize(), while touch
 * deltas are in screen pixels.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.drag.ScaleGestureDetector;
import com.symetor.maestro.drag.Vector2D;

//自由移动 旋转 缩放 View
public class FreeObjectView extends AppCompatImageView {
    /**
     * Fixed at construction: canMove gates one-finger drags and pinch translation, while canRotate
     * and canResize gate the pinch's rotation and scale.
     */
    private boolean canMove = false;
    private boolean canRotate = false;
    private boolean canResize = false;
    private ViewObject viewObj = null;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Gesture baselines: new values are the snapshot plus the change since the snapshot, so these
     * must be refreshed whenever a new drag or pinch starts.
     */
    private float mPrevX;
    private float mPrevY;
    private float mPrevScale;
    private float mPrevRotate;
    private float mPrevOffestX;
    private float mPrevOffestY;

    /**
     * Pinch focus captured in onScaleBegin; onScale measures focus movement from it and hands it
     * to move as the pivot.
     */
    private float mPivotX;
    private float mPivotY;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Pointer that began the drag; reset to INVALID_POINTER_ID on ACTION_UP and ACTION_CANCEL.
     */
    private int mActivePointerId = INVALID_POINTER_ID;

    public FreeObjectView(Context context, boolean cm, boolean cr, boolean cre) {
        super(context);
        canMove = cm;
        canRotate = cr;
        canResize = cre;
        mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());


    }

    /**
     * Maps the touch into drawable pixels by removing the object's zoomed offset and applying the
     * inverse image matrix, then reports whether that pixel's ARGB is non-zero. A drawable that
     * isn't a BitmapDrawable, a point outside the bitmap, or any other exception yields false. If
     * the image matrix can't be inverted, inverse stays the identity and only the offset is
     * removed.
     */
    private boolean checkBitmapHasColor(ViewObject vobj, float event_X, float event_Y) {
        boolean returnbool = false;

        try {
            // map the touch point into the drawable's pixel coordinates
            Matrix inverse = new Matrix();
            this.getImageMatrix().invert(inverse);

            float[] touchPoint = new float[]{event_X - FloatZoom(vobj.getOffestX()), event_Y - FloatZoom(vobj.getOffestY())};

            inverse.mapPoints(touchPoint);

            int mActiveX = (int) (touchPoint[0]);
            int mActiveY = (int) (touchPoint[1]);

            Bitmap tbtm = ((BitmapDrawable) this.getDrawable()).getBitmap();

            if (tbtm != null && !tbtm.isRecycled()) {

                int c = tbtm.getPixel(mActiveX, mActiveY);

                if (c != 0)
                    returnbool = true;
                else {
                    returnbool = false;
                }
            }

        } catch (Exception e) {
        }
        return returnbool;
    }


    public boolean CanMove() {
        return canMove;
    }

    public boolean CanRotate() {
        return canRotate;
    }

    public boolean CanResize() {
        return canResize;
    }

    public boolean IsTouchColor(ViewObject vobj, int event_X, int event_Y) {
        return checkBitmapHasColor(vobj, event_X, event_Y);
    }

    /**
     * A visible object claims scroll gestures, so parents that consult
     * canScrollHorizontally/Vertically leave drags to it; a hidden one never does.
     */
    @Override
    public boolean canScrollHorizontally(int code) {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean canScrollVertically(int code) {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * Wraps the angle once toward the ±180 range: 190 becomes -170 and -200 becomes 160.
     */
    private static float adjustAngle(float degrees) {
        if (degrees > 180.0f) {
            degrees -= 360.0f;
        } else if (degrees < -180.0f) {
            degrees += 360.0f;
        }

        return degrees;
    }

    /**
     * Applies one pinch step: the new scale is the snapshot scale times deltaScale, and the new
     * rotation is the snapshot angle plus deltaAngle.
     */
    private  void move(TransformInfo info)
    {
        computeRenderOffset(info.pivotX, info.pivotY);

        float cx1 = FloatZoom(viewObj.getWidth()) * mPrevScale;
        float cy1 = FloatZoom(viewObj.getHeight()) * mPrevScale;

        viewObj.setScale(mPrevScale * info.deltaScale);

        float cx2 = FloatZoom(viewObj.getWidth()) * viewObj.getScale();
        float cy2 = FloatZoom(viewObj.getHeight()) * viewObj.getScale();

        // Adds half the size change so the object scales about its centre. With width 100, zoom 1
        // and scale going from 1 to 1.2, cx1=100 and cx2=120, so the offset shifts by -10.
        adjustTranslation(info.deltaX + (cx1 - cx2) / 2, info.deltaY + (cy1 - cy2) / 2);

        float newRot = adjustAngle(mPrevRotate + info.deltaAngle);
        viewObj.setRotate(newRot);
    }

    /**
     * Converts stored units to screen pixels: with zoom 2, a stored offset of 50 is 100 px.
     * FloatUnZoom does the reverse, so a 30 px drag adds 15.
     */
    private float FloatZoom(float f)
    {
        return f * ReaderValues.getZoomSize();
    }
    private float FloatUnZoom(float f)
    {
        return f / ReaderValues.getZoomSize();
    }

    /**
     * Overwrites the offsets with the gesture's starting offsets plus the converted delta, so
     * deltas must be measured from the gesture's start, not from the previous event.
     */
    private void adjustTranslation(float deltaX, float deltaY)
    {
        viewObj.setOffestX(FloatUnZoom(deltaX) + mPrevOffestX);
        viewObj.setOffestY(FloatUnZoom(deltaY) + mPrevOffestY);
    }

    /**
     * Shifts the offsets by the pivot, measures how far the view's own transform matrix moves its
     * origin across that change, and adds that displacement as well, all in unzoomed units.
     */
    private void computeRenderOffset(float pivotX, float pivotY)
    {
        float[] prevPoint = new float[] { 0.0f, 0.0f };
        viewObj.getView().getMatrix().mapPoints(prevPoint);

        viewObj.setOffestX(viewObj.getOffestX() + FloatUnZoom(pivotX));
        viewObj.setOffestY(viewObj.getOffestY() + FloatUnZoom(pivotY));

        float[] currPoint = new float[] { 0.0f, 0.0f };
        viewObj.getView().getMatrix().mapPoints(currPoint);
        float offsetX = currPoint[0] - prevPoint[0];
        float offsetY = currPoint[1] - prevPoint[1];
        viewObj.setOffestX(viewObj.getOffestX() + FloatUnZoom(offsetX));
        viewObj.setOffestY(viewObj.getOffestY() + FloatUnZoom(offsetY));
    }

    /**
     * False from the first onScale until the first qualifying move after the pinch. Without that
     * reset, the move would be measured from the last pinch focus and added to offsets saved at
     * onScaleBegin, which would discard the pinch's own translation.
     */
    private boolean scaleEnd=true;
    public void onTouch(ViewObject vobj, MotionEvent event) {
        // Must precede the detector call, because ScaleGestureListener reads viewObj in its
        // callbacks.
        viewObj = vobj;
        viewObj.getView().bringToFront();

        // Runs before the CanMove check, so pinch scaling and rotation still work on objects that
        // can't move; only their translation deltas are zero.
        mScaleGestureDetector.onTouchEvent(viewObj.getView(), event);

        if (!CanMove())
            return;

        final int action = event.getAction();
        float x = (int) event.getX();
        float y = (int) event.getY();

        switch (action & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mPrevX = event.getX();
                mPrevY = event.getY();

                mPrevOffestX = viewObj.getOffestX();
                mPrevOffestY = viewObj.getOffestY();

                mActivePointerId = event.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // Measured from the drag's start point, not from the last event. For example, a
                // down at (100,100) with offset 20 and zoom 1, then a move to (130,100), passes
                // the 15 px threshold and sets the offset to 50. Moves within 15 px on both axes
                // leave the offset as last set.
                if (Math.abs(mPrevX - x) > 15 || Math.abs(mPrevY - y) > 15) {
                    if (mScaleGestureDetector.isInProgress())
                    {
                        // the scale gesture handles the movement
                    }
                    else if(!scaleEnd)
                    {
                        // a scale gesture just ended: restart dragging from here
                        mPrevX = event.getX();
                        mPrevY = event.getY();

                        mPrevOffestX = viewObj.getOffestX();
                        mPrevOffestY = viewObj.getOffestY();
                        scaleEnd=true;
                    }
                    else {
                        // Translation is applied only while the pointer recorded at ACTION_DOWN is
                        // still present in the event.
                        final int pointerIndex = event.findPointerIndex(mActivePointerId);
                        if (pointerIndex != -1) {
                            final float newX = event.getX();
                            final float newY = event.getY();
                            adjustTranslation(newX - mPrevX, newY - mPrevY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                break;
        }
    }


    /**
     * Carries one pinch step's deltas from onScale to move; the pivot is the focus saved at
     * onScaleBegin.
     */
    private class TransformInfo {
        public float deltaScale;
        public float deltaAngle;
        public float deltaX;
        public float deltaY;
        public float pivotX;
        public float pivotY;
    }

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Finger span at onScaleBegin; deltaAngle is the angle from it to the current span, so
         * rotation is measured from the pinch's start.
         */
        private Vector2D mPrevSpanVector = new Vector2D();

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            // These snapshots are what move and adjustTranslation add deltas to for the rest of
            // the pinch.
            mPrevScale = viewObj.getScale();
            mPrevRotate = viewObj.getRotate();
            mPrevOffestX = viewObj.getOffestX();
            mPrevOffestY = viewObj.getOffestY();
            mPivotX = detector.getFocusX();
            mPivotY = detector.getFocusY();
            mPrevSpanVector.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            TransformInfo mTextInfo = new TransformInfo();

            mTextInfo.deltaScale = CanResize() ? detector.getScaleFactor() : 1.0f;
            mTextInfo.deltaAngle = CanRotate() ? Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
            mTextInfo.deltaX = CanMove() ? detector.getFocusX() - mPivotX : 0.0f;
            mTextInfo.deltaY = CanMove() ? detector.getFocusY() - mPivotY : 0.0f;
            mTextInfo.pivotX = mPivotX;
            mTextInfo.pivotY = mPivotY;
            // Moves the drag baseline to the focus, so the 15 px check on the first move after the
            // pinch is measured from the last focus.
            mPrevX = detector.getFocusX();
            mPrevY = detector.getFocusY();
            move(mTextInfo);
            scaleEnd=false;
            return false;
        }
    }
}
