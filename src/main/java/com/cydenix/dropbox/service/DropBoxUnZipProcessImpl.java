/*
 * Restores books from backup files: onUnZipStart deletes each listed book that the library already
 * holds, then onUnZipProcess works through the same ids. JSON ids have their stored
 * joycode/joypass pairs replayed through JoyCodeHttp, and every other id has its book archive
 * decompressed in turn. getBookIds puts the JSON names first, so their pairs are replayed before
 * any archive is unpacked. Progress reaches the DropBoxReStoreInterface listener through the
 * handler. A finished archive also gets its download row updated and a broadcast sent.
 */
package com.cydenix.dropbox.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;
import com.ralvazo.downloader.service.DownloadTask;
import com.ralvazo.downloader.service.ServiceManager;
import com.cydenix.dropbox.interfaces.DropBoxReStoreInterface;
import com.cydenix.dropbox.interfaces.DropBoxUnZipProcessInterface;
import com.cydenix.dropbox.interfaces.LocalToDBox;
import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.http.JoyCodeHttp;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.ZipInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.cydenix.jmbookstore.zip.PMTZipDecompression;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.codehaus.plexus.util.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DropBoxUnZipProcessImpl implements DropBoxUnZipProcessInterface {

	/**
	 * Bound to the thread that builds this object. Every listener callback is posted through it,
	 * and the stop wait in onUnZipProcess depends on its queue being handled in order, so
	 * onUnZipProcess must run on another thread or that wait always runs its full 10 seconds.
	 */
	Handler handler = new Handler();
	private Context context;
	/**
	 * Exists only for the length of one onUnZipProcess run; ZipFinish sends through it, and the
	 * field is cleared once the loop ends.
	 */
	private DownloadBookBroadcast downloadBookBroadcast;
	/**
	 * Created on the first JSON id and reused for any later JSON ids.
	 */
	JoyCodeHttp joycodeHttp;
	public DropBoxUnZipProcessImpl(Context context){
		this.context=context;
	}

	/**
	 * Looks each id up by original id and deletes the matching book; ids with no match, which
	 * includes the JSON file names, are skipped.
	 */
	@Override
	public void onUnZipStart(ArrayList<LocalToDBox> uploadFiles) {
		Iterator<String> iterator = getBookIds(uploadFiles).iterator();
		while (iterator.hasNext()) {
			String bookid = iterator.next();
			BookInterface bookInterface = AllBookModel.getInstance().getBookByOrgId(bookid);
			if(bookInterface==null){
				continue;
			}
			bookInterface.deleteBook(context, false);
		}
	}
	
	/**
	 * The 1-based index advances only after an archive is processed, so JSON ids and books missing
	 * from the library reuse the next index, while the total counts every id. For example, ids
	 * [a.json, b, c] post init indexes 1, 1 and 2, each with total 3.
	 */
	@Override
	public void onUnZipProcess(ArrayList<LocalToDBox> uploadFiles,final DropBoxReStoreInterface mListener) {
		Log.d("debug_pmt", "restore onUnZipProcess::");
		downloadBookBroadcast=new DownloadBookBroadcast(context, null);
		// unzPath and finalResPath feed the rebuilt download rows, and joyDataPath is the folder
		// where the JSON files are looked up by their id.
		final String unzPath = Values.getCacheDir(context, Values.getZipFilePath(),true);
		String finalResPath = Values.getCacheDir(context, Values.getResFilePath(),true);
		String joyDataPath = Values.getCacheDir(context, Values.getJoyJsonPath(),true);
		final LinkedList<String> bookids =getBookIds(uploadFiles);
		Iterator<String> iterator = bookids.iterator();
		int bookIndex=1;
		while (iterator.hasNext()) {
			final String bookid = iterator.next();
			Log.d("debug_pmt", "restore bookid::" + bookid);
			// Copies the current index for the posted runnable, because bookIndex changes later in
			// the loop.
			final int finalIndex=bookIndex;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(mListener!=null){
						mListener.onReStoreUnZipInit(bookid,finalIndex,bookids.size());
					}
				}
			});
			
			// Each JSON file is read, decrypted and parsed as an array of objects, and each object
			// must hold the keys joycode and joypass.
			if (bookid.endsWith(".json")) {
				String jsonPath = joyDataPath + "/" + bookid;
				File file = new File(jsonPath);
				// Any failure while reading, decrypting, parsing or looking up a key drops this
				// file's remaining pairs and goes on to the next id.
				try {
					byte[] jsoncode = FileUtils.fileRead(file.toString())
							.getBytes();
					String json = new String(Encrypt.decrypt(jsoncode));
					if(joycodeHttp==null) joycodeHttp = new JoyCodeHttp(context, false);
					JSONArray json_array = new JSONArray(json);
					HashMap<String, String> codeParams = new HashMap<String, String>();
					// the replies come on OkHttp's threads; the archives need their books saved first
					final CountDownLatch replayed = new CountDownLatch(json_array.length());
					for (int j = 0; j < json_array.length(); j++) {
						JSONObject object = json_array.getJSONObject(j);
						String joycode = object.getString("joycode");
						String joypass = object.getString("joypass");
						codeParams.put("pucode", joycode);
						codeParams.put("pass", joypass);
						joycodeHttp.getJoyData(codeParams, new HttpInterface() {
							public void onStart() {}
							public void onFailure(ErrorInterface error) {}
							public void onSuccess(String content) {}
							public void onFinish() {
								replayed.countDown();
							}
						}, false, false);
					}
					// Waits at most 60 seconds; the result isn't checked, so on a timeout the loop
					// still moves on to the next id.
					replayed.await(60, TimeUnit.SECONDS);
				} catch (Exception e) {
				}
				continue;
			}
			
			BookInterface bookInterface = AllBookModel.getInstance().getBookByOrgId(bookid);
			if(bookInterface==null){
				continue;
			}
			DownloadBookBean bookBean=bookInterface.getDownloadBookBean();
			// The download service task and any running zip task for this book are stopped before
			// its rows are written again.
			ServiceManager.getInstance(context).pauseTask(bookBean);
			ServiceManager.getInstance(context).deleteTask(bookBean);
			PMTZip.getInstance().stopTaskById(bookid);
			// the download service handles both on the main thread: wait for them before the rows
			// are written again
			final CountDownLatch stopped = new CountDownLatch(1);
			// A marker posted behind whatever the service has already queued on this handler's
			// thread; once it runs, those earlier messages have been handled.
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopped.countDown();
				}
			});
			try {
				stopped.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// Rebuilds the book's download rows from its bean and the cache paths, then sets
			// status 5; ZipFinish later sets 10 for the same id.
			ArrayList<DownloadBean> tasks = DownloadTask.DownloadBookBeanToDownlaodBean(bookBean, unzPath, finalResPath, unzPath);
			DownloadModel.getInstance().updateStatus(tasks,5);

			final int currentIndex=bookIndex;
			// Decompression runs on this thread through onInit, onProcess and onFinish in that
			// order, and any exception is passed to onError. ZipFinish and ZipProcess run here
			// too, so they post to the handler to reach the listener.
			PMTZipDecompression task=new PMTZipDecompression(bookInterface.getBookId(), new ZipInterface() {
				@Override
				public void ZipWaiting(String id) {
				}
				@Override
				public void ZipInit(String id, int progress, int max) {
				}
				// Posts the finish callback, marks the rows with status 10 and broadcasts type 13
				// for this id.
				@Override
				public void ZipFinish(final String id) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(mListener!=null){
								mListener.onReStoreUnZipFinish(id, currentIndex);
							}
						}
					});
					DownloadModel.getInstance().updateStatusById(id, 10);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 13);
					bundle.putString("id", id);
					downloadBookBroadcast.send(bundle);
				}
				@Override
				public void ZipError(String id, Exception e) {
					Log.d("debug_pmt", "restore bookbean ZipError::" + e.toString());
				}
				@Override
				public void ZipCacnel(String id) {
				}
				@Override
				public void ZipProcess(final String id, final int progress,final int max) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(mListener!=null){
								mListener.onReStoreUnZipProcess(id, currentIndex, progress, max);
							}
						}
					});
				}
			}, true);
			try {
				task.onInit();
				task.onProcess();
				task.onFinish();
			} catch (Exception e) {
				task.onError(e);
			}
			bookIndex++;
		}
		downloadBookBroadcast=null;
	}
	
	/**
	 * Returns JSON names whole first, then the text before the first dot of any name containing
	 * ".zip" or ".dpa". For example "123.zip" gives "123" and "a.b.zip" gives "a". Other names are
	 * dropped, and duplicates are kept, so "123.zip" and "123.dpa" yield "123" twice.
	 */
	private LinkedList<String> getBookIds(ArrayList<LocalToDBox> uploadFiles){
		LinkedList<String> bookids=new LinkedList<String>();
		Iterator<LocalToDBox> localIterator = uploadFiles.iterator();
		while (localIterator.hasNext()) {
			String localName=localIterator.next().getFileName();
			if(localName.endsWith(".json")){
				bookids.add(localName);
			}
		}
		Iterator<LocalToDBox> iterator = uploadFiles.iterator();
		while (iterator.hasNext()) {
			String fileName=iterator.next().getFileName();
			if(!fileName.contains(".zip") && !fileName.contains(".dpa")){
				continue;
			}
			String[] split_bookname = fileName.split("\\.");
			bookids.add(split_bookname[0]);
		}
		return bookids;
	}

}
