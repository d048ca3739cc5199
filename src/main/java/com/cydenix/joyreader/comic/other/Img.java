/*
 * Loads images from local files, from URLs and from decrypted file bytes, and can crop, scale,
 * alpha-invert or save them to the device gallery. The file loaders first try a plain decode and,
 * when BitmapFactory returns null because the bytes are not a recognised image, several fall back
 * to BitmapFromFileForEncrypt, which passes the whole file through encrypt.decrypt before
 * decoding. State is shared through static fields on Values: the android_version flag,
 * isDownSample, the screen size and orientation, the scaling and margin values written for pos 5,
 * the dateCache and bitmap_count used for pos 3, and bm_main. Most methods catch their errors,
 * including OutOfMemoryError, and return null.
 */
package com.cydenix.joyreader.comic.other;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class Img {
	/**
	 * Decodes the file as RGB_565 and, if it is not a plain image, decrypts it through
	 * BitmapFromFileForEncrypt with pos 1, so no pos 5 gallery values are written on either path.
	 * The pos argument is not otherwise read. Any caught exception, including a missing reflected
	 * field caught by the final Exception clause, gives null.
	 */
	public static Drawable drawableFromFile(String url, int pos) {
		System.gc();
		Drawable d = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		Bitmap bm = null;
		try {
			is = new FileInputStream(url);
			bis = new BufferedInputStream(is);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// These two flags let the platform reclaim the pixel memory and decode it again from
			// the kept input when memory runs low; newer platforms ignore them.
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// inNativeAlloc is a hidden field, so it is set via reflection
			if (Values.android_version) {
				BitmapFactory.Options.class.getField("inNativeAlloc")
						.setBoolean(opts, true);
			}
			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			bm = BitmapFactory.decodeStream(bis, null, opts);

			// A null result means the bytes are not a recognised image format, so they are treated
			// as encrypted.
			if (bm == null) {
				Bitmap decrypted = BitmapFromFileForEncrypt(url, 1);
				d = new BitmapDrawable(decrypted);
			} else {
				d = new BitmapDrawable(bm);
			}

			bis.close();
			return d;
		} 
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (java.net.MalformedURLException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Frees pixel memory that was already decoded before giving up and returning null.
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Differs from drawableFromFile in that it has no decryption fallback, and in its pixel
	 * format. When Values.android_version is false, pos above 1 selects ARGB_4444 and anything
	 * else RGB_565; for example, pos 2 keeps an alpha channel at two bytes per pixel. When the
	 * flag is true, the decoder's default format ARGB_8888 is used.
	 */
	public static Drawable drawableFromFileSub(String url, int pos) {
		System.gc();
		Drawable d = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		Bitmap bm = null;
		try {
			is = new FileInputStream(url);
			bis = new BufferedInputStream(is);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			if (Values.android_version) {
				BitmapFactory.Options.class.getField("inNativeAlloc")
						.setBoolean(opts, true);
			} else {

				if (pos > 1) {
					opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				} else {
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
				}
			}

			bm = BitmapFactory.decodeStream(bis, null, opts);

			d = new BitmapDrawable(bm);

			bis.close();
			return d;
		} 
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (java.net.MalformedURLException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Decodes as RGB_565 without the reflected field, then falls back to BitmapFromFileForEncrypt
	 * with the same pos, so pos 5 there still updates the gallery values. The stream is closed in
	 * finally on every path.
	 */
	public static Bitmap bitmapFromFile(String url, int pos) {
		System.gc();
		InputStream is = null;
		Bitmap bm = null;
		try {
			is = new FileInputStream(url);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeStream(is, null, opts);
			if (bm == null) {
				bm = BitmapFromFileForEncrypt(url, pos);
			}
			// With pos 3 the result is cached under the current counter, which then advances; if
			// bitmap_count is 4, the bitmap is stored at key 4 and the count becomes 5.
			if (pos == 3) {
				Values.dateCache.put(Values.bitmap_count++, bm);
			}
			return bm;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	/**
	 * Here size is the decoder's inSampleSize, so size 2 turns a 1200x1800 file into 600x900. The
	 * decoder rounds to a power of two, and values of 1 or less decode at full size. There is no
	 * decryption fallback.
	 */
	public static Bitmap bitmapFromFileSub(String url, int size) {
		System.gc();
		InputStream is = null;
		BufferedInputStream bis = null;
		Bitmap bm = null;
		try {
			is = new FileInputStream(url);
			bis = new BufferedInputStream(is);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			if (Values.android_version) {
				BitmapFactory.Options.class.getField("inNativeAlloc")
						.setBoolean(opts, true);
			} else {
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

			}
			opts.inSampleSize = size;
			bm = BitmapFactory.decodeStream(bis, null, opts);
			bis.close();
			return bm;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (java.net.MalformedURLException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {


		} catch (java.io.IOException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Cuts one quarter out of the bitmap: xSize holds half the height and ySize half the width,
	 * and the offsets are quadrant indices that must be 0 or 1. For an 800x1200 bitmap with
	 * x_offset 1 and y_offset 0, the crop starts at (400,0) and is 400x600, the top-right quarter.
	 * The crop also replaces Values.bm_main.
	 */
	public static Drawable drawableFromBitmap(Bitmap bm_data, int x_offset,
			int y_offset) {
		System.gc();
		int xSize = bm_data.getHeight() / 2;
		int ySize = bm_data.getWidth() / 2;
		x_offset *= ySize;
		y_offset *= xSize;

		try {
			Values.bm_main = Bitmap.createBitmap(bm_data, x_offset, y_offset, ySize,
					xSize);
			return new BitmapDrawable(Values.bm_main);
		} catch (OutOfMemoryError e) {
			Log.e("bitmap", "out of memery");
		}
		return null;

	}
	/**
	 * For a plain decode with pos 5, stores in Values how the page fits the screen. In portrait it
	 * fits the width: on a 480x800 screen, a 960x1200 image gives rate 0.5, gallery_height 600 and
	 * space_gallery 100, the margin above and below. In landscape it fits the height and centres
	 * horizontally. The rate is worked out from the size before any downsampling below.
	 */
	public static Bitmap bitmapFromFileResize(String url, int w, int h, int pos) {
		System.gc();
		InputStream is = null;
		Bitmap bm = null;
		try {
			is = new FileInputStream(url);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			if (Values.android_version) {
				BitmapFactory.Options.class.getField("inNativeAlloc")
						.setBoolean(opts, true);
			}
			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			bm = BitmapFactory.decodeStream(is, null, opts);
			boolean decrypted = bm == null;
			if (decrypted) {
				bm = BitmapFromFileForEncrypt(url, pos);
			} else {
				if (pos == 5) {
					if (Values.screen_orientation == Configuration.ORIENTATION_PORTRAIT) {
						Values.rate = (float) Values.screen_width / bm.getWidth();
						Values.rate_click = (float) Values.screen_width / bm.getWidth();

						Values.space_gallery = (Values.screen_height - (int) (bm.getHeight() * Values.rate)) / 2;
						Values.gallery_height = (int) (bm.getHeight() * Values.rate);
					} else {
						Values.rate = (float) Values.screen_height / bm.getHeight();
						Values.rate_click = (float) Values.screen_height / bm.getHeight();

						Values.space_width_gallery = (Values.screen_width - (int) (bm
								.getWidth() * Values.rate)) / 2;
						Values.gallery_width = (int) (bm.getWidth() * Values.rate);
					}
				}
			}
			// Decrypted bitmaps are skipped because BitmapFromFileForEncrypt has already scaled
			// them by 0.65; scaling here as well would shrink them twice.
			if (Values.isDownSample && !decrypted) {
				Matrix matrix = new Matrix();
				// Taller pages are shrunk more: a 1000-pixel-high page becomes 650 high, a
				// 700-pixel-high page becomes 595.
				if (bm.getHeight() > 730) {
					matrix.postScale(0.65f, 0.65f);
				} else {
					matrix.postScale(0.85f, 0.85f);
				}

				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
			}
			return bm;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	/**
	 * Builds an ARGB_8888 mask of the same size in which every pixel is black with its alpha
	 * inverted. An opaque source pixel becomes transparent, and alpha 200 becomes 55. The names
	 * width and height hold the height and width, so i walks rows and j walks columns. An RGB_565
	 * source has no alpha, so every pixel reads as 255 and the whole mask comes out transparent.
	 */
	public static Bitmap bitmapEdit(Bitmap bm){
		int width = bm.getHeight();
		int height = bm.getWidth();
		Bitmap newBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
		for(int i = 0; i < width; i++){
			for(int j = 0; j < height; j++){
				int pixel = bm.getPixel(j, i);
				int alpha = 255 - Color.alpha(pixel);
				int newPixel = Color.argb(alpha, 0, 0, 0);
				newBitmap.setPixel(j, i, newPixel);
			}
		}
		return newBitmap;
	}
	/**
	 * Fetches and decodes the image at the URL. The pos argument is not read, and the stream is
	 * closed in finally whether or not decoding succeeds.
	 */
	public static Drawable drawableFromNetwork(String url, int pos) {
		System.gc();
		InputStream is = null;
		Drawable d = null;
		URL imageURL = null;
		try {
			imageURL = new URL(url);
			is = imageURL.openStream();
			// Returns null on network or decode failure. The opened stream is closed once decoding ends.
			d = Drawable.createFromStream(is, "src");
			return d;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (java.net.MalformedURLException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	/**
	 * Copies the stream to DCIM/Camera/fileName under external storage, but only if no file with
	 * that name exists; otherwise it does nothing. The caller keeps ownership of is_image and must
	 * close it. A null insert result or an IOException ends the method silently. An interrupt
	 * between 1 KB chunks throws InterruptedException, whose message names a method taken from the
	 * current stack.
	 */
	public static void downloadImgToCamera(Context context,
			InputStream is_image, String fileName) throws InterruptedException {
		File root = Environment.getExternalStorageDirectory();
		String path = root + File.separator;
		String targetDir = path + "DCIM/Camera/";
		File dir = new File(targetDir);
		OutputStream outStream = null;
		try {
			File mFileName = new File(targetDir + fileName);
			if (!mFileName.exists()) {
				// Register the image in the media store and copy the stream into it
				String genDir = targetDir;
				String dirStr = dir.toString().toLowerCase();
				// The bucket id is the hash of the lower-cased directory path, and the bucket name
				// is the lower-cased directory name. The MIME type is always recorded as
				// image/jpeg.
				Integer bucketID = new Integer(dirStr.hashCode());
				String bucket_name_pmt = dir.getName().toLowerCase();
				ContentValues values = new ContentValues(7);
				values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
						fileName);
				values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
						new Date().getTime());
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
						"image/jpeg");
				values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketID);
				values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
						bucket_name_pmt);
				values.put(MediaStore.Images.ImageColumns.DATA, genDir
						+ fileName);
				ContentResolver cr = context.getContentResolver();
				Uri uri = cr.insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri == null) {
					return;
				}
				outStream = cr.openOutputStream(uri);

				byte buf[] = new byte[1024];
				int len;
				while ((len = is_image.read(buf)) != -1) {
					if (Thread.interrupted()) {
						String methodName = Thread.currentThread()
								.getStackTrace()[2].getMethodName() + "()";
						throw new InterruptedException("The function "
								+ methodName + " was interrupted.");
					}

					outStream.write(buf, 0, len);
				}
			}
		} catch (IOException e) {
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * Reads the whole file into memory and passes it through encrypt.decrypt before decoding it as
	 * RGB_565. With pos 5 in portrait it writes the same fit values as bitmapFromFileResize; in
	 * landscape it writes none. If the decrypted bytes do not decode while pos is 5 or
	 * isDownSample is set, the call on the null bitmap throws and the final catch returns null.
	 */
	public static Bitmap BitmapFromFileForEncrypt(String url, int pos) {
		System.gc();
		Bitmap bm = null;
		BufferedInputStream bis2;
		InputStream is = null;
		try {
			is = new FileInputStream(url);
			byte[] arrReturn = encrypt.StreamToBytes(is);
			arrReturn = encrypt.decrypt(arrReturn);
			bis2 = new BufferedInputStream(new ByteArrayInputStream(arrReturn));

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			if (Values.android_version) {
				BitmapFactory.Options.class.getField("inNativeAlloc")
						.setBoolean(opts, true);
			}
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeStream(bis2, null, opts);

			if (pos == 5) {
				float imageW = (float) bm.getWidth();
				float imageH = (float) bm.getHeight();

				if (Values.screen_orientation == Configuration.ORIENTATION_PORTRAIT) {
					Values.rate = (float) Values.screen_width / imageW;
					Values.rate_click = (float) Values.screen_width / imageW;
					Values.space_gallery = (Values.screen_height - (int) (imageH * Values.rate)) / 2;
					Values.gallery_height = (int) (imageH * Values.rate);
				}
			}
			// Unlike bitmapFromFileResize, the scale here is always 0.65, whatever the page
			// height.
			if (Values.isDownSample) {
				Matrix matrix = new Matrix();
				matrix.postScale(0.65f, 0.65f);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
			}
			bis2.close();
			return bm;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	/**
	 * Tries a plain decode and, if that returns null, decrypts and decodes inline, with no scaling
	 * and no Values updates.
	 */
	public static Bitmap bitmapFromFileForTOC(String url) {
		System.gc();
		Bitmap bm = null;
		InputStream is = null;
		try {
			is = new FileInputStream(url);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			if (Values.android_version) {
				BitmapFactory.Options.class.getField("inNativeAlloc")
						.setBoolean(opts, true);
			}
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeStream(is, null, opts);
			if(bm==null){
				byte[] arrReturn;
				// The failed decode has consumed the first stream and a FileInputStream cannot
				// rewind, so the file is reopened. The new stream is assigned to is so that
				// finally closes it too.
				is.close();
				is = new FileInputStream(url);
				arrReturn = encrypt.StreamToBytes(is);
				arrReturn = encrypt.decrypt(arrReturn);
				BufferedInputStream bis2 = new BufferedInputStream(new ByteArrayInputStream(arrReturn));
				bm = BitmapFactory.decodeStream(bis2, null, opts);
				bis2.close();
			}
			
			return bm;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Always decrypts the file before decoding, with no plain attempt, no gallery values and no
	 * downsampling.
	 */
	public static Bitmap BitmapFromFileForOther(String url) {
		System.gc();
		InputStream is = null;
		Bitmap bm = null;
		try {
			is = new FileInputStream(url);
			byte[] arrReturn = encrypt.StreamToBytes(is);
			arrReturn = encrypt.decrypt(arrReturn);
			BufferedInputStream bis2 = new BufferedInputStream(
					new ByteArrayInputStream(arrReturn));

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			if (Values.android_version) {
				BitmapFactory.Options.class.getField("inNativeAlloc")
						.setBoolean(opts, true);
			}
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeStream(bis2, null, opts);
			bis2.close();

			return bm;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return null;
	}
}
