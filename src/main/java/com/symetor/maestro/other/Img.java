/*
 * Loads, measures and writes image files, which may be plain images or files that must be read
 * whole and passed through encrypt.decrypt first. The general readers try a plain decode and fall
 * back to the decrypt path when it yields nothing, while getimgSize and getimgSizeForEncrypt
 * decode bounds only. bitmapFromFile, computeBitmapSize, BitmapFromFileForEncrypt and
 * computeSizeByValue can also store the image size and a fit-to-screen rate in the shared
 * ReaderValues state, comparing against the screen size it holds. Many failures are caught, logged
 * and turned into null or {0, 0} results instead of being thrown.
 */
package com.symetor.maestro.other;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.symetor.maestro.data.ReaderValues;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class Img {
    public static int inSampleSize = 1;
    public static int inPreferredConfig;

    /**
     * Returns {width, height} read from the file header alone, since inJustDecodeBounds makes the
     * decode allocate no pixels; any exception gives {0, 0}.
     */
    public static int[] getimgSize(final String filePath) {
        int[] wh = {0, 0};
        BitmapFactory.Options opt = null;
        try {

            InputStream fis = new FileInputStream(filePath);
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            opt.inSampleSize = 3;
            // The decrypt fallback runs only when the plain decode finds no bounds; it returns
            // null when the file cannot be read, and a null result from it lands in the catch as
            // {0, 0}.
            BitmapFactory.decodeStream(fis, null, opt);
            if (opt.outWidth <= 0) {
                opt = getimgSizeForEncrypt(filePath);
            }
            wh[0] = opt.outWidth;
            wh[1] = opt.outHeight;
            fis.close();
        } catch (Exception e) {
            Log.e("debug_pmt", "getimgSize: " + e.getMessage());
            wh = new int[]{0, 0};
        }

        return wh;
    }

    /**
     * Same as the one-argument form, except that its decrypt fallback can also read the bounds
     * through the content resolver.
     */
    public static int[] getimgSize(Context c, final String filePath) {
        int[] wh = {0, 0};
        BitmapFactory.Options opt = null;
        try {
            InputStream fis = new FileInputStream(filePath);
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            opt.inSampleSize = 3;
            BitmapFactory.decodeStream(fis, null, opt);
            if (opt.outWidth <= 0) {
                opt = getimgSizeForEncrypt(c, filePath);
            }
            wh[0] = opt.outWidth;
            wh[1] = opt.outHeight;

            fis.close();
        } catch (Exception e) {
            Log.e("debug_pmt_bmp", "getimgSize C: " + e.getMessage());
            wh = new int[]{0, 0};
        }

        return wh;
    }

    /**
     * Reads the whole file into memory, passes it through encrypt.decrypt and decodes only the
     * bounds of the result. If the decrypted bytes are no image, nothing is thrown and the options
     * come back with outWidth of -1, which getimgSize reports as the width.
     */
    public static BitmapFactory.Options getimgSizeForEncrypt(Context c, String filePath) {
        // Asks for a collection before allocating a buffer the size of the whole file.
        System.gc();
        BitmapFactory.Options bfoOptions = null;
        boolean bChk = false;
        try {
            bfoOptions = new BitmapFactory.Options();
            bfoOptions.inJustDecodeBounds = true;
            bfoOptions.inSampleSize = 3;
            FileInputStream fis = new FileInputStream(filePath);
            byte[] data = encrypt.StreamToBytes(fis);
            fis.close();
            data = encrypt.decrypt(data);
            BufferedInputStream stream = new BufferedInputStream(
                    new ByteArrayInputStream(data));
            BitmapFactory.decodeStream(stream, null, bfoOptions);
            stream.close();
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            Runtime.getRuntime().gc();
            bfoOptions = null;
        } catch (Exception e) {
            // Any other failure, including a missing file or a decrypt error, switches to the
            // resolver fallback below.
            bChk = true;
            Log.e("debug_pmt_bmp", "getimgSizeForEncrypt: " + e.getMessage());
        }


        // Fall back to reading the bounds through the content resolver
        if (bChk) {
            try {
                bfoOptions = new BitmapFactory.Options();
                Uri uri = Uri.fromFile(new File(filePath));
                bfoOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(c.getContentResolver()
                        .openFileDescriptor(uri, "r").getFileDescriptor(), null, bfoOptions);
            } catch (Exception e3) {
                bfoOptions = null;
                Log.e("debug_pmt_bmp", "getimgSizeForEncrypt: 2 " + e3.getMessage());
            }
        }

        return bfoOptions;
    }

    /**
     * Same decrypt-and-measure path without the resolver fallback: returns the options on success
     * and null on any exception or out-of-memory error.
     */
    public static BitmapFactory.Options getimgSizeForEncrypt(String filePath) {
        System.gc();
        BitmapFactory.Options bfoOptions = null;
        byte[] data;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            data = encrypt.StreamToBytes(fis);
            fis.close();
            data = encrypt.decrypt(data);
            BufferedInputStream stream = new BufferedInputStream(new ByteArrayInputStream(data));
            bfoOptions = new BitmapFactory.Options();
            bfoOptions.inJustDecodeBounds = true;
            bfoOptions.inSampleSize = 3;
            BitmapFactory.decodeStream(stream, null, bfoOptions);
            stream.close();
            return bfoOptions;
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            Log.e("debug_pmt", "getimgSizeForEncrypt: " + e.getMessage());
        }
        return null;
    }

    /**
     * Scales the source to exactly 128x170 pixels without keeping its aspect ratio: a 256x340
     * source scales by 0.5 on both axes, while a 1024x768 one scales by 0.125 and about 0.221. The
     * thumbnail is written as PNG and then recycled; the source is left untouched.
     */
    public static void saveThumbBitmapToFile(String path, Bitmap source) {
        try {
            Matrix matrix = new Matrix();
            float thumbWidth = (float) 128 / source.getWidth();
            float thumbHeight = (float) 170 / source.getHeight();
            matrix.postScale(thumbWidth, thumbHeight);
            Bitmap thumbBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            // Write errors are logged inside WriteInputStreamToFile and never reach the catch
            // below.
            WriteInputStreamToFile(path,
                    bitmapdata);
            bos.close();
            if (null != thumbBitmap) {
                thumbBitmap.recycle();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bytes to path, replacing any existing file, in chunks of up to 524288 bytes:
     * 1,200,000 bytes go out as 524288, 524288 and 151424. An empty array creates an empty file;
     * errors are logged and not rethrown.
     */
    public static void WriteInputStreamToFile(String path, byte[] aBuffer) {

        InputStream aInputStream = new ByteArrayInputStream(aBuffer);
        try {
            FileOutputStream aOutput = new FileOutputStream(path);

            byte[] bytesBuffer = new byte[524288];
            int bytesRead = 0;
            while ((bytesRead = aInputStream.read(bytesBuffer)) > 0) {
                aOutput.write(bytesBuffer, 0, bytesRead);
            }

            aOutput.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file at full size, falling back to the decrypt path when a plain decode yields
     * no bitmap. For fileType 5 while ReaderValues reports no rotation, it also records the bitmap
     * size and a fit-to-screen rate in ReaderValues.
     */
    public static Bitmap bitmapFromFile(String path, int fileType,
                                        boolean isThumbs) {
        Bitmap bm = null;
        InputStream is = null;
        System.gc();
        try {
            is = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPurgeable = true;
            options.inInputShareable = true;
            ReaderValues.isDownsample();

            bm = BitmapFactory.decodeStream(is, null, options);
            if (null == bm) {
                bm = BitmapFromFileForEncrypt(path, fileType, isThumbs);
            } else if (fileType == 5 && !ReaderValues.isRotation()) {
                ReaderValues.setContentSize(bm.getWidth(), bm.getHeight());
                if ((float) bm.getWidth() / bm.getHeight() > (float) ReaderValues
                        .getScreenWidth() / ReaderValues.getScreenHeight()) {
                    ReaderValues.setRate((float) ReaderValues.getScreenWidth()
                            / bm.getWidth());
                } else {
                    ReaderValues.setRate((float) ReaderValues.getScreenHeight()
                            / bm.getHeight());
                }
            }
        } catch (FileNotFoundException e) {
            Log.d("debug_pmt", "new bug::img FileNotFoundException::" + e);
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            Log.d("debug_pmt", "new bug::img OutOfMemoryError::" + e);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
            // Retry with a smaller pixel format
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Reads the file afresh, since the first decode already consumed the stream.
                bm = BitmapFactory.decodeFile(path, options);
                // The retry repeats the same decrypt fallback and rate recording as the first
                // attempt; that fallback still decodes in ARGB_8888.
                if (null == bm) {
                    bm = BitmapFromFileForEncrypt(path, fileType, isThumbs);
                } else if (fileType == 5 && !ReaderValues.isRotation()) {
                    ReaderValues.setContentSize(bm.getWidth(), bm.getHeight());
                    if ((float) bm.getWidth() / bm.getHeight() > (float) ReaderValues
                            .getScreenWidth() / ReaderValues.getScreenHeight()) {
                        ReaderValues.setRate((float) ReaderValues.getScreenWidth()
                                / bm.getWidth());
                    } else {
                        ReaderValues.setRate((float) ReaderValues.getScreenHeight()
                                / bm.getHeight());
                    }
                }
            } catch (OutOfMemoryError e2) {
                // A second out-of-memory error gives up and returns null.
                Log.d("debug_pmt", "new bug::img OutOfMemoryError::" + e);
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
                return null;
            }
        } catch (IllegalArgumentException e) {
            Log.d("debug_pmt", "new bug::img IllegalArgumentException::" + e);
            return null;
        } catch (SecurityException e) {
            Log.d("debug_pmt", "new bug::img SecurityException::" + e);
            return null;
        } catch (Exception e) {
            Log.d("debug_pmt", "new bug::img Exception::" + e);
            return null;
        } finally {
            // Closes the first stream on every path; the retry opened its own file through
            // decodeFile.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e3) {
                }
            }
        }

        return bm;
    }

    /**
     * Decodes the whole image only to measure it: computeSizeByValue stores its size and rate in
     * ReaderValues and the bitmap is recycled at once. The return value is null on every path. An
     * undecodable file goes to the decrypt path, which records the size only when isThumbs is
     * true.
     */
    public static int[] computeBitmapSize(String path, boolean isThumbs) {
        Bitmap bm = null;
        InputStream is = null;
        System.gc();
        try {
            is = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bm = BitmapFactory.decodeStream(is, null, options);
            if (null == bm) {
                bm = BitmapFromFileForEncrypt(path, 1, isThumbs);
            } else {
                computeSizeByValue(bm.getWidth(), bm.getHeight());
            }

            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Log.d("debug_pmt", "new bug::img OutOfMemoryError::" + e);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e3) {
                }
            }
        }
        return null;
    }

    /**
     * Reads the whole file, passes it through encrypt.decrypt and decodes the result in ARGB_8888.
     * Any exception, including a null decode when isThumbs is true, yields null; out-of-memory
     * errors are not caught and reach the caller.
     */
    public static Bitmap BitmapFromFileForEncrypt(String fileName, int fileType,
                                                  boolean isThumbs) {
        Bitmap mBitmap = null;
        System.gc();
        try {
            FileInputStream fis = new FileInputStream(fileName);
            byte[] data = encrypt.StreamToBytes(fis);
            fis.close();
            data = encrypt.decrypt(data);
            BufferedInputStream inputStream = new BufferedInputStream(
                    new ByteArrayInputStream(data));
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;


            mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (isThumbs) {
                computeSizeByValue(mBitmap.getWidth(), mBitmap.getHeight());
            }
            inputStream.close();
        } catch (Exception e) {
            return null;
        }
        return mBitmap;

    }


    /**
     * Stores the content size, then reads it back from ReaderValues to choose the fit rate: a
     * 2000x1000 image on a 1080x1920 screen has ratio 2.0, above 0.5625, so rate = 1080/2000 =
     * 0.54.
     */
    public static void computeSizeByValue(int w, int h) {
        ReaderValues.setContentSize(w, h);
        if ((float) ReaderValues.getContentWidth()
                / ReaderValues.getContentHeight() > (float) ReaderValues
                .getScreenWidth() / ReaderValues.getScreenHeight()) {
            ReaderValues.setRate((float) ReaderValues.getScreenWidth()
                    / ReaderValues.getContentWidth());
        } else {
            ReaderValues.setRate((float) ReaderValues.getScreenHeight()
                    / ReaderValues.getContentHeight());
        }
    }

    /**
     * Returns the decrypted file as a stream whose declared length is available(), which for a
     * fresh buffered stream over the byte array is the decrypted byte count; the caller must close
     * it. Null on any failure.
     */
    public static InputStream InputStreamFromFileForEncrypt(String fileName) {
        BufferedInputStream inputStream = null;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            byte[] data = encrypt.StreamToBytes(fis);
            fis.close();
            data = encrypt.decrypt(data);
            inputStream = new BufferedInputStream(
                    new ByteArrayInputStream(data));
            return new ContentLengthInputStream(inputStream,
                    inputStream.available());

        } catch (Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * srcI holds x, y, width and height of the region to copy. A region outside the source, such
     * as {50, 50, 60, 10} on a 100x100 bitmap, throws inside createBitmap and gives null, as does
     * running out of memory.
     */
    public static Bitmap PartOfBitmap(Bitmap src, int[] srcI, int maxSize) {
        System.gc();
        try {
            return Bitmap.createBitmap(src, srcI[0], srcI[1], srcI[2],
                    srcI[3]);
        } catch (OutOfMemoryError e) {
            Log.d("debug_pmt", "new bug::img OutOfMemoryError::" + e);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Decrypts orgFilePath and, when DCIM/Camera/savePath on external storage does not already
     * exist, registers it in the MediaStore image table and writes the decrypted bytes through the
     * resolver. An existing file is left as it is and still counts as a success.
     */
    public static void downloadImgToCamera(Context c, String orgFilePath,
                                           String savePath) throws InterruptedException {

        OutputStream os = null;

        String mPath = Environment.getExternalStorageDirectory()
                + File.separator;
        String fileDir = mPath + "DCIM/Camera/";
        String filePath = fileDir + savePath;
        BufferedInputStream inputStream = null;
        boolean downloaded = false;

        try {
            byte[] data = encrypt.StreamToBytes(new FileInputStream(
                    orgFilePath));
            data = encrypt.decrypt(data);
            inputStream = new BufferedInputStream(new ByteArrayInputStream(data));

            File folder = new File(fileDir);
            File f = new File(filePath);
            if (!f.exists()) {
                String strPath = folder.toString().toLowerCase();
                String name = folder.getName().toLowerCase();
                // The capacity of 7 matches the seven values put below; the MIME type is always
                // image/jpeg, and the bucket id is the hash of the lowercased folder path.
                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.Media.TITLE, savePath);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, savePath);
                values.put(MediaStore.Images.Media.DATE_TAKEN,
                        new Date().getTime());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
                        strPath.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        name);
                values.put("_data", filePath);
                ContentResolver resolver = c.getContentResolver();
                // A null Uri from insert makes openOutputStream throw; the catch below logs it and
                // no toast appears.
                Uri u = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                os = resolver.openOutputStream(u);
                byte[] buffer = new byte[1024];
                int len;

                while ((len = inputStream.read(buffer)) != -1) {
                    // Thread.interrupted clears the interrupt flag, so the thrown exception is the
                    // only signal left. Before throwing, the partial file's MediaStore row is
                    // deleted and the message names the method at index 2 of the current stack
                    // trace.
                    if (Thread.interrupted()) {
                        os.close();
                        os = null;
                        resolver.delete(u, null, null);
                        String functionName = Thread.currentThread().getStackTrace()[2].getMethodName() + "()";
                        throw new InterruptedException("The function " + functionName + " was interrupted.");
                    }
                    os.write(buffer, 0, len);
                }

            }
            downloaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Rethrown so interruption reaches the caller; other exceptions are only logged.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != os) {
                try {
                    os.close();
                    os = null;
                } catch (IOException e) {
                }
            }
            // The toast shows when the copy succeeded or was skipped.
            if (downloaded) {
                Toast.makeText(c, "Downloaded", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Decodes a raw resource at full size; an unknown id throws Resources.NotFoundException, and
     * data that is no image gives null.
     */
    public static Bitmap getBitmapFromRaw(Context context, int id) {
        InputStream is = context.getResources().openRawResource(id);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(is, null, options);
    }

}
