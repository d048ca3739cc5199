/*
 * Static helpers that write data to a file path: URL bodies (raw, gzip-decompressed, or read as
 * text lines), strings, byte arrays, input streams and bitmaps encoded as PNG. Both bitmap writers
 * encode into memory and pass the bytes to saveBytesToFile. setAuth installs a process-wide
 * default Authenticator, which java.net URL connections consult when a server asks for
 * credentials, so it has to be called before the downloads that need it. Every file-writing method
 * returns nothing and catches IOException, so a caller cannot tell from the call whether the file
 * was written.
 */
package com.symetor.ebook;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.xml.sax.InputSource;

public class SaveEbook {
	
	/**
	 * Copies the body at url byte for byte into filePath, overwriting it, in 524288-byte chunks;
	 * any exception is ignored.
	 */
	public static void saveFiles(String url, String filePath){
		try {
			URL data = new URL(url);
			URLConnection connection = data.openConnection();
			connection.connect();
			
            // The bytes come from a second stream opened by openStream, not from the connection
            // set up above.
            InputStream input = data.openStream();
            FileOutputStream output = new FileOutputStream(filePath);

            byte data2[] = new byte[8 * 64 * 1024];
            int count;
            while ((count = input.read(data2)) != -1) {
                output.write(data2, 0, count);
            }

            input.close();
            output.close();
		} catch (Exception e){
		}
	}
		
	/**
	 * Writes the decompressed bytes of a gzip response; a body without a gzip header fails in the
	 * GZIPInputStream constructor, before the output file is created.
	 */
	public static void gzipSaveFiles(String strUrl, String filePath){
		try {
            URL url = new URL(strUrl);
            URLConnection urlc = url.openConnection();
            urlc.connect();
            
            InputStream is = urlc.getInputStream();
            InputStream gis = new GZIPInputStream(is);
            // getByteStream hands back the same gzip stream, so input reads decompressed data
            // through a buffer.
            InputSource source = new InputSource(gis);
            InputStream input = new BufferedInputStream(source.getByteStream());
            FileOutputStream output = new FileOutputStream(filePath);

            byte data[] = new byte[8 * 64 * 1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            gis.close();
            input.close();
            output.flush();
            output.close();
		} catch (Exception e){
		}
	}
	
	/**
	 * The whole page is collected in memory in the default charset, with "\n" after each line, and
	 * written only after the download ends, so nothing is written if it fails.
	 */
	public static void saveHtmlToText(String htmlUrl, String filePath){
        String line = "";
        String str = "";
		try {
	        URL url = new URL(htmlUrl);
	        URLConnection urlc = url.openConnection();
	        urlc.connect();
	        BufferedReader rd = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
            
	        while ((line = rd.readLine()) != null) {
				Message msg = new Message();
				msg.obj = line;
				msg.what = 0;
				str += (String)msg.obj + "\n";
				msg.recycle();
	        }
	        rd.close();
	        FileOutputStream fout = new FileOutputStream(filePath);
	        fout.write(str.getBytes());
	        fout.close();
		} catch(Exception e){
		} catch(OutOfMemoryError e){
			Log.v("out of momory", "out of momory");
		}
	}
	
	/**
	 * Overwrites filePath with value in the default charset; a null value throws out, since only
	 * IOException is caught.
	 */
	public static void saveTextToFile(String filePath, String value){
		try {
			FileOutputStream fout = new FileOutputStream(filePath);
			fout.write(value.getBytes());
			fout.close();
		} catch(IOException e){}
	}
	
	public static void saveThumbBitmapToFile(String filePath, Bitmap bmp) {
		try {
            // Scale to a 192x256 thumbnail
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own to exactly 192x256, ignoring aspect ratio: a 384x384
            // bitmap gets factors 0.5 and about 0.667.
            matrix.postScale(192f/bmp.getWidth(), 256f/bmp.getHeight());
            // true turns on filtering for smoother scaling.
            Bitmap reSizerBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);       
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // PNG is lossless, so the quality value 100 has no effect.
		    reSizerBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		    saveBytesToFile(filePath, baos.toByteArray());
		    baos.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	
	public static void saveBitmapToFile(String filePath, Bitmap bmp) {
		try {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		    saveBytesToFile(filePath, baos.toByteArray());
		    baos.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	
	public static void saveInputStreamToFile(String filePath, InputStream input) {
		try {
		    FileOutputStream fos = new FileOutputStream(filePath);
		    byte[] data = new byte[8 * 64 * 1024];
		    int readLen;
		    // Stops when read returns 0 or -1; input is left open for the caller to close.
		    while ((readLen = input.read(data)) > 0) {
		        fos.write(data, 0, readLen);
		    }
		    fos.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}

	public static void saveBytesToFile(String filePath, byte[] bytes) {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		try {
		    FileOutputStream fos = new FileOutputStream(filePath);
		    byte[] data = new byte[8 * 64 * 1024];
		    int readLen;
		    // An empty array writes an empty file.
		    while ((readLen = bis.read(data)) > 0) {
		        fos.write(data, 0, readLen);
		    }
		    fos.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the JVM-wide default Authenticator; the captured credentials are returned for any
	 * host that asks, and a later call replaces them.
	 */
	public static void setAuth(final String userId, final String userPw) {
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(userId, userPw.toCharArray());
            }
        }); 
	}
}
