/*
 * Static helpers that turn local files, HTTP responses and input streams into Java strings. Each
 * file reader opens the path, reads it line by line in the platform default charset and joins the
 * lines in its own way. On an I/O failure a reader returns "" or the text read so far instead of
 * throwing. ReadJSONData fetches a URL with Apache HttpClient and hands the body to
 * convertStreamToString, which decodes it as UTF-8 and closes the stream. The methods share no
 * state.
 */
package com.cydenix.joyreader.other;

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
	 * Joins lines with "\n" but, once some text exists, drops empty lines and lines that are
	 * exactly one space. For the lines "a", "" and " b" the result is "a\n b". Leading empty lines
	 * leave result equal to "", so the first non-empty line starts the text. Returns "" if the
	 * file is missing or unreadable.
	 */
	public static String ReadTextFromFile(String filePath) {
		String result = "";
		
		try {
			File f = new File(filePath);
				
			FileInputStream fileInputStream = null;		
			fileInputStream = new FileInputStream(f);		
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(fileInputStream));			
			 String inline;			
			while ((inline = bufReader.readLine()) != null) {
				if (result.equals("")) {
					result = result + inline;
				} else if (inline == null || inline.equals("")
						|| inline.equals(" ")) {
				
				} else {
					result = result + "\n" + inline;
				}
					
				System.gc();
			}
			fileInputStream.close();
			bufReader.close();
		} catch (IOException e) {
			return "";
			}
			return result;
		}
	
	/**
	 * Concatenates lines with no separator, so line breaks are lost: "ab\ncd" becomes "abcd". Any
	 * IOException returns "" and discards the text read so far.
	 */
	public static String ReadStringFromFile(String filePath) {
		String result = "";
		
		try {
			File f = new File(filePath);
				
			FileInputStream fileInputStream = null;		
			fileInputStream = new FileInputStream(f);		
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(fileInputStream));			
			 String inline;			
			while ((inline = bufReader.readLine()) != null) {
				result = result + inline;
			}
			fileInputStream.close();
			bufReader.close();
		} catch (IOException e) {
			return "";
			}
			return result;
		}
	
	/**
	 * Concatenates lines like ReadStringFromFile, but an IOException is swallowed and whatever was
	 * read before the failure is returned. A missing file therefore yields "".
	 */
	public static String OpenFileJSONData(String filepath){
		
		String result = "";
		
		try {
			File f = new File(filepath);
				
			FileInputStream fileInputStream = null;		
			fileInputStream = new FileInputStream(f);		
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(fileInputStream));			
			 String inline;			
			while ((inline = bufReader.readLine()) != null) {
				result = result + inline;
			}
			fileInputStream.close();
			bufReader.close();
		} catch (IOException e) {
			}
			return result;
		}
	
	/**
	 * Returns the response body as text, or "" if there is no entity or the request throws. A new
	 * client is built on every call, and its connection manager is shut down in finally so each
	 * call releases its connections.
	 */
	public static String ReadJSONData(String url){
		
		String json = "";
		
		HttpGet httpget = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpget);
			HttpEntity jsonentity = response.getEntity();
			if(jsonentity!=null){
			    // The body is decoded as UTF-8 whatever charset the response declares.
			    json = convertStreamToString(jsonentity.getContent());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
	
		return json;
	}
	
	
	/**
	 * Every line, including the last, gets a trailing "\n", so "a\nb" comes back as "a\nb\n". The
	 * input stream is always closed in finally, so callers must not read it afterwards. On a read
	 * error the text gathered so far is returned.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),512*1024);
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
			Log.e("debug_pmt", "DataProvier convertStreamToString: " + e.getLocalizedMessage(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	
		// Reads the whole stream line by line into a string
			public static String ReadInputStreamToString(InputStream inputStream) {
		    // Each line passes through msg.obj and is appended with a trailing "\n", decoded in
		    // the default charset. Any exception returns null rather than "", and the reader is
		    // closed only when reading succeeds.
		    try {
		        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		        String inline;
		        Message msg;
				String tempStr = "";
		        while ((inline = in.readLine()) != null) {
		        	msg = new Message();
		        	msg.obj = inline;
		        	msg.what = 0;
		        	tempStr = tempStr + (String) msg.obj + "\n";
		        	msg.recycle();
		        }
				in.close();
				return tempStr;
		    } catch (Exception e) {
		    }
		    return null;
		}
}
