package com.cydenix.jmbookstore.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;
import com.ralvazo.downloader.service.ServiceManager;
import com.loopj.android.http.RequestParams;
import com.orm.SugarRecord;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.BookHistoryBean;
import com.cydenix.jmbookstore.bean.BookStoreBean;
import com.cydenix.jmbookstore.bean.PreviewCodeBean;
import com.cydenix.jmbookstore.http.PreviewCodeHttp;
import com.cydenix.jmbookstore.model.BookHistoryModel;
import com.cydenix.jmbookstore.model.BookStoreModel;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.model.PreviewCodeModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.object.ReaderEnter;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.ReadHistoryBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.zip.PMTZip;

import java.io.File;
import java.util.ArrayList;

/**
 * Base class for every book record, persisted through SugarRecord; subclasses provide the
 * server-specific fields while this class holds the shared download, favourite, history and delete
 * behaviour.
 */
public abstract class BookInterface extends SugarRecord implements CoverInterface{
	
	public abstract com.cydenix.jmbookstore.Info.Values.ServerType getServerType();
	@Override
	public abstract String getBookId();
	public abstract String getAllUrl();	
	public abstract String[] getAllUrlArray();
	public abstract String getPassword();
	public abstract void 	setPassword(String passwrod);
	public abstract String getBookSourceType();
	public abstract String getBookTypeId();
	public abstract DownloadBookBean getDownloadBookBean();
	public abstract String getBookType();
	public abstract String getBookTitle();
	public abstract String getBookPublisher();
	public abstract String getBookDescription();
	public abstract boolean getBookIsBought();
	public abstract String getBookReleaseDate();
	public abstract String getBookAuthor();
	public abstract boolean getBookIsDiscount();
	public abstract String getBookISBN();
	public abstract ArrayList<String> getBookPreviewList();
	public abstract boolean canReDownload();
	public abstract boolean canPreview();
	public abstract boolean mustLogin();
	public abstract boolean showArchiveBtn();
	public abstract boolean isFolder();
	public abstract void zip(Context context);
	public String getFolderTotal(){
		return "";
	}
	public abstract void setPurchased();
	public abstract RequestParams getPreviewRequestParams();
	public abstract String getBookImage();
	
	
	public boolean isOpenInWebXmlReader(){
		return false;
	}
	
	
	
	
	private long read_date;
	protected String org_id;
	
	public boolean isAlwaysDownloaded(){
		return false;
	}
	
	
	public boolean canArchive(){
		return true;
	}
	
	public boolean canDelete(){
		// Deletion is turned off whenever the server info reports the VTC version.
		return !Values.getServerInfo().VTCVersion();
	}
	
	public void BookArchive(Context context){
		String id = getDownloadBookBean().getId();
		// Archiving only starts from status 10, the same status that ReadBookDialog sends straight
		// to the reader.
		if(isCanZipAllStatus()){
			PMTZip.getInstance().zip(id);
		}
	}
	
	public String getBookPath(){
		return DownloadModel.getInstance().getBeansFileById(getBookId());
	}
	
	public String getZipPath(Context context){
		return Values.getCacheDir(context, Values.bookFile, true);
	}
	
	public String getResPath(Context context){
		return Values.getCacheDir(context, Values.getResFilePath(), true);
	}
	
	public String getFilePath(Context context){
		return Values.getCacheDir(context, Values.getZipFilePath(), true);
	}
	
	public String getGrideTopBarTitle(){
		return getBookTitle();
	}
	
	
	public int getImagePaddingonGridView(Context context){
		return -1;
	}
	
	
	
	
	public int getImagePaddingonSearchView(Context context){
		return 0;
	}
	
	public int getImageMagrinonSearchView(Context context){
		return 0;
	}
	
	public int getImageHeightonSearchView(Context context){
		// Height is scaled for the device from 5.0; the width below is 70% of it, so a height of
		// 200 gives a width of 140.
		return DeviceInfo.getSize(context).getResponseSize(5.0);
	}
	
	public int getImageWidthonSearchView(Context context){
		return (int) (0.7f*getImageHeightonSearchView(context));
	}
	
	
	public abstract boolean getShowInfoBtnInGradView();
	
	
	public boolean isFav(){
		return BookStoreModel.getInstance().hasBookStore(getFavId());
	}
	
	public void saveFav(){
		BookStoreBean bean = new BookStoreBean();
		bean.setBook_id(getFavId());
		bean.save();
	}
	public void removeFav(){
		BookStoreModel.getInstance().deteleBookStore(getFavId());
	}
	
