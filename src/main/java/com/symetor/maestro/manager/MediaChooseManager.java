/*
 * Lazily created singleton that opens the system picker for videos or audio and passes the picked
 * item's file path to a caller-supplied callback. init must first receive an Activity context,
 * because both choose methods cast it to Activity to start the picker. The hosting activity must
 * forward its result arguments to ReceiveMedia. Only one callback is held, so each choose call
 * replaces the previous one.
 */
package com.symetor.maestro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.symetor.maestro.interfaces.MediaChooseInterface;

public class MediaChooseManager {
		
	private static MediaChooseManager mInstance;
	private MediaChooseInterface mMediaChooseInterface;
	private Context context;
	/**
	 * Request code shared by both pickers; ReceiveMedia uses it to recognise its own results.
	 */
	private static final int ID = 1993;
	
	public static MediaChooseManager getInstance()
	{
		if(mInstance == null)
		{
			synchronized (MediaChooseManager.class) {
				if(mInstance == null)
				{
					mInstance = new MediaChooseManager();
				}
			}			
		}
		return mInstance;
	}
	
	/**
	 * 构造函数
	 */
	public MediaChooseManager()
	{
	}
	
	public void init(Context con)
	{
		context = con;
	}
	
	/**
	 * 获取媒体资源
	 */
	public void ChooseMedia(MediaChooseInterface mesInterface)
	{
		mMediaChooseInterface = mesInterface;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		((Activity)context).startActivityForResult(intent, ID);
	}
	
	/**
	 * 获取音频资源
	 */
	public void ChooseAudioMedia(MediaChooseInterface mesInterface)
	{
		mMediaChooseInterface = mesInterface;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		((Activity)context).startActivityForResult(intent, ID);
	}
	
	/**
	 * 接收媒体资源路径
	 */
	public boolean ReceiveMedia(int requestCode,int resultCode,Intent data)
	{
		// A different request code, a cancelled pick or missing data clears the callback and
		// returns false, so the caller can handle the result elsewhere.
		if(requestCode == ID && resultCode == Activity.RESULT_OK && data != null)
		{
			Uri mUri =  data.getData();
            // Images.Media.DATA is the shared media path column, so it also gives the file path
            // for picked video or audio rows.
            String[] columns = new String[] { MediaStore.Images.Media.DATA};
            Cursor mCursor = context.getContentResolver().query(mUri, columns, null, null, null);
            // The path is read from the first row when the column is present.
            String videoPath = null;
            try {
                int index = mCursor.getColumnIndex(columns[0]);
                if (index != -1 && mCursor.moveToFirst()) {
                    videoPath = mCursor.getString(index);
                }
            } finally {
                mCursor.close();
            }
            // If no path is found, the callback is cleared without being called and false is
            // returned.
            if (videoPath == null) {
                mMediaChooseInterface = null;
                return false;
            }
            
            // After success the callback stays held until the next choose call or failure.
            mMediaChooseInterface.ReceiveMediaPath(videoPath);
            return true;
		}
		else 
		{
			mMediaChooseInterface = null;
			return false;
		}
	}
}
