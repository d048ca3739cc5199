/*
 * Static helpers that turn text into Strings, read from a local file, from an HTTP GET response
 * body, or from any InputStream. readJSONData fetches with Apache HttpClient and passes the body
 * stream to convertStreamToString, which decodes it as UTF-8 and closes it. Line handling differs:
 * readTextFromFile joins lines with "\n" and adds no trailing newline, while the stream readers
 * append "\n" after every line. On failure the file and HTTP readers return "" but
 * readInputStreamToString returns null.
 */
package com.symetor.ebook;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadEbook {
	
	/**
	 * Uses the platform default charset, so a file "a\nb\n" yields "a\nb"; any IOException,
	 * including a missing file, yields "".
	 */
	public static String readTextFromFile(String targetFilename){
		String msg = "";
		try {
			File file = new File(targetFilename);
			FileInputStream fis = new FileInputStream(file);
			BufferedReader rd = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			boolean isFirst = true;
			String retStr = "";
		    while ((line = rd.readLine()) != null) {
		    	// isFirst keeps a newline from going in front of the first line.
		    	if(isFirst){
		    		isFirst = false;
		    		retStr += line;
		    	} else {
		    		retStr += "\n" + line;
		    	}
		    }	
		    fis.close();
		    rd.close();
		    msg = retStr;
		} catch (IOException e) {
		}
		return msg;
	}
	
	/**
	 * Returns "" when the request fails or the response has no entity.
	 */
	public static String readJSONData(String urlString){
		String Content = "";
		HttpGet requestGet = new HttpGet(urlString);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpEntity entity = httpClient.execute(requestGet).getEntity();
			if(entity != null){
				InputStream instream = entity.getContent();
				Content = convertStreamToString(instream);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs in finally so the per-call client's connections are released whether or not the
			// request succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		return Content;
	}
	
	public static String convertStreamToString(InputStream is) {
        BufferedReader reader = null;
		try {
			// The buffer holds 8 * 64 * 1024 = 524288 chars.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8 * 64 * 1024);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
     	   // Every line gets "\n" appended, so input "a" becomes "a\n".
     	   while ((line = reader.readLine()) != null) {
     		   sb.append((line + "\n"));
     	   }
        }
        catch (IOException e) {
     	   Log.e("debug_pmt", "DataProvier convertStreamToString: " + e.getLocalizedMessage(), e);
        } finally {
            // Closes the caller's stream even after a read failure, so callers must not reuse it.
            try {
                is.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return sb.toString();
	}
	
	/**
	 * Decodes in the default charset and appends "\n" per line; the Message is filled and recycled
	 * each pass, and only its obj string reaches the result.
	 */
	public static String readInputStreamToString(InputStream is) {
		try{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String str = "";
			String line = null;
			while ((line = reader.readLine()) != null) {
				Message msg = new Message();
				msg.obj = line;
				msg.what = 0;
				str += (String)msg.obj + "\n";
				msg.recycle();
			}
			reader.close();
			return str;
		} catch(Exception e){
			return null;
		}
	}
}
