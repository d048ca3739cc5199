/*
 * Implements a two-part colour picker view: a saturated-colour panel on top with two draggable
 * markers, for the keys "bg" and "txt", and a bar below that fades from white through the colour
 * under the active marker to black. Touch handling hit-tests the panel and the bar, moves either
 * the active marker or the bar point, and reads colours from a cached gradient bitmap and by
 * linear interpolation along the bar. Marker and bar positions are written to SharedPref under the
 * active key and read back at each measure, scaled to the current width. A listener receives the
 * key, the bar colour, the panel colour and a vertical ratio.
 */
package com.cydenix.ereader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydenix.ereader.libs.SharedPref;

public class ColorPickerView extends View {
    /**
     * Appended to the active key ("bg" or "txt") so that each key keeps its own stored bar
     * position.
     */
    private static final String RIGHT_COLOR = "right_color";
    private Paint mRightPaint;
    private Paint mBitmapPaint; //左边控制一个Paint, 右边控制一个Paint
    private Bitmap mLeftBitmap;
    private Bitmap mLeftBitmap2;
    private Bitmap mLeftBitmap3;
    private Bitmap mRightBitmap;
    private Bitmap mRightBitmap2;

    private Bitmap mLeft2Bitmap;
    private Bitmap mLeft2Bitmap2;
    private Bitmap mLeft2Bitmap3;

    /**
     * Three stops for the bar gradient: white, the colour under the active marker, and black; the
     * middle stop is only filled in by onMeasure and onDraw from mRightPaint's colour.
     */
    private int[] mRightColors;

    private Paint borderPaint;
    private Bitmap mGradualChangeBitmap;
    /**
     * Resource dimensions in pixels; the margin sets both the inset of the panel and bar and the
     * clamping limits used when dragging.
     */
    private int color_pricker_magrin_left_right;
    private int color_pricker_height;
    private int color_pricker_bar_height;
    private int color_pricker_bar_magrin_top;
    private int color_pricker_bar_magrin_bottom;

    /**
     * Half of the scaled marker image's width, used to centre marker images on their points and as
     * the half-size of the marker hit box.
     */
    private float mLeftBitmapRadius;
    private float mLeft2BitmapRadius;
    private float mRightBitmapHalfHeight;
    private float mRightBitmapQuarterWidth;


    private Context mContext;


    /**
     * Always refers to one of the two marker points, not a copy, so proofLeft moves that marker
     * directly.
     */
    private PointF currentPoint;
    private PointF mLeftSelectPoint;
    private PointF mLeft2SelectPoint;
    private PointF mRightSelectPoint;
    private OnColorChangedListener mChangedListener;

    private int mWidth, mHeight;
    /**
     * Record whether the current gesture began on the panel or on the bar; set on ACTION_DOWN and
     * read on each later move.
     */
    private boolean downInLeft = false;
    private boolean downInLeft2 = false;
    private boolean downInRight = false;
    private boolean mLeftMove = false;
    private boolean mLeft2Move = false;
    private boolean mRightMove = false;

    /**
     * Integer.MAX_VALUE marks that no bar colour has been reported during moves yet; afterwards it
     * holds the last colour sent, so repeated moves with the same colour send nothing.
     */
    private int mCallBackColor = Integer.MAX_VALUE;
    /**
     * Set from the margins in onMeasure, then overwritten with the gradient bitmap's width when
     * getGradual first builds it.
     */
    private int LEFT_WIDTH;
    private int RIGHT_WIDTH;

    /**
     * Index 0 is "bg" and index 1 is "txt"; type holds the active one, which picks the marker
     * images drawn and the SharedPref keys used.
     */
    private String[] types;
    private String type;

    /**
     * Converts pixels to density-independent units, rounding to nearest; at density 2.0, 45 px
     * gives 45 / 2 + 0.5 = 23.
     */
    int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    public void setOnColorChangedListenner(OnColorChangedListener l) {
        mChangedListener = l;
    }

    public interface OnColorChangedListener {
        /**
         * type is the active key, rgb the bar colour, right_color_left the panel colour under the
         * active marker, and ratio the bar point's y offset from the margin divided by the view
         * height minus both margins.
         */
        void onColorChanged(String type, int rgb, int right_color_left , float ratio);
    }


