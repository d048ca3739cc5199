/*
 * Performs blocking HTTP GET requests with the Apache HTTP client and returns the response body as
 * text. readDataFromUrl gets the body and hands its stream to convertStreamToString, which decodes
 * it as UTF-8.
 */
package com.symetor.maestro.data;

import java.io.BufferedReader;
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

public class LoadData {
	/**
	 * Returns "" when the request fails or the response has no body. The client's connection
	 * manager is shut down in finally, so each call uses a new client.
	 */
	public static String readDataFromUrl(String utlString){
		String Content = "";
		HttpGet getMethord = new HttpGet(utlString);
		HttpClient hClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = hClient.execute(getMethord);
			HttpEntity httpEntity = httpResponse.getEntity();
			if(httpEntity != null){
				Content = convertStreamToString(httpEntity.getContent());
			}
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();	
		}finally{
			hClient.getConnectionManager().shutdown();
		}
		return Content;
	}
	
	/**
	 * Reads line by line through a 512 KiB buffer and appends "\n" to every line. CRLF endings
	 * therefore become LF, and the result ends with a newline even when the input didn't. The
	 * input stream is closed in every case.
	 */
	public static String convertStreamToString(InputStream isBufferr){
		String line = "";
		StringBuilder stBuilder = null;
		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(
					new InputStreamReader(isBufferr, "UTF-8"), 524288);
		} catch (UnsupportedEncodingException e1) {		
			e1.printStackTrace();
		}
		stBuilder = new StringBuilder();
		
		try{
		while((line = bReader.readLine()) != null){
			stBuilder.append(line + "\n");
		}
		}catch(IOException e){
			// a read error ends reading; what was read so far is returned
		}finally {
			try {
				isBufferr.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stBuilder.toString();
	}
}
