/*
 * Turns a Gallery into a cover-flow strip. Each constructor enables static transformations, so the
 * framework asks getChildStaticTransformation for every child; that method tilts the child around
 * the Y axis by its distance from the strip's center and moves it along Z with a shared Camera.
 * onSizeChanged caches that center, getChildDrawingOrder stacks children around a pivot index, and
 * onSingleTapUp reports a click only for taps on the selected item.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {
    private Camera mCamera = new Camera();
    private int mMaxRotationAngle = 60;
    private int mMaxZoom = -120;
    /**
     * Horizontal center of the content area; stays 0 until the first onSizeChanged.
     */
    private int mCoveflowCenter;

    public GalleryFlow(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    public int getMaxZoom() {
        return mMaxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    //计算画廊内容区域的中点位置
    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }
    //计算view的中点位置
    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * The angle is the center offset measured in child widths, times the max angle, clamped to
     * plus or minus that max. With center 540, width 200 and max 60: a child centered at 440 gets
     * 30 degrees, one at 240 computes 90 and is clamped to 60; children right of center get
     * negative angles.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // transform every frame
        final int childCenter = getCenterOfView(child);
        final int childWidth = child.getWidth();
        t.clear();
        //设置类型，如果此时我们只靠矩阵变换可以设置为TRANSFORMATION_TYPE_MATRIX，如果要添加alpha动画则必须设置为：TRANSFORMATION_TYPE_BOTH，既要添加矩阵变换，又要添加alpha动画
        t.setTransformationType(Transformation.TYPE_MATRIX);
        //如果当前处于中间位置，无需旋转。
        if (childCenter == mCoveflowCenter) {
            transformImageBitmap(child, t, 0);
        } else {
            //求出倾斜角度
            int rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
            //当绝对值大于最大角度时，取最大角度值
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
            }
            transformImageBitmap(child, t, rotationAngle);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The Z offset grows by 3.5 per degree, from -120 at the center to 90 at 60 degrees, so tilted
     * children sit farther back than the centered one. Translating by minus half the layout size
     * before and plus half after makes the rotation turn about the child's center instead of its
     * top-left corner. save and restore leave the shared camera unchanged between children.
     */
    private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        //在Z轴上移动camera的视角，改变图片的缩放。
        //如果在Y轴上移动，则图片上下移动；
        //如果在X轴上移动，则图片左右移动。
        mCamera.translate(0.0f, 0.0f, (float) (mMaxZoom + rotation * 3.5));
        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(imageMatrix);
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        mCamera.restore();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Log.d("debug_pmt","applyTransformation:: drawChild");
        boolean isDraw = false;
        // On API levels above 15 the child is invalidated before each draw, so its transformation
        // is computed again on the next frame.
        if (android.os.Build.VERSION.SDK_INT>15){
            child.invalidate();
        }
        isDraw = super.drawChild(canvas, child, drawingTime);
        return isDraw;

    }

    //决定各个子view的绘制顺序
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        setChildrenDrawingCacheEnabled(true);
        int first = getFirstVisiblePosition();
        int next = i;
        int empty = computeHorizontalScrollOffset() - first;
        if (empty < 0) {
            next = i;
        } else if (i == childCount - 1) {
            next = empty;
        } else if (i >= empty) {
            next = childCount - 1 - (i - empty);
        }
        return next;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        AdapterView.OnItemClickListener l = getOnItemClickListener();
        View v = getSelectedView();
        if (v == null) {
            return super.onSingleTapUp(e);
        }
        int[] vierws = new int[2];
        v.getLocationOnScreen(vierws);
        float x = e.getRawX();
        float y = e.getRawY();
        int l1 = v.getLeft();
        int r1 = v.getRight();
        int t1 = vierws[1]+v.getTop();
        int b1 = vierws[1] + v.getBottom();
        // A click is reported only when the tap falls inside the selected view's box, with the
        // position passed as both position and id; other taps fall through to Gallery.
        if (v != null && l != null && x>=l1&&x<=r1&&y>=t1&&y<=b1) {
            int positon = getSelectedItemPosition();
            l.onItemClick(this, v, positon, positon);
            return true;
        }
        return super.onSingleTapUp(e);
    }

    /**
     * Animation that reapplies the cover-flow transformation of its view on every frame.
     */
    final class TransformationAnimation extends Animation {
        View view = null;

        TransformationAnimation(View v) {
            view = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            Log.d("debug_pmt","applyTransformation animation::");
            super.applyTransformation(interpolatedTime, t);
            getChildStaticTransformation(view, t);
        }
    }

}
