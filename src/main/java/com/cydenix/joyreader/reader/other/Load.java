/*
 * Static helpers that read text from files, HTTP responses and input streams into Strings. None of
 * them throws: the file readers return "" on IOException, ReadJSONData returns "" on failure, and
 * ReadInputStreamToString returns null. They differ in how lines are joined. Some concatenate
 * lines with no separator, others end each line with "\n", and ReadTextFromFile also drops blank
 * lines.
 */
package com.cydenix.joyreader.reader.other;

import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Load {
	
	
	
	/**
	 * Joins lines with "\n" but drops empty and single-space lines once text is kept, e.g. lines
	 * "a", "", "b" give "a\nb". Leading empty lines vanish because storeline is still empty when
	 * they arrive.
	 */
	public static String ReadTextFromFile(String url){
		String line= "";
		String storeline="";
		try{
		  File file= new File(url);
		  FileInputStream fIn= new FileInputStream(file);
		  BufferedReader myReader= new BufferedReader(new InputStreamReader(fIn) );
		  
		  while( (line = myReader.readLine()) != null){
			  if(storeline.equals("")){
				  storeline+=line;
			  }else if(line==null||line.equals("")||line.equals(" ")){
			  
			  }else{
				  storeline+= "\n"+line;
			  }
			  System.gc();
		  }
		  
		  fIn.close();
		  myReader.close();
		  
		}catch (IOException e){
		  return "";
		}
		return storeline;
	}
	
	/**
	 * Concatenates lines with no separator, so "a" and "b" become "ab"; returns "" if the file
	 * cannot be opened or read.
	 */
	public static String ReadStringFromFile(String url){
		String line= "";
		String storeline="";
		try{
		  File file= new File(url);
		  FileInputStream fIn= new FileInputStream(file);
		  BufferedReader myReader= new BufferedReader(new InputStreamReader(fIn) );
		  
		  while( (line = myReader.readLine()) != null){
			  storeline+= line;
		  }
		  
		  fIn.close();
		  myReader.close();
		  
		}catch (IOException e){
		  return "";
		}
		return storeline;
	}
	/**
	 * Joins lines the same way as ReadStringFromFile, but a read failure returns whatever was read
	 * so far instead of "".
	 */
	public static String OpenFileJSONData(String path){
		String line= "";
		String storeline="";
		
		try{
		  File fin= new File(path);
		  FileInputStream fIn= new FileInputStream(fin);
		  BufferedReader myReade= new BufferedReader(new InputStreamReader(fIn) );
		  
		  while( (line = myReade.readLine()) != null){
			  storeline+= line;
		  }
		  
		  fIn.close();
		  myReade.close();
		  
		}catch (IOException e){
		}
		return storeline;
	}
	
	/**
	 * Performs a blocking HTTP GET with Apache HttpClient and returns the body decoded as UTF-8.
	 * It returns "" when the request fails or the response has no entity. The connection manager
	 * is shut down in every case, and Android forbids this network call on the main thread.
	 */
	public static String ReadJSONData(String url){
		String json = ""; 
	    
	    HttpGet       httpget= new HttpGet(url);
		HttpClient      client= new DefaultHttpClient();
		HttpResponse    httpResponse =null; 
		HttpEntity     resEntity =null; 
		try{ 
				//get httpResponse
				httpResponse = client.execute(httpget); 
				resEntity = httpResponse.getEntity(); 
				
				if(resEntity != null)  {
					//get json format [{xxx,xx,xx,xx,xx},{xxx,xxx,xx,xx},{xxx,xxx,x,xxxx},{xxx,xxx,xx,xx}]
					json = convertStreamToString(resEntity.getContent()); 
				}
		} catch (ClientProtocolException e){ 
			e.printStackTrace(); 
		} catch (IOException e){ 
			e.printStackTrace(); 
		}finally {
		    client.getConnectionManager().shutdown();
		}
	    return json;
	}
	
	/**
	 * to convert http content<inputStream> to json<String> 
	 * @param is read inputstream from http
	 * @return json String
	 */ 
	public static String convertStreamToString(InputStream is){
	  BufferedReader reader = null;
	  try {
	    // The reader buffer holds 32*16384 = 524288 chars. Every line gets a trailing "\n", the
	    // last one included, and the stream is always closed in finally.
	    reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),32*16384);
	  } catch (UnsupportedEncodingException e1) {
	    e1.printStackTrace();
	  }
	  
	  StringBuilder sb = new StringBuilder();
	  String line = null;
	  try {
	    while ((line = reader.readLine()) != null) {
	        sb.append(line + "\n");
	    }
	  } catch (IOException e) {
	    Log.e("debug_pmt", "DataProvier convertStreamToString: "+e.getLocalizedMessage(), e);
	  } finally {
	    try {
	      is.close();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	  }    
	  
	  return sb.toString();
	}
	
  /**
   * Ends each line with "\n" using the platform default charset; the Message only carries each
   * line into the concatenation. Any exception makes the caller receive null.
   */
  public static String ReadInputStreamToString(InputStream inputStream) {
      BufferedReader bufferedReader = null;
      try {
          
          bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
          String string = "";
          String result = "";
          while ((string = bufferedReader.readLine()) != null) {
              Message msg = new Message();
              msg.obj = string;
              msg.what = 0;
              result += ((String) msg.obj + "\n");
              msg.recycle();
              msg = null;
              string = null;
          }
          bufferedReader.close();
          bufferedReader = null;
          return result;
      } catch (Exception ex) {
          return null;
      }
  }
}
