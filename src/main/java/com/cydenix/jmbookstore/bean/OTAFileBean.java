/*
 * Book entry for a file served by an OTA server, stored as a record and run through the store's
 * BookInterface behaviour. Download and image locations are built by Values from the stored ip
 * plus relative names, and book ids carry the "OTA_" source prefix. A download first copies this
 * entry into a new numbered record, together with its own BookStoreBean row and a store broadcast,
 * when no record with this id exists yet. The download is then handed to the base class under that
 * copy's id. Deleting removes the OTA record and the store entry before the base deletion runs,
 * and archive, preview, discount and login are switched off.
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;
import com.loopj.android.http.RequestParams;
import com.orm.dsl.Unique;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.model.BookStoreModel;
import com.cydenix.jmbookstore.model.OTAModel;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class OTAFileBean extends BookInterface {
	@Unique
	String book_id;
	String author;
	String title;
	String image;
	/**
	 * Holds the relative name; getDownload combines it with ip through Values.getOTADownLoadUrl.
	 */
	String download;
	String ip;
	long download_date;
	String password;

	/**
	 * Groups numbered copies of the same file; BookDownload counts the records sharing it to
	 * number a new copy.
	 */
	String unique_book_id;

	public String getUnique_book_id() {
		return unique_book_id;
	}

	public void setUnique_book_id(String unique_book_id) {
		this.unique_book_id = unique_book_id;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		// Adds the source prefix, so setBook_id("12") stores "OTA_12"; code that already holds a
		// prefixed id assigns the field directly, as BookDownload does, to avoid a double prefix.
		this.book_id = getBookSourceType() + book_id;

		// Keeps the inherited org_id in step with the new id.
		super.org_id = getOrgId();
	}

	public String getDownload() {
		return Values.getOTADownLoadUrl(ip, download);
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String getImage() {
		return image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getDownload_date() {
		return download_date;
	}

	public void setDownload_date(long download_date) {
		this.download_date = download_date;
	}

	@Override
	public void zip(Context context) {

	}

	@Override
	public boolean canArchive() {
		return false;
	}

	@Override
	public boolean canPreview() {
		return false;
	}

	@Override
	public boolean canReDownload() {
		return true;
	}

	/**
	 * Values starting with android.resource, http or https pass through unchanged, while a bare
	 * name such as "cover.jpg" goes to Values.getOTAImageUrl with the ip.
	 */
	@Override
	public String getBookImage() {
		// relative image names are resolved against the OTA server
		return getImage().startsWith("android.resource://")
				|| getImage().startsWith("http://")
				|| getImage().startsWith("https://") ? getImage() : Values
				.getOTAImageUrl(getIp(), getImage());
	}

	@Override
	public String getBookTitle() {
		return getTitle();
	}

	@Override
	public String getBookAuthor() {
		return getAuthor();
	}

	@Override
	public String getBookPublisher() {
		return "";
	}

	@Override
	public String getBookReleaseDate() {
		return "";
	}

	@Override
	public String getBookISBN() {
		return "";
	}

	@Override
	public String getBookDescription() {
		return "OTA File";
	}

	@Override
	public String getBookId() {
		return getBook_id();
	}

	@Override
	public DownloadBookBean getDownloadBookBean() {
		DownloadBookBean downloadBean = new DownloadBookBean();
		downloadBean.setTitle(getBookTitle());
		downloadBean.setZip_list(getDownload());
		downloadBean.setPassword("<ZIP_PASSWORD>");
		downloadBean.setPatch_zip_list("");
		downloadBean.setSong_list("");
		downloadBean.setId(getBookId());
		// The status is looked up after title, URL and id are filled in, because the lookup is
		// given the bean itself.
		downloadBean
				.setStatus(DownloadModel.getInstance().getBeanStatusByBean(
						downloadBean));
		// Paths come from the application context, not from a caller's context.
		downloadBean.setZipPath(getZipPath(MyApplication.getContext()));
		downloadBean.setResPath(getResPath(MyApplication.getContext()));
		downloadBean.setFilePath(getFilePath(MyApplication.getContext()));
		return downloadBean;
	}

	@Override
	public String getCaption() {
		return getBookDescription();
	}

	@Override
	public void setPurchased() {

	}

	@Override
	public Values.ServerType getServerType() {
		return null;
	}

	@Override
	public ArrayList<String> getBookPreviewList() {
		return null;
	}

	@Override
	public RequestParams getPreviewRequestParams() {
		return null;
	}

	@Override
	public String getBookType() {
		return null;
	}

	@Override
	public String getBookSourceType() {
		return "OTA_";
	}

	@Override
	public String getBookTypeId() {
		return "";
	}

	@Override
	public boolean getBookIsBought() {
		// Always bought, so MemberBean.readBook opens it directly and addFav can add it.
		return true;
	}

	@Override
	public void BookClick(Context context, boolean List,
			boolean iscurrentBookStore) {
		// Inside the current store the book opens through the base readBook; elsewhere the base
		// click handling runs.
		if (iscurrentBookStore) {
			readBook(context, List);
		} else {
			super.BookClick(context, List, iscurrentBookStore);
		}

	}

	@Override
	public boolean getBookIsDiscount() {
		return false;
	}

	@Override
	public void deleteBook(Context context, boolean isShowDialog) {
		// The OTA record goes first, then the store entry, then the base deletion.
		OTAModel.getInstance().deleteBookListByIds(
				new String[] { getBookId() });
		BookStoreModel.getInstance().deteleBookStore(getBookId());
		super.deleteBook(context, isShowDialog);
	}

	@Override
	public boolean getShowInfoBtnInGradView() {
		return false;
	}

	@Override
	public boolean mustLogin() {
		return false;
	}

	@Override
	public void BookDownload(Context context, DownloadBookBean downloadBookBean) {
		// The copy takes book_id by direct assignment because getBook_id is already prefixed.
		OTAFileBean bean = new OTAFileBean();
		bean.setAuthor(getAuthor());
		bean.book_id = getBook_id();
		bean.org_id = bean.getOrgId();
		bean.setDownload(getDownload());
		bean.setImage(getImage());
		bean.setIp(getIp());
		bean.setRead_date(getRead_date());
		bean.setTitle(getTitle());
		bean.setUnique_book_id(getUnique_book_id());
		bean.setDownload_date(System.currentTimeMillis());

		// Only when this id is not stored yet: the index is the number of records sharing
		// unique_book_id, so with two existing ones the copy becomes "OTA_2_" plus the unique id,
		// with the title suffix "_2".
		if (OTAModel.getInstance().getBookById(getBook_id()) == null) {
			// store a numbered copy next to the existing ones with the same unique id
			int index = OTAModel.getInstance().getBookListById(
					getUnique_book_id()).size();
			bean.setBook_id(index + "_" + getUnique_book_id());
			bean.setTitle(getTitle() + "_" + index);
			bean.save();

			// A store entry and a broadcast let store lists pick up the new copy.
			BookStoreBean bookstore = new BookStoreBean();
			bookstore.setBook_id(bean.getBookId());
			bookstore.save();

			BookStoreBroadcast bookstoreBroadcast = new BookStoreBroadcast(
					context, null);
			bookstoreBroadcast.send(null);
		}

		// The download is tracked under the copy's id, which keeps this id when a record already
		// existed.
		downloadBookBean.setId(bean.getBook_id());

		super.BookDownload(context, downloadBookBean);
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public String getAllUrl() {
		return getDownload();
	}

	@Override
	public String[] getAllUrlArray() {
		// One URL per line, split on LF or CRLF; a single URL gives a one-element array.
		return getAllUrl().split("\\r?\\n");
	}

	@Override
	public int getImageHeightonSearchView(Context context) {
		// Sizes are in DeviceInfo's iPhone-4 units; the width is 70% of the height, so a height of
		// 140 gives 98.
		return DeviceInfo.getSize(context).getIphone4Size((double) 70.0);
	}

	@Override
	public int getImageWidthonSearchView(Context context) {
		return (int) (getImageHeightonSearchView(context) * 0.7F);
	}

	@Override
	public int getImagePaddingonSearchView(Context context) {
		return DeviceInfo.getSize(context).getIphone4Size((double) 3);
	}

	@Override
	public int getImageMagrinonSearchView(Context context) {
		return 0;
	}

	@Override
	public boolean showArchiveBtn() {
		return false;
	}

	@Override
	public void BookLongClick(Context context) {
		// A long press is handed to the server info's onJoyChannelDelete with this book.
		Values.getServerInfo().onJoyChannelDelete(context, this);
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getPassword() {
		return password;
	}
}
