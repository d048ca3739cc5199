/*
 * Renders a faded, upside-down strip cut from the bottom of a bitmap, caches it, and shows it in
 * an ImageView. loadShadow drives the work: it tags the view with a composite key and looks that
 * key up in an LruCache measured in bytes. On a miss it renders the strip synchronously with
 * makeShadow and stores the result. A single shared instance comes from getInstance, and clear
 * empties the cache and replaces the five-thread pool.
 */
package com.cydenix.jmbookstore.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.LruCache;
import android.widget.ImageView;

import com.symetor.maestro.other.ViewSetting;
import com.cydenix.jmbookstore.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageShadowLoader{

	private static ImageShadowLoader mInstance;
	
	/**
	 * sizeOf returns bytes, so the 5*1024 limit is a total of 5120 bytes across all entries. For
	 * example, a 40x20 ARGB_4444 strip with 80 row bytes costs 80 * 20 = 1600.
	 */
	private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(5*1024) {
		
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// 每行所佔的Bytes數乘上圖片高度
			return value.getRowBytes() * value.getHeight();	
		}
	};
	
	private ExecutorService LIMITED_TASK_EXECUTOR;
	
	private static final int tagId = R.id.tag_shadowcahce;
	private static final int tagthread = R.id.tag_shadowthread;
	
	/**
	 * Double-checked locking: the class lock is taken only while no instance exists yet.
	 */
	public static ImageShadowLoader getInstance() {
		if(mInstance == null) {
			synchronized(ImageShadowLoader.class) {
				if(mInstance == null) {
					mInstance = new ImageShadowLoader();
				}
			}
		}
		return mInstance;
	}
	
	private ImageShadowLoader(){
		init_LIMITED_TASK_EXECUTOR();
	}
	
	/**
	 * The pool is rebuilt whenever it is missing or shut down. That is what lets clear call this
	 * method again right after shutdownNow.
	 */
	private void init_LIMITED_TASK_EXECUTOR(){
		// 尚未建立或已關閉時重新建立執行緒池
		if (LIMITED_TASK_EXECUTOR == null || LIMITED_TASK_EXECUTOR.isShutdown() || LIMITED_TASK_EXECUTOR.isTerminated()){
			LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(5);
		}
	}
	
	public void loadShadow(ImageView iv, Bitmap bitmap ,String key, int wholeImageHeight, int startYRatio, int shadowHeight){
				
		// A null bitmap or a null view is ignored silently, and the view is left unchanged.
		if(bitmap == null || iv == null)
			return;
			
		ViewSetting.clearImageBg("", iv, false);
		
		//避免新舊資料重疊
		iv.setTag(tagId , getKey( key, wholeImageHeight, startYRatio, shadowHeight) );
		// On a cache hit nothing is rendered; the stored strip is reused as is.
		Bitmap bm = getCacheImage(key, wholeImageHeight, startYRatio, shadowHeight);
		
		if(bm!=null) iv.setImageBitmap(bm);
		else {
			
			// Rendering runs on the calling thread; the executor takes no part in it.
			Bitmap output = makeShadow(bitmap, wholeImageHeight, startYRatio, shadowHeight);
			
			putCacheImage( key, wholeImageHeight, startYRatio, shadowHeight, output);
			iv.setImageBitmap(output);
		}
	}
	
	private void bindTask(ImageView iv , PMTAysncTask task){
		
		if(iv != null) {
			iv.setTag(tagthread , task);
		}
	}
	
	private Bitmap makeShadow(Bitmap bitmap, int wholeImageHeight, int startYRatio, int shadowHeight){
		
		//取得原圖的width 和 height
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
		
		float width = (float)srcWidth;

        // shadowHeight is divided by wholeImageHeight / srcWidth in float math. For example, width
        // 300, wholeImageHeight 600 and shadowHeight 40 give 40 / 2.0 = 20 rows taken from the
        // bottom. If the result is 0 (as when wholeImageHeight is 0 and the ratio becomes
        // infinite) or larger than srcHeight, createBitmap throws IllegalArgumentException.
        Matrix m = new Matrix();
        // 垂直顛倒
        m.preScale(1, -1);
        
        // 將顯示用的倒影高度換算成原圖尺寸下的高度
    	shadowHeight = (int)(shadowHeight/(wholeImageHeight / width));
          
        //切出原圖底部並倒置的裁切圖
        Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, srcHeight - shadowHeight, srcWidth, shadowHeight, m, false);

        //輸出圖 - 外放圖 - draw其實是在這個上面，
        Bitmap output = Bitmap.createBitmap(srcWidth, reflectionImage.getHeight(), Bitmap.Config.ARGB_4444 );

        //給予畫布畫
        Canvas canvas = new Canvas(output);
        //先以預設畫筆畫底
        Paint paint = new Paint();

        // The default Paint is opaque black, so every pixel starts fully opaque before the flipped
        // crop is drawn over it.
        canvas.drawRect(0, 0, width, reflectionImage.getHeight(), paint);

        //將倒置圖畫在canvas上，
        canvas.drawBitmap(reflectionImage, 0, 0, null );

        // 畫一個線性漸層的shader，
        Paint shaderPaint = new Paint();
        // The gradient runs top to bottom from alpha 0x70 (112 of 255, about 44%) down to 0. With
        // DST_IN, each row keeps only that share of its alpha, so the strip fades out downward.
        LinearGradient shader = new LinearGradient(0, 0, 0,
        		reflectionImage.getHeight(), 0x70ffffff,
                0x00ffffff, Shader.TileMode.CLAMP);
        shaderPaint.setShader(shader);
        //倒影漸層效果
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width, reflectionImage.getHeight(), shaderPaint);
        
        
        // Once the crop has been drawn into output it is no longer needed, so its pixels are
        // released right away.
        if(reflectionImage != null && !reflectionImage.isRecycled()){
        	reflectionImage.recycle();
        	reflectionImage = null;
        }

		return output;
	}
	
	private Bitmap getCacheImage(String key, int wholeImageHeight, int startYRatio, int shadowHeight){
		return mLruCache.get( getKey(key, wholeImageHeight, startYRatio, shadowHeight) );
	}
	
	private void putCacheImage(String key, int wholeImageHeight, int startYRatio, int shadowHeight, Bitmap bm){
		mLruCache.put( getKey(key, wholeImageHeight, startYRatio, shadowHeight), bm);
	}
	
	/**
	 * Parts are joined with no separator; for example, key "b1" with 600, 0 and 40 gives
	 * "b1600040".
	 */
	private String getKey(String key, int wholeImageHeight, int startYRatio, int shadowHeight){
		return key+wholeImageHeight+startYRatio+shadowHeight;
	}
	
	/**
	 * Returns true only when the view's tagId tag equals key. A tag that is not a String raises
	 * ClassCastException, which is caught and treated as no match.
	 */
	private boolean checkTag(String key, ImageView imageView){
		String bitmapUrl;
		try {
			bitmapUrl = (String) imageView.getTag(tagId);
			if ( key.equals(bitmapUrl) ) {
				return true;
			}
		}catch (Exception e){
			return false;
		}
		return false;
	}
	
	/**
	 * A tag of another type yields null instead of an exception.
	 */
	private PMTAysncTask getTask(ImageView imageView){
		PMTAysncTask task;
		try{
			task = (PMTAysncTask)imageView.getTag(tagthread);
		}catch (Exception e){
			return null;
		}
		return task;
	}
	
	public void clear(){
		mLruCache.evictAll();
		
		// shutdownNow interrupts running tasks and drops queued ones. init_LIMITED_TASK_EXECUTOR
		// then sees the pool is shut down and builds a new one.
		LIMITED_TASK_EXECUTOR.shutdownNow();
		init_LIMITED_TASK_EXECUTOR();

	}
}
