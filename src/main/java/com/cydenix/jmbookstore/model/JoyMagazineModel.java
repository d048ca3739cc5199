package com.cydenix.jmbookstore.model;

import android.content.Context;

import com.cydenix.jmbookstore.bean.BookStoreBean;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoyMagazineModel extends ModelInterface<JoyMagazineBean> 
	implements BookModelInterface<JoyMagazineBean>{
	/**
	 * Lazily created single instance, guarded by a double check around a lock on this class.
	 */
	private static JoyMagazineModel mInstance = null;
	public static JoyMagazineModel getInstance() {
		if (mInstance == null) {
			synchronized (JoyMagazineModel.class) {
				if (mInstance == null) {
					mInstance = new JoyMagazineModel();
				}
			}
		}
		return mInstance;
	}
	private JoyMagazineModel() {
		super(JoyMagazineBean.class);
	}
	public List<JoyMagazineBean> getBookStoreList(){
		return getListByOrder("readdate Desc");
	}
	@Override
	public List<JoyMagazineBean> getBookHistoryList() {
		// Channel rows and rows with readdate "0" are both excluded, leaving only books that have
		// been read, newest first.
		return sql("select * from JOY_MAGAZINE_BEAN where is_folder <> ? AND readdate <> ? order by readdate Desc",new String[]{"1","0"});
	}
	@Override
	public List<JoyMagazineBean> getBookFavListByIds(String[] ids,boolean fav) {
		// makePlaceholders supplies one "?" for each id, and the ids are bound in order. For
		// example, three ids produce IN(?,?,?) in the generated clause. The fav flag is not used.
		return sql("select * from JOY_MAGAZINE_BEAN where pucode IN("+
				makePlaceholders(ids.length)+") order by readdate Desc,pdate Desc",ids);
	}
	@Override
	public JoyMagazineBean getBookCoverById(String searchKey) {
		try {
			// The key is matched against magazinetypename, and the first row found is returned.
			return find("magazinetypename",new String[]{searchKey}).get(0);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public void deleteBookListByIds(String[] pucodes) {
		deleteInTx(finds("pucode", pucodes));
	}
	public List<JoyReaderLeftMenuInterface> getJoyBannerList(){
		try {
			// The rows are copied into a list typed as JoyReaderLeftMenuInterface, so
			// JoyMagazineBean must implement that interface for this to compile.
			List<JoyReaderLeftMenuInterface> lists = 
				new ArrayList<JoyReaderLeftMenuInterface>(find("typeshowbanner",new String[]{"1"}));
			return lists;
		} catch (Exception e) {
			return null;
		}
	}
	public List<JoyMagazineBean> getBooksWithoutFolder(){
		try {
			return findNotEqual("is_folder",new String[]{"1"});
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * The cover is the newest child entry of this type. If there is none, a placeholder is built
	 * carrying only pucode and the type name. convertCover runs before the channel setters, so the
	 * values set afterwards (is_folder, joycode, password, banner fields, pucode) override
	 * anything it copied into those fields. hasShareBanner is not used.
	 */
	public void saveChannel(String magazine_type_name,boolean hasShareBanner,String joycode,String joycodepassword,String type_show_banner,String type_banner,String pucode){
		JoyMagazineBean bean = new JoyMagazineBean();
		JoyMagazineChlidBean cover = JoyMagazineChlidModel.getInstance().getJoyCover(magazine_type_name);
		if(cover == null){
			cover = new JoyMagazineChlidBean();
			cover.setPucode(pucode);
			cover.setMagazine_type_name(magazine_type_name);
		}
		bean.convertCover(cover);
		bean.setIsFolder("1");
		bean.setJoycode(joycode);
		bean.setJoycodepassword(joycodepassword);
		bean.setType_show_banner(type_show_banner);
		bean.setType_banner(type_banner);
		bean.setPucode(pucode);
		bean.save();
		// The bookstore record is keyed by the id read from the bean after it has been saved.
		BookStoreBean store = new BookStoreBean();
		store.setBook_id(bean.getBookId());
		store.save();
	}
	/**
	 * The caller's bean is modified in place and marked as a non-folder entry before it is saved.
	 */
	public void saveBook(JoyMagazineBean bean,String joycode,String joycodepassword){
		bean.setIsFolder("0");
		bean.setJoycode(joycode);
		bean.setJoycodepassword(joycodepassword);
		bean.save();
		BookStoreBean store = new BookStoreBean();
		store.setBook_id(bean.getBookId());
		store.save();
	}
	/**
	 * Children are looked up by the channel's joycode, and each one has deleteBook run before its
	 * own row is deleted. The channel row is then removed through deleteBookListByIds, which
	 * matches the given book_id against pucode.
	 */
	public void deleteChannel(Context context,JoyMagazineBean bean){
		String book_id = bean.getBookId();
		String joycode = bean.getJoycode();
		List<JoyMagazineChlidBean> list =
				JoyMagazineChlidModel.getInstance().getBookListByJoyCode(joycode);
		for (int i = 0; i < list.size(); i++) {
			JoyMagazineChlidBean child = list.get(i);
			child.deleteBook(context, false);
			child.delete();
		}
		getInstance().deleteBookListByIds(new String[]{book_id});
		BookStoreModel.getInstance().deteleBookStore(book_id);
	}
	@Override
	public List<JoyMagazineBean> getBookListByPublisher(String[] puthnames, String periodTimeToday) {
		return null;
	}
	@Override
	public JoyMagazineBean getBookByOrgId(String searchKey) {
		try {
			return find("orgid",new String[]{searchKey}).get(0);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public List<JoyMagazineBean> getBookListBySearchTag(String[] tags) {
		return null;
	}
	@Override
	public List<JoyMagazineBean> getBookListById(String searchKey) {
		return null;
	}
	@Override
	public List<JoyMagazineBean> getGroupBooksByIds(String[] ids) {
		// Uses the same ordering as getBookFavListByIds, but goes through the findsOrderBy helper
		// instead of raw SQL.
		return findsOrderBy("pucode", ids, "readdate Desc,pdate Desc");
	}
	/**
	 * file_id is the 1-based position in getBookStoreList order. For example, three shelf rows get
	 * file_ids 1, 2 and 3. Putting null for cover_url and file_url through org.json removes those
	 * keys, so they are absent from the output. If a put throws, the loop stops and the array
	 * keeps only the objects completed before the failure.
	 */
	public JSONArray genJsonForIOS(){
		List<JoyMagazineBean> list = getInstance().getBookStoreList();
		JSONArray ja = new JSONArray();
		try {
			int j=1;
			for (Iterator<JoyMagazineBean> it = list.iterator(); it.hasNext();) {
				JoyMagazineBean bean = it.next();
				JSONObject jo = new JSONObject();
				jo.put("is_channel", bean.isFolder());
				jo.put("cover_url", null);
				jo.put("is_local", "1");
				jo.put("title", bean.getMagazine_name());
				jo.put("file_url", null);
				jo.put("last_read", bean.getRead_date());
				jo.put("file_id", j);
				jo.put("joycode", bean.getJoycode());
				jo.put("type_show_banner", bean.getType_show_banner());
				jo.put("file_mode", "3");
				jo.put("type_banner", bean.getType_banner());
				jo.put("file_name", "");
				jo.put("joypass", bean.getJoycodepassword());
				jo.put("type_order", bean.getType_order());
				ja.put(jo);
				j++;
			}
		} catch (Exception e) {}
		return ja;
	}
	/**
	 * True when at least one row carries this joycode; any failure reports false.
	 */
	public boolean hasChannel(String joycode){
		try {
			List<JoyMagazineBean> lists = find("joycode",new String[]{joycode});
			return lists.size()>0;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Every row with this joycode is deleted, and failures are swallowed silently.
	 */
	public void delJoyCode(String joycode){
		try {
			List<JoyMagazineBean> lists = find("joycode",new String[]{joycode});
			deleteInTx(lists);
		} catch (Exception e) {
		}
	}
	@Override
	public List<JoyMagazineBean> getBookListByType(String searchKey) {
		return null;
	}
	@Override
	public JoyMagazineBean getBookByPucdoe(String pucode) {
		return null;
	}
	@Override
	public List<JoyMagazineBean> getBookListByCategory(String searchKey) {
		return null;
	}
	@Override
	public List<JoyMagazineBean> getBookListBySearch(String searchKey) {
		return null;
	}
	@Override
	public List<JoyMagazineBean> getPurchaseList(boolean pur) {
		return null;
	}
	@Override
	public List<JoyMagazineBean> getNewCoverList() {
		return null;
	}
	@Override
	public List<JoyMagazineBean> getFeatureCoverList() {
		return null;
	}
	@Override
	public String bannerIdToBookId(String searchKey, String postion) {
		return null;
	}
	@Override
	public JoyMagazineBean getBookById(String searchKey) {
		return null;
	}
}
