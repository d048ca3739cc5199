/*
 * Generic query contract over a book type T. It returns lists for featured, new, type, publisher,
 * search, tags, category, favorites, purchases and history, and single books by id, code or org
 * id. It can also delete books by id and map a banner id to a book id for a named server type.
 */
package com.cydenix.jmbookstore.interfaces;

import java.util.List;

public interface BookModelInterface<T> {
	List<T> getFeatureCoverList();
	List<T> getNewCoverList();
	List<T> getBookListByType(String type);
	List<T> getBookListByPublisher(String[] type , String orderBy);
	T getBookByPucdoe(String code);
	List<T> getGroupBooksByIds(String[] ids);
	void deleteBookListByIds(String[] ids);
	
	List<T> getBookListBySearch(String search);
	List<T> getBookListBySearchTag(String[] search);
	T getBookById(String id);
	List<T> getBookListById(String id);
	
	List<T> getBookFavListByIds(String[] ids , boolean hestype);
	List<T> getPurchaseList(boolean isByXML);
	T getBookCoverById(String id);
	List<T> getBookListByCategory(String id);// Category
	
//	Common
	List<T> getBookHistoryList();
	T getBookByOrgId(String org_id);
	boolean hasData();
	
	
	String bannerIdToBookId(String id , String serverTypeName);
}
