/*
 * Changes the base font size by a fixed delta at once but delays the costly relayout through a
 * handler message, so a burst of taps leads to one relayout 500 ms after the last tap, and a delta
 * of 0 relays out immediately. The relayout repaginates, restores the saved reading position and
 * redraws.
 */
package com.cydenix.ereader;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.cydenix.ereader.pf.FBAction;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pz.ZLIntegerRangeOption;
import com.cydenix.ereader.pz.ZLTextView;
import com.cydenix.ereader.pz.ZLView;

public class ActionChangeFontSize extends FBAction {
	private final int myDelta;
	private Message mMessage = null;
	/**
	 * Delay before the relayout message is handled, reset on every run: 0 when the delta is 0,
	 * otherwise 500 ms.
	 */
	private int DELAY = 500;

	private static final int TAP = 1;
	
	public ActionChangeFontSize(FBReaderApp baseActivity, int delta) {
		super(baseActivity);
		myDelta = delta;
	}

	/**
	 * The new size is applied to the option at once; each call drops any pending TAP message
	 * before sending a new one, so only the last call of a burst triggers the relayout.
	 */
	protected void run(Object ... params) {
		final ZLIntegerRangeOption option = Reader.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
		option.setValue(option.getValue() + myDelta);
		if(myDelta == 0){
			DELAY = 0;
		}else{
			DELAY = 500;
		}

		// mMessage is null on the first call and again after the handler has run, so a fresh
		// Message is built then; otherwise one comes from the handler.
		if (mMessage == null){
			mMessage = new Message();
		}
		else{
			mMessage = mHandler.obtainMessage();
		}
		mHandler.removeMessages(TAP);
		mMessage.what = TAP;
		mHandler.sendMessageDelayed(mMessage, DELAY);
	}
	
        protected boolean runWithResult(Object ... params) {
		return false;
	}
        
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			if (msg.what == TAP) {
				ZLTextView.captionHashMap.clear();
				Reader.pageCount.resetChapters();
				Reader.pageCount.runSpecificCount();
				
				EPUBReader.p = PreferenceManager.getDefaultSharedPreferences(EPUBReader.context).getInt(EPUBReader.bookid + "read_page", 0);
				EPUBReader.e = PreferenceManager.getDefaultSharedPreferences(EPUBReader.context).getInt(EPUBReader.bookid + "read_element", 0);
				EPUBReader.c = PreferenceManager.getDefaultSharedPreferences(EPUBReader.context).getInt(EPUBReader.bookid + "read_char", 0);
				Reader.BookTextView.gotoPosition(EPUBReader.p, EPUBReader.e, EPUBReader.c);

				Reader.clearTextCaches();

				Reader.getViewWidget().preDraw(ZLView.PageIndex.next);
				
				Reader.pageCount.runPageCount();
				mMessage = null;
			}
		}
	};
}
