/*
 * Represents a magazine from the Joy reader source and adapts it to the shared book interface used
 * by grids, menus and downloads. An instance of this class is a channel (cover) entry, and the
 * child subclass is a single issue. isChannel decides the role from the runtime type and switches
 * the title, click, long-click, delete and archive behaviour. The string flag isFolder, where "1"
 * means a folder, makes an entry open a grid of issues that share its magazine_type_name. Download
 * data is built from the zip, patch and sound URL lists plus cache folders keyed by joycode.
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;
import com.loopj.android.http.RequestParams;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;

import java.util.ArrayList;
import java.util.List;

public class JoyMagazineBean extends BookInterface implements JoyReaderLeftMenuInterface{
	
	/**
	 * Unique column in the ORM table. getBookId returns it, so it is also the identity used by
	 * downloads and group links.
	 */
	@Unique
	private String pucode;
	
	/**
	 * Server values are kept as strings. isFolder defaults to "0", and only the exact string "1"
	 * makes isFolder() true.
	 */
	private String magazine_id,mid,sa_id,sa_price,magazine_type_name,
	magazine_name,magazine_thumb,magazine_newsstand,password,
	zip,sound,patch,ak,pdate,issue,type_show_banner,
	mo,type_banner,isFolder = "0",type_order =null;
	
	private String joycode = "",joycodepassword = "";
	
	private String content = "",author = "",tags = "";
	
	public JoyMagazineBean(){
		
	}
	
	/**
	 * Copies an issue's server fields into this cover. Null input is a no-op. Fields are assigned
	 * directly rather than through the setters, so the mid prefix and the org_id refresh are not
	 * applied here. isFolder, the type_* fields, joycode and the text fields keep their current
	 * values.
	 */
	public void convertCover(JoyMagazineChlidBean data){
		if(data == null)return;
		
		this.pucode = data.getPucode();
		this.magazine_id = data.getMagazine_id();
		this.mid = data.getMid();
		this.sa_id = data.getSa_id();
		this.sa_price = data.getSa_price();
		this.magazine_type_name = data.getMagazine_type_name();
		this.magazine_name = data.getMagazine_name();
		this.magazine_thumb = data.getMagazine_thumb();
		this.magazine_newsstand = data.getMagazine_newsstand();
		this.password = data.getPassword();
		this.zip = data.getZip();
		this.sound = data.getSound();
		this.patch = data.getPatch();
		this.ak = data.getAk();
		this.pdate = data.getPdate();
		this.issue = data.getIssue();
		this.mo = data.getMo();
	}

	@Override
	public String getGrideTopBarTitle() {
		return getMagazine_type_name();
	}

	public String getPucode() {
		return pucode;
	}

	public void setPucode(String pucode) {
		this.pucode = pucode;
		// org_id is recomputed from getOrgId every time pucode changes.
		this.org_id = getOrgId();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getMagazine_id() {
		return magazine_id;
	}

	public void setMagazine_id(String magazine_id) {
		this.magazine_id = magazine_id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		// Stores the id with the source prefix: setMid("42") keeps "JOY_42", and getMid returns
		// that prefixed form.
		this.mid = getBookSourceType() + mid;
	}

	public String getSa_id() {
		return sa_id;
	}

	public void setSa_id(String sa_id) {
		this.sa_id = sa_id;
	}

	public String getSa_price() {
		return sa_price;
	}

	public void setSa_price(String sa_price) {
		this.sa_price = sa_price;
	}

	public String getMagazine_type_name() {
		return magazine_type_name;
	}

	public void setMagazine_type_name(String magazine_type_name) {
		this.magazine_type_name = magazine_type_name;
	}

	public String getMagazine_name() {
		return magazine_name;
	}

	public void setMagazine_name(String magazine_name) {
		this.magazine_name = magazine_name;
	}

	public String getMagazine_thumb() {
		return magazine_thumb;
	}

	public void setMagazine_thumb(String magazine_thumb) {
		this.magazine_thumb = magazine_thumb;
	}

	public String getMagazine_newsstand() {
		return magazine_newsstand;
	}

	public void setMagazine_newsstand(String magazine_newsstand) {
		this.magazine_newsstand = magazine_newsstand;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getPatch() {
		return patch;
	}

	public void setPatch(String patch) {
		this.patch = patch;
	}

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public String getPdate() {
		return pdate;
	}

	public void setPdate(String pdate) {
		this.pdate = pdate;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getMo() {
		return mo;
	}

	public void setMo(String mo) {
		this.mo = mo;
	}

	public String getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(String isFolder) {
		this.isFolder = isFolder;
	}

	@Override
	public String getBookType() {
		return getMagazine_type_name();
	}
	
	@Override
	public String getBookTitle() {
		// A channel prefers a non-empty magazine_type_name. Otherwise it uses the server-side name
		// for its pucode, or the raw pucode when that lookup is empty. An issue returns
		// magazine_name.
		if(isChannel()){
			String code = getPucode();
			String name = Values.getServerInfo().getNameByPucode(MyApplication.getContext(),code);
			if(TextUtils.isEmpty(name)){
				name = code;
			}
			if(!getMagazine_type_name().isEmpty()){
				name = getMagazine_type_name();
			}
			return name;
		}
		return getMagazine_name();
	}

	@Override
	public String getBookImage() {
		// An empty thumb means there is no cover image, so the banner URL is used instead.
		// Otherwise the thumb is a relative path appended to the server's thumb base.
		if(getMagazine_thumb().isEmpty()){
			return getType_banner();
		}
		return Values.getServerInfo().getJoyCodeThumb()+ getMagazine_thumb();
	}

	@Override
	public String getBookReleaseDate() {
		return getPdate();
	}

	@Override
	public String getBookDescription() {
		// Each non-empty field fills the placeholder in its string resource and is followed by two
		// line breaks. The brief content comes last with no breaks. A bean with all these fields
		// empty yields "".
		String html = "";
		if(!TextUtils.isEmpty(getPdate())){
			html += MyApplication.getContext().getString(R.string.datehtml).replace("@date", getPdate()) + "<br><br>";
		}
		if(!TextUtils.isEmpty(getPucode())){
			html += MyApplication.getContext().getString(R.string.pickuphtml).replace("@pucode", getPucode()) + "<br><br>";
		}
		if(!TextUtils.isEmpty(getTags())){
			html += MyApplication.getContext().getString(R.string.taghtml).replace("@tags", getTags()) + "<br><br>";
		}
		if(!TextUtils.isEmpty(getAuthor())){
			html += MyApplication.getContext().getString(R.string.authorhtml).replace("@author", getAuthor()) + "<br><br>";
		}
		if(!TextUtils.isEmpty(getContent())){
			html += MyApplication.getContext().getString(R.string.briefhtml).replace("@content", getContent());
		}
		
		return html;
	}

	@Override
	public void deleteBook(Context context,boolean showMessgae) {
		// A channel removes its channel record through the model before the shared delete runs.
		if(isChannel()){
			JoyMagazineModel.getInstance().deleteChannel(context,this);
		}
		super.deleteBook(context,showMessgae);
	}

	@Override
	public DownloadBookBean getDownloadBookBean() {
		MyApplication app = MyApplication.getContext();
		
		DownloadBookBean bean = new DownloadBookBean();
		bean.setTitle(getBookTitle());
		bean.setZip_list(getZip());
		bean.setPassword(getPassword());
		bean.setPatch_zip_list(getPatch());
		bean.setSong_list(getSound());
		bean.setId(getBookId());
		// The status is looked up only after the id and URL fields are set, so the download model
		// receives an already populated bean. The paths are filled in afterwards.
		bean.setStatus(DownloadModel.getInstance().getBeanStatusByBean(bean));
		bean.setZipPath(getZipPath(app));
		bean.setResPath(getResPath(app));
		bean.setFilePath(getFilePath(app));
		return bean;
	}

	@Override
	public String getZipPath(Context context) {
		String joycode = getJoycode();
		// The subfolder is the joycode, so entries sharing a joycode share one cache folder.
		// getResPath follows the same rule.
		return Values.getCacheDir(context, Values.bookFile + "/" + joycode, true);
	}

	@Override
	public String getResPath(Context context) {
		String joycode = getJoycode();
		return Values.getCacheDir(context, Values.getResFilePath() + "/" + joycode, true);
	}

	@Override
	public String getImage() {
		return getBookImage();
	}

	@Override
	public String getCaption() {
		return getBookDescription();
	}

	public String getJoycode() {
		return joycode;
	}

	public void setJoycode(String joycode) {
		this.joycode = joycode;
	}

	public String getJoycodepassword() {
		return joycodepassword;
	}

	public void setJoycodepassword(String joycodepassword) {
		this.joycodepassword = joycodepassword;
	}

	@Override
	public void BookClick(Context context, boolean mustMessage, boolean FromSearch) {
		// Only a non-folder clicked from search heads toward reading. With page info enabled, the
		// base click runs with FromSearch cleared; otherwise the book opens directly. Every other
		// case, including any click with FromSearch false, opens the grid for magazine_type_name.
		if(!isFolder.equals("1") && FromSearch){
			if(Values.getServerInfo().JoyBookShowPageInfo()){
				super.BookClick(context, mustMessage, false);
			}else{
				readBook(context,mustMessage);
			}
		}else{
			Values.startCustomActivity(context, IntentExtraManager.startGridActivityByJoy(context, getMagazine_type_name()), false, false);
		}
	}

	@Override
	public String getAllUrl() {
		// The lists are joined with CRLF so getAllUrlArray can split them back. A field holding
		// several lines yields one entry per line: zip "a\nb", patch "c" and sound "d" give four
		// entries.
		return getZip() + "\r\n" +
				getPatch() + "\r\n" +
				getSound();
	}

	@Override
	public String[] getAllUrlArray() {
		String[] array = getAllUrl().split("\\r?\\n");
		return array;
	}

	@Override
	public void setPurchased() {
		
	}

	/**
	 * Joy entries count as already owned. Purchase, discount, preview and re-download are all off.
	 */
	@Override
	public boolean getBookIsBought() {
		return true;
	}

	@Override
	public boolean getBookIsDiscount() {
		return false;
	}

	@Override
	public ArrayList<String> getBookPreviewList() {
		return null;
	}

	@Override
	public boolean canPreview() {
		return false;
	}

	@Override
	public String getBookAuthor() {
		return "";
	}

	@Override
	public String getBookPublisher() {
		return "";
	}

	@Override
	public String getBookISBN() {
		return "";
	}

	@Override
	public String getBookTypeId() {
		return "";
	}

	@Override
	public boolean getShowInfoBtnInGradView() {
		return false;
	}

	@Override
	public RequestParams getPreviewRequestParams() {
		return null;
	}

	@Override
	public boolean mustLogin() {
		return Values.getServerInfo().JoyBookMustLogin();
	}

	@Override
	public Values.ServerType getServerType() {
		return Values.ServerType.JOYREADER;
	}

	@Override
	public boolean canReDownload() {
		return false;
	}

	@Override
	public String getBookSourceType() {
		return "JOY_";
	}

	@Override
	public void BookLongClick(Context context) {
		if(isChannel()){
			Values.getServerInfo().onJoyChannelDelete(context, this);
		}else{
			super.BookLongClick(context);
		}
	}

	@Override
	public void zip(Context context) {
		
	}
	
	public boolean isChannel(){
		// Any instance that is not the child subclass counts as a channel.
		if(this instanceof JoyMagazineChlidBean){
			return false;
		}
		return true;
	}

	public String getType_show_banner() {
		return type_show_banner;
	}

	public void setType_show_banner(String type_show_banner) {
		this.type_show_banner = type_show_banner;
	}

	public String getType_banner() {
		// The banner is stored as a relative path and gets the server's banner base prepended on
		// every read.
		return Values.getServerInfo().getJoyCodeBanner() + type_banner;
	}

	public void setType_banner(String type_banner) {
		this.type_banner = type_banner;
	}

	public String getType_order() {
		return type_order;
	}

	public void setType_order(String type_order) {
		this.type_order = type_order;
	}

	@Override
	public boolean showArchiveBtn() {
		return false;
	}

	@Override
	public boolean canArchive() {
		return isFolder();
	}

	@Override
	public boolean isFolder() {
		return isFolder.equals("1");
	}
	
	@Ignore
	private String totalChilds = "";

	@Override
	public String getFolderTotal() {
		// Counted once per instance from the child beans that share magazine_type_name: three
		// children give "3", and a null or empty list gives "0". The cached value is returned
		// afterwards.
		if(TextUtils.isEmpty(totalChilds)){
			List<JoyMagazineChlidBean> list = JoyMagazineChlidModel.getInstance().getBookListByType(getMagazine_type_name());
			if(list != null && !list.isEmpty()){
				totalChilds = "" + list.size();
			}else{
				totalChilds = "0";
			}
		}
		return totalChilds;
	}

	@Override
	public boolean isShowAllMenu() {
		return false;
	}

	@Override
	public String getMenuTitle() {
		return null;
	}

	@Override
	public String getMenuBanner() {
		return getType_banner();
	}

	@Override
	public void onMenuClick(Context context) {
		// FromSearch is false here, so a channel always goes to its grid.
		this.BookClick(context, false, false);
	}

	@Override
	public void onMenuDelete(Context context) {
		
	}

	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public void setChecked(boolean checked) {
		
	}

	@Override
	public String getBookId() {
		return getPucode();
	}

	@Override
	public void BookArchive(Context context) {
		// Issues and non-folder entries archive normally. A folder channel instead archives each
		// child that shares its magazine_type_name.
		if(this instanceof JoyMagazineChlidBean || !this.isFolder()){
			super.BookArchive(context);
		}else{
			List<JoyMagazineChlidBean> list = JoyMagazineChlidModel.getInstance().getBookListByType(getMagazine_type_name());
			for(JoyMagazineChlidBean b : list){
				b.BookArchive(context);
			}
		}
	}

}
