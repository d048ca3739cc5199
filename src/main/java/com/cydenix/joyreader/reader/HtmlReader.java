/*
 * Full-screen activity that shows a book's content in a WebView, taken from the "path" intent
 * extra. onCreate stores the path in the shared Values.resources, then calls Init, Setting and
 * StartRun in that order, since Setting and StartRun both use the WebView that Init looks up. A
 * "web:" prefix marks an online URL, which is loaded as is. Otherwise the path is a local folder
 * holding index.html, or a .jpg/.png image for which loadImage first writes an img_page.html
 * beside it from a template sized to the screen. Load errors raise a language-specific dialog, and
 * back finishes the activity.
 */
package com.cydenix.joyreader.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.cydenix.joyreader.reader.other.Load;
import com.cydenix.joyreader.reader.other.Save;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class HtmlReader extends Activity{
	
	//for webView
	ImageButton btn_back;	
	WebView webview_layer;
	String type             = "";
	/**
	 * False only when the path began with "web:"; StartRun uses it to choose between a local file
	 * load and a direct URL load.
	 */
	boolean isFilePath      = true;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//set layout
		setContentView(R.layout.joy_html_reader);
		
		isFilePath              = true;
		Bundle extras			= getIntent().getExtras();
		// extras must be non-null and carry "path"; the value replaces the shared
		// Values.resources, which StartRun and loadImage read later.
		Values.resources		= extras.getString("path");
		//screen size, for the image page
		Values.screen_width		= getResources().getDisplayMetrics().widthPixels;
		// Screen size in pixels is stored for loadImage, which sizes the image page from it.
		Values.screen_height	= getResources().getDisplayMetrics().heightPixels;
		
		//get article type
		try{
		  type=extras.getString("type");
		}catch(Exception e){
		  e.printStackTrace();
		}
		
		//handle webview online link (started with "web:")
		if(Values.resources.startsWith("web:")){
		  isFilePath=false;
		  Values.resources=Values.resources.split("web:")[1];
		}
		
		//init & setting
		Init();
		// Setting must run after Init, since it uses the webview_layer that Init assigns.
		Setting();
		//load content
		StartRun();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is consumed here and closes the activity instead of stepping back through
	    // WebView history.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        GoToMianActivity();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	//load content by type
	public void StartRun(){
	  //off-line webview
	  if(isFilePath==true){
	    //deal with image
	    if(Values.resources.endsWith(".jpg")||Values.resources.endsWith(".png")){
	      loadImage();
	      //get img_page path
	      webview_layer.loadUrl("file://"+new File(Values.resources.replaceFirst("^file://","")).getParent()+"/img_page.html");
	    }else{
	      webview_layer.loadUrl("file://"+Values.resources+"/index.html");
	    }
	  }else{
	    //online webview 
	    webview_layer.loadUrl(Values.resources);	  
	  }
	}

	/*Init -> Setting*/
	public void Init(){	
		webview_layer			=	(WebView)findViewById(R.id.webview_layer);
		btn_back               =	(ImageButton)findViewById(R.id.btn_web_back);
		//click back button to turn back to last page
		btn_back.setOnClickListener(goBack);
	}
	
	public void Setting(){
	  
	  //the book's file pages load, but their scripts may not read files
	  webview_layer.getSettings().setAllowFileAccessFromFileURLs(false);
	  webview_layer.getSettings().setAllowUniversalAccessFromFileURLs(false);
	  webview_layer.getSettings().setAllowFileAccess(true);
	  //allow webview executed js
	  webview_layer.getSettings().setJavaScriptEnabled(true); 
	  //allow zoom
	  webview_layer.getSettings().setSupportZoom(true); 
	  //set text size
	  webview_layer.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
	  Log.d("debug_pmt","htmlReader::");
	  
	  //webView .set scrollbar
      webview_layer.setScrollbarFadingEnabled(true); 
      webview_layer.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
      //set webView client when error
      webview_layer.setWebViewClient(myWebClient);
	}
	
	/*webView handler*/
	//webView client
	WebViewClient myWebClient=new WebViewClient(){
		  
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		      // Returning false lets the WebView load every followed link itself rather than
		      // handing it to another app.
		      return false;
		  }
		  @Override
		  public void onPageFinished(WebView view, String url) {
		  }
		  @Override
		  public void onPageStarted(WebView view, String url, Bitmap favicon) {
		  }
		  // Any load error, local or online, shows the network dialog.
		  @Override
		  public void onReceivedError(WebView view, int errorCode, 
		             String description, String failingUrl) {
			//show no libnet
		        alertNetwork();
		  }
		  
		  // Cancelling stops loading any page whose TLS certificate fails validation.
		  @Override
		  public void onReceivedSslError(WebView view, SslErrorHandler handler, 
		             SslError error) {
		    //reject pages with certificate errors
		    handler.cancel();
		  }
		  @Override
		  public void onLoadResource(WebView view, String url) {
		  }
	};
	
	
	/*imageView handler*/
	private void loadImage(){
	  // Builds img_page.html for the current image. It decodes the image to get its proportions,
	  // picks display sizes from the screen, fills them into the bookimg asset template, and saves
	  // the result beside the image.
	  String html="";
	  AssetManager am             = getAssets();
	  float pga_height            = 0;
	  float pga_width             = 0;
	  InputStream is = null;
		try {
		  String tmp="";
		  if (Values.resources.startsWith("file://")){
		    String [] resource=Values.resources.split("file://");
			if (resource.length>1){
			  tmp= resource[1];
			}
		  } else {
			tmp=Values.resources;
		  }
	      is= new FileInputStream(tmp);

	      BitmapFactory.Options options = new BitmapFactory.Options();
		  // Decoding at a quarter of each side cuts memory use; only the width-to-height ratio is
		  // used afterwards.
		  options.inSampleSize = 4;
		  Bitmap bmp = BitmapFactory.decodeStream(new BufferedInputStream(is), null, options);
		  // If decoding fails, both sizes stay 0.
		  pga_height=bmp!=null?bmp.getHeight():0;
		  pga_width=bmp!=null?bmp.getWidth():0;
		  try{
		    if(bmp!=null) bmp.recycle();
		  }
	      catch(OutOfMemoryError e) {
	    	Log.v("out of momory", "out of momory");
	      }

	  } catch (FileNotFoundException e) {
		e.printStackTrace();
	  } catch (OutOfMemoryError e) {
	    Log.v("out of momory", "out of momory");
	  }
	  // With both sizes 0 the ratio is NaN, the comparison below is false, and the else branch
	  // runs.
	  float im_Ratio  = pga_width/pga_height;
	  float view_height=0;
	  float view_width=0;
	  float padding_height=0;
	  // Ratios above .54 fit the width: on a 1080x1920 screen a 400x300 image (ratio 1.333) gets
	  // width 1060, height 795 and padding height 1820. Narrower images fit the height instead, so
	  // ratio 0.5 gives height 1820, width 910 and no padding.
	  if (im_Ratio>.54){
		view_height=(Values.screen_width- 20)/im_Ratio;
		view_width=(Values.screen_width- 20);
		padding_height=Values.screen_height-100;
	  }else{
		view_width=(Values.screen_height- 100)* im_Ratio;
		view_height=Values.screen_height-100;
		padding_height=0;
	  }

      try {
    	  // If opening the asset throws, html keeps its empty value and the replacements below
    	  // find nothing.
    	  html= Load.ReadInputStreamToString(am.open("bookimg"));
      } catch (IOException e) {
		e.printStackTrace();
	  }
      // Each placeholder attribute in the template is swapped for a computed value, with sizes
      // written as float text such as 795.0.
      html=html.replace("src=\"\"","src=\""+Values.resources+"\"");
      html=html.replace("height=\"scroll\"","height=\""+padding_height+"\"");
      html=html.replace("width=\"\"","width=\""+view_width+"\"");	  
      html=html.replace("height=\"\"","height=\""+view_height+"\"");
      // Writes into the same parent folder that StartRun loads img_page.html from, overwriting any
      // earlier page.
      Save.SaveTextToFile("img_page.html", new File(Values.resources.replaceFirst("^file://","")).getParent(),html);
	}
	
	//no libnet
	public void alertNetwork(){
		String message;
		String ok;
		// "CHI" and "BIG5" pick Chinese strings and any other value falls back to English;
		// Values.language starts as "BIG5".
		if(Values.language.equals("CHI")){
		  message=getString(R.string.chi_network);
		  ok=getString(R.string.chi_ok);
		}	
		else if(Values.language.equals("BIG5")){
		  ok=getString(R.string.chi_big5_ok);
		  message=getString(R.string.chi_big5_network);
		}else{
		  ok=getString(R.string.eng_ok);
		  message=getString(R.string.eng_network);
		}
		
		AlertDialog alert_network = new AlertDialog.Builder(HtmlReader.this).create();  
	    
         alert_network.setMessage(message);
         // The listener is empty, so pressing the button only dismisses the dialog.
         alert_network.setButton(ok, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {

             }
         });
         alert_network.show();
	}
	
	/**
	 * return to mainActivity, finish this activity
	 */
	public View.OnClickListener goBack=new View.OnClickListener(){
	    @Override
	    public void onClick(View v) {
		  GoToMianActivity();
	    }	  
	    
	};
	
	public void GoToMianActivity(){
		// Only finishes this activity; the activity below it on the task stack is shown again.
		finish();
	}
	public void Splash(){
	}
	
}
