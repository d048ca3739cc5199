/*
 * Manages one book page's lifecycle around a PageView. The constructor copies page-holder settings
 * into the shared BookInfo. setBackground creates the effect, annotation and broadcast helpers and
 * picks the page mode. resume reloads the background and waits for it to be prepared, then adds
 * effect views, a notes layer and annotations. pause and destroy tear these down, and the
 * AnnotationActionInterface callbacks let broadcasts switch notes and annotation modes.
 * setPageView must run before setBackground, and setBackground before resume, because both
 * dereference the view and the helpers they create.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookInfo;
import com.symetor.maestro.bean.BookPageHolderBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.data.EffectTypeChecking;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.impls.VerticalViewPagerImpl.PAGETYPE;
import com.symetor.maestro.interfaces.AnnotationActionInterface;
import com.symetor.maestro.interfaces.AnnotationInterface;
import com.symetor.maestro.interfaces.BookPageEffectInterface;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.manager.AnnotationManager;
import com.symetor.maestro.manager.AudioPlayerManager;
import com.symetor.maestro.manager.AudioRecordManager;
import com.symetor.maestro.manager.EffectActionManager;
import com.symetor.maestro.other.Img;
import com.symetor.maestro.pmtbroadcast.AnnotationBroadcast;
import com.symetor.maestro.views.BookPageView.OnBackgroundPrepared;
import com.symetor.maestro.widgets.ZoomPanLayout.PageMode;

import java.util.List;

public class PageViewControl implements AnnotationActionInterface {
	private PageView pageview;
	private NotesView notesView;
	AnnotationInterface annotationManager;
	private boolean handleRotate = true;
	AnnotationBroadcast mAnnotationBroadcast;
	String pageName = "";
	/**
	 * Reset to false by resume and pause; set only through the EnableAddAnnotation and
	 * DisableAddAnnotation callbacks, and read through IsEnableAddAnnoataion.
	 */
	boolean enableAddAnnoataion = false;
	EffectActionManager effectActionMgr;
	
	BookInfo bookInfo;
	private PAGETYPE pageType; 
			
	public PageViewControl(String PageName, boolean handleRotate, int height,
			int width, PAGETYPE type,BookInfo bookInfo) {
		Log.d("debug_pmt", "PageViewControl: " + PageName);
		this.pageType = type;
		this.pageName = PageName;
		this.handleRotate = handleRotate;
		this.bookInfo = bookInfo;
		bookInfo.setHeight(width);
		bookInfo.setWidth(height);
		// Applies any page holder stored under this page name to bookInfo, so its settings are in
		// place before setBackground or resume reads them.
		checkPageHolder();
	}
	
	public boolean IsEnableAddAnnoataion()
	{
		return enableAddAnnoataion;
	}

	/**
	 * Accepts only points inside the scaled page, inset by the fixed origin offset. getFixedX(0)
	 * is currently 0, so with a scaled width of 800, downx 810 returns false and downx 800 returns
	 * true.
	 */
	public boolean isTouchArea(int downx, int downy) {
		float offset_x = getFixedX(0) * pageview.getScale();
		float offset_y = getFixedY(0) * pageview.getScale();

		if (downx < offset_x || downy < offset_y) {
			return false;
		}

		if (downx > pageview.getScaledWidth() - offset_x
				|| downy > pageview.getScaledHeight() - offset_y) {
			return false;
		}

		return true;
	}
	
	public void setPageView(PageView pageview) {
		this.pageview = pageview;
	}
	
	public PageView getPageView() {
		return pageview;
	}
	
	public PAGETYPE getPageType() {
		return pageType;
	}

	public String getPageName() {
		return pageName;
	}


	private void checkPageHolder() {
		BookPageHolderBean holderBean = BookSetting.getInstance().getPageHolder(pageName);
		if (holderBean != null)
			bookInfo.processPageHolder(holderBean);
	}

	public void setBackground(final Context context) {
		
		effectActionMgr = new EffectActionManager(context, handleRotate, bookInfo,this);
		annotationManager = new AnnotationManager(context, pageName, pageview);
		mAnnotationBroadcast = new AnnotationBroadcast(context,this);
		
		pageview.setBookPageBackground(BookSetting.getInstance().imageFileStart() + bookInfo.getBookgroundPath(pageName), bookInfo.getWidth(),bookInfo.getHeight());
		// With more than one page, only LEFT and RIGHT page types change the mode, so any other
		// type keeps the view's current mode; with one page or none, SINGLEPAGE is forced.
		if(BookSetting.getInstance().getBookPageTotal(context) >1){
			if (pageType.equals(PAGETYPE.LEFT))
				pageview.setPageMode(PageMode.LEFTPAGE);
			if (pageType.equals(PAGETYPE.RIGHT))
				pageview.setPageMode(PageMode.RIGHTPAGE);
		}else{
			pageview.setPageMode(PageMode.SINGLEPAGE);
		}
	}

	public void resume(final Context context) {
		
		// Re-reads the page holder, since its settings may have changed while the page was paused.
		checkPageHolder();
		
		pageview.setBookPageBackground(BookSetting.getInstance().imageFileStart() + bookInfo.getBookgroundPath(pageName), bookInfo.getWidth(),bookInfo.getHeight());
		 
		enableAddAnnoataion = false;
		mAnnotationBroadcast.register();
		
		// Non-zero dimensions from bookInfo take priority and set the size-wrong flag. Otherwise
		// the size is measured from the background image file itself.
		if(bookInfo.getWidth() != 0 && bookInfo.getHeight() != 0){
			Img.computeSizeByValue(bookInfo.getWidth(), bookInfo.getHeight());
			ReaderValues.setBackgroundSizeWrong(true);
		}else{
			ReaderValues.setBackgroundSizeWrong(false);
			Img.computeBitmapSize(bookInfo.getBookgroundPath(pageName), true);
		}
		
		// Scaling stays off until onPrepared finishes adding every view and calls EnableScale, so
		// the layout is not zoomed while it is being built.
		pageview.DisableScale();
		
		pageview.ProcessWhenBackgroundPrepared(new OnBackgroundPrepared() {
			
			@Override
			public void onPrepared() {
				
				List<BookPageEffectInterface> bookPageEffect = bookInfo.getEffect(pageName);
				if(bookPageEffect != null){
					for(int i=0;i <bookPageEffect.size();i++){
						EffectTypeChecking check = new EffectTypeChecking();
						// Each effect's data is classified first, and the resulting type selects
						// which actions effectActionMgr builds. The centring offsets are computed
						// fresh here because computeSize has just run.
						check.checkType(pageName,bookPageEffect.get(i).getEffectData(),true,bookInfo.getBookPath());
						pageview.computeSize();
						String type = check.getEffectType();
						//add effect
						List<EffectActionInterface> objectActions = effectActionMgr.process(type,check,fixXPositionOffest(),fixYPositionOffest());
						for (EffectActionInterface action : objectActions) {
							int[] pos = action.newPosition();
							// A null newPosition falls back to the position parsed from the effect
							// data. Elements 0 and 1 go through getFixedX and getFixedY, while
							// elements 2 and 3 are passed unchanged.
							if (pos == null)
								pos = check.getObjPosition();
							if (action != null) {
								if (action.getView() != null)
									BookSetting.getInstance().addMainView(pageview, action, pos[2], pos[3],getFixedX(pos[0]), getFixedY(pos[1]));
								// Every extra button position from the effect data is attached to
								// this action along with its list index.
								for (int index = 0; index < check.getMoreBtnspos().size(); index++) {
									int[] btnPos = (int[]) check.getMoreBtnspos().get(index);
									BookSetting.getInstance().addBtnView(pageview, action, btnPos[2],btnPos[3],getFixedX(btnPos[0]),getFixedY(btnPos[1]),index);
								}
							}
						}
					}
				}
				//add notes
				int width = pageview.getBackgroundBimtapSize()[2];
				// The notes layer is sized from elements 2 and 3 of the background bitmap size and
				// placed at the fixed origin.
				int height = pageview.getBackgroundBimtapSize()[3];
				notesView = new NotesView(context, width, height, getPageName());
				
				// add notes show close button
				notesView.setQuitListener(new View.OnClickListener() {
					public void onClick(View v) {
						pageview.DisableDrawNotes();
					}
				});
				ViewObject notePos = new ViewObject(notesView, width, height,
						getFixedX(0), getFixedY(0), false,
						true,
						false,
						false,
						true,
						false,
						true,
						null, null, new ViewTouch() {
							@Override
							public void onTouch(ViewObject view,
									MotionEvent event) {
								// Touches on the notes layer are passed straight to the NotesView.
								notesView.onTouchEvent(event);
							}
						}, null, null, null, false);

				pageview.addViewObjectToNotes(notePos);
				pageview.setOnNotesInterface(notesView);
				effectActionMgr.addStorageAction(notesView);
				
				// The annotation manager is driven in a fixed order: analysis, start, process,
				// end. process receives the same origin and the global scale used for new
				// annotations.
				annotationManager.analysis();
				annotationManager.start();
				annotationManager.process(getFixedX(0),getFixedY(0),ReaderValues.getScaleSize());
				annotationManager.end();
				
				// allViewsAdded runs only after effects, notes and annotations are all in place.
				effectActionMgr.allViewsAdded();
				pageview.EnableScale();
			}
		});
	}

	/**
	 * Centres the background vertically. A view height of 1000 and a bitmap height of 800 give
	 * 100; a gap of 201 truncates to 100.
	 */
	private int fixYPositionOffest() {
		return (int) (pageview.getHeight() - pageview
				.getBackgroundBimtapSize()[3]) / 2;
	}

	private int fixXPositionOffest() {
		return (int) (pageview.getWidth() - pageview
				.getBackgroundBimtapSize()[2]) / 2;
	}

	/**
	 * Calls pause first so notes, audio and the broadcast are stopped before the helpers are
	 * destroyed and nulled. After this, the annotation callbacks return without effect.
	 */
	public void destroy() {
		this.pause();
		effectActionMgr.destroy();
		annotationManager.destroy();
		mAnnotationBroadcast = null;
		effectActionMgr = null;
		annotationManager = null;
	}

	public void pause() {
		if (notesView != null)
			notesView.destroy();
		notesView = null;

		// The audio player and recorder are shared singletons, so pausing any page stops all
		// playback and recording.
		AudioPlayerManager.getInstance().stop();
		AudioRecordManager.getInstance().destory();

		enableAddAnnoataion = false;

		// The null checks let pause run before setBackground or after destroy without failing.
		if (mAnnotationBroadcast != null)
			mAnnotationBroadcast.unRegister();

		if (effectActionMgr != null)
			effectActionMgr.pause();

		if (annotationManager != null)
			annotationManager.pause();
	}
	
	@Override
	public void EnableNotes() {
		pageview.EnableDrawNotes();
	}

	@Override
	public void NewAnnotation(int color, int annotationid, String text,
			String fromwho, String time) {
		if (annotationManager == null)
			return;
		annotationManager.add(color, annotationid, text, fromwho, time,getFixedX(0),getFixedY(0),ReaderValues.getScaleSize());
	}

	@Override
	public void EnableRemoveAnnotation() {
		if (annotationManager == null)
			return;
		annotationManager.EnableRemoveMode();
	}

	@Override
	public void DisableRemoveAnnotation() {
		if (annotationManager == null)
			return;
		annotationManager.DisableRemoveMode();
	}

	@Override
	public void EnableAddAnnotation() {
		enableAddAnnoataion = true;
	}

	@Override
	public void DisableAddAnnotation() {
		enableAddAnnoataion = false;
	}

	/**
	 * Maps page coordinates to view coordinates. Every placement and annotation position in this
	 * class passes through here and getFixedY, which currently add no offset.
	 */
	public int getFixedX(int x) {
		return x + 0;
	}
	
	public int getFixedY(int y) {
		return y + 0;
	}
}
