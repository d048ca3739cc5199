/*
 * Returns a blurred copy of a bitmap at half its width and height. Above API level 16 it uses the
 * RenderScript intrinsic blur. Otherwise it runs a software stack blur in two passes, rows then
 * columns, keeping running per-channel sums so that each output pixel costs the same work whatever
 * the radius. The one-argument overload uses a radius of 10.
 */
package com.quaterio.blurbehind.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.lang.reflect.Array;

public class Blur {
    public static Bitmap apply(Context context, Bitmap sentBitmap) {
        return apply(context, sentBitmap, 10);
    }

    public static Bitmap apply(Context context, Bitmap sentBitmap, int radius) {
        // Halving both sides quarters the pixel count; for example, 800x600 becomes 400x300, and
        // the result keeps that reduced size.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, sentBitmap.getWidth() / 2, sentBitmap.getHeight() / 2, false);

        if (Build.VERSION.SDK_INT > 16) {
            RenderScript renderScript = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // ScriptIntrinsicBlur accepts only radii greater than 0 and no more than 25, and
            // throws for other values.
            script.setRadius((float) radius);
            script.setInput(input);
            script.forEach(output);
            // The result goes back into the scaled bitmap, which is returned after all
            // RenderScript objects are destroyed.
            output.copyTo(bitmap);
            script.destroy();
            input.destroy();
            output.destroy();
            renderScript.destroy();
            return bitmap;
        } else if (radius < 1) {
            return null;
        } else {
            // software stack blur: a horizontal pass into the channel arrays, then a vertical pass back into pixels
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int widthMax = width - 1;
            int heightMax = height - 1;
            // div is the window width; a radius of 10 gives 21 samples.
            int div = (radius + radius) + 1;
            int[] red = new int[pixelCount];
            int[] green = new int[pixelCount];
            int[] blue = new int[pixelCount];
            int[] offsets = new int[Math.max(width, height)];
            // The weights run 1 up to radius+1 and back down to 1, summing to (radius+1)^2.
            // halfDiv equals radius+1, so for radius 10 divSum is 121, and dv turns any weighted
            // sum up to 255*121 into its average by lookup instead of division.
            int halfDiv = (div + 1) >> 1;
            int divSum = halfDiv * halfDiv;
            int dvLength = 256 * divSum;
            int[] dv = new int[dvLength];
            for (int i = 0; i < dvLength; i++) {
                dv[i] = i / divSum;
            }
            // A ring buffer of div RGB triples holding the samples that are currently inside the
            // window.
            int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
            int r1 = radius + 1;
            int yi = 0;
            int yw = 0;
            for (int y = 0; y < height; y++) {
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int rOutSum = 0;
                int gOutSum = 0;
                int bOutSum = 0;
                int rInSum = 0;
                int gInSum = 0;
                int bInSum = 0;
                // Edge pixels repeat, because indexes left of 0 clamp to column 0. The out sums
                // take the left half including the centre, and the in sums take the right half.
                for (int i = -radius; i <= radius; i++) {
                    int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                    int[] entry = stack[i + radius];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    int weight = r1 - Math.abs(i);
                    rSum += entry[0] * weight;
                    gSum += entry[1] * weight;
                    bSum += entry[2] * weight;
                    if (i > 0) {
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                    } else {
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                    }
                }
                // stackPointer marks the ring slot of the centre sample.
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    // The row pass writes into red, green and blue rather than pixels, so the
                    // column pass reads the horizontally blurred values.
                    red[yi] = dv[rSum];
                    green[yi] = dv[gSum];
                    blue[yi] = dv[bSum];
                    // Each one-pixel slide lowers every left-half weight by one. The oldest sample
                    // leaves the out sum, a new right-edge sample joins the in sum, and the sample
                    // that crosses the centre moves from the in sum to the out sum.
                    rSum -= rOutSum;
                    gSum -= gOutSum;
                    bSum -= bOutSum;
                    int[] entry = stack[((stackPointer - radius) + div) % div];
                    rOutSum -= entry[0];
                    gOutSum -= entry[1];
                    bOutSum -= entry[2];
                    if (y == 0) {
                        // The right-edge columns are the same for every row, so they are computed
                        // during the first row only and clamped to the last column.
                        offsets[x] = Math.min(x + radius + 1, widthMax);
                    }
                    int pixel = pixels[yw + offsets[x]];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                    rSum += rInSum;
                    gSum += gInSum;
                    bSum += bInSum;
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer];
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                    rInSum -= entry[0];
                    gInSum -= entry[1];
                    bInSum -= entry[2];
                    yi++;
                }
                yw += width;
            }
            for (int x = 0; x < width; x++) {
                // yp starts radius rows above the top, and max(0, yp) maps those rows to row 0.
                int yp = (-radius) * width;
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int rOutSum = 0;
                int gOutSum = 0;
                int bOutSum = 0;
                int rInSum = 0;
                int gInSum = 0;
                int bInSum = 0;
                for (int i = -radius; i <= radius; i++) {
                    int index = Math.max(0, yp) + x;
                    int[] entry = stack[i + radius];
                    entry[0] = red[index];
                    entry[1] = green[index];
                    entry[2] = blue[index];
                    int weight = r1 - Math.abs(i);
                    rSum += red[index] * weight;
                    gSum += green[index] * weight;
                    bSum += blue[index] * weight;
                    if (i > 0) {
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                    } else {
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                    }
                    // Stops yp at the last row, so on short bitmaps the lower samples repeat the
                    // bottom row.
                    if (i < heightMax) {
                        yp += width;
                    }
                }
                int stackPointer = radius;
                int index = x;
                for (int y = 0; y < height; y++) {
                    // Alpha is kept from the scaled pixel, and only the RGB channels are replaced
                    // by the averages.
                    pixels[index] = (pixels[index] & 0xff000000) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                    rSum -= rOutSum;
                    gSum -= gOutSum;
                    bSum -= bOutSum;
                    int[] entry = stack[((stackPointer - radius) + div) % div];
                    rOutSum -= entry[0];
                    gOutSum -= entry[1];
                    bOutSum -= entry[2];
                    if (x == 0) {
                        // Stored as row start offsets (row times width), clamped to the last row,
                        // computed during the first column and reused for the rest.
                        offsets[y] = Math.min(y + r1, heightMax) * width;
                    }
                    int source = offsets[y] + x;
                    entry[0] = red[source];
                    entry[1] = green[source];
                    entry[2] = blue[source];
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                    rSum += rInSum;
                    gSum += gInSum;
                    bSum += bInSum;
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer];
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                    rInSum -= entry[0];
                    gInSum -= entry[1];
                    bInSum -= entry[2];
                    index += width;
                }
            }
            // The blurred pixels replace the scaled bitmap's contents, and that bitmap is what is
            // returned.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
    }
}
