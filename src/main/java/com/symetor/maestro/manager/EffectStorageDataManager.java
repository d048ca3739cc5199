/*
 * Keeps the saved text and images of effect actions. Each registered action gets this object as
 * its storage listener, and once all views are added each action receives a text value from a
 * property-list dictionary and a bitmap loaded from disk. Text saves go through
 * CacheStringDataManager, stored under the action's file name inside its save path; text deletes
 * parse that plist file, remove the entry and rewrite it. Bitmap saves encode PNG on a shared
 * five-thread pool, and bitmap deletes remove the file. pause detaches every listener and sets the
 * list to null, so registration and allViewsAdded belong before it.
 */
package com.symetor.maestro.manager;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.EffectActionStorageInterface;
import com.symetor.maestro.interfaces.EffectStorageListener;
import com.symetor.maestro.interfaces.PMTAsyncTaskInterface;
import com.symetor.maestro.other.ViewSetting;
import com.symetor.maestro.plistxml.NSDictionary;
import com.symetor.maestro.plistxml.NSObject;
import com.symetor.maestro.plistxml.PropertyListParser;
import com.symetor.maestro.widgets.PMTAysncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 动画效果xml文件读取与存储的管理类
 */
public class EffectStorageDataManager implements EffectStorageListener {

	/**
	 * Static, so the five worker threads and the task map below are shared by every instance of
	 * this manager.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR = (ExecutorService)Executors.newFixedThreadPool(5);
	private ArrayList<EffectActionStorageInterface> stroageActions = new ArrayList<EffectActionStorageInterface>();
	/**
	 * Maps "savePath/fileName" to the PNG-writing task last started for that image; put replaces,
	 * so one entry per image.
	 */
	private static HashMap<String, PMTAysncTask> aysncHashMap = new HashMap<String, PMTAysncTask>();

	public EffectStorageDataManager()
	{
	}
	
	/**
	 * 添加动画效果
	 */
	public void addStorageAction(EffectActionStorageInterface action)
	{	
		// 设置监听器
		action.setEffectStorageListener(this);
		stroageActions.add(action);
	}
		
	/**
	 * 保存xml数据
	 */
	@Override
	public void SaveDataToXml(EffectActionStorageInterface action,String saveStr)
	{
		writeData(action,saveStr);
	}
	
	/**
	 * 删除xml数据
	 */
	@Override
	public void DeleteDataFromXml(EffectActionStorageInterface action)
	{
		String saveFilePath = action.getSavePath();
		File saveFile = new File(saveFilePath);
		// A missing file leaves nothing to delete, and parse or write failures are swallowed so
		// deletion never throws.
		if(saveFile.exists())
		{
			try{
				NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(saveFile);
				rootDict.remove(action.getFileName());	
				try{
					// Rewrites the whole dictionary, minus the removed entry, back to the same
					// file.
					PropertyListParser.saveAsXML(rootDict, saveFile);
				}catch(Exception e){}	
				rootDict.clear();
			}
			catch(Exception e)
			{
			}
		}
	}  
	
	/**
	 * 暂停操作
	 */
	public void pause()
	{	
		// 移除监听器
		for(EffectActionStorageInterface action : stroageActions)
		{
			action.setEffectStorageListener(null);
		}
		
		stroageActions.clear();
		stroageActions = null;
	}

	/**
	 * 将动画效果保存到文件中
	 */
	private void writeData(EffectActionStorageInterface Action,String saveStr) {
		CacheStringDataManager.getInstance().writeData(Action.getSavePath(), Action.getFileName(), saveStr);
	}
	
	/**
	 * 读取动画效果
	 */
	private String getXmlValueFromStorage(EffectActionStorageInterface action)
	{
		// Yields "" when there is no dictionary, no entry under the file name, or a lookup error,
		// so actions always receive a non-null string.
		NSDictionary dict = CacheStringDataManager.getInstance().readData(action.getSavePath());
		String datas = "";
		if(dict != null)
		{
			try{
				NSObject object = dict.objectForKey(action.getFileName());
				if(object != null)
					datas = object.toString();
			}catch(Exception e){}
		}
		return datas;		
	}

	
	/**
	 * 获取图片
	 */
	private Bitmap getImageFromStorage(EffectActionStorageInterface action)
	{
		// Example: save path "a/b" and file name "c.png" give imageFileStart() + "a/b/c.png";
		// loadImageSync blocks the caller until the image is decoded.
		String imPath = BookSetting.getInstance().imageFileStart()+action.getSavePath()+"/"+action.getFileName();
		return ImageLoader.getInstance().loadImageSync(imPath,BookSetting.getInstance().getImageOpts());
	}
	
	/**
	 * 所有View添加完毕后调用
	 */
	public void allViewsAdded()
	{
		for(EffectActionStorageInterface action : stroageActions)
		{
			// Both text and bitmap are delivered to each action, in registration order.
			action.setXmlValueFromStorage(getXmlValueFromStorage(action));
			action.setBitmapFromStorage(getImageFromStorage(action));
		}
	}
	
	@Override
	public void SaveDataToBitmap(final EffectActionStorageInterface mEffectActionStorageInterface, final Bitmap bitmap) {
		
		String key = mEffectActionStorageInterface.getSavePath()+"/"+mEffectActionStorageInterface.getFileName();
		PMTAysncTask task = aysncHashMap.get(key);
		if(task != null)
		{
			// A newer save for the same image cancels a task still in progress for it.
			task.cancel(true);
			if(aysncHashMap != null)
				aysncHashMap.remove(task);
		}
		
		task = new PMTAysncTask(new PMTAsyncTaskInterface() {

			byte[] baos_bytes = null;
			@Override
			public void onAysncStart() {
			}

			@Override
			public void onAysncProcess() {
				ByteArrayOutputStream baos;
				try {
					baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect; if encoding throws,
					// baos_bytes stays null and no file is written.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					baos_bytes = baos.toByteArray();
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAysncFinish() {
				if(baos_bytes != null)
				{
					// Writes to getSavePath() plus "/fileName", the same path that
					// DeleteDataFromBitmap removes.
					ViewSetting.WriteInputStreamToFile(mEffectActionStorageInterface.getSavePath(), "/"+mEffectActionStorageInterface.getFileName(), baos_bytes);
				}
				// Drops the finished task's entry so the next save for this image starts with no
				// pending task.
				if(aysncHashMap != null)
					aysncHashMap.remove(key);
				
			}

			@Override
			public void onAysncError() {
				if(aysncHashMap != null)
					aysncHashMap.remove(this);
			}

			@Override
			public void onAysncCancel() {
				if(aysncHashMap != null)
					aysncHashMap.remove(this);
			}

			@Override
			public ProgressBar getProgressBar() {
				return null;
			}
		});
		
		aysncHashMap.put(key, task);
		task.executeOnExecutor(LIMITED_TASK_EXECUTOR);
	}
	
	@Override
	public void DeleteDataFromBitmap(
			EffectActionStorageInterface mEffectActionStorageInterface) {
		// Same path that SaveDataToBitmap writes; a missing file is ignored.
		String saveFilePath = mEffectActionStorageInterface.getSavePath()+"/"+mEffectActionStorageInterface.getFileName();
		File saveFile = new File(saveFilePath);
		if(saveFile.exists())
		{
			saveFile.delete();
		}
	}
}
