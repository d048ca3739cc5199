/*
 * Runs the old-data converters in two phases around data loading and records when conversion is
 * done. The list order matters: UserData saves the member whose user name BookFile reads later.
 */
package com.cydenix.jmbookstore.olddataconvert;

import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.interfaces.DataConverInterface;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

import java.util.LinkedList;

public class DataConverManager {
	private static DataConverManager mInstance = null;
	private LinkedList<DataConverInterface> mList = null;
	public DataConverManager(){
		mList = new LinkedList<DataConverInterface>();
		mList.add(new UserData());
		mList.add(new BookShelf());
		mList.add(new BookFile());
	}
	public static DataConverManager getInstance(){
		if(mInstance == null) {
			synchronized (DataConverManager.class) {
				if(mInstance == null) mInstance = new DataConverManager();
		    }
		}
		return mInstance;
	}
	public boolean needConvert() {
		return !PMTSharedPreferences.getInstance(MyApplication.getContext()).isOldDataCoverted();
	}
	/**
	 * Runs only the converters that return true from processBeforeGetData, which here are UserData
	 * and BookShelf.
	 */
	public void processBeforeGetData() {
		for (DataConverInterface converInterface : mList) {
			if(converInterface.processBeforeGetData())  converInterface.processOldDataToNewData();
		}
	}

	public void processAfterGetData() {
		for (DataConverInterface converInterface : mList) {
			if(!converInterface.processBeforeGetData())  converInterface.processOldDataToNewData();
		}
		// The finished flag is set only here, so needConvert keeps returning true until the after
		// phase completes.
		PMTSharedPreferences.getInstance(MyApplication.getContext()).finishOldDataCovert();
	}
}
