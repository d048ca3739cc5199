/*
 * Keeps a stack of fragments in one container on top of the FragmentManager back stack, tagging
 * each added fragment with its depth as a decimal string so getFragments can rebuild the stack by
 * looking up tags "0" through the back-stack count. push hides the current top and adds the new
 * fragment as a back-stack entry, pop and back undo one entry, and replace clears everything down
 * to a new root. The optional listener hears of fragments taken off by pop or replace, and
 * PMTFragment views get HidePage and ShowPage calls as they are covered and uncovered.
 */
package com.cydenix.jmbookstore.object;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydenix.jmbookstore.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentStack {
	private Activity activity;
	private FragmentManager manager;
	private int containerId;
	private OnFragmentRemovedListener onFragmentRemovedListener;

	public interface OnFragmentRemovedListener {
		void onFragmentRemoved(Fragment fragment);
	}

	public interface OnBackPressedHandlingFragment {
		boolean onBackPressed();
	}

	/**
	 * @param onFragmentRemovedListener
	 *            can be null
	 */
	public FragmentStack(Activity activity, FragmentManager manager, int containerId, OnFragmentRemovedListener onFragmentRemovedListener) {
		this.activity = activity;
		this.manager = manager;
		this.containerId = containerId;
		this.onFragmentRemovedListener = onFragmentRemovedListener;
	}

	public int size() {
		return getFragments().size();
	}

	public enum AnimType {LeftToRight, BottomToTop,FadeInOut}

	/**
	 * Skips the push when the top already shows the same page: for two PMTFragments with the same
	 * view class, a matching non-empty fragment title or view title; for other fragments, the same
	 * class. For a same-class PMT page with isLeftMenu false, or with warp set, the top is popped
	 * first so the new page takes its place.
	 */
	public void push(Fragment fragment,AnimType type, boolean isLeftMenu,boolean warp) {
		Log.d("debug_pmt","stack push");
		Fragment topFragment = peek();
		FragmentTransaction transaction = manager.beginTransaction();
		boolean removePage = false;
		if (topFragment != null) {
			// 不重复push相同的同一页面
			if (topFragment instanceof PMTFragment && fragment instanceof PMTFragment) {
				PMTFragment top = (PMTFragment) topFragment;
				PMTFragment pop = (PMTFragment) fragment;
				removePage = top.getViewInterface().getClass().equals(pop.getViewInterface().getClass());
				if (removePage) {
					String topTitle = top.getTitle();
					String popTitle = pop.getTitle();
					if (topTitle.equals(popTitle) && !topTitle.isEmpty()) {
						return;
					}

					String topViewTitle = top.getViewInterface().getTitle();
					String popViewTitle = pop.getViewInterface().getTitle();
					if (topViewTitle.equals(popViewTitle) && !topViewTitle.isEmpty()) {
						return;
					}
				}
			} else if (topFragment.getClass().equals(fragment.getClass())) {
				return;
			}
			if(type.equals(AnimType.LeftToRight)){
				transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
			}else if (type.equals(AnimType.BottomToTop)){
				transaction.setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_top);
			}else if (type.equals(AnimType.FadeInOut)) {
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			}
			if ((!isLeftMenu && removePage) || warp){
				pop();
				topFragment = peek();
			}
			transaction.hide(topFragment);
			if (topFragment instanceof PMTFragment){
				((PMTFragment) topFragment).getViewInterface().HidePage();
			}
			// The tag is computed before this entry joins the back stack: with only the root, the
			// count is 0 and the tag is "1"; after commit the count is 1, which keeps it inside
			// getFragments' range.
			transaction.add(containerId, fragment,indexToTag(manager.getBackStackEntryCount() + 1)).addToBackStack(null).commit();

		} else{
			transaction.add(containerId, fragment, indexToTag(0)).commit();
		}
		// Runs the commit at once so peek and size see the new fragment as soon as push returns.
		manager.executePendingTransactions();
	}

	public void remove(Fragment fragment) {
		manager.beginTransaction().remove(fragment).commit();
		
	}

	public boolean back() {
		Fragment topFragment = peek();
		if (topFragment instanceof OnBackPressedHandlingFragment) {
			if (((OnBackPressedHandlingFragment) topFragment).onBackPressed()) {
				return true;
			}
		}
		return pop();
	}

	/**
	 * Returns false once only the root is left, since it was added without a back-stack entry. The
	 * top is read before popping so the listener gets the removed fragment, and the uncovered
	 * PMTFragment is told to show its page.
	 */
	public boolean pop() {
		int stackCount = manager.getBackStackEntryCount();
		if (stackCount == 0)
			return false;

		Fragment fragment = peek();
		manager.popBackStackImmediate();

		if (onFragmentRemovedListener != null) {
			onFragmentRemovedListener.onFragmentRemoved(fragment);
		}
		if (peek() instanceof PMTFragment){
			((PMTFragment) peek()).getViewInterface().ShowPage();
		}
		return true;
	}

	/**
	 * The old list is taken before clearing so the listener hears of every former fragment, root
	 * included, after the new root is committed under tag "0".
	 */
	public void replace(Fragment fragment) {
		List<Fragment> fragments = getFragments();

		manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		manager.beginTransaction().replace(containerId, fragment, indexToTag(0)).commit();
		manager.executePendingTransactions();

		if (onFragmentRemovedListener != null) {
			for (Fragment removed : fragments) {
				onFragmentRemovedListener.onFragmentRemoved(removed);
			}
		}
	}


	public Fragment peek() {
		return manager.findFragmentById(containerId);
	}

	/**
	 * Looks for a callback of type clazz first in the fragment just below the given one, then in
	 * the activity; returns null if neither implements it.
	 */
	public <T> T findCallback(Fragment fragment, Class<T> clazz) {
		Fragment backFragment = getBackFragment(fragment);
		if (backFragment != null && clazz.isAssignableFrom(backFragment.getClass())) {
			return (T) backFragment;
		}
		if (clazz.isAssignableFrom(activity.getClass())) {
			return (T) activity;
		}
		return null;
	}

	private Fragment getBackFragment(Fragment currFragment) {
		List<Fragment> fragments = getFragments();
		// Scanning from the top, the root at index 0 never has a fragment behind it, so it yields
		// null.
		for (int i = fragments.size() - 1; i >= 0; i--){
			if (fragments.get(i) == currFragment && i > 0) {
				return fragments.get(i-1);
			}
		}
		return null;
	}

	private List<Fragment> getFragments() {
		List<Fragment> result = new ArrayList<Fragment>(manager.getBackStackEntryCount() + 1);
		for (int i = 0; i < manager.getBackStackEntryCount() + 1; i++) {
			Fragment item = manager.findFragmentByTag(indexToTag(i));
			if (item != null)
				result.add(item);
		}

		return result;
	}

	private String indexToTag(int index) {
		return Integer.toString(index);
	}
}
