/*
 * Singleton data access for child magazine entries (JoyMagazineChlidBean rows), built on the query
 * helpers inherited from ModelInterface. Most single-row lookups take the first element of a query
 * result and return null when that step throws, which includes the case where no row matches.
 * JoyMagazineModel uses getJoyCover to fill a new channel and getBookListByJoyCode to find a
 * channel's children before deleting it.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;
import com.cydenix.jmbookstore.object.ECatalogServerInfo;

import java.util.ArrayList;
import java.util.List;

public class JoyMagazineChlidModel extends ModelInterface<JoyMagazineChlidBean>
		implements BookModelInterface<JoyMagazineChlidBean>{
	/**
	 * Created lazily on first use; getInstance checks it again inside a class lock, so two threads
	 * racing on the first call build only one instance.
	 */
	private static JoyMagazineChlidModel mInstance = null;
	private final static String sort = "releasedate Desc,bookid Desc";
	public static JoyMagazineChlidModel getInstance() {
		if (mInstance == null) {
			synchronized (JoyMagazineChlidBean.class) {
				if (mInstance == null) {
					mInstance = new JoyMagazineChlidModel();
				}
			}
		}
		return mInstance;
	}
	private JoyMagazineChlidModel() {
		super(JoyMagazineChlidBean.class);
	}
	/**
	 * Orders rows of the given type by pdate descending and takes the first, so the newest entry
	 * serves as the cover. An empty result makes get(0) throw, which turns into null;
	 * JoyMagazineModel.saveChannel relies on that null to build a placeholder cover.
	 */
	public JoyMagazineChlidBean getJoyCover(String magazinetypename){
		try {
			return findsOrderBy("magazinetypename",new String[]{magazinetypename},"pdate Desc").get(0);
		} catch (Exception e) {
			return null;
		}
	}
	public ArrayList<JoyMagazineChlidBean> getJoyMagazineList(){
		return getAllList();
	}
	@Override
	public JoyMagazineChlidBean getBookById(String searchKey){
		try {
			return find("pucode",new String[]{searchKey}).get(0);
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * All rows with this joycode are collected first and then removed in a single deleteInTx call.
	 */
	public void deleteByJoycode(String joycode){
		deleteInTx(find("joycode",new String[]{joycode}));
	}
	public List<JoyMagazineChlidBean> getBookListByJoyCode(String searchKey){
		try {
			// Result is newest pdate first; any exception yields null rather than an empty list.
			return findsOrderBy("joycode",new String[]{searchKey},"pdate desc");
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public List<JoyMagazineChlidBean> getBookFavListByIds(String[] ids,boolean continueRead) {
		// The ids are matched against mid, and continueRead is not used.
		return findsOrderBy("mid",ids,"readdate Desc");
	}
	@Override
	public List<JoyMagazineChlidBean> getBookHistoryList() {
		// Rows whose readdate is still "0" are left out, so the result holds entries that have
		// been read, most recently read first.
		return findNotEqualOrder("readdate",new String[]{"0"},"readdate Desc");
	}
	@Override
	public List<JoyMagazineChlidBean> getBookListBySearch(String searchKey) {
		// The five column names and the single search key are passed as separate arrays to
		// getListByLikeOrder, with results ordered newest pdate first.
		return getListByLikeOrder(new String[]{"magazinename","pucode","author","content","tags"},
				new String[]{searchKey},"pdate desc");
	}
	@Override
	public List<JoyMagazineChlidBean> getBookListByType(String searchKey) {
		try {
			return findsOrderBy("magazinetypename",new String[]{searchKey},"pdate desc");
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * The comparison with MenuType.All ignores case because both sides are uppercased. For
	 * example, "all" becomes "ALL", matches, adds no clause and binds only searchKey. "news" adds
	 * "AND said = ?" and binds {searchKey, "NEWS"}, so said is compared with the uppercased value.
	 * A null menuType throws inside the try and yields null.
	 */
	public List<JoyMagazineChlidBean> getBookListByMenuType(String searchKey,String menuType){
		try {
			menuType = menuType.toUpperCase();
			boolean isAll = menuType.equals(ECatalogServerInfo.MenuType.All.toString().toUpperCase());
			String sql = isAll ? "": "AND said = ?";
			String value[] = isAll? new String[]{searchKey}:new String[]{searchKey,menuType};
			// The extra clause sits between the type filter and the ORDER BY, so the value array
			// lines up with the placeholders in order.
			return sql("select * from JOY_MAGAZINE_CHLID_BEAN where magazinetypename= ? "
					+sql+" order by pdate desc",value);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public void deleteBookListByIds(String[] ids) {
		// The ids are matched against pucode.
		deleteInTx(finds("pucode", ids));
	}
	@Override
	public JoyMagazineChlidBean getBookByOrgId(String searchKey) {
		try {
			return find("orgid",new String[]{searchKey}).get(0);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public String bannerIdToBookId(String searchKey, String postion) {
		return null;
	}
	@Override
	public List<JoyMagazineChlidBean> getBookListByPublisher(String[] puthnames, String periodTimeToday) {
		return null;
	}
	@Override
	public List<JoyMagazineChlidBean> getBookListBySearchTag(String[] tags) {
		return null;
	}
	@Override
	public List<JoyMagazineChlidBean> getBookListById(String searchKey) {
		return null;
	}
	@Override
	public List<JoyMagazineChlidBean> getGroupBooksByIds(String[] ids) {
		return null;
	}
	@Override
	public JoyMagazineChlidBean getBookByPucdoe(String pucode) {
		return null;
	}
	@Override
	public JoyMagazineChlidBean getBookCoverById(String searchKey) {
		return null;
	}
	@Override
	public List<JoyMagazineChlidBean> getBookListByCategory(String searchKey) {
		return null;
	}
	@Override
	public List<JoyMagazineChlidBean> getPurchaseList(boolean pur) {
		
		return null;
	}
	@Override
	public List<JoyMagazineChlidBean> getNewCoverList() {
		
		return null;
	}
	@Override
	public List<JoyMagazineChlidBean> getFeatureCoverList() {
		
		return null;
	}
	
}
