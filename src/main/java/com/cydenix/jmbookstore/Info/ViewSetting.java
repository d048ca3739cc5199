/*
 * Static helpers that style and fill Android views for the rest of the app. They apply the
 * server-chosen theme font and text attributes, resize layout params, set padding and margins,
 * load images through Glide or icon-font drawables, and hide the soft keyboard. Most setters
 * return early on a null view and take sentinel arguments that leave a property unchanged.
 * displayImage routes image paths by prefix, and clearImageBg keeps a tag on each view so a
 * recycled view is wiped only when it switches to another image key.
 */
package com.cydenix.jmbookstore.Info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joanzapata.iconify.IconDrawable;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.R;

public class ViewSetting {
    /**
     * Sentinel for LayoutSetting meaning keep this dimension; -10 differs from MATCH_PARENT (-1)
     * and WRAP_CONTENT (-2), so those can still be passed as real sizes.
     */
    public static final int NONE = -10;
    /**
     * Resource ids used as keys for View.setTag(int, Object), so data stored under them does not
     * replace a view's plain tag.
     */
    public static final int DOWNLOADTAG = R.id.tag_downloadlayout;
    public static final int HOLDERTAG = R.id.tag_holder;
    private static Typeface themeFontStyle;
    /**
     * Raw screen coordinates of the last ACTION_DOWN seen by any hideKeyboard listener; being
     * static, all such listeners share one pair.
     */
    private static int _xDelta;
    private static int _yDelta;

    /**
     * Applies the theme font when server info names one, then each other attribute unless it holds
     * its sentinel: TextSize -1, TextColor -2 or Text null leave that attribute as is. The size
     * goes straight to the Paint, so it is in raw pixels, not sp.
     */
    public static void TextSetting(TextView View, int TextSize, int TextColor, String Text) {
        if (View == null) return;
        String themeFont = Values.getServerInfo().ThemeTextFont();
        if (!TextUtils.isEmpty(themeFont)) {
            themeFontStyle = Typeface.createFromAsset(MyApplication.getContext().getAssets(), themeFont);
            View.setTypeface(themeFontStyle);
        }
        if (TextSize != -1) View.getPaint().setTextSize(TextSize);
        if (TextColor != -2) View.setTextColor(TextColor);
        if (Text != null) View.setText(Text);
    }

    /**
     * Mutates the view's existing LayoutParams in place, so the view must already have params.
     * Example: LayoutSetting(v, 120, NONE) sets the width to 120 and keeps the current height.
     */
    public static void LayoutSetting(View View, int Width, int Height) {
        if (View == null) return;
        ViewGroup.LayoutParams layoutParams = View.getLayoutParams();
        if (Width != NONE) layoutParams.width = Width;
        if (Height != NONE) layoutParams.height = Height;
    }

    public static void PaddingSetting(View View, int Left, int Top, int Right, int Bottom) {
        if (View == null) return;
        View.setPadding(Left, Top, Right, Bottom);
    }

