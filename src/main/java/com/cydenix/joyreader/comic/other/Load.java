/*
 * Turns local text files, HTTP responses and input streams into strings. The variants differ in
 * how they join lines: blank lines dropped, no separator at all, or a newline after every line.
 * ReadJSONData does an Apache HttpClient GET and hands the body to convertStreamToString. Failures
 * mostly yield "", or the text read so far, or null.
 */
package com.cydenix.joyreader.comic.other;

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
	 * Joins lines with "\n" and adds no trailing newline, dropping later lines that are empty or a
	 * single space. While the result is still empty, each line counts as the first, so leading
	 * blank lines vanish: "", "a", "", "b" gives "a\nb". An IOException gives "".
	 */
	public static String ReadTextFromFile(String url) {
		File file = null;
		InputStream is = null;
		BufferedReader br = null;
		String line = "";
		String data = "";
		try {
			file = new File(url);
			is = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				if (data.equals("")) {
					data += line;
				} else {
					if (line != null && !line.equals("") && !line.equals(" ")) {
						data += "\n" + line;
					}
				}
				System.gc();
			}
			is.close();
			br.close();
			return data;
		} catch (IOException e) {
			return "";
		}

	}
	/**
	 * Joins lines with no separator, so "a" and "b" give "ab". An IOException gives "".
	 */
	public static String ReadStringFromFile(String url) {
		File file = null;
		InputStream is = null;
		BufferedReader br = null;
		String line = "";
		String data = "";
		try {
			file = new File(url);
			is = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				data += line;
			}
			is.close();
			br.close();
			return data;
		} catch (IOException e) {
			return "";
		}

	}
	/**
	 * Reads the same way as ReadStringFromFile, but an IOException returns whatever was read so
	 * far instead of "".
	 */
	public static String OpenFileJSONData(String url) {
		File file = null;
		InputStream is = null;
		BufferedReader br = null;
		String line = "";
		String JSONData = "";

		try {
			file = new File(url);
			is = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				JSONData += line;
			}
			is.close();
			br.close();
			return JSONData;
		} catch (IOException e) {
		}

		return JSONData;
	}
	/**
	 * Each call builds its own client and shuts its connection manager down in finally. A missing
	 * entity or a failed request gives "".
	 */
	public static String ReadJSONData(String url) {
		String JSONData = "";
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpResponse = httpClient.execute(httpGet);
			httpEntity = httpResponse.getEntity();

			/**
			 * Read the contents of an entity and return it as a String.
			 */
			if (httpEntity != null) {
				JSONData = convertStreamToString(httpEntity.getContent());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return JSONData; // in tra ve chuoi

	}

	public static String convertStreamToString(InputStream is) {

		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = null;
		try {
			// Decodes as UTF-8 with a 512 K-character buffer. Every line, the last included, gets
			// a trailing "\n", so "a\r\nb" gives "a\nb\n". A read error keeps the text gathered so
			// far, and the stream is closed in every case.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),
					1024 * 512);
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
			Log.e("debug_pmt",
					"DataProvier convertStreamToString: "
							+ e.getLocalizedMessage(), e);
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
	 * Uses the platform default charset and appends "\n" after every line. Each line passes
	 * through a pooled Message that is recycled straight away and does not change the text. Unlike
	 * the other readers, any exception gives null.
	 */
	public static String ReadInputStreamToString(InputStream is) {
		String result = "";
		Message msg = null;
        try {
        	
            BufferedReader read = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = read.readLine()) != null) {
            	msg = new Message();
            	msg.obj = line;
            	msg.what = 0;
                result += (String)msg.obj + "\n";
                msg.recycle();
            }
            read.close();
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
