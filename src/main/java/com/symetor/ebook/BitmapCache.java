/*
 * Keeps decoded bitmaps in memory so that asking again for the same image returns the stored
 * Bitmap instead of decoding it again. Two maps work together: bmNameCache maps a string key to an
 * integer slot, and bmCache maps that slot to the Bitmap. Each getBitmapFrom method first looks
 * the key up, and on a miss loads the image (through ImageBitmap or the zip reader), picks a slot
 * with slotFor and records it in both maps. clearBitmap recycles and forgets one entry, and
 * destroy recycles the bitmaps and empties both maps.
 */
package com.symetor.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BitmapCache {

    /**
     * Slot number to bitmap; every slot stored here is also a value in bmNameCache.
     */
    private HashMap<Integer, Bitmap> bmCache;

    /**
     * Key string to slot; keys are always built as "" + filter, so an int resource id is stored as
     * its decimal text.
     */
    private HashMap<String, Integer> bmNameCache;

    public BitmapCache() {
        bmCache = new HashMap<Integer, Bitmap>();
        bmNameCache = new HashMap<String, Integer>();
    }

    /**
     * Worked case: with slots 0, 1 and 3 occupied, a new name scans 0, 1, 2 and gets 2.
     */
    private int slotFor(String name) {
        Integer slot = bmNameCache.get(name);
        if (slot == null) {
            slot = 0;
            while (bmCache.containsKey(slot))
                slot++;
        }
        return slot;
    }

    /**
     * Recycles the bitmaps found at slot numbers 0 up to size minus one, then empties both maps so
     * that later requests load afresh.
     */
    public void destroy() {
        if (bmCache != null) {
            Bitmap bm;
            for (int i = 0; i < bmCache.size(); i++) {
                bm = bmCache.get(i);
                if (bm != null && !bm.isRecycled() == true)
                    bm.recycle();
            }
            bmCache.clear();

            bmNameCache.clear();
        }

    }

    /**
     * Recycles the bitmap under this key and drops it from both maps; if the stored bitmap is null
     * or already recycled, both entries are left in place.
     */
    public void clearBitmap(String filter) {
        if (bmNameCache == null || bmNameCache.size() <= 0)
            return;

        Integer key = bmNameCache.get("" + filter);

        if (key != null) {
            Bitmap bm = bmCache.get(key);
            if (bm != null && !bm.isRecycled() == true) {
                bm.recycle();
                bmCache.remove(key);
                bmNameCache.remove("" + filter);
            }

        }
    }

    /**
     * The id is turned into its decimal text, so this removes exactly what getBitmapFromRaw stored
     * for the same id.
     */
    public void clearBitmap(int filter) {
        if (bmNameCache == null || bmNameCache.size() <= 0)
            return;

        Integer key = bmNameCache.get("" + filter);

        if (key != null) {
            Bitmap bm = bmCache.get(key);
            if (bm != null && !bm.isRecycled() == true) {
                bm.recycle();
                bmCache.remove(key);
                bmNameCache.remove("" + filter);
            }

        }
    }


    /**
     * A stored null does not count as a hit; since a null load result is stored too, the next call
     * tries to load it again.
     */
    public Bitmap getBitmapFromAsset(Context context, String filter) {

        if (bmNameCache != null && bmNameCache.size() > 0) {
            Integer key = bmNameCache.get("" + filter);

            if (key != null) {
                Bitmap bm = bmCache.get(key);
                if (bm != null)
                    return bm;
            }
        }

        Bitmap bmFromAsset = ImageBitmap.getBitmapFromAsset(context, filter);
        // A key that already has a slot keeps it; otherwise the lowest slot number not in use is
        // taken, so an existing slot is never overwritten.
        int slot = slotFor("" + filter);
        bmCache.put(slot, bmFromAsset);
        bmNameCache.put("" + filter, slot);

        return bmFromAsset;
    }

    public Bitmap getBitmapFromFile(String filter, int scale) {

        if (bmNameCache != null && bmNameCache.size() > 0) {
            Integer key = bmNameCache.get("" + filter);

            if (key != null) {
                Bitmap bm = bmCache.get(key);
                if (bm != null)
                    return bm;
            }
        }

        Bitmap bmFromFile = ImageBitmap.bitmapFromFile(filter, scale);
        int slot = slotFor("" + filter);
        bmCache.put(slot, bmFromFile);
        bmNameCache.put("" + filter, slot);

        return bmFromFile;
    }

    /**
     * The cache key is the entry name alone, not the zip path, so the same entry name in two zip
     * files shares one cached bitmap.
     */
    public Bitmap getBitmapFromZipFile(String path, String filter, int scale) {
        if (bmNameCache != null && bmNameCache.size() > 0) {
            Integer key = bmNameCache.get("" + filter);

            if (key != null) {
                Bitmap bm = bmCache.get(key);
                if (bm != null)
                    return bm;
            }
        }

        Bitmap bmFromZip = getBtimapFromZip(path, filter);
        int slot = slotFor("" + filter);
        bmCache.put(slot, bmFromZip);
        bmNameCache.put("" + filter, slot);

        return bmFromZip;
    }

    /**
     * Reads entries in order and decodes the first whose name equals filter exactly; returns null
     * if the file is missing, reading fails, or no entry matches.
     */
    public Bitmap getBtimapFromZip(String path, String filter) {
        FileInputStream inputStream;
        Bitmap bm = null;
        try {
            inputStream = new FileInputStream(path);

            ZipInputStream zInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = null;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            // RGB_565 stores 2 bytes per pixel and has no alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            while ((zipEntry = zInputStream.getNextEntry()) != null) {

                if (zipEntry.getName().equals(filter)) {
                    // After getNextEntry the zip stream is positioned at this entry's data, so
                    // decoding reads only this entry.
                    bm = BitmapFactory.decodeStream(zInputStream, null, opts);
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;

    }

    public Bitmap getBitmapFromRaw(Context context, int filter) {
        if (bmNameCache != null && bmNameCache.size() > 0) {
            Integer key = bmNameCache.get("" + filter);

            if (key != null) {
                Bitmap bm = bmCache.get(key);
                if (bm != null)
                    return bm;
            }
        }

        Bitmap bmFromRaw = ImageBitmap.getBitmapFromRaw(context, filter);
        int slot = slotFor("" + filter);
        bmCache.put(slot, bmFromRaw);
        bmNameCache.put("" + filter, slot);

        return bmFromRaw;

    }
}
