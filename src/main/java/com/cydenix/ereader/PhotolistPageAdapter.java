package com.cydenix.ereader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydenix.ereader.libs.PhotoView;
import com.cydenix.ereader.libs.PhotoViewAttacher;
import com.cydenix.ereader.pf.FBView;
import com.cydenix.ereader.pz.ZLAndroidImageData;
import com.cydenix.ereader.pz.ZLApplication;
import com.cydenix.ereader.pz.ZLImageManager;
import com.cydenix.ereader.pz.ZLFileImage;
import com.cydenix.ereader.pz.ZLibrary;

import java.util.ArrayList;

public class PhotolistPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private LayoutInflater myInflater;
	private ArrayList<String> myPhotolistArrayList;
	private ArrayList<View> views = new ArrayList<View>();
	private String myPath;
	private Context myContext;
	private int textsize = 10;
	public static Dialog openPhotolistImageDialog;
	private Bitmap myBitmap;
	private int countLast = 0;
	PhotoView imageview;
	private static LruCache<String, Bitmap> mMemoryCache;
	public TapListener l = null;
	
	public interface TapListener{
		public void OnTapListener();
	}
	
	public PhotolistPageAdapter(Context context,ArrayList<String> photolistArrayList, String path,Dialog openPhotolistImageDialog) {
		
		myContext = context;
		myPhotolistArrayList = photolistArrayList;
		myPath = path;
		this.openPhotolistImageDialog = openPhotolistImageDialog;
		textsize  = (ZLibrary.Instance().getDisplayDPI())/10;
		
		// 获取应用程序最大可用内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        // 设置图片缓存大小为程序最大可用内存的1/8
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// 释放图片内存
				if (!evicted)
					oldValue.recycle();
			}
        };
	}

	@Override
	public int getCount() {
		return myPhotolistArrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		if (position >= myPhotolistArrayList.size())
			return null;
		
		myInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = myInflater.inflate(R.layout.viewpager_item, container, false);
		imageview = (PhotoView) view.findViewById(R.id.photolist_img);
		imageview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

			@Override
			public void onPhotoTap(View view, float x, float y) {
					if(l != null)
						l.OnTapListener();
			}
			
		});
		
		TextView txt_caption = (TextView) view.findViewById(R.id.txt_caption);

		String[] s = myPhotolistArrayList.get(position).split("::");
		String key = myPath + s[0] + "\0\u00001\u00000\u00000";
		myBitmap = getBitmapFromMemoryCache(key);
		if(myBitmap == null){
			final ZLFileImage id = ZLFileImage.byUrlPath(key);
			myBitmap = ((ZLAndroidImageData) ZLImageManager.Instance().getImageData(id)).getFullSizeBitmap();
			if (myBitmap != null)
				addBitmapToMemoryCache(key, myBitmap);
		}
		imageview.setImageBitmap(myBitmap);
		txt_caption.setVisibility(View.GONE);
		
		if(s.length>1 && s[1]!=null){
			txt_caption.setText(s[1]);
			Paint p = txt_caption.getPaint();
			p.setTextSize(textsize);
			p.setStyle(Paint.Style.STROKE);
			txt_caption.setVisibility(View.VISIBLE);
		}

		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) object);
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if(arg0 + 1 == getCount() && arg1 == 0 && arg2 == 0){
			countLast ++;
			if(countLast > 5)
			openPhotolistImageDialog.dismiss();  
		}else{
			countLast = 0;
		}
	}
	
	@Override
	public void onPageSelected(int arg0) {
		((FBView) ZLApplication.Instance().getCurrentView()).myFbReader.myFBReaderApp.getViewWidget().changeImageSliderPosition(arg0);
	}

	public void setOnTapListener(TapListener tapListener){
		this.l = tapListener;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) { 
        if (getBitmapFromMemoryCache(key) == null) { 
            mMemoryCache.put(key, bitmap); 
        } 
    } 
    public Bitmap getBitmapFromMemoryCache(String key) { 
        return mMemoryCache.get(key); 
    } 
    
    public void clearBitmap(){
    	if(myBitmap != null){
    		myBitmap.recycle();
    		myBitmap = null;
    	}
    	mMemoryCache.evictAll();
    	System.gc();
    }

}
