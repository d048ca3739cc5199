/*
 * Launches the EPUB reader on books bundled as app assets. Once the layout is set, each of six
 * buttons fills the shared extraOpts map with one book's options. The handler copies that book
 * from the assets into EPUBReader.dataDir/cache if it is not already there, then passes the map to
 * EPUBReader.initActivity with this activity as listener. The reader reports user requests back
 * through the EPUBReaderListener callbacks, which either log them or show them in the pb_share
 * text view. Private helpers convert notes and bookmarks between in-memory string maps and JSON
 * files.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cydenix.ereader.libs.EPUBReaderListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener,EPUBReaderListener {
    AssetManager am;
    /**
     * Created with the activity, so it posts to the main thread's looper; onCreate uses it to
     * defer the rest of setup.
     */
    Handler handler=new Handler();
    Button btn;
    /**
     * Options handed to EPUBReader.initActivity. The map lives as long as the activity and is
     * never cleared, so a key set by one button stays for the next: after socialEpub sets lang to
     * en, later books also get en, because no other branch sets lang again.
     */
    HashMap<String,String> extraOpts=new HashMap<String, String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and before any content view is set, because Android
        // rejects window feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        System.gc();
        System.gc();
        // Posting defers option setup and setContentView until onCreate has returned and the
        // looper handles this message, so the layout and click listeners exist only from then on.
        handler.post(new Runnable() {
			
			@Override
			public void run() {
				Log.e("debug_pmt", "imei pass");
				onCreateAfterIMEICheck();
			}
		});
    
    }
    
    private void onCreateAfterIMEICheck(){
         // Base options for every book; the branches in onClick add to these or overwrite some of
         // them, such as use_cache and unzip_dynamic. Font sizes and page gaps are passed as
         // decimal strings.
         extraOpts.put("aes_key", "YOUR_AES_KEY");   
    	extraOpts.put("aes_iv", "YOUR_AES_IV");    
    	extraOpts.put("license_key", "YOUR_LICENSE_KEY");
        extraOpts.put("max_font_size","36");
        extraOpts.put("min_font_size", "12");
        
        extraOpts.put("left_gap", "60");
        extraOpts.put("right_gap", "60");
        extraOpts.put("top_gap", "30");
        extraOpts.put("bottom_gap", "30");        
        extraOpts.put("lang","zh_CN");
        extraOpts.put("fullPageBgColor", "#555555");
        extraOpts.put("use_cache", "YES");
        extraOpts.put("unzip_dynamic", "YES");
        // The six ids below must exist in activity_main, or findViewById returns null and
        // setOnClickListener throws.
        this.setContentView(R.layout.activity_main);
        this.findViewById(R.id.selectBook).setOnClickListener(this);
        this.findViewById(R.id.socialEpub).setOnClickListener(this);        
        this.findViewById(R.id.coolEpub).setOnClickListener(this);
        this.findViewById(R.id.fin).setOnClickListener(this);
        this.findViewById(R.id.btn_mo).setOnClickListener(this);
        this.findViewById(R.id.btn_demo).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {		
		
		
		// Reset on every click, including clicks on views not matched below, before any book
		// options are chosen.
		EPUBReader.isbookinited=false;
		AssetManager am = getAssets();
		// Every branch follows the same steps: set target_file, the preview flags, title and id,
		// copy the asset to target_file only when that file does not exist yet, then open the
		// reader with the whole map.
		if(v.getId()==R.id.socialEpub){
			extraOpts.put("target_file", EPUBReader.dataDir+"/cache/1.epub");
			extraOpts.put("is_preview","YES");
			extraOpts.put("is_free_of_full_version", "YES");
			extraOpts.put("book_title", "social");
			extraOpts.put("book_id", "12");
			extraOpts.put("use_cache", "YES");
			extraOpts.put("unzip_dynamic", "YES");
			extraOpts.put("lang","en");
			try {
				// The copy runs only once per file name; later clicks reuse the cached file.
				File book=new File(EPUBReader.dataDir+"/cache/1.epub");
				if(!book.exists()){
					InputStream in = am.open("books/1.epub");			
					OutputStream out1 = new FileOutputStream(EPUBReader.dataDir+"/cache/1.epub");
		        // Transfer bytes from in to out
					copyFile(in, out1);
					in.close();
					out1.flush();
					out1.close();
				}
    } catch (IOException e) {
        // A failed copy is only logged; initActivity below still runs with target_file pointing at
        // whatever is, or is not, on disk.
        Log.e("tag", "Failed to copy asset file: ", e);
    }  			
			
			EPUBReader.initActivity(this, this, extraOpts);
		}else if(v.getId()==R.id.coolEpub){  
			extraOpts.put("is_preview","YES");
			extraOpts.put("is_free_of_full_version", "NO");
			  
			extraOpts.put("target_file", EPUBReader.dataDir+"/cache/2.epub");
			extraOpts.put("book_title", "1");
			extraOpts.put("book_id", "2");
			extraOpts.put("use_cache", "YES");
			extraOpts.put("unzip_dynamic", "YES");

			try {
				File book=new File(EPUBReader.dataDir+"/cache/2.epub");
				if(!book.exists()){
					InputStream in = am.open("books/2.epub");			
					OutputStream out1 = new FileOutputStream(EPUBReader.dataDir+"/cache/2.epub");
		        // Transfer bytes from in to out
					copyFile(in, out1);
					in.close();
					out1.flush();
					out1.close();
				}
    } catch (IOException e) {
        Log.e("tag", "Failed to copy asset file: ", e);
    }        
			EPUBReader.initActivity(this, this, extraOpts);
		}else if(v.getId()==R.id.selectBook){
			// The only branch that opens its book with is_preview set to NO.
			extraOpts.put("is_preview","NO");
			extraOpts.put("is_free_of_full_version", "NO");
			extraOpts.put("target_file", EPUBReader.dataDir+"/cache/3.epub");
			extraOpts.put("book_title", "倚天屠龙记");
			extraOpts.put("book_id", "3");
			extraOpts.put("use_cache", "YES");
			extraOpts.put("unzip_dynamic", "YES");

			try {
				File book=new File(EPUBReader.dataDir+"/cache/3.epub");
				if(!book.exists()){
					InputStream in = am.open("books/3.epub");			
					OutputStream out1 = new FileOutputStream(EPUBReader.dataDir+"/cache/3.epub");
        // Transfer bytes from in to out
					copyFile(in, out1);
					in.close();
					out1.flush();
					out1.close();
				}
    } catch (IOException e) {
        Log.e("tag", "Failed to copy asset file: ", e);
    }        				
			
			EPUBReader.initActivity(this, this, extraOpts);
		}else if(v.getId()==R.id.fin){
			extraOpts.put("is_preview","YES");
			extraOpts.put("is_free_of_full_version", "NO");
			extraOpts.put("target_file", EPUBReader.dataDir+"/cache/4.epub");
			
			extraOpts.put("book_title", "财经");
			extraOpts.put("book_id", "11");
			extraOpts.put("use_cache", "YES");
			extraOpts.put("unzip_dynamic", "YES");
			try {
				File book=new File(EPUBReader.dataDir+"/cache/4.epub");
				if(!book.exists()){
					InputStream in = am.open("books/4.epub");			
					OutputStream out1 = new FileOutputStream(EPUBReader.dataDir+"/cache/4.epub");
        // Transfer bytes from in to out
					copyFile(in, out1);
					in.close();
					out1.flush();
					out1.close();
				}
    } catch (IOException e) {
        Log.e("tag", "Failed to copy asset file: ", e);
    }        
			
			
			EPUBReader.initActivity(this, this, extraOpts);
		}
		else if(v.getId()==R.id.btn_mo){
			extraOpts.put("is_preview","YES");
			extraOpts.put("is_free_of_full_version", "NO");
			extraOpts.put("target_file", EPUBReader.dataDir+"/cache/5.epub");
			
			extraOpts.put("book_title", "毛泽东 正值神州有事时");
			extraOpts.put("book_id", "13");
			extraOpts.put("use_cache", "YES");
			// The only branch that sets unzip_dynamic to NO; it and btn_demo read their file from
			// the epub asset folder rather than books.
			extraOpts.put("unzip_dynamic", "NO");
			try {
				File book=new File(EPUBReader.dataDir+"/cache/5.epub");
				if(!book.exists()){
					InputStream in = am.open("epub/5.epub");			
					OutputStream out1 = new FileOutputStream(EPUBReader.dataDir+"/cache/5.epub");
        // Transfer bytes from in to out
					copyFile(in, out1);
					in.close();
					out1.flush();
					out1.close();
				}
    } catch (IOException e) {
        Log.e("tag", "Failed to copy asset file: ", e);
    }        
			
			
			EPUBReader.initActivity(this, this, extraOpts);
		}
		else if(v.getId()==R.id.btn_demo){
			extraOpts.put("target_file", EPUBReader.dataDir+"/cache/demo.epub");
			extraOpts.put("is_preview","YES");
			extraOpts.put("is_free_of_full_version", "YES");
			
			
			extraOpts.put("book_title", "demo");
			extraOpts.put("book_id", "15");
			extraOpts.put("use_cache", "YES");
			extraOpts.put("unzip_dynamic", "YES");
			try {
				File book=new File(EPUBReader.dataDir+"/cache/demo.epub");
				if(!book.exists()){
					InputStream in = am.open("epub/demo.epub");			
					OutputStream out1 = new FileOutputStream(EPUBReader.dataDir+"/cache/demo.epub");
        // Transfer bytes from in to out
					copyFile(in, out1);
					in.close();
					out1.flush();
					out1.close();
				}
    } catch (IOException e) {
        Log.e("tag", "Failed to copy asset file: ", e);
    }        
			
			
			EPUBReader.initActivity(this, this, extraOpts);
		}
	}
    
	  //将map保存为json;
    private void noteToFile(HashMap<String,ArrayList<HashMap<String,String>>> map,String path){
    	// Maps each note key to a list of JSON object strings, one per note map. Wrapping this in
    	// JSONObject turns each list into a JSON array of strings, so the file reads like
    	// {"k":["{\"a\":\"b\"}"]}.
    	HashMap<String,ArrayList<String>> jsonMap=new HashMap<String, ArrayList<String>>();
    	Iterator<Map.Entry<String, ArrayList<HashMap<String, String>>>> entries = map.entrySet().iterator();
    	while (entries.hasNext()) {

    	    Map.Entry<String, ArrayList<HashMap<String, String>>> entry = entries.next();
    	    ArrayList<HashMap<String, String>> ohtm=entry.getValue();	   
    	    ArrayList<String> jsonA=new ArrayList<String>();
    	    for(int i=0;i<ohtm.size();i++)
    	    	jsonA.add(new JSONObject(ohtm.get(i)).toString());
    	    jsonMap.put(entry.getKey(), jsonA);
    	    // Removing through the iterator empties the caller's map as it is converted; after the
    	    // call the passed map has no entries.
    	    entries.remove();
    	    
    	}
    	 JSONObject oval=  new JSONObject(jsonMap);
    	try {
    		// FileWriter replaces any existing file at path; write errors are printed and
    		// otherwise ignored.
    		FileWriter fw=new FileWriter(path);
			fw.write(oval.toString());
    		fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }    
    private void bookmarkToFile(ArrayList<HashMap<String,String>> map,String path){
    	// Writes a JSON array whose elements are the string form of each bookmark object, such as
    	// ["{\"p\":\"3\"}"]; an empty list writes []. bookmarkFromFile reads this same layout
    	// back.
    	ArrayList<String> bList=new ArrayList<String>();    	
    	  for(int i=0;i<map.size();i++){
  	    	bList.add(new JSONObject(map.get(i)).toString());
  	  } 	  
    	 JSONArray oval=  new JSONArray(bList);
    	try {
    		FileWriter fw=new FileWriter(path);
			fw.write(oval.toString());
    		fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    private HashMap<String,ArrayList<HashMap<String,String>>> noteFromFile(String path){
    	// Reads the layout written by noteToFile back into maps. A missing file gives an empty
    	// map, and on any later failure the keys completed so far are returned.
    	HashMap<String,ArrayList<HashMap<String,String>>> map_f=new HashMap<String, ArrayList<HashMap<String,String>>>();
    	
    	BufferedReader bufferedReader;
    	 
    	try {
    		bufferedReader = new BufferedReader(new FileReader(path));
 
    	    StringBuilder sb = new StringBuilder();
    	    String line = bufferedReader.readLine();
 
    	    while (line != null) {

    	        sb.append(line).append("\n");
    	        line = bufferedReader.readLine();
    	    }
    	    // The whole file is parsed at once, so its text must be a single JSON object.
    	    JSONObject jobtt = new JSONObject(sb.toString());
    	    
    	    for (Iterator iterator = jobtt.keys(); iterator.hasNext();) {
    	        
    			  String key = iterator.next().toString();    			 
    			  // getString yields the array's JSON text, which is parsed again; each element is
    			  // itself JSON object text, parsed one level down.
    			  JSONArray ja=new JSONArray(jobtt.getString(key));
    			  ArrayList<HashMap<String,String>> als=new ArrayList<HashMap<String,String>>();
    			  for(int i=0;i<ja.length();i++){
    				  HashMap<String,String> map=new HashMap<String, String>();
    				  JSONObject jo=new JSONObject(ja.get(i).toString());
    					  for (Iterator iterator2 = jo.keys(); iterator2.hasNext();) {    						  
    						  String key2 =  (String) iterator2.next(); 
    						   // Values are cast to String, so a number or boolean in a note
    						   // throws ClassCastException; the Throwable handler catches it, and
    						   // that key and any later ones are left out.
    						   map.put(key2,(String) jo.get(key2));
    					  }    		
    					  
    				  als.add(map);
    			  }
    			 map_f.put(key, als);	

    	     }    	     
        bufferedReader.close();    
    	    
    	} catch (FileNotFoundException e) {
    	        e.printStackTrace();
    	} catch (IOException e) {
    	        e.printStackTrace();
    	
    	}catch (Throwable t) {
    	    Log.e("debug_pmt", "Could not parse malformed JSON: " + t);
    	}    	
    	
    	return map_f;
    }
    
    private ArrayList<HashMap<String,String>> bookmarkFromFile(String path){
    	
    	// Expects a top-level array of strings, each holding one bookmark object as text. A
    	// failing element ends the loop, and the bookmarks read before it are returned.
    	ArrayList<HashMap<String,String>> als=new ArrayList<HashMap<String,String>>();    	
    	 
    	try {
    		  JsonReader reader = new JsonReader(new FileReader(path));
    		 
    		  reader.beginArray();
    		  while (reader.hasNext()) {
    		    String key = reader.nextString();
    			  HashMap<String,String> map=new HashMap<String, String>();
				  JSONObject jo=new JSONObject(key);
					  for (Iterator iterator2 = jo.keys(); iterator2.hasNext();) {    						  
						  String key2 =  (String) iterator2.next(); 
						   map.put(key2,(String) jo.get(key2));
					  }    		
					  
				  als.add(map);
    		    
    		  }
    		  reader.endArray();

    		  reader.close();    		  
    		 
          
    	} catch (FileNotFoundException e) {
    	        e.printStackTrace();
    	} catch (IOException e) {
    	        e.printStackTrace();
    	
    	}catch (Throwable t) {
    	    Log.e("My App", "Could not parse malformed JSON: \"" );
    	}    	
    	
    	return als;
    }
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. It closes neither stream, so the
        // callers close both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reader callbacks: closeBook, progress, detail, comment, share and unzip-finished events only
	 * log the book id, while the download, buy, last-page, recommend and font requests show text
	 * in pb_share.
	 */
	@Override
	public void closeBook(String bid) {
		Log.e("debug_pmt", "closeBook::"+bid);
	}

	@Override
	public void tryDownloadBook(String bid) {
		((TextView) findViewById(R.id.pb_share)).setText("Request Download BookId:: "+bid);
	}

	@Override
	public void tryReadTotalBook(String bid) {
		((TextView) findViewById(R.id.pb_share)).setText("Request Buy BookId:: "+bid);
	}

	@Override
	public void tryReadLastPage(String bid) {
		((TextView) findViewById(R.id.pb_share)).setText("Request Read Last:: "+bid);
	}

	@Override
	public void tryOpenRecommendPage(String bid) {
		((TextView) findViewById(R.id.pb_share)).setText("Request OpenRecommend:: "+bid);
	}

	/**
	 * The font list prints in ArrayList form, such as [a, b], after a line break.
	 */
	@Override
	public void tryDownloadFont(ArrayList<String> as,String bid) {
		((TextView) findViewById(R.id.pb_share)).setText("Please Download Font \n "+as);
	}

	@Override
	public void tryUpdateProgressOfBook(String bid, HashMap<String, String> map) {
		Log.e("debug_pmt", "tryUpdateProgressOfBook::"+bid);
		
	}	

	@Override
	public void tryViewBookDetail(String bid) {
		Log.e("debug_pmt", "tryViewBookDetail::"+bid);
	}

	@Override
	public void tryViewBookComment(String bid) {
		Log.e("debug_pmt", "tryViewBookComment::"+bid);
	}

	@Override
	public void tryShareBook(String bid,String book_name,String epub_url) {
		Log.e("debug_pmt", "tryShareBook::"+bid);
	}

	@Override
	public void unzipEpubFinished(String bid) {
		Log.e("debug_pmt", "unzipEpubFinished::"+bid);
		
	}

}
