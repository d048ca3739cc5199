/*
 * Static helpers that write data to local files: URL downloads, fetched HTML text, plain strings,
 * bitmaps as PNG, and raw streams or byte arrays. The bitmap savers compress into memory and pass
 * the bytes to WriteInputStreamToFile, which does the disk write. Every method catches its own
 * errors and only logs or prints them, so callers never learn whether a write succeeded. SetAuth
 * installs process-wide credentials for later URL connections that request authentication.
 */
package com.cydenix.joyreader.reader.other;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

public class Save {
	
	/**
	 * Downloads http_url into str_path/out_name, creating str_path first if it is missing. mkdir
	 * makes one level only, so its parent must already exist. Data is copied in 1024-byte chunks
	 * until read returns -1.
	 */
	public static void SaveFiles(String http_url, String str_path, String out_name) {
		try {
			// need http protocol
			URL url = new URL(http_url);
			// download the file
			URLConnection connection = url.openConnection();
			connection.connect();

			InputStream input = url.openStream();

			File saves= new File(str_path+"/");
			if(!saves.exists()) saves.mkdir();
			FileOutputStream output = new FileOutputStream(saves+"/"+out_name);

			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			input.close();
			output.close();
		} catch (Exception e) {
			Log.e("Save", "SaveFiles failed", e);
		}
	}
	
	/**
	 * Works like the three-argument form but writes to a full out_path and creates no directory;
	 * on failure both streams are closed before returning.
	 */
	public static void SaveFiles(String http_url, String out_path) {
		InputStream input = null;
		FileOutputStream output = null;
		try {
			// need http protocol
			URL url = new URL(http_url);
			// download the file
			URLConnection connection = url.openConnection();
			connection.connect();

			input = url.openStream();

			output = new FileOutputStream(out_path);

			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			input.close();
			output.close();
		} catch (Exception e) {
			Log.e("Save", "SaveFiles failed", e);
			try {
				if (input != null) input.close();
			} catch (IOException ignored) {
			}
			try {
				if (output != null) output.close();
			} catch (IOException ignored) {
			}
		}
	}


	/**
	 * Reads the URL as text line by line and ends every line with "\n". The result is written to
	 * out_path in the platform default charset, overwriting any existing file. Errors, including
	 * OutOfMemoryError, are only logged.
	 */
	public static void SaveHtmlToText(String http_url, String out_path) {
		try {
			encrypt.md5(http_url);
			String html= "";
			// need http protocol
			URL url = new URL(http_url);
			// download the file
			URLConnection connection = url.openConnection();
			connection.connect();
			
			
			BufferedReader myReader= new BufferedReader(new InputStreamReader(connection.getInputStream()) );
			String line="";
			while( (line = myReader.readLine()) != null){
				Message msg = new Message();
				msg.obj = line;
				msg.what = 0;
				html += ((String) msg.obj + "\n");
				msg.recycle();		  
				msg = null;
				line = null; 
			}
			
			myReader.close();
			myReader = null;
			
			
			FileOutputStream fOut = new FileOutputStream(out_path);
			fOut.write(html.getBytes());
			fOut.close();
		} catch (Exception e) {
			Log.e("Save", "SaveHtmlToText failed", e);
		}catch(OutOfMemoryError e){
	    	Log.v("out of momory", "out of momory");
			
		}
	}

	
	/**
	 * Writes str to path/name, overwriting any existing file. path gets one level of mkdir if
	 * missing, and an IOException is silently dropped.
	 */
	public static void SaveTextToFile(String name,String path, String str){
		try{
		  
		  File files= new File(path);
		  if(!files.exists()) files.mkdir();
		  
		  FileOutputStream fOut= new FileOutputStream(path+"/"+name);
		  
		  fOut.flush();
		  fOut.write(str.getBytes());
		  fOut.close();		
		  
		  fOut= null;
		}catch (IOException e){
		}
	}
  
	//scale to 192x256 thumbnail and save as png
	public static void saveThumbBitmapToFile(String out_path, Bitmap bitmap) {
	    try {
	      Matrix matrix = new Matrix();
	      // Scales each axis on its own to 192x256, e.g. 384x1024 uses factors 0.5 and 0.25, so
	      // the aspect ratio is not kept.
	      matrix.postScale((float)192 /bitmap.getWidth(), (float)256 /bitmap.getHeight());
	      Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
	      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	      // PNG is lossless, so the quality value 100 does not change the output.
	      dstBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	      WriteInputStreamToFile(out_path, outStream.toByteArray());
	      outStream.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }
	
	/**
	 * Writes the bitmap at full size as PNG through WriteInputStreamToFile.
	 */
	public static void SaveBitmapToFile(String out_path, Bitmap bitmap) {
	    try {
	      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	      WriteInputStreamToFile(out_path, outStream.toByteArray());
	      outStream.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }
	
	/**
	 * Copies In into new_directory/out_path with a 524288-byte buffer. The loop stops when read
	 * returns 0 or -1, and In is left open for the caller.
	 */
	public static void SaveInputStreamToFile(String out_path, String new_directory, InputStream In)
	{
	    
	    FileOutputStream output;
	    try {
	      output = new FileOutputStream(new_directory+"/"+out_path);
	      byte[] buf = new byte[32*16384];
	      int len;
	      while ((len = In.read(buf)) > 0) {
	        output.write(buf, 0, len);
	      }
	      output.close();
	      
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    
	  }

	/**
	 * Wraps the bytes in a stream and copies them to out_path in 524288-byte chunks, overwriting
	 * the file; open or write errors are only printed.
	 */
	public static void WriteInputStreamToFile(String out_path, byte[] data)
	{
	    InputStream In = new ByteArrayInputStream(data);
	    FileOutputStream output;
	    try {
	      output = new FileOutputStream(out_path);
	      byte[] buf = new byte[32*16384];
	      int len;
	      while ((len = In.read(buf)) > 0) {
	        output.write(buf, 0, len);
	      }
	      output.close();
	      
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    
	  }
	
	//set default credentials for authenticated connections
	public static void SetAuth(final String user,final String password){
	    // Authenticator.setDefault replaces the handler for the whole process, so these
	    // credentials answer every later java.net authentication challenge; password.toCharArray
	    // runs only when a challenge arrives.
	    Authenticator.setDefault(new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password.toCharArray());
            }
        });
	}
}
