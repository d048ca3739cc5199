/*
 * Shows publishers in a grid RecyclerView whose column count depends on screen orientation, and
 * passes taps on to the publisher presenter. findView creates the grid manager and wires the touch
 * listener. It therefore has to run before setLayoutSize or setAdapter, because both use the
 * fields it sets. The presenter supplies the adapter and reaches the progress bar through the
 * public getter.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.PublisherViewAdapter;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.PublisherPresenterImpl;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

public class PublisherView extends ViewInterface{
	private RecyclerView recyclerView;
	private GridLayoutManager grideLayoutMgr;
	/**
	 * Column count for portrait. findView also builds the grid with this count, so the list stays
	 * in portrait shape until setLayoutSize is called.
	 */
	private final int portSpanCount=3;
	private final int landSpanCount=4;
	ProgressBar progress_layout;
	@Override
	public int getLayoutRes() {
		return R.layout.gridview_layout;
	}

	@Override
	public int getFragmentLayout() {
		return 0;
	}

	@Override
	public void setLayoutSize(Context context,boolean portrait) {
		if(portrait)
			grideLayoutMgr.setSpanCount(portSpanCount);
		else
			grideLayoutMgr.setSpanCount(landSpanCount);
	}

	@Override
	public void findView(View view) {
		recyclerView  = (RecyclerView) view.findViewById(R.id.publisher_recyclerView);
		grideLayoutMgr = new GridLayoutManager(getContext(),portSpanCount);
		progress_layout = (ProgressBar)view.findViewById(R.id.progress_layout);
		recyclerView.setLayoutManager(grideLayoutMgr);
		recyclerView.setHasFixedSize(false);
		// Only short taps are acted on. The tapped position goes to the presenter, which must be a
		// PublisherPresenterImpl or the cast throws. Long presses are ignored.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				((PublisherPresenterImpl)getPresenter()).onItemClick(position);
			}
			
			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));
	}

	@Override
	public void beforeLoading() {
		
	}

	@Override
	public void afterLoading() {
		
	}
	
	public void setAdapter(PublisherViewAdapter adapter){
		// A null adapter hides the list but keeps its space (INVISIBLE, not GONE). Null is still
		// passed to the RecyclerView, so the old items are detached.
		if(adapter == null)
			recyclerView.setVisibility(View.INVISIBLE);
		else
			recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setAdapter(adapter);
	}
	
	public ProgressBar getProgressBar(){
		return progress_layout;
	}
	
	@Override
	public void destroyView() {
		
	}

}