    public ColorPickerView(final Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // getDimension returns pixels as a float; the cast drops the fraction.
        color_pricker_magrin_left_right = (int)mContext.getResources().getDimension(R.dimen.color_pricker_magrin_left_right) ;
        color_pricker_height = (int)(mContext.getResources().getDimension(R.dimen.color_pricker_height));
        color_pricker_bar_magrin_top = (int)(mContext.getResources().getDimension(R.dimen.color_pricker_bar_magrin_top));
        color_pricker_bar_magrin_bottom = (int)(mContext.getResources().getDimension(R.dimen.color_pricker_bar_magrin_bottom));
        color_pricker_bar_height = (int)(mContext.getResources().getDimension(R.dimen.color_pricker_bar_height));

        init();
    }

    private void init() {
        // Must run after the dimensions are read in the constructor, since the marker image size
        // is derived from the bar height.
        types = new String[]{"bg","txt"};
        mRightPaint = new Paint();
        mRightPaint.setStyle(Paint.Style.FILL);
        mRightPaint.setStrokeWidth(1);
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);

        // The middle entry stays 0 here and is set before any gradient is built.
        mRightColors = new int[3];
        mRightColors[0] = 0xffffffff;
        mRightColors[2] = 0xff000000;

        mBitmapPaint = new Paint();

