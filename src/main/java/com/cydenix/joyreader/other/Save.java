/*
 * Writes data to disk: it downloads URLs into files, saves text, bitmaps and byte arrays, and
 * installs default HTTP credentials. The downloads copy the URL stream into a FileOutputStream in
 * 1 KB chunks and delete the target file if the copy fails. The bitmap savers encode to PNG in
 * memory and pass the bytes to WriteInputStreamToFile. SetAuth changes process-wide state that
 * later URL connections may consult. Errors are logged or swallowed, so no method reports a
 * failure to its caller.
 */
package com.cydenix.joyreader.other;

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
	
	// Downloads a URL into path/filename, creating the directory if needed
	public static void SaveFiles(String link,String path,String filename) { 
		File target = null;

		try { 

			// A malformed link, a network failure or a write error all land in the catch below.
			URL url = new URL(link); 

			URLConnection conn = url.openConnection(); 

			conn.connect(); 

			// url.openStream() opens a second connection of its own; the bytes are read from it,
			// not from conn.
			InputStream in = url.openStream(); 

			// mkdir creates only the last directory level, so the parent of path must already
			// exist. If it does not, the FileOutputStream below throws and the catch handles it.
			File save= new File(path+"/");

			if(!save.exists()){

				save.mkdir();

			}
			target = new File(save+"/"+filename);
			FileOutputStream output = new FileOutputStream(target);
			byte[] buffer = new byte[1024];

			int n = 0 ;
			// Copy until read() returns -1
			while( -1 != (n=in.read(buffer))) {  
				output.write(buffer , 0 , n);

			}
			in.close();
			output.close();
		}
		catch (Exception e) { 


			// target is still null if the failure came before the output file was chosen, so
			// nothing is deleted in that case. Otherwise the partly written file is removed.
			Log.e("Save", "download failed: " + link, e);
			if (target != null) {
				target.delete();
			}
		} 

	}

	// Downloads a URL into the given file
	public static void SaveFiles(String link,String filePath) { 
		File target = null;

		try { 

			URL url = new URL(link); 

			URLConnection conn = url.openConnection(); 

			conn.connect(); 

			InputStream in = url.openStream(); 

			// Unlike the three-argument overload, this one creates no directory, so a missing
			// parent makes the stream constructor throw.
			target = new File(filePath);
			FileOutputStream output = new FileOutputStream(target);
			byte[] buffer = new byte[1024];

			int n = 0 ;
			// Copy until read() returns -1
			while( -1 != (n=in.read(buffer))) {  
				output.write(buffer , 0 , n);

			}
			in.close();
			output.close();
		}
		catch (Exception e) { 


			Log.e("Save", "download failed: " + link, e);
			if (target != null) {
				target.delete();
			}
		} 

	}
	
	
	
	// Downloads a page as text and writes it to the given file
			public static void SaveHtmlToText(String link, String filePath){
				
				// The whole page is built up in one String and written only after reading ends, so
				// a read failure writes nothing. Lines are rejoined with "\n" and written in the
				// default charset. An OutOfMemoryError on a large page is caught and logged
				// instead of ending the app.
				try{
				
				String str = encrypt.md5(link);
				
				URL url = new URL(link); 
				URLConnection conn = url.openConnection(); 
				conn.connect(); 
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				Message msg ;
				String tempStr = "";
				while ((str = in.readLine()) != null) {
		        	msg = new Message();
		        	msg.obj = str;
		        	msg.what = 0;
		        	tempStr = tempStr + (String) msg.obj + "\n";
		        	msg.recycle();
		        }
				in.close();
				
				FileOutputStream output = new FileOutputStream(filePath);
				output.write(tempStr.getBytes());
				output.close();
			}
			catch (Exception e) { 
				Log.e("Save", "SaveHtmlToText failed: " + link, e);
			}catch(OutOfMemoryError err){
				Log.v("out of momory", "out of momory");
			}
				
			
			}
	
	// Writes text to path/fileName : Syntax (FileName , Path ,Value)
	public static void SaveTextToFile(String fileName, String path, String value){
		
		// Any existing file is overwritten, and value is encoded in the platform default charset.
		// As in SaveFiles, only the last directory level is created. An IOException is swallowed,
		// so a failed write goes unnoticed.
		try {
			File save= new File(path);
			if(!save.exists()){
				save.mkdir();
				
			}
		
			FileOutputStream saveFilePath = new FileOutputStream(path + "/" + fileName);
			saveFilePath.flush(); 
			saveFilePath.write(value.getBytes());
			saveFilePath.close();
		
		}catch (IOException e) {
		}
		
	}
	
	// Scales the bitmap to a 192x256 thumbnail and saves it as PNG
	public static void saveThumbBitmapToFile(String fileName , Bitmap bitmap ){
		
		try{
			// Each axis is scaled on its own to 192x256, so the aspect ratio is not kept. A
			// 384x512 bitmap gets factors 0.5 and 0.5, while a 600x600 one gets 0.32 and about
			// 0.427 and is stretched.
			int height = 256;
			int width = 192;
			
			Matrix matrix = new Matrix();
	        matrix.postScale(width/(float)bitmap.getWidth(), height/(float)bitmap.getHeight());
			
			// A new scaled bitmap is created, and the filter flag true smooths its pixels.
			Bitmap thumbBitmap = Bitmap.createBitmap(bitmap , 0 , 0 , bitmap.getWidth() , bitmap.getHeight() ,matrix , true);
	        
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			// PNG is lossless, so the quality value 100 has no effect on the output.
			thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			
			WriteInputStreamToFile(fileName , out.toByteArray() );
			
			out.close();
		}catch(IOException e)	{
			e.printStackTrace();
		}
		
	}
	
	// Saves the bitmap as PNG
	public static void SaveBitmapToFile(String fileName , Bitmap bitmap ){
		
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			// The bitmap is encoded at its own size, and the file is written only after encoding
			// finishes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			
			WriteInputStreamToFile(fileName , out.toByteArray() );
			
			out.close();
		}catch(IOException e)	{
			e.printStackTrace();
		}
		
	}
	
	// Copies a stream to path/filename  Syntax(filename, path , inputStream)
	public static void SaveInputStreamToFile(String fileName , String path , InputStream inputStream){
		// inputStream is read until read() returns 0 or -1 and is not closed here, so the caller
		// still owns it. The output file is overwritten, and the directory must already exist.
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(path+"/"+fileName);
			byte data[] = new byte[512*1024];
			int count;
			while ((count = inputStream.read(data)) > 0) {  
				fileOutputStream.write(data,0,count);
			}
			fileOutputStream.close();  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	// Writes a byte array to the given file
	public static void WriteInputStreamToFile(String outputFile , byte[] input ){
		
		// Copies the array through a ByteArrayInputStream in 512 KB chunks, and a zero-length
		// array gives an empty file. A missing directory or an unwritable path is only printed,
		// not reported.
		ByteArrayInputStream bis = new ByteArrayInputStream(input);
		
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
			byte data[] = new byte[512*1024];
			int count;
			while ((count = bis.read(data)) > 0) {  
				fileOutputStream.write(data,0,count);
			}
			fileOutputStream.close();  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Installs a JVM-wide default Authenticator that answers every credential request with the
	 * same userId and userPw, replacing any earlier one. It stays in force for later URL
	 * connections that get an authentication challenge until SetAuth is called again.
	 */
	public static void SetAuth(final String userId , final String userPw ) {
		
		  Authenticator.setDefault(new Authenticator() {

			  @Override
			    protected PasswordAuthentication getPasswordAuthentication() {
			    return new PasswordAuthentication(userId , userPw.toCharArray());
			  }

			});
		}
}
