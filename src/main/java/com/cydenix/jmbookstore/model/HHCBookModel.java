/*
 * Stores HHC books through ModelInterface and answers BookModelInterface queries with column
 * lookups and raw SQL on HHC_BOOK_BEAN. Most lists use the shared release-date sort, single-book
 * lookups return the first match or null, and type, cover and group queries yield nothing.
 */
package com.cydenix.jmbookstore.model;

import com.cydenix.jmbookstore.bean.HHCBookBean;
import com.cydenix.jmbookstore.interfaces.BookModelInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;

import java.util.ArrayList;
import java.util.List;

public class HHCBookModel extends ModelInterface<HHCBookBean> implements
		BookModelInterface<HHCBookBean> {

	private static HHCBookModel mInstance = null;
	// 書本查詢預設排序字串
	private static final String sort = "releasedate Desc,bookid Desc";

	private HHCBookModel() {
		super(HHCBookBean.class);
	}

	public static HHCBookModel getInstance() {
		synchronized (HHCBookModel.class) {
			if (mInstance == null) {
				mInstance = new HHCBookModel();
			}
		}
		return mInstance;
	}

	@Override
	public List<HHCBookBean> getNewCoverList() {
		// The ten newest rows by release date, ties broken by book id.
		return getListByOrderIimit(sort, "10");
	}

	@Override
	public List<HHCBookBean> getFeatureCoverList() {
		// Featured rows in random order, so each call can return a different sequence.
		return getListByKeyOrder("isfeatured", new String[] { "1" }, "RANDOM()");
	}

	@Override
	public List<HHCBookBean> getBookHistoryList() {
		// Books with a readdate other than "0" count as read, and are ordered by release date, not
		// by read date.
		return findNotEqualOrder("readdate", new String[] { "0" }, sort);
	}

	@Override
	public List<HHCBookBean> getBookListById(String key) {
		return find("bookid", new String[] { key });
	}

	@Override
	public void deleteBookListByIds(String[] ids) {
		// Deletes by orgid, not bookid, as one transaction.
		List<HHCBookBean> deleteList = finds("orgid", ids);
		this.deleteInTx(deleteList);
	}

	@Override
	public HHCBookBean getBookById(String bookId) {
		try {
			HHCBookBean bean = find("bookid", new String[] { bookId }).get(0);
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public HHCBookBean getBookCoverById(String bookId) {
		return null;
	}

	@Override
	public HHCBookBean getBookByOrgId(String bookId) {
		try {
			HHCBookBean bean = find("orgid", new String[] { bookId }).get(0);
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public List<HHCBookBean> getBookFavListByIds(String[] ids, boolean isMore) {
		String key = "select * from HHC_BOOK_BEAN where ";
		// without isMore only paid books that were bought are listed
		if (!isMore) {
			key += "price<> 0 AND isbought = 1  AND";
		}

		// For ids {"a","b"} and isMore false the query reads where price<> 0 AND isbought = 1 AND
		// bookid IN(...) with one placeholder per id, bound to the ids in order.
		return sql(key + " bookid IN(" + makePlaceholders(ids.length)
				+ ") order by " + sort, ids);
	}

	@Override
	public List<HHCBookBean> getBookListByPublisher(String[] key, String limit) {
		return getListByKeyOrderIimit("publisher", key, sort, limit);
	}

	@Override
	public List<HHCBookBean> getBookListByCategory(String code) {
		if (code.equals("free")) {
			return getListByKeyOrder("price", new String[] { "0" }, sort);
		}
		// The code is matched in quoted form, the same quoting the tag search checks in getTags(),
		// so code 3 is searched as "3" with its quotes.
		return getListByLikeOrder(new String[] { "categoryids" },
				new String[] { "\"" + code + "\"" }, sort);
	}

	@Override
	public List<HHCBookBean> getBookListBySearch(String search) {
		return getListByLikeOrder(new String[] { "title", "isbn", "author",
				"description", "publisher" }, new String[] { search }, sort);
	}

	@Override
	public List<HHCBookBean> getBookListBySearchTag(String[] key) {
		String[] quotedKey = new String[key.length];
		for (int i = 0; i < key.length; i++) {
			quotedKey[i] = "\"" + key[i] + "\"";
		}
		// The LIKE query sorts by release date only, and its rows are filtered again below.
		List<HHCBookBean> book_list = getListByLikeOrder(new String[] { "tags" }, quotedKey, "releasedate Desc");
        // keep only books that carry every requested tag
        for (int i=0; i<book_list.size(); i++) {
            HHCBookBean bean = book_list.get(i);
            for (String tag : key) {
                if (!bean.getTags().contains("\"" + tag + "\"")) {
                    // Removal shifts later rows left, so i-- makes the loop re-read the same
                    // index: after removing index 2, the next pass checks the row that moved into
                    // 2.
                    book_list.remove(i);
                    i--;
                    break;
                }
            }
        }
        return book_list;
	}

	@Override
	public List<HHCBookBean> getBookListByType(String key) {
		return new ArrayList<>();
	}

	@Override
	public String bannerIdToBookId(String label, String code) {
		// Concatenates, e.g. label "book" and code "12" give "book12", a prefix form that
		// AllBookModel.getBookByOrgId routes back to this model.
		return label + code;
	}

	@Override
	public List<HHCBookBean> getPurchaseList(boolean isMore) {
		String key = "select * from HHC_BOOK_BEAN where price";
		// isMore selects free or bought books (price = 0 OR isbought = 1); otherwise only bought
		// paid books (price <> 0 AND isbought = 1). Both are ordered by read date, then release
		// date.
		if (isMore) {
			key = key + "= ? OR";
		} else {
			key = key + "<> ? AND";
		}

		return sql(key + " isbought = ? order by readdate Desc,releasedate Desc", new String[] { "0", "1" });
	}

	@Override
	public HHCBookBean getBookByPucdoe(String pucode) {
		try {
			HHCBookBean bean = find("pucode", new String[] { pucode }).get(0);
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

    @Override
    public List<HHCBookBean> getGroupBooksByIds(String[] fileIds) {
        return null;
    }

}
