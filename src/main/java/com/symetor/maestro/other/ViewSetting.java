/*
 * Static helpers that style and adjust Android views. They tint icon-font drawables with the theme
 * colour from BookSetting, set text, size, padding and margins, fade views in and out, hide the
 * soft keyboard after a tap, and write bitmaps or byte arrays to storage. Most setters return at
 * once on a null view, and they change the view's existing layout params in place. The two static
 * delta fields are shared by every touch listener that hideKeyboard installs. saveImageToGallery
 * passes its work to PMTAysncTask, whose callbacks share a file, a file name and a progress
 * dialog.
 */
package com.symetor.maestro.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.data.AddAnimation;
import com.symetor.maestro.interfaces.PMTAsyncTaskInterface;
import com.symetor.maestro.widgets.DialogConstants;
import com.symetor.maestro.widgets.PMTAysncTask;
import com.joanzapata.iconify.IconDrawable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ViewSetting {


    /**
     * Raw screen coordinates of the last ACTION_DOWN seen by any hideKeyboard listener. They are
     * static, so every installed listener reads and overwrites the same pair.
     */
    private static int _xDelta;
    private static int _yDelta;


    /**
     * Draws the icon-font glyph fontCode in the theme text colour and pads all four sides by the
     * theme icon padding. setFontImageWithOutPadding does the same but leaves the view's padding
     * as it was.
     */
    public static void setFontImage(ImageView iconImg,String fontCode){
        Drawable drawable = new IconDrawable(iconImg.getContext(), fontCode).color(BookSetting.getInstance().ThemeTextColor(iconImg.getContext()));
        iconImg.setImageDrawable(drawable);
        int padding = BookSetting.getInstance().ThemeFontIconPadding(iconImg.getContext());
        iconImg.setPadding(padding, padding, padding, padding);
    }
    public static void setFontImageWithOutPadding(ImageView iconImg,String fontCode){
        Drawable drawable = new IconDrawable(iconImg.getContext(), fontCode).color(BookSetting.getInstance().ThemeTextColor(iconImg.getContext()));
        iconImg.setImageDrawable(drawable);
    }

    /**
     * Uses the given colour instead of the theme colour and, like setFontImageWithOutPadding,
     * leaves the padding alone.
     */
    public static void setFontImageWithColor(ImageView iconImg,String fontCode,int color){
        Drawable drawable = new IconDrawable(iconImg.getContext(), fontCode).color(color);
        iconImg.setImageDrawable(drawable);
    }

    /**
     * Builds a vertical button with the icon above the label, wrapped in a FrameLayout. context
     * must be an Activity because of the cast, and w_h is 60 units scaled by DeviceInfo for this
     * device.
     */
    public  static FrameLayout createAnnotationBtn(Context context,String fontcode,String text){
        int w_h = DeviceInfo.getSize((Activity) context).getSpecificSize(60d);
        FrameLayout btnBgLayout = new FrameLayout(context);
        {//button begin
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setBackgroundResource(R.drawable.annotationbtn_border);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView iconImg = new ImageView(context);
            TextView btnText = new TextView(context);
            btnText.setGravity(Gravity.CENTER);
            setFontImageWithColor(iconImg, fontcode, Color.WHITE);
            // w_h is passed as the text size, and MATCH_PARENT, which is -1, lands in the colour
            // slot. TextSetting skips only -2 there, so -1 is applied as the colour 0xFFFFFFFF,
            // opaque white.
            TextSetting(btnText, w_h, ViewGroup.LayoutParams.MATCH_PARENT, text);
            // Zero height with weight 1 gives the icon all the height that the wrap-content label
            // below does not need.
            buttonLayout.addView(iconImg,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1f));
            buttonLayout.addView(btnText,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            btnBgLayout.addView(buttonLayout);

        }//button end

        return btnBgLayout;
    }

    /**
     * Sentinels: textsize -1 keeps the current size, color -2 keeps the current colour, and null
     * text keeps the current text. The size is set on the Paint, so it is in pixels.
     */
    public static void TextSetting(TextView mTextView,int textsize,int color,String text) {
        if (mTextView == null)
            return;
        if (textsize != -1)
            mTextView.getPaint().setTextSize(textsize);
        if (color != -2)
            mTextView.setTextColor(color);
        if (text != null)
            mTextView.setText(text);
    }

    /**
     * Writes straight into the view's existing LayoutParams, so the view must already have params,
     * for example after it is added to a parent, or lp is null.
     */
    public static void LayoutSetting(View v, int width, int height) {
        if (v == null)
            return;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = width;
        lp.height = height;
    }

    public static void PaddingSetting(View v, int left, int top, int right, int bottom) {
        if (v == null)
            return;
        v.setPadding(left, top, right, bottom);
    }

    /**
     * The cast needs params that extend MarginLayoutParams, as LinearLayout and FrameLayout params
     * do. Any other type throws ClassCastException.
     */
    public static void MarginsSetting(View v, int left, int top, int right, int bottom) {
        if (v == null)
            return;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v
                .getLayoutParams();
        marginParams.setMargins(left, top, right, bottom);
    }

    /**
     * Clears the image and background only when the view is being reused for different content.
     * The view's tag records which TAG it last showed.
     */
    public static void clearImageBg(String TAG,View mView, boolean ClearBitmap) {
        if (mView == null)
            return;
        boolean l_ClearImageBg = false;
        // Example: tag "a" with TAG "b" clears, and tag "b" with TAG "b" keeps. A view with no tag
        // yet keeps, because nothing earlier was shown.
        if (mView.getTag() != null && mView.getTag().equals(TAG) == false)
            l_ClearImageBg = true;
        // An empty TAG forces the clear whatever the current tag is.
        if (TAG != null && TAG.isEmpty())
            l_ClearImageBg = true;
        if (l_ClearImageBg) {
            if (mView instanceof ImageView) {
                ((ImageView) mView).setImageBitmap(null);
            }
            setBackground(mView, null);
            if (ClearBitmap) {
                BitmapDrawable bitmap = ((BitmapDrawable) mView.getBackground());
                Bitmap bm = null;
                if (bitmap != null)
                    bm = bitmap.getBitmap();
                if (bm != null && bm.isRecycled() == false)
                    bm.recycle();
            }
        }
        // The tag is stored even when nothing was cleared, so the next call compares against this
        // TAG.
        mView.setTag(TAG);

    }

    public static void setBackground(View mView,
                                      Drawable mDrawable) {
        mView.setBackground(mDrawable);
    }

    /**
     * Replaces any touch listener already on in_view. The view's context must be an Activity for
     * the cast.
     */
    public static void hideKeyboard(final View in_view, final boolean autohide) {
        //在没有点下输入框时，隐藏键盘
        final Activity in_activity = (Activity) in_view.getContext();
        in_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        _xDelta = X;
                        _yDelta = Y;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        int xDiff = Math.abs(X - _xDelta);
                        int yDiff = Math.abs(Y - _yDelta);
                        // A press and release that stay within 50 px on both axes count as a tap,
                        // and with autohide any release hides the keyboard. Example: down at
                        // (100,200) and up at (130,240) give diffs 30 and 40, so the keyboard
                        // hides.
                        if ((xDiff < 50 && yDiff < 50) || autohide ) {
                            InputMethodManager imm = (InputMethodManager) in_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(in_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * A repeat limit of -1 scrolls forever. A marquee runs only while the view is selected or
     * focused, which is why setSelected and focusable-in-touch-mode are set.
     */
    public static void setTextViewMarquee(TextView mText) {
        mText.setMarqueeRepeatLimit(-1);
        mText.setHorizontallyScrolling(false);

        mText.setSelected(true);
        mText.setSingleLine();
        mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mText.setHorizontallyScrolling(true);
        mText.setFocusableInTouchMode(true);
    }

    /**
     * Null or empty text uses GONE, so the view takes no layout space. Any text makes it visible
     * again.
     */
    public static void TextViewHideIfEmpty(TextView mTextView) {
        if (mTextView == null)
            return;
        if (mTextView.getText() == null || mTextView.getText().equals("")) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the view is already VISIBLE. Otherwise it clears any running animation
     * through AddAnimation, shows the view and fades alpha from 0 to 1 over 150 ms with
     * deceleration. It returns false on every path.
     */
    public static boolean ViewFadeIn(final View v) {
        if (v == null)
            return false;
        if (v.getVisibility() == View.VISIBLE)
            return false;

        AddAnimation.clearAnim(v);
        v.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(150);
        v.setAnimation(animation);
        animation.start();
        return false;
    }

    /**
     * Does nothing if the view is already GONE. Otherwise it fades alpha from 1 to 0 over 150 ms
     * with acceleration, and it returns true only in that case.
     */
    public static boolean ViewFadeOut(final View v) {
        if (v == null)
            return false;
        if (v.getVisibility() == View.GONE)
            return false;
        AddAnimation.clearAnim(v);
        v.setVisibility(View.GONE);

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);

            }
        });
        v.setAnimation(animation);
        animation.start();
        return true;
    }


    /**
     * Shows a progress dialog, writes bmp as a JPEG to the public Pictures folder, registers it
     * with MediaStore and the media scanner, and then reports the saved path. The anonymous class
     * holds file and fileName for all its callbacks, and null in them means a step failed.
     */
    public static void saveImageToGallery(final Context context,final Bitmap bmp) {
        new PMTAysncTask(new PMTAsyncTaskInterface() {
            File file = null;
            ProgressDialog progressDialog;
            String fileName = null;
            @Override
            public void onAysncStart() {
                // The dialog is created here and closed in the finish, cancel and error callbacks,
                // so those callbacks rely on this one having run first.
                progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.downlaodImageInfo), context.getResources().getString(R.string.processDialogTitle), true, false);
            }

            @Override
            public void onAysncProcess() {


                Log.d("debug_pmt","saveBitmap onAysncProcess");
                File picDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
                if (!picDir.exists()) {
                    picDir.mkdir();
                }
                // The name is the current time in milliseconds plus ".jpg".
                fileName = System.currentTimeMillis() + ".jpg";

                file = new File(picDir, fileName);
                try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality setting.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Clearing both marks the write as failed. That skips the MediaStore insert,
                    // the scan broadcast and the finish dialog.
                    file = null;
                    fileName = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                    fileName = null;
                }

                try {
                    if (file != null)
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A failed insert clears only file, which is enough to skip the broadcast and
                    // the finish dialog.
                    file = null;
                }

                if (file != null && fileName != null)
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + file)));
            }

            @Override
            public void onAysncFinish() {
                progressDialog.dismiss();
                if (file != null) {
                    // Only a fully successful save shows the path dialog. On failure the progress
                    // dialog simply closes.
                    DialogConstants.showSaveBitmapFinishDialog(context, file.toString());
                }

            }

            @Override
            public void onAysncCancel() {
                progressDialog.cancel();
            }

            @Override
            public ProgressBar getProgressBar() {
                return null;
            }

            @Override
            public void onAysncError() {
                progressDialog.cancel();
            }
        }).execute();
    }

    /**
     * Creates destination with any missing parents, then copies bytes to destination + fileName.
     * The two are joined with no separator, so destination must end with one. Errors are printed
     * and not rethrown.
     */
    public static void WriteInputStreamToFile(String destination,String fileName,byte[] bytes) {
        File file = new File(destination);

        if (!file.exists()) {
            file.mkdirs();
        }
        InputStream inputStream = new ByteArrayInputStream(bytes);
        try {
            OutputStream os = new FileOutputStream(destination + fileName);
            byte[] buffer = new byte[1024*512];
            int bytesRead = 0;
            // ByteArrayInputStream returns -1 at its end, which ends the loop. An empty array
            // still leaves an empty file, because the stream was already opened.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