        // Marker images are scaled to squares twice the bar height, so a marker overlaps the bar
        // edges.
        int custom_image_width = color_pricker_bar_height*2;
        //box selected
        mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_colour_press);
        mLeftBitmap= Bitmap.createScaledBitmap(mLeftBitmap, custom_image_width, custom_image_width, true);

        mLeftBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_colour_normal);
        mLeftBitmap2 = Bitmap.createScaledBitmap(mLeftBitmap2, custom_image_width, custom_image_width, true);

        mLeftBitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_colour_disable);
        mLeftBitmap3= Bitmap.createScaledBitmap(mLeftBitmap3, custom_image_width, custom_image_width, true);


        //circle
        mLeftBitmapRadius = mLeftBitmap.getWidth() / 2;
        // Placeholder position only; onMeasure replaces it with the stored or default one once the
        // width is known.
        mLeftSelectPoint = new PointF(color_pricker_height / 2, color_pricker_height / 2);

        mLeft2Bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_font_press);
        mLeft2Bitmap = Bitmap.createScaledBitmap(mLeft2Bitmap, custom_image_width, custom_image_width, true);

        mLeft2Bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_font_normal);
        mLeft2Bitmap2 = Bitmap.createScaledBitmap(mLeft2Bitmap2, custom_image_width, custom_image_width, true);

        mLeft2Bitmap3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_font_disable);
        mLeft2Bitmap3 = Bitmap.createScaledBitmap(mLeft2Bitmap3, custom_image_width, custom_image_width, true);

        // Taken from the "bg" image's width; both are scaled to the same square, so the value
        // matches.
        mLeft2BitmapRadius = mLeftBitmap.getWidth() / 2;


        mLeft2SelectPoint = new PointF(color_pricker_height / 2, color_pricker_height / 2);

        //line
        mRightBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_font_press);
        mRightBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_font_normal);

        mRightBitmapHalfHeight = mRightBitmap.getHeight() / 2;
        mRightBitmapQuarterWidth = mRightBitmap.getWidth() / 4;
        mRightSelectPoint = new PointF(color_pricker_magrin_left_right - mRightBitmapQuarterWidth, color_pricker_magrin_left_right);

        RIGHT_WIDTH = mRightBitmap.getWidth()/2;
        // The "txt" marker starts as the current point while type starts as "bg"; touching a
        // marker resets both together.
        currentPoint = mLeft2SelectPoint;
        type = types[0];
    }

    /**
     * Parses "x,y,width" and rescales x by current inner width over stored width; for "300,50,600"
     * with an inner width of 900, x becomes 450 while y stays 50.
     */
    private Float[] arrayToFloat(String datas){
        String[] temp = datas.split(",");
        return new Float[]{(Float.valueOf(temp[0]) * (float) ((mWidth - color_pricker_magrin_left_right * 2) / Float.valueOf(temp[2]))), Float.valueOf(temp[1]), (Float.valueOf(temp[2]))};
    }

    /**
     * Writes the same comma-separated "x,y,width" form that arrayToFloat reads back.
     */
    private String floatToArray(Float[] args){
        String result = Float.toString(args[0]) + "," + Float.toString(args[1]) + "," + Float.toString(args[2]);
        return  result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // White rectangles 2 px larger than the panel and bar are drawn first, so a 2 px frame
        // shows around each.
        canvas.drawRect(color_pricker_magrin_left_right - 2, color_pricker_magrin_left_right - 2, mWidth - color_pricker_magrin_left_right + 2, color_pricker_height + 2, borderPaint);
        mBitmapPaint.setStrokeWidth(0);
        // A null source rect stretches the whole cached gradient into the panel area; its size
        // already matches this rect.
        canvas.drawBitmap(getGradual(), null, new Rect(color_pricker_magrin_left_right, color_pricker_magrin_left_right, mWidth - color_pricker_magrin_left_right, color_pricker_height), mBitmapPaint);

        // The bar shader is rebuilt on each draw, so the white to colour to black fade follows the
        // latest panel colour.
        int leftColor = mRightPaint.getColor();
        mRightColors[1] = leftColor;
        LinearGradient shader = new LinearGradient(color_pricker_magrin_left_right, 0, mWidth - color_pricker_magrin_left_right, 0, mRightColors, null, Shader.TileMode.MIRROR);

        canvas.drawRect(new Rect(color_pricker_magrin_left_right - 2, color_pricker_height + color_pricker_bar_magrin_top - 2, mWidth - color_pricker_magrin_left_right + 2, color_pricker_height + color_pricker_bar_magrin_top + color_pricker_bar_height + 2), borderPaint);
        mRightPaint.setShader(shader);
        canvas.drawRect(new Rect(color_pricker_magrin_left_right, color_pricker_height + color_pricker_bar_magrin_top, mWidth - color_pricker_magrin_left_right, color_pricker_height + color_pricker_bar_magrin_top + color_pricker_bar_height), mRightPaint);

        // A marker being dragged uses its pressed image; otherwise the "bg" marker shows its
        // disabled image while "txt" is active, and vice versa.
        if (mLeftMove) {
            canvas.drawBitmap(mLeftBitmap, mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
        } else {
            if (this.type.equals(types[1])){
                canvas.drawBitmap(mLeftBitmap3, mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
            } else {
                canvas.drawBitmap(mLeftBitmap2, mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
            }
        }
        if (mLeft2Move) {
            canvas.drawBitmap(mLeft2Bitmap, mLeft2SelectPoint.x - mLeft2BitmapRadius, mLeft2SelectPoint.y - mLeft2BitmapRadius, mBitmapPaint);
        } else {
            if (this.type .equals(types[0])){
                canvas.drawBitmap(mLeft2Bitmap3, mLeft2SelectPoint.x - mLeft2BitmapRadius, mLeft2SelectPoint.y - mLeft2BitmapRadius, mBitmapPaint);
            } else {
                canvas.drawBitmap(mLeft2Bitmap2, mLeft2SelectPoint.x - mLeft2BitmapRadius, mLeft2SelectPoint.y - mLeft2BitmapRadius, mBitmapPaint);
            }
        }

        // The bar marker uses the active key's normal image, placed at the bar point's x and a
        // fixed height near the bar's bottom edge.
        if (this.type.equals(types[0])){
            canvas.drawBitmap(mLeftBitmap2, mRightSelectPoint.x, color_pricker_height + color_pricker_bar_magrin_top + color_pricker_bar_height - (int)(mRightBitmapHalfHeight / 1.5f), mBitmapPaint);
        } else if (this.type.equals(types[1])){
            canvas.drawBitmap(mLeft2Bitmap2, mRightSelectPoint.x, color_pricker_height + color_pricker_bar_magrin_top + color_pricker_bar_height - (int)(mRightBitmapHalfHeight / 1.5f), mBitmapPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY specs are honoured; any other mode falls back to 480 by 350 pixels.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = 480;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = 350;
        }
        LEFT_WIDTH = mWidth - color_pricker_magrin_left_right * 3 - RIGHT_WIDTH;
        // Restoring positions needs mWidth, since stored x values are rescaled from their saved
        // width; the bar point is reloaded for the active key.
        reStoreRightPosition();
        reStoreLeftPosition();

        // Seeds the panel colour from the pixel under the current marker; the marker was clamped
        // to at least the margin, so these offsets are never negative.
        mRightPaint.setColor(getLeftColor(currentPoint.x - color_pricker_magrin_left_right, currentPoint.y - color_pricker_magrin_left_right));

        int leftColor = mRightPaint.getColor();
        mRightColors[1] = leftColor;
        LinearGradient shader = new LinearGradient(0, mWidth - color_pricker_magrin_left_right, mWidth - color_pricker_magrin_left_right, color_pricker_height, mRightColors, null, Shader.TileMode.MIRROR);
        mRightPaint.setShader(shader);
        this.setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Panel and bar hit tests happen on ACTION_DOWN only; later moves follow whichever region
        // was hit first.
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // inLeftPanel also selects a marker and key when the touch lands on a marker
                // image.
                downInLeft = inLeftPanel(x, y);
                downInRight = inRightPanel(x, y);
                break;
            // Falls through to the drag handling after the switch, as ACTION_DOWN does.
            case MotionEvent.ACTION_MOVE:
                break;
            // Ends the gesture: clears the pressed states and reports the bar colour once, whether
            // or not it changed.
            case MotionEvent.ACTION_UP:
                if (downInLeft) {
                    downInLeft = false;
                } else if (downInLeft2) {
                    downInLeft2 = false;
                } else if (downInRight) {
                    downInRight = false;
                }
                mLeftMove = false;
                mLeft2Move = false;
                mRightMove = false;
                invalidate();
                if (mChangedListener != null) {
                    int rightColor = getRightColor(mRightSelectPoint.x - color_pricker_magrin_left_right);
                    mChangedListener.onColorChanged(type, rightColor, mRightPaint.getColor(), (mRightSelectPoint.y - color_pricker_magrin_left_right) / (mHeight - color_pricker_magrin_left_right * 2));
                }
                return true;
            // Any other action, such as a cancel, is consumed with no change.
            default:
                return true;
        }
        // A bar drag has priority; a panel drag moves the current marker even when the touch did
        // not start on a marker image.
        if (downInRight) {
            mRightMove = true;
            proofRight(x, y);
        } else if (downInLeft) {
            proofLeft(currentPoint, x, y);
            mRightPaint.setColor(getLeftColor(currentPoint.x - color_pricker_magrin_left_right, currentPoint.y - color_pricker_magrin_left_right));
        }

        invalidate();
        int rightColor = getRightColor(mRightSelectPoint.x - color_pricker_magrin_left_right);
        // Reports only when the bar colour differs from the last one sent, or when none has been
        // sent; the first move always reports.
        if (mCallBackColor != Integer.MAX_VALUE) {
            if (mCallBackColor != rightColor) {
                mCallBackColor = rightColor;
                if (mChangedListener != null) {
                    mChangedListener.onColorChanged(type, rightColor, mRightPaint.getColor(), (mRightSelectPoint.y - color_pricker_magrin_left_right) / (mHeight - color_pricker_magrin_left_right * 2));
                }
            }
        } else {
            mCallBackColor = rightColor;
            if (mChangedListener != null) {
                mChangedListener.onColorChanged(type, rightColor, mRightPaint.getColor(), (mRightSelectPoint.y - color_pricker_magrin_left_right) / (mHeight - color_pricker_magrin_left_right * 2));
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Each bitmap is recycled only when present and still live, so the gradient bitmap may be
        // null here if the view never drew.
        if (null != mGradualChangeBitmap && !mGradualChangeBitmap.isRecycled()) {
            mGradualChangeBitmap.recycle();
        }
        if (null != mLeftBitmap && !mLeftBitmap.isRecycled()) {
            mLeftBitmap.recycle();
        }

        if (null != mLeftBitmap2 && !mLeftBitmap2.isRecycled()) {
            mLeftBitmap2.recycle();
        }

        if (null != mLeftBitmap3 && !mLeftBitmap3.isRecycled()) {
            mLeftBitmap3.recycle();
        }

        if (null != mLeft2Bitmap && !mLeft2Bitmap.isRecycled()) {
            mLeft2Bitmap.recycle();
        }

        if (null != mLeft2Bitmap2 && !mLeft2Bitmap2.isRecycled()) {
            mLeft2Bitmap2.recycle();
        }

        if (null != mLeft2Bitmap3 && !mLeft2Bitmap3.isRecycled()) {
            mLeft2Bitmap3.recycle();
        }

        if (null != mRightBitmap && !mRightBitmap.isRecycled()) {
            mRightBitmap.recycle();
        }

        if (null != mRightBitmap2 && !mRightBitmap2.isRecycled()) {
            mRightBitmap2.recycle();
        }

        super.onDetachedFromWindow();
    }

    private Bitmap getGradual() {
        // Built lazily on the first call and cached; later calls return it as built at that width,
        // so mWidth must already be measured.
        if (null == mGradualChangeBitmap) {
            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            // Sized to the panel area: inner width by height minus the top margin; RGB_565 keeps
            // no alpha channel.
            mGradualChangeBitmap = Bitmap.createBitmap(mWidth - color_pricker_magrin_left_right * 2, color_pricker_height - color_pricker_magrin_left_right, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mGradualChangeBitmap);
            int width = LEFT_WIDTH = mGradualChangeBitmap.getWidth();
            int height = mGradualChangeBitmap.getHeight();
            int[] colors = new int[]{0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff};

            // A horizontal sweep through red, yellow, green, cyan, blue and magenta, crossed with
            // a vertical white to black fade.
            LinearGradient shader1 = new LinearGradient(0, height / 2, width, height / 2, colors, null, Shader.TileMode.REPEAT);
            LinearGradient shader2 = new LinearGradient(width / 2, 0, width / 2, height, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
            // SCREEN gives s + d - s * d per channel, so the top row, screened with white, is
            // white, and the bottom row, screened with black, keeps the pure hue.
            ComposeShader shader = new ComposeShader(shader1, shader2, PorterDuff.Mode.SCREEN);
            paint.setShader(shader);
            canvas.drawRect(0, 0, width, height, paint);
        }
        return mGradualChangeBitmap;
    }

    private boolean inLeftPanel(float x, float y) {
        // The panel test allows half a margin of slack at the sides and top, so touches just
        // outside the frame still count.
        if (x > color_pricker_magrin_left_right / 2 && x < mWidth - color_pricker_magrin_left_right / 2 && color_pricker_magrin_left_right / 2 < y && y < color_pricker_height) {

            // The "bg" marker is tested first, so where the two markers overlap, a touch selects
            // "bg".
            if (x > (mLeftSelectPoint.x - mLeftBitmapRadius) && x < mLeftSelectPoint.x + mLeftBitmapRadius && y > (mLeftSelectPoint.y - mLeftBitmapRadius) && y < (mLeftSelectPoint.y + mLeftBitmapRadius)) {
                mLeftMove = true;
                currentPoint = mLeftSelectPoint;
                type = types[0];
            } else if (x > (mLeft2SelectPoint.x - mLeftBitmapRadius) && x < mLeft2SelectPoint.x + mLeftBitmapRadius && y > (mLeft2SelectPoint.y - mLeftBitmapRadius) && y < (mLeft2SelectPoint.y + mLeftBitmapRadius)) {
                mLeft2Move = true;
                currentPoint = mLeft2SelectPoint;
                type = types[1];
            }

            // Reloads the bar position stored for the key that is now active; the view always
            // redraws at the next move or release.
            reStoreRightPosition();

            return true;
        }
        return false;
    }

    private void SaveLeftPosition(){
        // Stores the current marker under the active key with the current inner width, so
        // arrayToFloat can rescale it after a size change.
        Float[] points = {currentPoint.x, currentPoint.y, (float)(mWidth - color_pricker_magrin_left_right * 2)};
        String content = floatToArray(points);
        SharedPref.saveData(type, content);
    }

    private void reStoreLeftPosition(){
        // Default marker positions at 1/2.5 and 1/1.5 of the width less one margin: for width 480
        // and margin 20, x is 184 and about 306.7, each at half the panel height.
        String mLeftSelectPointStr = Float.toString((float) ((mWidth - color_pricker_magrin_left_right) / 2.5)) + "," + (float) (color_pricker_height / 2) + ","+ (mWidth - color_pricker_magrin_left_right * 2);
        String mLeft2SelectPointStr = Float.toString((float) ((mWidth - color_pricker_magrin_left_right) / 1.5)) + "," + (float) (color_pricker_height / 2) + ","+ (mWidth - color_pricker_magrin_left_right * 2);

        // Each default carries the current inner width as its third value, so rescaling a default
        // leaves it unchanged.
        Float[] bg = arrayToFloat(SharedPref.readData(types[0], mLeftSelectPointStr));
        Float[] txt = arrayToFloat(SharedPref.readData(types[1], mLeft2SelectPointStr));
        mLeftSelectPoint.set(bg[0], bg[1]);
        mLeft2SelectPoint.set(txt[0], txt[1]);

        // Clamping keeps restored points inside the panel even if the stored width differs and
        // rescaling pushes them out.
        proofLeftWithOutSave(mLeftSelectPoint, mLeftSelectPoint.x, mLeftSelectPoint.y);
        proofLeftWithOutSave(mLeft2SelectPoint, mLeft2SelectPoint.x, mLeft2SelectPoint.y);

    }

    /**
     * Clamps x to [margin, width minus margin] and y to [margin, panel height], writing into the
     * given point without saving.
     */
    private void proofLeftWithOutSave(PointF currentPoint, float x, float y){
        if (x < color_pricker_magrin_left_right) {
            currentPoint.x = color_pricker_magrin_left_right;
        } else if (x > mWidth - color_pricker_magrin_left_right) {
            currentPoint.x = mWidth - color_pricker_magrin_left_right;
        } else {
            currentPoint.x = x;
        }
        if (y < color_pricker_magrin_left_right) {
            currentPoint.y = color_pricker_magrin_left_right;
        } else if (y > color_pricker_height) {
            currentPoint.y = color_pricker_height;
        } else {
            currentPoint.y = y;
        }
    }


    private void SaveRightPosition(){
        // Saved under the active key plus the suffix, in the same x,y,width form.
        Float[] points = {mRightSelectPoint.x, mRightSelectPoint.y, (float) mWidth - color_pricker_magrin_left_right * 2};
        String content = floatToArray(points);
        SharedPref.saveData(type + RIGHT_COLOR, content);
    }

    private void reStoreRightPosition(){
        // By default the bar point sits a quarter image width left of the margin, at y equal to
        // the margin.
        String defaultValue = Float.toString(color_pricker_magrin_left_right - mRightBitmapQuarterWidth) + "," + Float.toString(color_pricker_magrin_left_right) + "," + (mWidth - color_pricker_magrin_left_right * 2);

        Float[] right = arrayToFloat(SharedPref.readData(type + RIGHT_COLOR, defaultValue));

        // Replaces the point object rather than updating it, so no other reference shares it.
        mRightSelectPoint = new PointF(right[0], right[1]);
    }

    private boolean inRightPanel(float x, float y) {
        // Like the panel test, allows half a margin at the sides; vertically only the bar's own
        // height counts.
        if ((color_pricker_magrin_left_right / 2) < x && x < (mWidth - color_pricker_magrin_left_right / 2) && (color_pricker_height + color_pricker_bar_magrin_top) < y && (y < (color_pricker_height + color_pricker_bar_magrin_top + color_pricker_bar_height))) {
            return true;
        }
        return false;
    }

    /**
     * Same clamping as proofLeftWithOutSave, followed by saving the moved marker under the active
     * key.
     */
    private void proofLeft(PointF currentPoint, float x, float y) {
        if (x < color_pricker_magrin_left_right) {
            currentPoint.x = color_pricker_magrin_left_right;
        } else if (x > mWidth - color_pricker_magrin_left_right) {
            currentPoint.x = mWidth - color_pricker_magrin_left_right;
        } else {
            currentPoint.x = x;
        }
        if (y < color_pricker_magrin_left_right) {
            currentPoint.y = color_pricker_magrin_left_right;
        } else if (y > color_pricker_height) {
            currentPoint.y = color_pricker_height;
        } else {
            currentPoint.y = y;
        }

        SaveLeftPosition();
    }

    private void proofRight(float x, float y) {
        // The left limit is half a margin; the right limit leaves a quarter image width before the
        // margin.
        if (x < (color_pricker_magrin_left_right / 2)) {
            mRightSelectPoint.x = color_pricker_magrin_left_right / 2;
        } else if (x > mWidth - color_pricker_magrin_left_right - mRightBitmapQuarterWidth) {
            mRightSelectPoint.x = mWidth - color_pricker_magrin_left_right - mRightBitmapQuarterWidth;
        } else {
            mRightSelectPoint.x = x;
        }

        if (y < (color_pricker_height + color_pricker_bar_magrin_top + color_pricker_bar_height)) {
            mRightSelectPoint.y = color_pricker_height + color_pricker_bar_magrin_top + color_pricker_bar_height;
        } else if (y > color_pricker_height + color_pricker_bar_magrin_top) {
            mRightSelectPoint.y = color_pricker_height + color_pricker_bar_magrin_top;
        } else {
            mRightSelectPoint.y = y;
        }

        // Saved on every move, so the stored position tracks the drag.
        SaveRightPosition();
    }

    /**
     * Reads the pixel from the cached gradient; clamping covers only the upper edge, since callers
     * pass points already clamped to at least the margin.
     */
    private int getLeftColor(float x, float y) {
        Bitmap gradual = getGradual();
        int curX = (int) x, curY = (int) y;
        // A marker at the panel's right or bottom edge lands exactly one past the last pixel, so
        // it is pulled back to the last row or column.
        if (curX >= gradual.getWidth()) curX = gradual.getWidth() - 1;
        if (curY >= gradual.getHeight()) curY = gradual.getHeight() - 1;
        return gradual.getPixel(curX, curY);
    }

    private int getRightColor(float length) {
        // Half the bar's inner width; the first half blends white into the panel colour, the
        // second half blends that colour into black.
        float unit = (float) (mWidth - color_pricker_magrin_left_right * 2) / 2;
        float weight;
        int a, r, g, b;
        // Both blend ends are white here, so any length under half a margin, including the
        // negative offsets proofRight allows, gives opaque white.
        if (length < color_pricker_magrin_left_right / 2) {
            weight = (length) / unit;
            a = ave(Color.alpha(0xffffffff), Color.alpha(0xffffffff), weight);
            r = ave(Color.red(0xffffffff), Color.red(0xffffffff), weight);
            g = ave(Color.green(0xffffffff), Color.green(0xffffffff), weight);
            b = ave(Color.blue(0xffffffff), Color.blue(0xffffffff), weight);
        } else if (length < unit) {
            weight = (length) / unit;
            a = ave(Color.alpha(mRightColors[0]), Color.alpha(mRightColors[1]), weight);
            r = ave(Color.red(mRightColors[0]), Color.red(mRightColors[1]), weight);
            g = ave(Color.green(mRightColors[0]), Color.green(mRightColors[1]), weight);
            b = ave(Color.blue(mRightColors[0]), Color.blue(mRightColors[1]), weight);
        } else {
            weight = (length - unit) / unit;
            a = ave(Color.alpha(mRightColors[1]), Color.alpha(mRightColors[2]), weight);
            r = ave(Color.red(mRightColors[1]), Color.red(mRightColors[2]), weight);
            g = ave(Color.green(mRightColors[1]), Color.green(mRightColors[2]), weight);
            b = ave(Color.blue(mRightColors[1]), Color.blue(mRightColors[2]), weight);
        }
        return Color.argb(a, r, g, b);
    }

    /**
     * Linear blend rounded to an int: s 255, d 0, p 0.5 gives 255 + Math.round(-127.5) = 255 - 127
     * = 128.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

}
