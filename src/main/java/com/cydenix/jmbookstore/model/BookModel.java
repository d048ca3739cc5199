/*
 * Implements BookModelInterface by forwarding each call unchanged to the ServerInfo returned by
 * Values.getServerInfo() at the moment of the call. Nothing is cached, so changing the current
 * server info redirects every later lookup, and results, nulls included, come back as the server
 * gives them. AllBookModel uses it for org-id lookups, banner ids and reading history.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;

import java.util.List;

public class BookModel implements BookModelInterface<BookInterface> {

	private static BookModel mInstance = null;

	/**
	 * Creates the one instance on first use under a class lock; the instance holds no state of its
	 * own.
	 */
	public static BookModel getInstance() {
		synchronized (BookModel.class) {
			if (mInstance == null) {
				mInstance = new BookModel();
			}
		}
		return mInstance;
	}

	@Override
	public boolean hasData() {
		// Reports data for the current server only, not for all servers in Values.serverInfos.
		return Values.getServerInfo().hasData();
	}

	@Override
	public List<BookInterface> getNewCoverList() {
		return Values.getServerInfo().getNewCoverList();
	}

	@Override
	public List<BookInterface> getFeatureCoverList() {
		return Values.getServerInfo().getFeatureCoverList();
	}

	@Override
	public List<BookInterface> getBookHistoryList() {
		return Values.getServerInfo().getBookHistoryList();
	}

	@Override
	public BookInterface getBookById(String bookId) {
		return Values.getServerInfo().getBookById(bookId);
	}

	@Override
	public BookInterface getBookByOrgId(String bookId) {
		return Values.getServerInfo().getBookByOrgId(bookId);
	}

	@Override
	public List<BookInterface> getPurchaseList(boolean isMore) {
		return Values.getServerInfo().getPurchaseList(isMore);
	}

    @Override
    public List<BookInterface> getGroupBooksByIds(String[] fileIds) {
        return Values.getServerInfo().getGroupBooksByIds(fileIds);
    }

    @Override
	public BookInterface getBookByPucdoe(String pucode) {
		return Values.getServerInfo().getBookByPucdoe(pucode);
	}

	@Override
	public List<BookInterface> getBookListById(String key) {
		return Values.getServerInfo().getBookListById(key);
	}

	/**
	 * The flag, named isBlock here, is passed through as the second argument; AllBookModel calls
	 * the same ServerInfo method with its isMore value in that position.
	 */
	@Override
	public List<BookInterface> getBookFavListByIds(String[] key, boolean isBlock) {
		return Values.getServerInfo().getBookFavListByIds(key, isBlock);
	}

	@Override
	public void deleteBookListByIds(String[] key) {
		Values.getServerInfo().deleteBookListByIds(key);
	}

	@Override
	public List<BookInterface> getBookListByPublisher(String[] key, String limit) {
		return Values.getServerInfo().getBookListByPublisher(key, limit);
	}

	@Override
	public List<BookInterface> getBookListByCategory(String key) {
		return Values.getServerInfo().getBookListByCategory(key);
	}

	@Override
	public List<BookInterface> getBookListBySearch(String key) {
		return Values.getServerInfo().getBookListBySearch(key);
	}

	@Override
	public List<BookInterface> getBookListBySearchTag(String[] key) {
		return Values.getServerInfo().getBookListBySearchTag(key);
	}

	@Override
	public List<BookInterface> getBookListByType(String key) {
		return Values.getServerInfo().getBookListByType(key);
	}

	/**
	 * The id format comes from the current server; HHCBookModel, for instance, joins label and
	 * code.
	 */
	@Override
	public String bannerIdToBookId(String label, String code) {
		return Values.getServerInfo().bannerIdToBookId(label, code);
	}

	@Override
	public BookInterface getBookCoverById(String bookId) {
		return Values.getServerInfo().getBookCoverById(bookId);
	}

}
