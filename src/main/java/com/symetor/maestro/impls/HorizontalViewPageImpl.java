/*
 * Drives the book's horizontal pager. Each position holds a VerticalViewPagerFragment. When the
 * reader settles on a new position, that fragment's VerticalViewPagerImpl for the old position is
 * paused, and the one for the current position is resumed after a short delay. Page selection
 * records page names in BookSetting and broadcasts the current and last index through
 * ReaderBroadcast. Three Handlers order the delayed steps. In two-page mode, a configuration
 * change rebuilds the adapter and returns to the page that was shown. Pausing saves the current
 * page as the default; destroying stops the audio managers, cancels pending work and clears the
 * adapter.
 */
package com.symetor.maestro.impls;

import android.os.Bundle;
import android.os.Handler;

import com.symetor.maestro.adapter.HorizontalPagerAdapter;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.manager.AudioPlayerManager;
import com.symetor.maestro.manager.AudioRecordManager;
import com.symetor.maestro.pages.VerticalViewPagerFragment;
import com.symetor.maestro.pmtbroadcast.ReaderBroadcast;
import com.symetor.maestro.views.HorizontalViewPageView;
import com.symetor.maestro.widgets.DialogConstants;
import com.symetor.maestro.widgets.HorizontalViewPager;

public class HorizontalViewPageImpl extends PMTImplement{

	/**
	 * Replaced with a new instance on each two-page configuration change.
	 */
	HorizontalPagerAdapter adapter;
	/**
	 * One handler per delayed step; each is cleared before new work is posted and again on
	 * destroy.
	 */
	Handler adpaterHandler,pageHandler,resumeHandler;
	// -1 means no page has been settled on yet
	private int currentHorizontalPage = -1;
	/**
	 * Carries the current and last page index to listeners.
	 */
	ReaderBroadcast mReaderBroadcast;
	@Override
	public void onCreate() {
	}

