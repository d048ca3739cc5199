/*
 * Hosts one book page. The constructor only stores the page name, rotation flag, size and page
 * type. onCreated builds a PageViewControl from them, links it both ways with the view's page
 * view, and sets the background. Resume, pause and destroy are passed on to that control, so none
 * of them may run before onCreated.
 */
package com.symetor.maestro.impls;

import android.util.Log;

import com.symetor.maestro.bean.BookInfo;
import com.symetor.maestro.interfaces.PMTImplement;
import com.symetor.maestro.views.BookPageView;
import com.symetor.maestro.widgets.PageViewControl;

public class BookPageImpl extends PMTImplement {
	VerticalViewPagerImpl.PAGETYPE pageType;
	String pageName;
	boolean handleRotate;
	int pageWidth;
	int pageHeight;
	PageViewControl pageViewControl;
	BookInfo bookInfo;

	public BookPageImpl(String pagename, boolean _handleRotate, int _pageWidth,
			int _pageHeight, VerticalViewPagerImpl.PAGETYPE _pageType) {
		pageType = _pageType;
		pageName = pagename;
		handleRotate = _handleRotate;
		pageWidth = _pageWidth;
		pageHeight = _pageHeight;
		bookInfo = new BookInfo();
	}


	/**
	 * Reads the name from the control, not from the stored field, so this works only after
	 * onCreated has created the control.
	 */
	public String getPageName(){

		return pageViewControl.getPageName();


	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onCreated() {
		pageViewControl = new PageViewControl(pageName, handleRotate,
				pageWidth, pageHeight, pageType,bookInfo);
		Log.d("debug_pmt", "pageViewControl: " + pageName + " - " + pageWidth
				+ " - " + pageHeight);
		// The control and the page view each need a reference to the other, and both are set
		// before the background is applied.
		pageViewControl
				.setPageView(((BookPageView) getView()).getPageView());
		((BookPageView) getView()).getPageView().setPageViewControl(
				pageViewControl);
		pageViewControl.setBackground(getView().getContext());
	}

	@Override
	public void onPMTResume() {
		super.onPMTResume();
		pageViewControl.resume(getView().getContext());
	}

	@Override
	public void onPMTDestroy() {
		// The control is torn down before the base class cleanup; on pause the order is the same.
		pageViewControl.destroy();
		super.onPMTDestroy();
	}

	@Override
	public void onPMTPause() {
		pageViewControl.pause();
		super.onPMTPause();
	}
}