    /**
     * The cast needs MarginLayoutParams, which the view has only when its parent's layout type
     * supports margins; other params throw ClassCastException.
     */
    public static void MarginsSetting(View View, int Left, int Top, int Right, int Bottom) {
        if (View == null) return;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) View.getLayoutParams();
        layoutParams.setMargins(Left, Top, Right, Bottom);
    }

    /**
     * Clears image and background when the new tag is null or empty, or the view already carries a
     * different tag, then stores the new tag. Example: a view tagged "A" bound to "B" is cleared
     * and retagged; bound to "B" again it is left alone; an untagged view given "B" is not
     * cleared.
     */
    public static void clearImageBg(String tag, View mView, final boolean isImageContainer) {
        if (mView == null) return;
        boolean clearFlag = false;

        // View有設置tag
        if (mView.getTag() != null) {
            if (!mView.getTag().equals(tag)) {
                clearFlag = true;
            }
        }

        // 判斷圖片路徑
        if (tag == null || tag.isEmpty() || clearFlag) {
            if (mView instanceof ImageView) {
                ImageView imageView = (ImageView) mView;
                imageView.setImageBitmap(null);
            }
            setBackground(mView, null);

            if (isImageContainer) {
                // recycle bitmap
                BitmapDrawable bmpDrawable = (BitmapDrawable) mView.getBackground();
                Bitmap bmp = null;
                if (bmpDrawable != null) {
                    bmp = bmpDrawable.getBitmap();
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        mView.setTag(tag);
    }


    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }


    /**
     * touch后隱藏鍵盤
     *
     * @param touchClose 無論是否點選同一tag view也會消失鍵盤
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void hideKeyboard(final View inView, final boolean touchClose) {
        // The view's context must be an Activity, or this cast throws.
        final Activity activity = (Activity) inView.getContext();
        inView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        _xDelta = X;
                        _yDelta = Y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap is a release within 50 px of the press on both axes. Example: down
                        // at (100, 200), up at (130, 260) gives 30 and 60, so the keyboard stays
                        // unless touchClose is true.
                        int x_cord = Math.abs(X - _xDelta);
                        int y_cord = Math.abs(Y - _yDelta);
                        if ((x_cord < 50 && y_cord < 50) || touchClose) {
                            InputMethodManager inputMethodManager = (InputMethodManager)
                                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(
                                    inView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 直接隐藏键盘
     */
    public static void hideKeyboardWithOutTouch(final View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard even if it was shown with SHOW_FORCED, which HIDE_NOT_ALWAYS
        // in hideKeyboard does not.
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(),
                0);
    }

    public static void displayImage(ImageView imageView) {
        Glide.with(MyApplication.getContext()).load(R.drawable.ic_action_user).into(imageView);
    }

    public static void displayImage(ImageView imageView, String path) {
        Context context = imageView.getContext();
        displayImage(context, imageView, path);
    }

    /**
     * A null path does nothing. Glide is bound to the application context here, so the load is not
     * tied to an activity's lifecycle.
     */
    public static void displayImage(Context context, ImageView imageView, String path) {
        if (path == null) return;

        // 為FontIcon加上特殊格式
        if (path.startsWith("font://")) {
            String[] itemArray = path.split("font://");
            setFontImageWithColor(imageView, itemArray[1], context.getResources().getColor(R.color.grid_folderNumber_color));
        } else if (path.startsWith("drawable://")) {
            displayDrawableImage(imageView, Integer.parseInt(path.substring("drawable://".length())));
        } else {
            Glide.with(MyApplication.getContext()).load(path).into(imageView);
        }
    }

    public static void displayDrawableImage(ImageView imageView, int id) {
        Glide.with(MyApplication.getContext()).load(id).into(imageView);
    }

    public static void setTextViewMarquee(TextView textView) {
        // -1 repeats the marquee forever; the text scrolls only while the view is single-line,
        // ellipsized with MARQUEE and selected.
        textView.setMarqueeRepeatLimit(-1);
        textView.setHorizontallyScrolling(false);
        textView.setSelected(true);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setHorizontallyScrolling(true);
        textView.setFocusableInTouchMode(true);
    }

    public static void TextViewHideIfEmpty(TextView textView) {
        if (textView == null) return;

        if (textView.getText() == null || textView.getText().equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setFontImageWithColor(ImageView view, String text, int color) {
        Context context = view.getContext();
        IconDrawable drawable = new IconDrawable(context, text).color(color);
        view.setImageDrawable(drawable);
    }

    /**
     * Tints the glyph with the server's bottom-menu color and makes the view square, sized from
     * DeviceInfo with base 25. setBookInfoFontIcon differs only in using base 22, and
     * setTitleViewFontIcon in taking the color as an argument.
     */
    public static void setMainFontIcon(ImageView view, String text) {
        Context context = view.getContext();
        IconDrawable drawable = new IconDrawable(context, text).color(Values.getServerInfo().getBottomMenuColor(context));
        view.setImageDrawable(drawable);

        int size = DeviceInfo.getSize(context).getIphone4Size(25);
        ViewSetting.LayoutSetting(view, size, size);
    }

    public static void setBookInfoFontIcon(ImageView view, String text) {
        Context context = view.getContext();
        IconDrawable drawable = new IconDrawable(context, text).color(Values.getServerInfo().getBottomMenuColor(context));
        view.setImageDrawable(drawable);

        int size = DeviceInfo.getSize(context).getIphone4Size(22);
        ViewSetting.LayoutSetting(view, size, size);
    }

    public static void setTitleViewFontIcon(ImageView view, String text, final int color) {
        Context context = view.getContext();
        IconDrawable drawable = new IconDrawable(context, text).color(color);
        view.setImageDrawable(drawable);

        int size = DeviceInfo.getSize(context).getIphone4Size(25);
        ViewSetting.LayoutSetting(view, size, size);
    }
}
