/*
 * Static helpers that decode images from files, assets, raw resources and URLs into Bitmaps,
 * optionally subsampled, reduced in colour depth or scaled, and that crop or split existing
 * bitmaps. The thumbnail loaders decode in two passes. They read only the image bounds, pass them
 * to calculateInSampleSize for a 100x100 target, and then decode again from a fresh stream. Most
 * loaders catch decode and I/O failures, including OutOfMemoryError, and return null, as do the
 * three centre-crop helpers, so callers must check for null.
 */
package com.symetor.ebook;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageBitmap {

	/**
	 * True when the release string begins with "2.", e.g. "2.3.7"; "4.4" or "10" gives false.
	 */
	public static boolean check_version(){
		return Build.VERSION.RELEASE.startsWith("2.") ? true : false;
	}
	
	/**
	 * The type picks decode options: 2 halves each dimension, 3 decodes as RGB_565, 4 as
	 * ARGB_4444, and 1 or any other value keeps the defaults. The result is then scaled on both
	 * axes through a filtered matrix. An 800x600 file with type 2 decodes to 400x300, and scale
	 * 0.5 then returns 200x150.
	 */
	public static Bitmap bitmapFromFile(String src, float scale, int type){
		InputStream is;
		try {
			is = new FileInputStream(src);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			if(type == 1){

			}else if (type == 2) {
				options.inSampleSize = 2;
			} else if (type == 3) {
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			} else if (type == 4) {
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

			Matrix mtx = new Matrix();
			mtx.postScale(scale, scale);

			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), mtx, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (OutOfMemoryError e) {
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Decodes a file as an RGB_565 thumbnail near 100x100; returns null on any caught failure,
	 * such as a missing file.
	 */
	public static Bitmap thumbFromFile(String src) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(src);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			
			// first pass only reads the image bounds
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeStream(is, null, options);
			
			// A 1600x1200 image gives height ratio 12 and width ratio 16, so a sample size of 12
			// is requested.
			options.inSampleSize = calculateInSampleSize(options, 100, 100);
			// The bounds pass consumed the stream, so it is closed and reopened for the pixel
			// decode.
			is.close();
			is = new FileInputStream(src);
			// Left true, the second decode would again read bounds only and return no bitmap.
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (OutOfMemoryError e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Like thumbFromFile, this reopens the asset stream after the bounds pass, so the second decode
	 * starts from the beginning of the image.
	 */
	public static Bitmap thumbFromAsset(Context c, String src) {
		try {
			InputStream is = null;

			AssetManager am = c.getAssets();
			// If the asset cannot be opened, is stays null, is.close() below throws a
			// NullPointerException, and the catch-all returns null.
			try {
				is = am.open(src);
			} catch (IOException e) {
				e.printStackTrace();
			}


			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inPurgeable = true;

			options.inInputShareable = true;

			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeStream(is, null, options);
			options.inSampleSize = calculateInSampleSize(options, 100, 100);
			is.close();
			is = am.open(src);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(is, null, options);

		}
		catch (OutOfMemoryError e) {
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}

		return null;
	}
	/**
	 * Decodes the whole file as RGB_565 and scales it so its width becomes 100 pixels. The
	 * width-based factor is applied to both axes, which keeps the aspect ratio: a 400x300 image
	 * gives factor 0.25 and a 100x75 result, drawn without filtering.
	 */
	public static Bitmap thumbFromFile2(String src) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(src);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			Matrix mtx = new Matrix();
			
			float thn = 100f;
			
			mtx.postScale(thn/bitmap.getWidth(), thn/bitmap.getWidth());

			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), mtx, false);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (OutOfMemoryError e) {
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}catch (Exception e) {

		}
		return null;
	}
	
	/**
	 * Decodes without a scaling step. Type 2 halves each dimension, 3 uses RGB_565, 4 combines
	 * both, and 1 or other values keep the defaults.
	 */
	public static Bitmap bitmapFromFile(String src, int type){
		try {
			final FileInputStream is = new FileInputStream(src);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			if(type == 1){

			}else
			if (type == 2) {
				options.inSampleSize = 2;
			} else if (type == 3) {
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			} else if (type == 4) {
				options.inSampleSize = 2;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			}
			return BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (OutOfMemoryError e) {
			// retry once with a halved sample size
			if(type == 1){
				// Only type 1 retries, and the type 2 call cannot retry again, so recursion stops
				// after one extra attempt; other types return null.
				return bitmapFromFile(src, 2);
			}
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}catch (Exception e) {
			
		}

		return null;
	}

	
	// crops the centre of the bitmap to a 16:9 ratio
	public static Bitmap PartOfBitmap(Bitmap bmp){
		
		System.gc();
		Bitmap bmpT;
		try{
		     int height = bmp.getHeight(); 
		     int width = bmp.getWidth(); 
		     
		     float ratioTempWH = ((float)width/(float)height);
		     float ratioWH =(float) 640/(float)360;
		     
		     
		     // A width/height ratio at or below 16:9 keeps the full width and trims the height: a
		     // 1000x1000 image gives cutHeight 562.5, so 562 rows from y 218 are kept.
		     if(ratioTempWH<=ratioWH){ 
		         float cutHeight = width*360f/640f;
		         bmpT = Bitmap.createBitmap(bmp, 0 ,(int)((height-cutHeight)/2f), width, (int)cutHeight);      
		     }else{ 
		         // A wider image keeps the full height: 1920x800 gives cutWidth about 1422.2, so
		         // 1422 columns from x 248 are kept.
		         float cutWidth = height*640f/360f;
		         bmpT = Bitmap.createBitmap(bmp, (int)((width-cutWidth)/2f), 0, (int)cutWidth, height);
		     
		     }
		     
		     
		     return  bmpT;
		}catch(OutOfMemoryError e){
			return null;
			
		}catch(Exception e){
			return null;
		}
		
	}
	
	// crops the centre of the bitmap to a square
	public static Bitmap PartOfBitmap1_1(Bitmap bmp){
		
		System.gc();
		Bitmap bmpT;
		try{
		     int height = bmp.getHeight(); 
		     int width = bmp.getWidth(); 
		     
		     // The shorter side sets the square; a 300x200 image is cropped to 200x200 from x 50.
		     if(width >= height){ 
		         bmpT = Bitmap.createBitmap(bmp, (int)((width-height)/2f), 0, height, height);
		     }else{ 
		         bmpT = Bitmap.createBitmap(bmp, 0, (int)((height-width)/2f), width, width);
		     }
		     
		     return  bmpT;
		}catch(OutOfMemoryError e){
			return null;
			
		}catch(Exception e){
			return null;
		}
		
	}
	
	// crops the centre of the bitmap to a 3:4 ratio
	public static Bitmap PartOfBitmap3_4(Bitmap bmp){
		
		System.gc();
		Bitmap bmpT;
		try{
			int cutHeight;
		     int cutWidth;
		     
		     int height = bmp.getHeight(); 
		     int width = bmp.getWidth(); 
		     
		     float ratioTempWH = ((float)width/(float)height);
		     float ratioWH =(float) 0.75f;
		     
		     
		     // Images taller than 3:4 keep the full width: 600x1000 gives cutHeight 800 from y
		     // 100.
		     if(ratioTempWH<=ratioWH){ 
		         cutHeight =  (int)(((float)width)*4f/3f);
		         bmpT = Bitmap.createBitmap(bmp, 0 ,(int)(((float)(height-cutHeight))/2f), width, cutHeight);      
		     }else{ 
		         // Wider images keep the full height: 1000x600 gives cutWidth 450 from x 275.
		         cutWidth = (int)((float)height*3f/4f);
		         cutHeight = height;
		         bmpT = Bitmap.createBitmap(bmp, (width-cutWidth)/2 , 0, cutWidth, cutHeight);
		     
		     }
		     
		     
		     return  bmpT;
		}catch(OutOfMemoryError e){
			return null;
			
		}catch(Exception e){
			return null;
		}
		
	}
	
	// places the right half of the bitmap below the left half
	public static Bitmap BitmapToGrid(Bitmap bitmap){
		// The result is half as wide and twice as tall, always ARGB_8888. With an odd width the
		// last column is left out: 101 pixels gives two 50-pixel halves.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() / 2, bitmap.getHeight()* 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		Bitmap a = Bitmap.createBitmap(bitmap,  0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
		canvas.drawBitmap(a, 0, 0, null);
		Bitmap b = Bitmap.createBitmap(bitmap,  bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
		canvas.drawBitmap(b, 0, bitmap.getHeight(), null);
		
		canvas.save();
		canvas.restore();
		
		// The slices' pixels are already drawn onto newBitmap, so they are recycled to free
		// memory.
		if(a != null && !a.isRecycled()){
			a.recycle();
		}
		if(b != null && !b.isRecycled()){
			b.recycle();
		}
		return newBitmap;
	}
	
	/**
	 * Cuts the source into four equal vertical strips, left to right, and scales each so its
	 * height becomes 1.8 times width, truncated. For width 100 the target is 180, so a 1000x900
	 * source gives scale 0.2 and four 50x180 strips. Columns past four times a quarter of the
	 * source width are dropped.
	 */
	public static Bitmap[] BitmapToFour(Bitmap bitmap, int width){
		Bitmap[] bitmaps = new Bitmap[4];
		Matrix mtx = new Matrix();
		float thn = (int)( 1.8f * width);
		mtx.postScale(thn/bitmap.getHeight(), thn/bitmap.getHeight());
		bitmaps[0] = Bitmap.createBitmap(bitmap,  0, 0, bitmap.getWidth() / 4, bitmap.getHeight(), mtx, true);	
		bitmaps[1] = Bitmap.createBitmap(bitmap,  bitmap.getWidth() / 4 * 1, 0, bitmap.getWidth() / 4, bitmap.getHeight(), mtx, true);
		bitmaps[2] = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 4 * 2, 0, bitmap.getWidth() / 4, 	bitmap.getHeight(), mtx, true);
		bitmaps[3] = Bitmap.createBitmap(bitmap,  bitmap.getWidth() / 4 * 3, 0, bitmap.getWidth() / 4, bitmap.getHeight(), mtx, true);
		return bitmaps;
	}
	
	/**
	 * Only URL and I/O errors are caught and return null; other exceptions reach the caller.
	 */
	public static Drawable drawableFromNetwork(String path){
		System.gc();
		try {
			URL url = new URL(path);
			InputStream is = url.openStream();
			Drawable image = Drawable.createFromStream(is, "src");
			return image;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap getBitmapFromRaw(Context context, int id){
		InputStream is;
		is = context.getResources().openRawResource(id);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		return bitmap;
	}

	/**
	 * Scales uniformly to a width of 150 pixels: 300x200 becomes 150x100. Decode failures are not
	 * caught.
	 */
	public static Bitmap getThumbFromRaw(Context context, int id){
		InputStream is;
		is = context.getResources().openRawResource(id);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		 Matrix mtx = new Matrix();
		 float thn = (float)150 ;
		 mtx.postScale(thn/bitmap.getWidth(), thn/bitmap.getWidth());

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mtx, false);
	}

	/**
	 * Only a failure to open is caught and logged; the decode still runs with is left null.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String imgName) {
		InputStream is = null;

		AssetManager am = context.getAssets();
		try {
			is = am.open(imgName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return BitmapFactory.decodeStream(is);
	}
	
	/**
	 * Reads outWidth and outHeight, so a bounds-only decode must fill them first. Each side is
	 * divided by its target and rounded, and the smaller ratio wins. For 250x180 with a 100x100
	 * target, widthRatio is 3 and heightRatio is 2, so the result is 2. An image within both
	 * targets gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		   int inSampleSize;
		    int height = options.outHeight;
		    int width = options.outWidth;
		    if (height > reqHeight || width > reqWidth) {
		        int heightRatio = Math.round((float) height / (float) reqHeight);
		        int widthRatio = Math.round((float) width / (float) reqWidth);
		        // A very flat image such as 300x20 gives heightRatio 0 and so returns 0.
		        inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
		    }
		    else {
		        inSampleSize = 1;
		    }
		    return inSampleSize;
	}
}
