/*
 * Full-screen overlay that shows a swipeable set of images with per-image captions and a close
 * button. setPath parses either a single path or a photolist string into pathCache, along with the
 * start page and directory prefixes. addPhotoListView then builds a SliderView over those paths
 * plus a close button and a caption bar. Slider "slide" events pick the caption from pathCache by
 * position, while slider and button "close" events go to the OnImageViewListener. destroy tears
 * down views, player, web view, pending callbacks, slider and bitmap cache.
 */
package com.symetor.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucan.fbepub.imagezoom.ImageViewTouch;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ImageLayer extends FrameLayout{

	private SliderView sliderView;
	private TextView captionTxt;
	/**
	 * One map per image with key "path" and optional "caption", in slide order; entries accumulate
	 * across setPath calls until destroy clears them.
	 */
	private ArrayList<HashMap<String, String>>pathCache = new ArrayList<HashMap<String,String>>();
	private Handler handler = new Handler();
	private BitmapCache bitmapCache;
	private Button closeBtn;
	/**
	 * One-based page; 0 means unset and becomes 1, so the slider starts at index curPage - 1.
	 */
	private int curPage = 0;
	private MediaPlayer player;
	private WebView webView;
	
	private String filePath = "";
	/**
	 * Prefix joined to each cached path before it reaches the slider.
	 */
	private String subFilePath = "";
	public ImageLayer(Context context) {
		super(context);
		this.setClickable(true);
	}
	
	public void destroy(){
		
		setBackgroundColor(Color.TRANSPARENT);
		removeAllViews();
		if(player != null){
			player.release();
			player = null;
		}
		
		
		if(webView != null){
			webView.clearHistory();
            webView.stopLoading();
            // WebView.onPause is invoked reflectively and any failure is ignored, so teardown
            // continues either way.
            try {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(webView, (Object[]) null);
            } catch (Exception e) {
            }
            webView.loadData("<html></html>", "text/html", "utf-8");
		}
		
		pathCache.clear();
		handler.removeCallbacksAndMessages(null);
		if(sliderView != null){
			sliderView.destroy();
			sliderView = null;
		}
		
		if(bitmapCache != null){
			bitmapCache.destroy();
		}
	}
	
	// path is either a single image path or "photolist://<page>==<entries>"
	public void setPath(String[] paths, String path){
		
		
		
		// paths[0] becomes filePath and a non-null paths[1] becomes subFilePath; when paths is
		// null both keep their previous values.
		if(paths != null){
			filePath = paths[0] ;
			
			if(paths.length > 1 && paths[1] != null){
				subFilePath = paths[1];
			}
		}
		
		if(path.contains("photolist://")){
			String[] array = path.split("==");
			if(array != null){
				path = array[0];
				String[] pathTemp = path.split("://");
				if(pathTemp != null && pathTemp.length > 1){
					try{
						curPage = Integer.parseInt(pathTemp[1]);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				if(array.length > 1){
					stringCheck(array[1]);
				}
				addPhotoListView(); 
			}
		}else {
			
			// The empty caption hides the caption bar when this slide is shown.
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("caption", "");
			hashMap.put("path", path);
			pathCache.add(hashMap);
			
			addPhotoListView();
		}
	}
	
	public void setAudioPath(String path){
		if(path.contains("video://")){
			
		}else {
		}
	}
	
	// entries are separated by ";;", each as "<path>::<url-encoded caption>"
	public void stringCheck(String path){
		
		String[] array = path.split(";;");
		if(array != null){
			if(array.length > 0){
				for(int i = 0; i < array.length; i++ ){
					// "a.jpg::Hi%20there" yields path "a.jpg" and caption "Hi there". With no
					// caption part or a failed decode, no caption key is stored and the bar is
					// hidden. An empty input still adds one entry with an empty path.
					String[] str = array[i].split("::");
					if(str != null){
						
						HashMap<String, String> hashMap = new HashMap<String, String>();
						if(str.length>1){
							try {
								hashMap.put("caption", URLDecoder.decode(str[1], "UTF-8"));
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}
						hashMap.put("path", str[0]);
						
						pathCache.add(hashMap);
					}
				}
			}
		}
	}
	
	private OnImageViewListener imageViewListener = null;
	private void addPhotoListView(){
		bitmapCache = new BitmapCache();
		setBackgroundColor(Color.parseColor("#a0000000"));
		int num = pathCache.size();
		String[] path = new String[num];
		for(int i=0; i< num; i++ ){
			// Slider paths follow pathCache order, so slide positions index pathCache directly.
			path[i] = subFilePath +pathCache.get(i).get("path");
			
		}
		
		if(curPage == 0){
			curPage =  1;
		}
		
		sliderView = new SliderView(getContext());
		sliderView.setOnSliderListener(new SliderView.OnSliderListener() {
			
			@Override
			public void onData(int position, String str) {
				if(str.equals("slide")){
					// Out-of-range positions are ignored and leave the current caption showing.
					if(pathCache.size() > position && position >= 0){
						String text = pathCache.get(position).get("caption");
						if(text != null && !text.equals("")){
							// One trailing break is trimmed. "Hi\n\r" loses both characters, but
							// "Hi\r\n" keeps its "\r" because the first test already matches.
							if(text.endsWith("\n")){
								text = text.substring(0, text.length()-1);
							}else if(text.endsWith("\n\r")){
								text = text.substring(0, text.length()-2);
							}
							
							captionTxt.setText(text);
							captionTxt.setVisibility(View.VISIBLE);
						}else {
							captionTxt.setText("");
							captionTxt.setVisibility(View.GONE);
						}
					}
				}else if(str.equals("close")){
					// This path and the close button both report an empty path with type "close".
					if(imageViewListener != null){
						imageViewListener.onData("", "close");
					}
				}
			}
		});
		
		addView(sliderView);
		
		final String[] pathList = path;
		// The slider starts after 500 ms. A destroy() within that delay removes the pending
		// runnable before sliderView is set to null.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				sliderView.startSlider(filePath,pathList, curPage - 1);
			}
		}, 500);
		
		closeBtn = new Button(getContext());
		LayoutParams params;
		params = new LayoutParams(DeviceInfo.size(70), DeviceInfo.size(70), Gravity.RIGHT|Gravity.TOP);
		params.setMargins(0, DeviceInfo.size(20), DeviceInfo.size(10),0);
		
		addView(closeBtn, params);
		


		closeBtn.setBackground(new BitmapDrawable(getResources(),bitmapCache.getBitmapFromRaw(getContext(), R.raw.close_btn)));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(imageViewListener != null){
					imageViewListener.onData("", "close");
				}
			}
		});
			
		
		captionTxt = new TextView(getContext());
		captionTxt.setBackgroundColor(Color.parseColor("#80000000"));
		
		txtSetting(captionTxt, DeviceInfo.size(25), Color.WHITE);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER);
		addView(captionTxt, params);
	
		System.gc();
		System.gc();
		System.gc();
	}
	
	/**
	 * Shows one asset image in a zoomable view. The bitmap is loaded on a worker thread after 200
	 * ms and handed to the view through handler, and a num of -1 from the view is treated as a
	 * close request.
	 */
	private void addPhotoView(String caption, String path){
		bitmapCache = new BitmapCache();
		setBackgroundColor(Color.parseColor("#a0000000"));
		
		final ImageViewTouch img = new ImageViewTouch(getContext());
		addView(img);
		
		img.setOnImgListener(new ImageViewTouch.OnImgListener() {
			
			@Override
			public boolean onData(MotionEvent event, String str, int num) {
				if(num == -1){
					if(imageViewListener != null){
						imageViewListener.onData("", "close");
					}
				}
				return false;
			}
		});
		
		closeBtn = new Button(getContext());
		LayoutParams params;
		params = new LayoutParams(DeviceInfo.size(70), DeviceInfo.size(70), Gravity.RIGHT|Gravity.TOP);
		params.setMargins(0, DeviceInfo.size(20), DeviceInfo.size(10),0);
		
		addView(closeBtn, params);
		


		closeBtn.setBackground(new BitmapDrawable(getResources(),bitmapCache.getBitmapFromRaw(getContext(), R.raw.close_btn)));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(imageViewListener != null){
					imageViewListener.onData("", "close");
				}
			}
		});
			
		
		new Thread(){
			public void run() {
				try {
					sleep(200);
					final Bitmap bm =bitmapCache.getBitmapFromAsset(getContext(), path);
					handler.post(new Runnable() {
						
						@Override
						public void run() {

							img.setImageBitmapReset(bm, true);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		
		System.gc();
		System.gc();
		System.gc();
	}
	
	private void startAudioView(String path){
		
		// Replaces any current player. MediaPlayer.create returns null when it cannot prepare the
		// media, in which case nothing plays.
		Uri myUri = Uri.fromFile(new File(path));
		
		if(player == null) {
			player = new MediaPlayer();
	    }else {
	    	player.release();
	    	player = null;
	    }
		player = MediaPlayer.create(getContext(), myUri); 
		if(player != null)
			player.start();
	}
	
	private void stopAudioView(String path){
		
		if(player != null){
			player.release();
	    	player = null;
		}
	}
	/**
	 * The size goes straight to the Paint, so it is in pixels, and the stroke style draws the text
	 * as outlines.
	 */
	private void txtSetting(TextView txtView, int fontSize, int color){
		txtView.setTextColor(color);
		txtView.setPadding(DeviceInfo.size(20), DeviceInfo.size(10), DeviceInfo.size(20), DeviceInfo.size(10));
		txtView.setGravity(Gravity.CENTER);
		
		Paint paint = txtView.getPaint();
		paint.setTextSize(fontSize);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	public void setOnImageViewListener(OnImageViewListener l){
		imageViewListener = l;
	}
	
	public static interface OnImageViewListener {
		void onData(String path, String type);
	}
	
	WebViewClient myWebClient = new WebViewClient(){
		// Returning false lets the WebView load every link itself.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
		
		public void onPageFinished(WebView view, String url) {
		};
		
		public void onLoadResource(WebView view, String url) {
		};
		
		// Any load error swaps in an empty page.
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			webView.loadData("<html></html>", "text/html", "utf-8");
		};
		
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		    // SSL errors cancel the load.
		    handler.cancel();
		};
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		};
	};
}
