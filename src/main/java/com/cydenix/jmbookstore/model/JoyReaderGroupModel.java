package com.cydenix.jmbookstore.model;

import android.content.Context;
import android.os.Bundle;

import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.pmtbroadcast.JoyReaderGorupBroadcast;

import java.util.ArrayList;
import java.util.List;

public class JoyReaderGroupModel extends ModelInterface<JoyReaderMenuLeftBean> implements
BookModelInterface<JoyReaderMenuLeftBean>{
	/**
	 * Lazily created single instance, guarded by a double check around a lock on this class.
	 */
	private static JoyReaderGroupModel mInstance = null;
	public static JoyReaderGroupModel getInstance() {
		if (mInstance == null) {
			synchronized (JoyReaderGroupModel.class) {
				if (mInstance == null) {
					mInstance = new JoyReaderGroupModel();
				}
			}
		}
		return mInstance;
	}
	private JoyReaderGroupModel() {
		super(JoyReaderMenuLeftBean.class);
	}
	public List<JoyReaderLeftMenuInterface> getJoyGroupList(){
		// Groups are sorted by title in descending order and copied into a list of the menu
		// interface type, so JoyReaderMenuLeftBean must implement JoyReaderLeftMenuInterface for
		// this to compile.
		return new ArrayList<JoyReaderLeftMenuInterface>(getListByOrder("title Desc"));
	}
	/**
	 * True when at least one row has exactly this title.
	 */
	public boolean hasTitle(String title){
		return find("title",new String[]{title}).size()>0;
	}
	public void saveJoyGroup(Context context,String title,boolean hasResult){
		// A duplicate title saves nothing and sends no broadcast; hasResult only decides whether
		// the name-exists dialog is shown. For example, if "Work" already exists,
		// saveJoyGroup(ctx, "Work", false) returns silently.
		if(getInstance().hasTitle(title)){
			if(hasResult){
				DialogConstants.createJoyReaderGroupNameExistDialog(context);
			}
			return ;
		}
		JoyReaderMenuLeftBean bean = new JoyReaderMenuLeftBean(title);
		bean.save();
		Bundle data = new Bundle();
		// The key is the enum constant's name and the value is "1", which marks the broadcast as a
		// group-list update.
		data.putString(JoyReaderGorupBroadcast.JoyReaderGorupAction.UPDATEGROUP.toString(), "1");
		JoyReaderGorupBroadcast light = new JoyReaderGorupBroadcast(context,null);
		light.send(data);
	}
	public void deleteJoyGroupByBean(Context context,JoyReaderLeftMenuInterface bean){
		// Membership rows are cleared before the group row, and the group row is matched by its
		// numeric id converted to a string.
		JoyReaderGroupFileModel.getInstance().deleteGroupRecord(bean);
		deleteInTx(find("id",new String[]{bean.getId()+""}));
		Bundle data = new Bundle();
		data.putString(JoyReaderGorupBroadcast.JoyReaderGorupAction.UPDATEGROUP.toString(), "1");
		// Along with the update flag, GROUPCLICK carries a JoyReaderMenuLeftBean built with the
		// no-argument constructor.
		data.putSerializable(JoyReaderGorupBroadcast.JoyReaderGorupAction.GROUPCLICK.toString(), new JoyReaderMenuLeftBean());
		JoyReaderGorupBroadcast light = new JoyReaderGorupBroadcast(context,null);
		light.send(data);
	}
	/**
	 * Returns the first group with this title, or null when none exists or the lookup throws.
	 */
	public JoyReaderMenuLeftBean getJoyGroupBeanByTitle(String title){
		try {
			return find("title",new String[]{title}).get(0);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public JoyReaderMenuLeftBean getBookById(String searchKey) {
		return null;
	}
	@Override
	public JoyReaderMenuLeftBean getBookByPucdoe(String pucode) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getBookListById(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getBookListByPublisher(String[] ids,
			String type) {
		return null;
	}
	@Override
	public JoyReaderMenuLeftBean getBookByOrgId(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getBookListByType(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getBookListByCategory(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getPurchaseList(boolean pur) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getNewCoverList() {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getFeatureCoverList() {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getBookListBySearch(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getBookListBySearchTag(String[] tags) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getBookFavListByIds(String[] ids, boolean pur) {
		return null;
	}
	@Override
	public List<JoyReaderMenuLeftBean> getBookHistoryList() {
		return null;
	}
	@Override
	public String bannerIdToBookId(String searchKey, String postion) {
		return null;
	}
	@Override
	public JoyReaderMenuLeftBean getBookCoverById(String searchKey) {
		return null;
	}
	@Override
	public void deleteBookListByIds(String[] pucodes) {
		
	}
	@Override
	public List<JoyReaderMenuLeftBean> getGroupBooksByIds(String[] ids) {
		return null;
	}
}
