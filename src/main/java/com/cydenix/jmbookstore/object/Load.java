/*
 * Static helpers that read text from a file path, an HTTP GET or an InputStream into a String. The
 * line-based readers rebuild the text with newline separators. readTextFromFile2 instead copies
 * raw bytes through copyStream and decodes them with the platform default charset. Errors are
 * mostly caught: depending on the method, callers get an empty string, partial text or null
 * instead of an exception.
 */
package com.cydenix.jmbookstore.object;

import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Using to load data app, such as image link, text...
 */
public class Load {

	public static String readTextFromFile(String file) {
		File f = new File(file);
		FileInputStream fi;
		try {
			fi = new FileInputStream(f);

			BufferedReader bw = new BufferedReader(new InputStreamReader(fi));
			String temp = "";
			String content = "";
			boolean first = true;

			System.gc();

			// Lines are joined with a newline only between them, so the result has no trailing
			// newline and CRLF endings become LF. An empty file gives an empty string.
			while ((temp = bw.readLine()) != null) {
				System.gc();
				if (first) {
					first = false;
					content = content + temp;
				} else {
					content = content + "\n" + temp;
				}
			}

			fi.close();
			bw.close();
			return content;
		} catch (IOException e) {
			return "";
		}

	}
	public static String readTextFromFile2(String file){
		 
        FileInputStream is = null;
        File pathSettingFile = new File(file);
        try {
          is = new FileInputStream(pathSettingFile);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // If opening failed, is stays null, and copyStream's catch-all absorbs the error, so the
        // result is an empty string.
        Load.copyStream(is, output);
        // This decodes the bytes with the platform default charset.
        String filestring = output.toString();
        // 记得将文件流关掉 
        try {
          if (is != null) is.close();
          output.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
		return filestring;
   
	}
	static void copyStream(InputStream is, OutputStream os) {
        try {
          // The copy runs in 1 KB chunks until read returns -1. Any exception ends it quietly,
          // keeping whatever was written so far, and neither stream is closed here.
          byte[] buffer = new byte[1024];
          while (true) {
            int readCount = is.read(buffer);
            if (readCount == -1) {
              break;
            }
            os.write(buffer, 0, readCount);
          }
        } catch (Exception e) {
        }
    }
	/**
	 * Get string JSON data from link
	 */
	public static String readJSONData(String url) {

		String linkStr = "";
		HttpGet httpget = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// The response status is not examined, so whatever body the server sends comes back as
			// text.
			HttpResponse response = httpclient.execute(httpget);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// A Simple JSON Response Read
				InputStream instream = entity.getContent();
				linkStr = convertStreamToString(instream);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new client is made for each request, and shutting down its connection manager
			// releases its connections.
			httpclient.getConnectionManager().shutdown();
		}

		return linkStr;
	}

	/**
	 * Convert inputstream to string
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader=null;
		try {
			// The stream is decoded as UTF-8 through a reader with a 512 K character buffer.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 512 * 1024);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();

		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				// Every line gets a trailing newline, including the last one.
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

	public static String readInputStreamToString(InputStream is) {
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			String read;
			String data = "";
			while ((read = br.readLine()) != null) {
				// Each line passes through a Message before it is appended. The result is the same
				// as appending the line directly, with a newline after every line.
				Message msg = new Message();
				msg.obj = read;
				msg.what = 0;

				data += (String) msg.obj + "\n";
				msg.recycle();
			}
			br.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

}
