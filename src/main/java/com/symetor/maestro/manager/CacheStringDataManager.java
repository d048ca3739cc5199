/*
 * Lazily created singleton that reads and writes property-list dictionaries stored in files,
 * keeping parsed dictionaries in an LRU cache keyed by file path. The cache is built on first use
 * with the capacity from BookSetting and sizes each entry as the byte length of its
 * Java-serialized form, so the capacity counts bytes, not entries. readData() returns a cached
 * dictionary or parses the file and caches it; writeData() sets one string key and saves the whole
 * dictionary as XML. clear() empties the cache and destroy() also drops it and the singleton.
 */
package com.symetor.maestro.manager;

import androidx.collection.LruCache;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.plistxml.NSDictionary;
import com.symetor.maestro.plistxml.PropertyListParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;

public class CacheStringDataManager {

	private static CacheStringDataManager mInstance;
	private LruCache<String, NSDictionary> mLruCache;
	public static CacheStringDataManager getInstance() {
		if (mInstance == null) {
			synchronized (CacheStringDataManager.class) {
				if (mInstance == null) {
					mInstance = new CacheStringDataManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Also creates the cache, so it must be called before any use of mLruCache.
	 */
	private NSDictionary getCache(String path){
		if(mLruCache == null){
			mLruCache = new LruCache<String, NSDictionary>(BookSetting.getInstance().getBookStringCacheSize()) {
				
				@Override
				protected int sizeOf(String key, NSDictionary nsDic) {
					int size = 0;
					if(nsDic == null){
						return size;
					}
					// A failed serialization yields size 0, so that entry does not count against
					// the capacity.
					try{
						ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
						ObjectOutputStream oos = new ObjectOutputStream(baos); 
						oos.writeObject(nsDic); 
						oos.flush();
						oos.close();
						byte[] buffer = baos.toByteArray();
						if(buffer != null){
							size = buffer.length;
						}
					}catch(Exception e){}
					return size;
				}
			};
		}
		return mLruCache.get(path);
	}
	
	public NSDictionary readData(String path) {
		NSDictionary readDictionay = getCache(path);
		if(readDictionay != null){
			return readDictionay;
		}
		File content = new File(path);
		if (content.exists()) {
			try {
				// A parse failure returns null and caches nothing.
				readDictionay = (NSDictionary) PropertyListParser.parse(content);
			} catch (Exception e1) {
				return readDictionay;
			}
			try {
				mLruCache.put(path, readDictionay);
			} catch (Exception e2) {}
		}
		return readDictionay;
	}

	public void writeData(String path, String key, String userInfo) {
		NSDictionary readDictionay = getCache(path);
		File content = new File(path);
		// A cached dictionary is the very object in the cache, so the put below also updates the
		// cache; a dictionary parsed here is not cached.
		if (readDictionay == null && content.exists()) {
			try {
				readDictionay = (NSDictionary) PropertyListParser.parse(content);
			} catch (Exception e) {}
		}
		if (readDictionay == null) {
			// A missing or unreadable file is replaced by a dictionary holding only this key.
			readDictionay = new NSDictionary();
		}
		readDictionay.put(key, userInfo);
		try {
			// Save errors are swallowed, so a cached dictionary may hold a change the file lacks.
			PropertyListParser.saveAsXML(readDictionay, content);
		} catch (Exception e) {}
	}
	
	public void clear() {
		if(mLruCache != null){
			mLruCache.evictAll();
		}
	}
	
	public void destroy() {
		this.clear();
		// The next getCache() call builds a new cache.
		mLruCache = null;
		mInstance = null;
	}
	
}
