/*
 * Looks up the icon and its font's typeface once, at construction, then draws the single glyph as
 * centred text whose size follows the bounds, so resizing the drawable rescales the icon. Colour,
 * alpha and colour filter all go to the one paint and trigger a redraw.
 */
package com.joanzapata.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Draws one icon of a registered icon font, scaled to the drawable's bounds. An unknown key draws
 * nothing.
 */
public class IconDrawable extends Drawable {

    private static final int DEFAULT_SIZE_DP = 24;

    private final Icon icon;
    private final TextPaint paint;
    private int size;

    public IconDrawable(Context context, String key) {
        icon = Iconify.findIconForKey(key);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        if (icon != null) {
            IconFontDescriptor font = Iconify.findFontFor(key);
            paint.setTypeface(Iconify.getTypeface(context, font));
        }
        // Default size in pixels: 24 dp at density 2.0 gives 48, and the float is truncated.
        // Bounds are set here so the drawable draws even if no caller sets them.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                context.getResources().getDisplayMetrics());
        setBounds(0, 0, size, size);
    }

    public IconDrawable color(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public IconDrawable sizePx(int size) {
        this.size = size;
        setBounds(0, 0, size, size);
        invalidateSelf();
        return this;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        if (icon == null) return;
        Rect bounds = getBounds();
        // The text size equals the bounds height, so a 48-pixel square draws the glyph at 48 px.
        paint.setTextSize(bounds.height());
        String text = String.valueOf(icon.character());
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, 1, textBounds);
        // Moves the baseline so the glyph's measured box is centred in the bounds: with bounds
        // 0..48 and a glyph box from -40 to 0, y = 24 - (-20) = 44.
        float y = bounds.exactCenterY() - textBounds.exactCenterY();
        canvas.drawText(text, bounds.exactCenterX(), y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because only the glyph's pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