	/**
	 * The type id takes priority over the book id, so books that share a type id also share one
	 * favourite entry.
	 */
	public String getFavId(){
		String tid = getBookTypeId();
		if(TextUtils.isEmpty(tid)){
			return getBookId();
		}else{
			return tid;
		}
	}
	
	
	/**
	 * Long click is ignored at status 0 and 14, so the delete dialog does not open then.
	 */
	public boolean isCanLongClick(){
		int status = getDownloadBookBean().getStatus();
		if(status == 0 || status == 14){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Statuses 0 and 10 count as idle; every other status is treated as work in progress when the
	 * delete dialog is built.
	 */
	public boolean isProcessStatus(){
		int status = getDownloadBookBean().getStatus();
		if(status == 10 || status == 0){
			return false;
		}else{
			return true;
		}
	}
	public boolean isCanDownloadAllStatus(){
		int status = getDownloadBookBean().getStatus();
		if(status == 0 || status == 3){
			return true;
		}else{
			return false;
		}
	}
	public boolean isCanZipAllStatus(){
		int status = getDownloadBookBean().getStatus();
		if(status == 10){
			return true;
		}else{
			return false;
		}
	}
	public boolean isCanUnZipAllStatus(){
		int status = getDownloadBookBean().getStatus();
		if(status == 5 || status == 14){
			return true;
		}else{
			return false;
		}
	}
	
	public void BookClick(Context context , boolean showUpdate , boolean canGoToReader){
		
		Log.d("debug_pmt", "BookClick BookInterface::"+canGoToReader);
		if(canGoToReader){
			readBook(context , showUpdate);
		}else{
			Values.startCustomActivity(context, IntentExtraManager.startBookInfoActivity(context, getBookId(), getServerType()), false, false);
		}
	}
	
	public void readBook(Context context , boolean showUpdate){
		MemberModel.getInstance().getMember().readBook(context, showUpdate, BookInterface.this);
	}

	public void BookLongClick(Context context){
		if(!isCanLongClick()){
			return;
		}
		DialogConstants.createDeleteBookDialog(context, isProcessStatus(), BookInterface.this);
	}
	
	public void BookDeleteHistory(Context context){
		DialogConstants.createDeleteBookHistroyDialog(context, BookInterface.this);
	}
	
	/**
	 * Clears the stored history and resets read_date to 0, then saves the record and broadcasts a
	 * reload so lists drop the book.
	 */
	public void deleteHistory(Context context){
		BookHistoryModel.getInstance().deleteById(getBookId());
		setRead_date(0);
		update();
		Bundle bundle = new Bundle();
		bundle.putInt(UpdateDataBroadcast.UpdateDataAction.RELOADDATA.toString(), 1);
		new UpdateDataBroadcast(context, null).send(bundle);
	}
	
	public boolean getBookIsPreview(){
		PreviewCodeModel pmodel = PreviewCodeModel.getInstance();
		return !pmodel.IsCurrentPreviewTimeOver(getBookId());
	}
	public PreviewCodeBean getPreviewCodeBean(){
		PreviewCodeModel pmodel = PreviewCodeModel.getInstance();
		return pmodel.getPreviewCodeByBookid(getBookId());
	}
	
	/**
	 * listFiles() returns null when the directory cannot be read, and the loop would then throw.
	 */
	private void DeleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            DeleteRecursive(child);

	    fileOrDirectory.delete();
	}
	
	public void deleteBookCache(Context context){
		String title = 	getBookTitle();
		// The cache folder is named after the title with a leading dot, so two books with the same
		// title share one cache folder.
		String path = context.getExternalFilesDir(null)+"/."+title;
		File f = new File(path);
		if(f.exists()){
			DeleteRecursive(f);
		}
	}
	
	/**
	 * Each of these three stop steps is wrapped on its own, so a failure in one does not stop the
	 * others or the cache deletion.
	 */
	public void deleteBook(Context context , boolean showUpdate){
		try {
			ServiceManager.getInstance(context).pauseTask(getDownloadBookBean());
		} catch (Exception e) {}
		try {
			ServiceManager.getInstance(context).deleteTask(getDownloadBookBean());
		} catch (Exception e) {}
		try {
			PMTZip.getInstance().stopTaskById(getBookId());
		} catch (Exception e) {}
		
		if(showUpdate){
			Bundle bundle = new Bundle();
			// Type 5 and the book id go to both the update and download receivers; the bookstore
			// receiver gets no extras.
			bundle.putInt("type", 5);
			bundle.putString("id", getBookId());
			bundle.putInt(UpdateDataBroadcast.UpdateDataAction.RELOADDATA.toString(), 1);
			UpdateDataBroadcast ub = new UpdateDataBroadcast(context, null);
			DownloadBookBroadcast db = new DownloadBookBroadcast(context, null);
			BookStoreBroadcast bs = new BookStoreBroadcast(context, null);
			ub.send(bundle);
			db.send(bundle);
			bs.send(null);
		}
		deleteBookCache(context);
	}
	
	/**
	 * Removes the source-type prefix, so "JOY_123" with source "JOY_" gives "123". replace removes
	 * every occurrence, not only the leading one.
	 */
	public String getOrgId(){
		String tid = getBookId();
		if(tid.startsWith(getBookSourceType())){
			tid = tid.replace(getBookSourceType(), "");
		}
		return tid;
	}
	
	public long getRead_date() {
		return read_date;
	}
	public void setRead_date(long read_date) {
		this.read_date = read_date;
	}
	
	/**
	 * Starts the preview clock if a preview code exists, then writes a history row and copies its
	 * timestamp into read_date so the two stay equal.
	 */
	public void updateReadDate(Context context){
		{
			PreviewCodeBean pbean = getPreviewCodeBean();
			if(pbean!=null){
				pbean.startRead();
			}
		}
		
		
		BookHistoryBean bean = new BookHistoryBean();
		bean.setBook_id(getBookId());
		bean.setDate(System.currentTimeMillis());
		bean.save();
		
		setRead_date(bean.getDate());
		update();
		new ReadHistoryBroadcast(context, null).send(null);
		
		Bundle bundle = new Bundle();
		bundle.putInt(UpdateDataBroadcast.UpdateDataAction.RELOADDATA.toString(), 1);
		new UpdateDataBroadcast(context, null).send(bundle);
	}
	
	
	
	/**
	 * Opens the book according to its download status: 5/14 and 8 unzip, 2 pauses, 3 resumes, 0/4
	 * or a permitted re-download show a dialog, and 10 opens the reader. Books shown in the web
	 * XML reader skip all of this.
	 */
	public void ReadBookDialog(final Context context , boolean isUpdate){
		if(isOpenInWebXmlReader()){
			ReaderEnter.GoToReader(context, BookInterface.this);
			return ;
		}
		final DownloadBookBean bean = getDownloadBookBean();
		// Set before any branch runs, so the download task sees the current re-download
		// permission.
		bean.setCanReDownload(canReDownload());
		if(bean.getStatus() == 5 || bean.getStatus() == 14){
			PMTZip.getInstance().unzip(bean.getId());
		}else if(bean.getStatus() == 2){
			ServiceManager.getInstance(context).pauseTask(bean);
		}else if(bean.getStatus() == 3){
			ServiceManager.getInstance(context).continueTask(bean);
		}else if(bean.getStatus() == 0 || (isUpdate && canReDownload()) || bean.getStatus() == 4){
			// status 4 means a patch is available; otherwise offer a full download
			boolean isPatch;
			if(bean.getStatus() == 4){
				isPatch = true;
			}else{
				isPatch = false;
			}
			final boolean isUpdate2 = isPatch;
			DialogConstants.DialogCallBack o = new DialogConstants.DialogCallBack() {
				@Override
				public void PositiveButton(Object content) {
					BookDownload(context, bean);
				}
				@Override
				public void NegativeButton(Object content) {
					// Declining a patch still opens the existing copy; declining a full download
					// does nothing.
					if(isUpdate2){
						ReaderEnter.GoToReader(context, BookInterface.this);
					}
				}
			};
			
			if(isPatch){
				DialogConstants.UpdatePatchDialog(context, bean, o);
			}else{
				DialogConstants.DownloadDialog(context, bean, o);
			}
		}else if(bean.getStatus() == 8){
			PMTZip.getInstance().unzip(bean.getId());
		}else if(bean.getStatus() == 10){
			ReaderEnter.GoToReader(context, BookInterface.this);
		}
	}
	
	public void addFav(Context context){
		MemberModel.getInstance().getMember().addFav(context, BookInterface.this);
	}
	
	public void BookDownload(Context context ,DownloadBookBean bean){
		ServiceManager.getInstance(context).addTask(bean);
	}
	
	/**
	 * Does nothing when there is no current preview code. For type "ALL" the book's own parameters
	 * replace the empty set before goUse is added.
	 */
	public void BookPreview(final Context context){
		PreviewCodeModel pmodel = PreviewCodeModel.getInstance();
		
		final PreviewCodeBean pcb = pmodel.getCurrentPreviewCode();

		if(pcb == null){
			return;
		}
		
		RequestParams params = new RequestParams();
		
		if(pcb.getType().equals("ALL"))
			params = getPreviewRequestParams();
		
		params.put("goUse", "1");
		new PreviewCodeHttp(context, false).getPreviewCode(pcb.getPreviewCode(), params , new HttpInterface() {
			@Override
			public void onSuccess(String response) {
				DialogConstants.createPreviewCheckingDialog(context, BookInterface.this, pcb,true);
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(ErrorInterface ei) {
				// On failure the dialog gets no book and no code, only the failed flag.
				DialogConstants.createPreviewCheckingDialog(context, null, null,false);
			}
		});
	}
	
	
	/**
	 * Prefixes and type names used in book ids and source types; getOrgId strips the source-type
	 * prefix from ids.
	 */
	public class BookType{
		final public static String JY = "JOY_";
		final public static String OTA = "OTA_";
		final public static String LOCAL = "LOCAL_";
		final public static String ECATALOG = "ecatalog";
		final public static String VTC = "vtc";

		final public static String HHCMAG = "magazine";
		final public static String HHCEBOOK = "book";
		final public static String HHCCOMIC = "comic";
	}
}
