/*
 * Shows a grid of books and picks its source from the launching intent's extras: a search keyword,
 * a type id, a joy type name, or else the radio-group store view that RadioBtn fills. Each loader
 * runs through runAsync in three phases. The start phase clears bookstoreList and the adapter and
 * shows the loading state, the process phase builds and sorts a fresh list, and the finish phase
 * stores that list and hands it to dataChanged. mGridType, rightMenuType, lastGroupBean and the
 * RadioBtn arguments record the last load so that broadcast callbacks (store update, menu click,
 * group click, sort, read history, payment) can repeat it. onViewCreated must run first, because
 * it creates bookstoreList and sets isPrepared.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.ralvazo.downloader.service.ServiceManager;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.adapter.GridViewAdapter;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.bean.JoyReaderMenuLeftBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.BookStoreListener;
import com.cydenix.jmbookstore.interfaces.GridDataType;
import com.cydenix.jmbookstore.interfaces.JoyReaderGroupListener;
import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;
import com.cydenix.jmbookstore.interfaces.PaymentListener;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ReadHistroyListener;
import com.cydenix.jmbookstore.interfaces.RightMenuClickInterface;
import com.cydenix.jmbookstore.interfaces.SortListener;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.model.JoyMagazineModel;
import com.cydenix.jmbookstore.model.JoyReaderGroupFileModel;
import com.cydenix.jmbookstore.object.ECatalogServerInfo;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.JoyReaderGorupBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.PaymentBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.ReadHistoryBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.RightMenuBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.SortBroadcast;
import com.cydenix.jmbookstore.sort.SortManager;
import com.cydenix.jmbookstore.view.GridLayoutView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridLayoutPresenterImpl extends PresenterInterface implements RightMenuClickInterface, BookStoreListener, JoyReaderGroupListener, SortListener,
		ReadHistroyListener, PaymentListener {

	/**
	 * Re-read from the intent extras on every getListData call; a non-null typeid selects the
	 * type-filtered load.
	 */
	String bookid = "",serverType = "", typeid;

	/**
	 * Filter flags from the last RadioBtn call, kept so ReadHistroyUpdate can rerun the same store
	 * query.
	 */
	boolean isFree, isCustom;

	List<BookInterface> bookstoreList;

	GridViewAdapter adapter;

	/**
	 * type is recorded on every RadioBtn call, but bookStoreType is set only after the prepared
	 * and null checks pass; the async task queries bookStoreType.
	 */
	AllBookModel.BookStroeType bookStoreType,type;
	/**
	 * Current right-menu filter; BookStoreUpdate resets it to All, and loadJoyData replaces it
	 * with the menu it loads.
	 */
	String rightMenuType = ECatalogServerInfo.MenuType.All.toString();


	/**
	 * Stays false until the list and checkbox state exist; a RadioBtn call that arrives earlier
	 * only records its arguments and returns.
	 */
	boolean isPrepared = false;
	String joyTypeName;

	/**
	 * Set by each loader except loadSearch; ReadHistroyUpdate switches on it to repeat the last
	 * load.
	 */
	GridDataType mGridType;

	@Override
	public void onViewCreated() {
		// Kept false while the checkboxes are restored from preferences, so a RadioBtn call in
		// that window starts no load.
		isPrepared=false;
		if (Values.getServerInfo().IsStartAtGridActivity()) {
			// Obtains the downloader service only when the grid is the start screen; destroy
			// disconnects it under the same condition.
			ServiceManager.getInstance(getView().getContext());
		}
		// A synchronized wrapper at first, but each loader's finish phase replaces this field with
		// its own plain ArrayList.
		bookstoreList = Collections.synchronizedList(new ArrayList<BookInterface>());

		((GridLayoutView) getView()).setFreeChecked(PMTSharedPreferences.getInstance(getView().getContext()).getFreeCheckbox());
		((GridLayoutView) getView()).setCustomChecked(PMTSharedPreferences.getInstance(getView().getContext()).getCustomCheckbox());

		isPrepared=true;
		// Data is requested before the broadcasts are registered, and the broadcast callbacks
		// below may reload it later.
		getListData();

		// Each broadcast gets this presenter as its listener, which routes events to the callback
		// methods further down.
		addBroadcast(new BookStoreBroadcast(getView().getContext(), this));

		addBroadcast(new RightMenuBroadcast(getView().getContext(), this));

		addBroadcast(new JoyReaderGorupBroadcast(getView().getContext(), this));

		addBroadcast(new SortBroadcast(getView().getContext(), this));

		addBroadcast(new ReadHistoryBroadcast(getView().getContext(), this));

		addBroadcast(new PaymentBroadcast(getView().getContext(),this));
	}
	public AllBookModel.BookStroeType getBookStroeType(){
		return bookStoreType;
	}
	@Override
	public void destroy() {
		if (Values.getServerInfo().IsStartAtGridActivity()) {
			ServiceManager.getInstance(getView().getContext()).disConnectService();
		}
		super.destroy();
	}
	/**
	 * position indexes the adapter's current list; while a load is starting, that list is null and
	 * the click is ignored.
	 */
	public void onItemClick(int position) {
		BookInterface bean = getAdapterBean(position);
		if (bean != null){
			bean.BookClick(getView().getContext(), false, true);
		}
	}
	String title="";
	public void onItemLongClick(int position) {
		BookInterface bean = getAdapterBean(position);
		if (bean != null) {
			bean.BookLongClick(getView().getContext());
		}
	}

	private BookInterface getAdapterBean(int position) {
		// This assumes that the adapter exists and that position is within its current list. The
		// list is set to null while a load is starting, and then no bean is returned.
		List<BookInterface> list = adapter.getDataList();
		if (list == null) {
			return null;
		}
		return list.get(position);
	}

	public void getListData() {
		Log.d("debug_pmt", "gridLayout getListData::");
		String search = ((Activity) getView().getContext()).getIntent().getStringExtra("keyWord");
		try {
			// Each extra is read in its own try block, so a failure falls back to "" (or null for
			// typeid) without affecting the others.
			serverType = ((Activity) getView().getContext()).getIntent().getStringExtra("servicetype");
		} catch (Exception e) {
			serverType = "";
		}

		try {
			bookid = ((Activity) getView().getContext()).getIntent().getStringExtra("bookid");
		} catch (Exception e) {
			bookid = "";
		}

		try {
			typeid = ((Activity) getView().getContext()).getIntent().getStringExtra("typeid");
		} catch (Exception e) {
			typeid = null;
		}
		try {
			// On the start screen outside JoyReader mode, the title comes from the current menu
			// type and joyTypeName comes from the first magazine; otherwise both come from the
			// joyTypeName extra.
			if (Values.getServerInfo().IsStartAtGridActivity()  && !Values.getServerInfo().JoyReaderVersion()) {
				title = Values.getServerInfo().SpecificTitle();
				ArrayList<JoyMagazineBean> mag = JoyMagazineModel.getInstance().getAllList();
				try {
					// An empty magazine list throws here and the exception is swallowed, which
					// leaves joyTypeName at its previous value.
					joyTypeName = mag.get(0).getMagazine_type_name();
				} catch (Exception e) {
				}
				title = getResString(Values.getServerInfo().getTitleName(rightMenuType));
			} else
				title = joyTypeName = ((Activity) getView().getContext()).getIntent().getStringExtra("joyTypeName");
		} catch (Exception e) {
		}

		// Falls back to the topBarTitle extra when no title was found, and always uses it in the
		// VTC version.
		if (title == null || title.isEmpty() || Values.getServerInfo().VTCVersion()) {
			title = ((Activity) getView().getContext()).getIntent().getStringExtra("topBarTitle");
		}
		((GridLayoutView) getView()).setTopBarTitle(title);
		// 開啟搜尋
		if (!TextUtils.isEmpty(search)) {
			Log.d("debug_pmt", "gridLayout getListData::loadSearch");
			// Precedence runs search, then typeid, then joyTypeName, then the store view; for
			// example, an intent with both keyWord and typeid runs only the search.
			loadSearch(search);
		}
		else if(typeid!=null){
			Log.d("debug_pmt", "gridLayout getListData::loadMagData");
			loadMagData();
		}
		// JOY
		else if (joyTypeName != null){
			Log.d("debug_pmt", "gridLayout getListData::loadJoyData");
			loadJoyData(rightMenuType);
		}
		// 開啟書城
		else{
			Log.d("debug_pmt", "gridLayout getListData::loadData");
			loadData();
		}
	}

	/**
	 * Loads nothing itself: it shows the radio group unless the grid is the start screen, then
	 * clears and re-checks it with the stored store type, and RadioBtn builds the list when it is
	 * called.
	 */
	private void loadData() {
		((GridLayoutView) getView()).showRadioGroup(!Values.getServerInfo().IsStartAtGridActivity());

		((GridLayoutView) getView()).clearCheck();

		((GridLayoutView) getView()).radioGroupCheck(PMTSharedPreferences.getInstance(getView().getContext()).getBookStroeType());
		
	}

	/**
	 * The first result creates the adapter and attaches it to the view; later results reuse it
	 * with the view's current column count.
	 */
	private void dataChanged(final List<BookInterface> list) {
		if(adapter != null){
			adapter.setDataList(list, getColumn());
			adapter.notifyDataSetChanged();
		}
		else{
			adapter = new GridViewAdapter(getView().getContext(), list, getColumn(), true);
			((GridLayoutView) getView()).setAdapter(adapter);
		}
	}

	/**
	 * Re-applies the current list with the new column count, for example after a rotation; the
	 * adapter must already exist.
	 */
	public void recycleViewRorate() {
		adapter.setDataList(bookstoreList, getColumn());
		adapter.notifyDataSetChanged();
	}

	private int getColumn() {
		return ((GridLayoutView) getView()).getColumn();
	}

	private void loadMagData() {
		Log.d("debug_pmt", "loadMagData::");
		mGridType = GridDataType.MagData;

		((GridLayoutView) getView()).stopScroll();
		// The loaders in this class differ only in the process phase; the start phase clears the
		// list and the adapter, so clicks during loading find no bean.
		runAsync(new PMTLayoutAsyncTaskInterface() {

			List<BookInterface> currentList;

			@Override
			public void onAysncStart() {
				currentList = new ArrayList<>();
				bookstoreList.clear();
				if(adapter!=null)
					adapter.setDataList(null, getColumn());
				((GridLayoutView) getView()).listLoading(true);
			}

			@Override
			public void onAysncProcess() {
				// A null serverType reads the combined model; a value matching none of the three
				// server types leaves the list empty.
				if(serverType  == null){
					currentList.addAll(AllBookModel.getInstance().getBookListByType(typeid));
				}
				else if (serverType.equals(Values.ServerType.EBOOK.toString())){
					currentList.addAll(Values.serverInfos.get(Values.ServerType.EBOOK).getBookListByType(typeid));
				}
				else if (serverType.equals(Values.ServerType.COMIC.toString())){
					currentList.addAll(Values.serverInfos.get(Values.ServerType.COMIC).getBookListByType(typeid));
				}
				else if (serverType.equals(Values.ServerType.MAG.toString())){
					currentList.addAll(Values.serverInfos.get(Values.ServerType.MAG).getBookListByType(typeid));
				}

				// leave out the book this list was opened from
				if (!TextUtils.isEmpty(bookid)) {
					for (BookInterface b : currentList) {
						// Only the first match is removed; the break also ends the for-each loop
						// right after the removal, so the iterator is not advanced over the
						// modified list.
						if (b.getBookId().equals(bookid)) {
							currentList.remove(b);
							break;
						}
					}
				}
				SortManager.getInstance().doSortWithBookInterface(currentList);
			}

			@Override
			public void onAysncFinish() {
				// The field is pointed at the new list rather than filled from it, and dataChanged
				// passes that same list to the adapter.
				bookstoreList = currentList;
				dataChanged(bookstoreList);
				((GridLayoutView) getView()).listLoading(false);
			}

			@Override
			public void onAysncError() {

			}

			@Override
			public ProgressBar getProgressBar() {

				return ((GridLayoutView) getView()).getProgressBar();
			}

			@Override
			public void onAysncCancel() {

			}
		});
	}

	private void loadSearch(final String keyword) {
		((GridLayoutView) getView()).stopScroll();
		Log.d("debug_pmt", "search loadSearch::");
		runAsync(new PMTLayoutAsyncTaskInterface() {

			List<BookInterface> currentList;

			@Override
			public void onAysncStart() {
				currentList = new ArrayList<>();
				bookstoreList.clear();
				if(adapter!=null)
					adapter.setDataList(null, getColumn());
				((GridLayoutView) getView()).listLoading(true);

			}

			@Override
			public void onAysncProcess() {
				Log.d("debug_pmt", "search list start::");
				// Search results are added in model order; unlike the other loaders, they are not
				// passed through SortManager.
				List<JoyMagazineChlidBean> result = JoyMagazineChlidModel.getInstance().getBookListBySearch(
						keyword);
				Log.d("debug_pmt", "search list::" + result.size());
				currentList.addAll(result);
			}

			@Override
			public void onAysncFinish() {
				bookstoreList = currentList;
				dataChanged(bookstoreList);
				((GridLayoutView) getView()).listLoading(false);
			}

			@Override
			public void onAysncError() {
				Log.d("debug_pmt", "search onAysncError::");
			}

			@Override
			public ProgressBar getProgressBar() {
				return ((GridLayoutView) getView()).getProgressBar();
			}

			@Override
			public void onAysncCancel() {

			}
		});
	}

	private void loadJoyData(final String rightMenuType) {
		mGridType = GridDataType.JoyData;
		// Stored so that ReadHistroyUpdate and getListData repeat this menu filter.
		this.rightMenuType = rightMenuType;
		Log.d("debug_pmt", "loadJoyData::" + joyTypeName);
		((GridLayoutView) getView()).stopScroll();
		runAsync(new PMTLayoutAsyncTaskInterface() {

			List<BookInterface> currentList;

			@Override
			public void onAysncStart() {
				currentList = new ArrayList<>();
				bookstoreList.clear();
				if(adapter!=null)
					adapter.setDataList(null, getColumn());
				((GridLayoutView) getView()).listLoading(true);
			}

			@Override
			public void onAysncProcess() {
				List<JoyMagazineChlidBean> result = JoyMagazineChlidModel.getInstance().getBookListByMenuType(
						joyTypeName, rightMenuType);
				currentList.addAll(result);
				SortManager.getInstance().doSortWithBookInterface(currentList);
			}

			@Override
			public void onAysncFinish() {
				bookstoreList = currentList;
				dataChanged(bookstoreList);
				((GridLayoutView) getView()).listLoading(false);
			}

			@Override
			public void onAysncError() {

			}

			@Override
			public ProgressBar getProgressBar() {
				return ((GridLayoutView) getView()).getProgressBar();
			}

			@Override
			public void onAysncCancel() {

			}
		});
	}
	@Override
	public boolean Lock() {
		return true;
	}
	@Override
	public void onClick(String menuType) {
		// Clearing the group makes a later onDataSort reload through getListData instead of the
		// group.
		lastGroupBean = null;
		// The upper-cased value serves both as the list filter and as the key for the title.
		String menuTypetemp = menuType.toUpperCase();

		loadJoyData(menuTypetemp);

		((GridLayoutView) getView()).setTopBarTitle(getResString(Values.getServerInfo().getTitleName(menuTypetemp)));
	}

	@Override
	public void BookStoreUpdate() {
		// A store update drops any menu filter and reloads through the same path as onViewCreated.
		rightMenuType = ECatalogServerInfo.MenuType.All.toString();
		getListData();
	}
	@Override
	public void GroupUpdate() {

	}

	private JoyReaderMenuLeftBean lastGroupBean = null;

	@Override
	public void GroupClick(JoyReaderMenuLeftBean groupBean) {
		// Remembered for onDataSort and ReadHistroyUpdate; null returns to the store view with no
		// top-bar title.
		lastGroupBean = groupBean;
		if (groupBean == null) {
			loadData();
			((GridLayoutView) getView()).setTopBarTitle(null);
		} else {
			((GridLayoutView) getView()).setTopBarTitle(groupBean.getMenuTitle());
			loadJoyGroupData(groupBean);
		}
	}

	@Override
	public void onDataSort() {
		// A sort change re-runs the current source so that SortManager applies the new order.
		if (lastGroupBean == null) {
			getListData();
		} else {
			loadJoyGroupData(lastGroupBean);
		}
	}

	@Override
	public void ReadHistroyUpdate() {
		// Reloads only when the server info asks for an update after a book is opened; a search
		// result is not repeated here.
		if (Values.getServerInfo().isUpdateWhenOpenBook()){
			if (mGridType == GridDataType.JoyData) {
				loadJoyData(rightMenuType);
			} else if (mGridType == GridDataType.Radio) {
				RadioBtn(type, isCustom, isFree);
			} else if (mGridType == GridDataType.JoyGroupData) {
				loadJoyGroupData(lastGroupBean);
			} else if (mGridType == GridDataType.MagData) {
				loadMagData();
			}
		}
			
	}

	private void loadJoyGroupData(final JoyReaderMenuLeftBean groupBean) {
		Log.d("debug_pmt", "joycode loadJoyGroupData");
		mGridType = GridDataType.JoyGroupData;
		((GridLayoutView) getView()).stopScroll();
		runAsync(new PMTLayoutAsyncTaskInterface() {

			List<BookInterface> currentList;

			@Override
			public void onAysncStart() {
				currentList = new ArrayList<>();
				bookstoreList.clear();
				if(adapter!=null)
					adapter.setDataList(null, getColumn());
				((GridLayoutView) getView()).listLoading(true);
			}

			@Override
			public void onAysncProcess() {
				// Maps the group to its file ids, then to the matching books from AllBookModel.
				String[] fileIDs = JoyReaderGroupFileModel.getInstance().getFileIdsByGroup(groupBean);
				List<BookInterface> result = AllBookModel.getInstance().getJoyGroupByName(fileIDs);
				currentList.addAll(result);
				SortManager.getInstance().doSortWithBookInterface(currentList);
			}

			@Override
			public void onAysncFinish() {
				bookstoreList = currentList;
				dataChanged(bookstoreList);
				((GridLayoutView) getView()).listLoading(false);
			}

			@Override
			public void onAysncError() {

			}

			@Override
			public ProgressBar getProgressBar() {
				return ((GridLayoutView) getView()).getProgressBar();
			}

			@Override
			public void onAysncCancel() {

			}
		});
	}

	public void RadioBtn(final AllBookModel.BookStroeType type, final boolean isCustom, final boolean isFree) {
		Log.d("debug_pmt", "RadioBtn");
		this.type=type;
		this.isCustom=isCustom;
		this.isFree=isFree;
		mGridType = GridDataType.Radio;
		
		// The arguments above are recorded even when not prepared, so ReadHistroyUpdate and later
		// calls can reuse them.
		if (!isPrepared) {
			return;
		}
		PMTSharedPreferences.getInstance(getView().getContext()).saveFreeCheckbox(isFree);
		PMTSharedPreferences.getInstance(getView().getContext()).saveCustomCheckbox(isCustom);

		((GridLayoutView) getView()).stopScroll();

		// A null type still saves the checkbox preferences and stops scrolling, but leaves
		// bookStoreType and the list unchanged.
		if (type == null)
			return;

		bookStoreType = type;

		runAsync(new PMTLayoutAsyncTaskInterface() {

			List<BookInterface> currentList;

			@Override
			public void onAysncStart() {
				currentList = new ArrayList<BookInterface>();
				bookstoreList.clear();
				if(adapter!=null)
					adapter.setDataList(null, getColumn());
				((GridLayoutView) getView()).listLoading(true);
			}

			@Override
			public void onAysncProcess() {
				Context context = getView().getContext();
				// The ordinal saved here is what loadData reads back to re-check the radio group.
				PMTSharedPreferences.getInstance(context).saveBookStroeType(bookStoreType.ordinal());
				List<BookInterface> result = AllBookModel.getInstance().getBookStroeList(context, bookStoreType,
						isCustom, isFree);
				currentList.addAll(result);
				SortManager.getInstance().doSortWithBookInterface(currentList);
			}

			@Override
			public void onAysncError() {

			}

			@Override
			public void onAysncFinish() {
				bookstoreList = currentList;
				dataChanged(bookstoreList);
				((GridLayoutView) getView()).listLoading(false);
			}

			@Override
			public ProgressBar getProgressBar() {
				return ((GridLayoutView) getView()).getProgressBar();
			}

			@Override
			public void onAysncCancel() {

			}
		});
	}
	@Override
	public void onPaymentSuccess() {
		// A successful payment reloads the grid in the same way as a store update.
		BookStoreUpdate();
	}
	@Override
	public void onPaymentFailed() {
	}
}
