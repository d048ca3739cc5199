package com.symetor.maestro.effectviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.widgets.AlertFunction;

import java.io.File;

import org.codehaus.plexus.util.FileUtils;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class HtmlView extends WebView{

	private boolean isClick = true;
	private boolean isFirst = true;
	
	/**
	 * This is static, so every instance shares it, and changing it affects only views built
	 * afterwards.
	 */
	public static double mySize = 2.0; //预设影响FONT SIZE 的数值
	
	boolean isStop = false;
	private float layerAlpha;
	boolean bgHide;
	/**
	 * Holds the WebView's own default, read before the constructor may replace it, so
	 * _android.html pages keep the stock size.
	 */
	private int defualtFontSize = 0;
	
	public HtmlView(Context context, String path , boolean isHide, float alp, double size) {
		super(context);

		if (myMetrics == null)
			myMetrics = getResources().getDisplayMetrics();
		
		this.getSettings().setJavaScriptEnabled(true);
		
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.setScrollbarFadingEnabled(true);
		this.getSettings().setAllowFileAccess(true);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.setWebViewClient(myWebClient);
        
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.getSettings().setAllowFileAccessFromFileURLs(false);
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmd) {
                Log.d("debug_pmt_WebView", cmd.message() + "-" + cmd.sourceId() +  "-" + cmd.lineNumber());
                return true;
            }
        });
        
        
        this.setDrawingCacheEnabled(false);
        this.layerAlpha = alp;
        defualtFontSize = getSettings().getDefaultFontSize();   

        // 去掉結尾的 "**1"
        if (path.codePointAt(path.length() - 3) == 42 && path.codePointAt(path.length() - 2) == 42 && path.codePointAt(path.length() - 1) == 49)
        	path = path.substring(0, path.length()-3);

        // This must be set before checkFormat runs below, because checkFormat may clear it for
        // media pages; setting it later would overwrite that decision.
        bgHide = isHide;

        //判断路径是否为外链
        if(path.startsWith("http"))
        {
        	this.loadUrl(path);
        }
        else
        {
			// checkFormat gets the whole path, including any #fragment, and may rewrite the file
			// on disk.
			String url = checkFormat(path);
			
			// The existence check uses the path without its anchor, so "p1.html#s2" checks
			// "p1.html".
			int index = path.indexOf("#");
			String filePath = path;
			if(index >= 0)
				filePath = path.substring(0, index);

			//檔案不存在時載入空白頁
			File file = new File(filePath);
			    
			// Only file URLs are checked; any other prefix that checkFormat returns is loaded
			// without a check.
			if (url.startsWith("file:///"))
			{
				if ( file.exists()) {
					 Log.d("debug_pmt","web checkUrlFile::"+path);
					loadUrl(url);
				} else
					loadData("<html></html>", "text/html", "utf-8");
			} else {

				loadUrl(url);
			}
        }
        
        // 當使用單獨字型大小的時候
        if (path.contains("_android.html")) {
        	this.getSettings().setDefaultFontSize(defualtFontSize);
        
        } else {
            // This sums width and height in inches and multiplies by mySize; 1080/400 + 1920/400 =
            // 7.5, times 2.0 gives a font size of 15.
            double d =  ((double) (myMetrics.widthPixels / myMetrics.xdpi) + myMetrics.heightPixels / myMetrics.ydpi)*mySize;
            this.getSettings().setDefaultFontSize((int)d);
        }
        
        if (bgHide) this.setBackgroundColor(0);
        
        //取消長按時出現的 複製選取 的 視窗
        setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
        setLongClickable(false);
	}
	
	/**
	 * Unlike the constructor, this does not check that the file exists, strip "**1", or change the
	 * font size.
	 */
	public void loadHtml(String path) {
		//判断路径是否为外链
        if(path.startsWith("http"))
        {
        	this.loadUrl(path);
        }
        else
        {
        	String url = checkFormat(path);
        	loadUrl(url);
        }
	}

	private DisplayMetrics myMetrics;

	private AlertFunction alert = new AlertFunction();
	
	WebView webView = this;
	
    /**
     * Field initializers run before the constructor body, so this client already exists when the
     * constructor installs it.
     */
    WebViewClient myWebClient = new WebViewClient() {
    	@Override
    	public void onLoadResource(WebView view, String url) {
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		if (bgHide) setBackgroundColor(0);
    	}
    	
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	}
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	//處裡第三種點選提示有關的事件
        	Log.d("debug_pmt","effectviews: "+url);
 
			if(url.startsWith("page://")){
				String[] temp = url.split("//");
				int aa = temp.length;
				   return true;
			}
			if(url.startsWith("mail"))
			{
			    String[] tArray = url.replace("//", "").split(":");
			    if(tArray!=null&&tArray.length>1)
			    	alert.showMail(getContext(), tArray[1]);
			      return true;
			}
			if(url.startsWith("tel"))
			{
			    String[] tArray = url.replace("//", "").split(":");
			    if(tArray!=null&&tArray.length>1)
			    	alert.showTel(getContext(), tArray[1]);
			      return true;
			}
			
			if(url.startsWith("link://"))
			{
				String volumePath = url.replace("link://", "https://");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(volumePath.toString()));
				BookSetting.getInstance().startActivity(getContext(), intent, false);
				return true;
			}
			// PDF and MP4 targets are opened by an outside viewer through BookSetting instead of
			// loading in the page.
			if (url.endsWith(".pdf")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
				BookSetting.getInstance().startActivity(getContext(), intent, false);
			      return true;
			}
			if (url.endsWith(".mp4")) {
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setDataAndType(Uri.parse(url), "video/*");
			    BookSetting.getInstance().startActivity(getContext(), intent, false);
			      return true;
			}

        	// Returning false lets the WebView load any other URL itself.
        	return false;
        }

    	@Override
    	@SuppressLint("NewApi")
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
    		//以空白頁取代error的頁面
    	    view.loadData("<html></html>", "text/html", "utf-8");
    	}
    	
    	@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load on any certificate error, with no way to go on.
			handler.cancel();
		}
    };
  
	//優先使用 _android.html 版本，並補上 viewport 設定
	private String checkFormat(final String path) {
		File ok = null;
		// For "p_ipad.html" this looks for "p_android.html" and uses it if it exists; other names
		// stay unchanged.
		String ipadHtml = path.replace("_ipad.html", "_android.html");
		if(new File(ipadHtml).exists())
		{
			ok = new File(ipadHtml);
		}
		else
		{			
			ok = new File(path);
		}
		
		try {
			String webData = FileUtils.fileRead(ok.toString());
			
			Log.d("debug_pmt","webData::"+webData);
			// Checking for the marker first means the tag is inserted only once, so later reads
			// leave the file unchanged; a file without "<head>" gets no tag.
			if (!webData.contains("target-densitydpi=device-dpi")) {
				webData = webData.replace("<head>","<head>\n <meta name=\"viewport\" content=\"target-densitydpi=device-dpi\" />");
				Log.d("debug_pmt","webData::"+webData);
				
				FileUtils.fileWrite(ok.toString(), webData);
			}
			// Pages that mention video or audio keep bgHide false, so the constructor leaves the
			// background as it is.
			if (webData.contains("video") || webData.contains(".mp3") || webData.contains(".mp4") )
				bgHide = false;    
		} catch (Exception e1) {
			e1.printStackTrace();
		}
				
        // The returned URL is BookSetting's prefix plus the path of the file that was chosen.
        return BookSetting.getInstance().imageFileStart() + ok.getPath();
	}
	

	@Override
	public void destroy() {
		stopLoading();
		super.destroy();
	}
	
	/**
	 * isClick records whether the view was last shown, and isFirst makes the first call animate
	 * whatever that state is; repeated shows do not fade again.
	 */
	public void setNewView() {
		if(!isClick || isFirst)
			alphaAnim(true);
		
		onResume();
		isClick = true;
		isFirst = false;
	}
	
	public void setHideView() {
		if(isClick || isFirst)
			alphaAnim(false);
		
		onPause();
		isClick = false;
		isFirst = false;
	}
	
	private void alphaAnim(boolean run) {
		if (run) {
			this.setAlpha(1f);
			setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(300);
			startAnimation(anim);
		} else {
			if (getVisibility() == View.GONE) return;

			AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The view becomes GONE only after the fade ends, so the fade can be seen.
					setVisibility(View.GONE);
				}
			});
			anim.setDuration(300);
			startAnimation(anim);
		}
	}
	
	/**
	 * html滑動情況的註解：此部分為了讓html滑動在做java反應時，要將手掌觸碰偵測給取消掉，
	 * 有偵測到 return False ，代表html接收到觸碰並往下層進行動作；
	 * 若return True， java會去取消觸碰並不再往下層動作 ->直接性的沒有作用	 
	 */
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return false;
	}
    
    
    @Override
    public boolean canScrollHorizontally(int direction) {
    	// A hidden view reports that it cannot scroll, so an outer scroller handles swipes
    	// instead.
    	return getVisibility() == View.VISIBLE;
    }
    
    @Override
    public boolean canScrollVertically(int direction) {
    	return getVisibility() == View.VISIBLE;
    }
    
}
