/*
 * Loads a list of books chosen by the grid type given at construction and shows it in a cover-flow
 * view, then opens a book's info screen when a cover is clicked. onViewCreated sets the title and
 * hands runAsync a callback object. Its process step fills coverList from BookModel, and its
 * finish step logs the ids and passes the list to the view. coverList is the state shared between
 * that loading path and onItemClick, which reads it by position.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.content.Intent;
import android.util.Log;
import android.widget.ProgressBar;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.menu.ChildMenuCoverFlow;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.view.CoverFlowView;

import java.util.List;

public class CoverFlowPresenterImpl extends PresenterInterface {
	/**
	 * Stays null until the process step assigns it, so onItemClick ignores clicks made before
	 * then.
	 */
	List<BookInterface> coverList = null;
	ChildMenuCoverFlow.GridType gridType;

	public CoverFlowPresenterImpl(ChildMenuCoverFlow.GridType GridType) {
		this.gridType = GridType;
	}

	@Override
	public boolean Lock() {
		return false;
	}

	@Override
	public void onViewCreated() {
		((CoverFlowView) getView()).setTitleView(gridType.title);
		runAsync(new PMTLayoutAsyncTaskInterface() {
			@Override
			public void onAysncStart() {
			}

			@Override
			public ProgressBar getProgressBar() {
				return ((CoverFlowView) CoverFlowPresenterImpl.this.getView()).getProgressBar();
			}

			@Override
			public void onAysncProcess() {
				// NEW and FEATURE need no id, while PUBLISH and CATEGORY use gridType.id; PUBLISH
				// wraps it in a one-element publisher array with null as the second argument.
				if (gridType.type.equals(ChildMenuCoverFlow.GridType.Type.NEW)) {
					coverList = BookModel.getInstance().getNewCoverList();
				} else if (gridType.type
						.equals(ChildMenuCoverFlow.GridType.Type.FEATURE)) {
					coverList = BookModel.getInstance().getFeatureCoverList();
				} else if (gridType.type
						.equals(ChildMenuCoverFlow.GridType.Type.PUBLISH)) {
					coverList = BookModel.getInstance().getBookListByPublisher(
							new String[] { gridType.id }, null);
				} else if (gridType.type
						.equals(ChildMenuCoverFlow.GridType.Type.CATEGORY)) {
					coverList = BookModel.getInstance().getBookListByCategory(
							gridType.id);
				}
			}

			@Override
			public void onAysncFinish() {
				Log.d("debug_pmt", "coverList::" + coverList.size());
				for (BookInterface book : coverList) {
					Log.d("debug_pmt", "coverList::" + book.getBookId());
				}
				((CoverFlowView) CoverFlowPresenterImpl.this.getView()).setImageList(coverList);
			}

			@Override
			public void onAysncCancel() {

			}

			@Override
			public void onAysncError() {

			}
		});
	}

	public void onItemClick(int position) {
		// A position outside the list makes coverList.get throw before the size check runs, and
		// the empty catch swallows that, so the click is ignored.
		try {
			if (coverList != null && coverList.get(position) != null
					&& coverList.size() > 0
					&& coverList.get(position).getBookId() != null) {

				Intent intent = IntentExtraManager.startBookInfoActivity(
						getView().getContext(),
						coverList.get(position).getBookId(),
						coverList.get(position).getServerType());
				Values.startCustomActivity(getView().getContext(), intent,
						false, false);

			}
		} catch (Exception e) {
		}
	}
}