	@Override
	public void onCreated() {
		
		adpaterHandler = new Handler();
		pageHandler = new Handler();
		resumeHandler = new Handler();
		mReaderBroadcast = new ReaderBroadcast(getView().getContext(), null);
		adapter = new HorizontalPagerAdapter(getView().getContext(),getView().getFragmentManager());
		((HorizontalViewPageView)getView()).setAdapter(adapter);
		
        ((HorizontalViewPageView)getView()).setOnPageChangeListener(new HorizontalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests exactly on a position. Moving from 2 to 3:
                // the field is still 2, so page 2's vertical page is paused, the field becomes 3,
                // and page 3 is resumed. When the field is -1, pausing is skipped because no page
                // was active yet.
                if (positionOffset == 0) {
                    if (currentHorizontalPage != position) {
                        if(currentHorizontalPage != -1){
                            onPMTPauseCurrentVertivalPage();
                        }
                        currentHorizontalPage = position;
                    }
                    // Clearing pending runs first means repeated zero-offset callbacks produce a
                    // single resume, 100 ms after the last one.
                    resumeHandler.removeCallbacksAndMessages(null);
                    resumeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPMTResumeCurrentVertivalPage();
                        }
                    },100);
                }


            }

            @Override
            public void onPageSelected(int page) {
            	setCurrentPage(page);
            	// Broadcasts the newly selected index with the last index.
            	setSeekBarMax(page);
            }
        });
        
        // Right-to-left books open at the last position.
        if (!BookSetting.getInstance().isLeftToRight()) {
			BookSetting.getInstance().goToPageByPosition(
					getView().getContext(), adapter.getCount()-1);
		}
        
        // Offers the saved default page only when one exists and the feature is enabled.
        if(BookSetting.getInstance().hasDefaultPageFile() && BookSetting.getInstance().EnableDefaultPage()){
			DialogConstants.showDefaultPageDialog(getView().getContext());
        }
        // Broadcasts an initial position of 0.
        setSeekBarMax(0);
	}
	/**
	 * For an adapter with 10 pages, this sends the given index and a TOTALPAGE of 9.
	 */
	private void setSeekBarMax(int index){
		Bundle bundle = new Bundle();
		
		bundle.putInt(ReaderBroadcast.CURRENTPAGE, index);
		bundle.putInt(ReaderBroadcast.TOTALPAGE, (adapter.getCount()-1));
		mReaderBroadcast.send(bundle);
	}
	@Override
	public void onConfigurationChanged() {
		super.onConfigurationChanged();
		// Rebuilding is needed only when the book can show two pages side by side.
		if(!BookSetting.getInstance().canTwoPage()){
			return;
		}
		// Reset so the first settle after the rebuild does not pause a page of the discarded
		// adapter.
		currentHorizontalPage = -1;
		// Captured before the adapter is dropped, so the reader is returned to the same page
		// afterwards.
		final String prvPageName = BookSetting.getInstance().getCurrentPageName();
		((HorizontalViewPageView)getView()).setAdapter(null);
		adapterClear();
		Runtime.getRuntime().gc();
		adapter = new HorizontalPagerAdapter(getView().getContext(),getView().getFragmentManager());

		// Pending steps are cancelled so none of them runs against the old adapter.
		adpaterHandler.removeCallbacksAndMessages(null);
		pageHandler.removeCallbacksAndMessages(null);
		resumeHandler.removeCallbacksAndMessages(null);
		((HorizontalViewPageView)getView()).hidePage();
		// Two 100 ms steps: first attach the new adapter, then jump to the saved page without
		// animation and show the pager again.
		adpaterHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((HorizontalViewPageView)getView()).setAdapter(adapter);
				pageHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						BookSetting.getInstance().goToPageByNameWithOutAnim(getView().getContext(), prvPageName);
						((HorizontalViewPageView)getView()).showPage();
					}
				}, 100);
			}
		},100);
	}

	private void setCurrentPage(int page){
		VerticalViewPagerFragment fragment = getCurrentVerticalViewPagerFragment(page);
		if (fragment == null) {
			return;
		}
		VerticalViewPagerImpl impl = (VerticalViewPagerImpl)fragment.getCurrentPMTImplement();
		if (impl == null) {
			return;
		}
		// The left and then the right page name are passed to BookSetting, in that order.
		BookSetting.getInstance().setCurrentPageName(impl.getLeftPageName());
		BookSetting.getInstance().setCurrentPageName(impl.getRightPageName());
	}

	/**
	 * Any exception from the view becomes null, and callers treat null as no page.
	 */
	private  VerticalViewPagerFragment getCurrentVerticalViewPagerFragment(int currentHorizontalPage){
		try{
			return ((HorizontalViewPageView)getView()).getVerticalPage(currentHorizontalPage);
		}
		catch(Exception e){
			return null;
		}
	}

	private void onPMTPauseCurrentVertivalPage() {
		// Uses the field, so it must run before the field is moved to the new position.
		VerticalViewPagerFragment currentFragment = getCurrentVerticalViewPagerFragment(currentHorizontalPage);
		if(currentFragment!=null){
			 VerticalViewPagerImpl currentPageImpl = (VerticalViewPagerImpl) currentFragment
					.getCurrentPMTImplement();
			if (currentPageImpl != null) {
				currentPageImpl
						.onPMTPauseCurrentVertivalPage(VerticalViewPagerImpl.PAGETYPE.BOTH, true);
			}
		}
	}

	private void onPMTResumeCurrentVertivalPage() {
		VerticalViewPagerFragment currentFragment = getCurrentVerticalViewPagerFragment(currentHorizontalPage);
		if(currentFragment!=null){
			 VerticalViewPagerImpl currentPageImpl = (VerticalViewPagerImpl) currentFragment
					.getCurrentPMTImplement();
			if (currentPageImpl != null) {
				currentPageImpl
						.onPMTResumeCurrentVertivalPage(VerticalViewPagerImpl.PAGETYPE.BOTH, true);
			}
		}
	}
	
	/**
	 * Safe to call twice: the second call finds the adapter already null.
	 */
	private void adapterClear(){
		if(adapter != null){
			adapter.clear();
			adapter = null;
		}
	}

    @Override
    public void onPMTPause() {
    	super.onPMTPause();
    	// Saves the current page as the default each time the reader pauses.
    	BookSetting.getInstance().saveCurrentPageToDefaultPage();
    }
	@Override
	public void onPMTDestroy() {
		
		// Audio playback and recording are stopped before the handlers and the adapter are
		// cleared.
		AudioPlayerManager.getInstance().destory();
		AudioRecordManager.getInstance().destory();
		adpaterHandler.removeCallbacksAndMessages(null);
		pageHandler.removeCallbacksAndMessages(null);
		resumeHandler.removeCallbacksAndMessages(null);
		adpaterHandler = null;
		pageHandler = null;
		resumeHandler = null;
		mReaderBroadcast = null;
		adapterClear();
		super.onPMTDestroy();
	}
}
