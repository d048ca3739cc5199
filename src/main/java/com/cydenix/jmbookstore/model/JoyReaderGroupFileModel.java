package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.JoyReaderGroupDataBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.ArrayList;
import java.util.List;

public class JoyReaderGroupFileModel extends ModelInterface<JoyReaderGroupDataBean> implements
		BookModelInterface<JoyReaderGroupDataBean> {
	/**
	 * Lazily created single instance, guarded by a double check around a lock on this class.
	 */
	private static JoyReaderGroupFileModel mInstance = null;
	public static JoyReaderGroupFileModel getInstance() {
		if (mInstance == null) {
			synchronized (JoyReaderGroupFileModel.class) {
				if (mInstance == null) {
					mInstance = new JoyReaderGroupFileModel();
				}
			}
		}
		return mInstance;
	}
	private JoyReaderGroupFileModel() {
		super(JoyReaderGroupDataBean.class);
	}
	/**
	 * Brings stored membership in line with each group's checked state. A checked group has its
	 * pair saved. An unchecked group has any rows with the same dataid deleted, where the bean is
	 * built only to compute that dataid.
	 */
	public void saveGroup(List<JoyReaderLeftMenuInterface> listGroup,BookInterface book){
		for (JoyReaderLeftMenuInterface left : listGroup) {
			JoyReaderGroupDataBean bean = new JoyReaderGroupDataBean(left, book);
			if(left.isChecked()){
				bean.save();
			}else{
				deleteInTx(find("dataid",new String[]{bean.getDataid()}));
			}
		}
	}
	/**
	 * Builds the same bean as saveGroup, so a pair reads as checked exactly when a row with its
	 * dataid exists.
	 */
	public boolean isChecked(JoyReaderLeftMenuInterface left,BookInterface book){
		JoyReaderGroupDataBean bean = new JoyReaderGroupDataBean(left, book);
		List<JoyReaderGroupDataBean> lists = find("dataid",new String[]{bean.getDataid()});
		return lists.size()>0;
		
	}
	/**
	 * The group id is turned into a string with +"" to match groupid, and the fileid of each
	 * matching row is collected in query order. A group with no rows gives a zero-length array.
	 */
	public String[] getFileIdsByGroup(JoyReaderLeftMenuInterface left){
		List<String> data = new ArrayList<String>();
		List<JoyReaderGroupDataBean> lists = find("groupid",new String[]{left.getId()+""});
		for (JoyReaderGroupDataBean bean : lists) {
			data.add(bean.getFileid());
		}
		return data.toArray(new String[data.size()]);
	}
	/**
	 * Removes all membership rows for the group and leaves the group record itself in place.
	 */
	public void deleteGroupRecord(JoyReaderLeftMenuInterface left){
		// Matches groupid against the group id.
		deleteInTx(find("groupid",new String[]{left.getId()+""}));
	}
	@Override
	public JoyReaderGroupDataBean getBookById(String searchKey) {
		return null;
	}
	@Override
	public JoyReaderGroupDataBean getBookByPucdoe(String pucode) {
		return null;
	}
	@Override
	public JoyReaderGroupDataBean getBookCoverById(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getBookListByType(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getBookListByCategory(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getBookListById(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getBookListByPublisher(
			String[] puthnames, String periodTimeToday) {
		return null;
	}
	@Override
	public JoyReaderGroupDataBean getBookByOrgId(String searchKey) {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getPurchaseList(boolean pur) {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getNewCoverList() {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getFeatureCoverList() {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getBookListBySearchTag(String[] tags) {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getBookFavListByIds(String[] ids,
			boolean pur) {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getBookHistoryList() {
		return null;
	}
	@Override
	public List<JoyReaderGroupDataBean> getBookListBySearch(String searchKey) {
		return null;
	}
	@Override
	public String bannerIdToBookId(String searchKey, String postion) {
		return null;
	}
	@Override
	public void deleteBookListByIds(String[] pucodes) {
	}
	@Override
	public List<JoyReaderGroupDataBean> getGroupBooksByIds(String[] ids) {
		return null;
	}
}
