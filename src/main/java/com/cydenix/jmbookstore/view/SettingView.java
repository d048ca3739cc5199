/*
 * Shows the settings entries in a vertical RecyclerView with fade-in item animations and sends
 * each tapped position to the settings presenter. findView has to run before setAdapter, which
 * uses the list it finds. setLayoutSize does nothing, so the layout is the same in both
 * orientations.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.SettingPresenterImpl;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class SettingView extends ViewInterface{

	RecyclerView recycler_view;
	LinearLayoutManager linearLayoutMgr;
	@Override
	public int getLayoutRes() {
		return R.layout.setting_layout;
	}

	@Override
	public int getFragmentLayout() {
		return 0;
	}

	@Override
	public void setLayoutSize(Context context,boolean protrait) {
		
	}

	@Override
	public void findView(View view) {
		
		 linearLayoutMgr = new LinearLayoutManager(getContext());
		 
		 recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
		 recycler_view.setHasFixedSize(true);
		 recycler_view.setLayoutManager(linearLayoutMgr);
		 recycler_view.setItemAnimator(new FadeInAnimator());
		 // Only taps are forwarded, as a bare position. The presenter must be a
		 // SettingPresenterImpl or the cast throws. Long presses are ignored.
		 recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recycler_view, new RecyclerItemClickListener.OnItemClickListener() {
			 @Override
			public void onItemClick(View view, int position) {
				 ((SettingPresenterImpl)getPresenter()).onItemClick(position);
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
	
	/**
	 * Accepts only an AnimationAdapter, the library's wrapper type for animated items.
	 */
	public void setAdapter(AnimationAdapter adapter){
		recycler_view.setAdapter(adapter);
	}

	@Override
	public void destroyView() {
		
	}

}
