/*
 * Provides a drawing canvas sized from the effect's width and height and, when the effect is
 * marked for saving, links the canvas to storage. The canvas calls back BoardViewSave or
 * BoardViewDetele through the BoardViewInterface set in process(), and these pass the canvas
 * bitmap or a delete request on to the listener given through setEffectStorageListener. Stored
 * bitmaps come back through setBitmapFromStorage, while getSavePath and getFileName tell storage
 * where the file lives. Touches go straight to the canvas.
 */
package com.symetor.maestro.effectaction;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.effectviews.CanvasView;
import com.symetor.maestro.interfaces.BoardViewInterface;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectActionStorageInterface;
import com.symetor.maestro.interfaces.EffectStorageListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

public class DrawboardAction extends EffectActionInterface implements BoardViewInterface, EffectActionStorageInterface
{

	CanvasView boardView;
	/**
	 * Set from outside; until setEffectStorageListener is called, saves and deletes are skipped
	 * without any error.
	 */
	EffectStorageListener mEffectStorageListener;

	@Override
	public boolean isOnLayout()
	{
		return false;
	}

	public DrawboardAction(EffectAction builder)
	{
		super(builder);
	}

	@Override
	public void process()
	{
		// Indexes 2 and 3 are taken as width and height, so a position of {10, 20, 300, 200} gives
		// a 300 by 200 canvas.
		int[] _position = getEffect().getObjPosition();
		boolean isSave = getEffect().isSave();
		boardView = new CanvasView(getContext(),_position[2], _position[3], false);
		// Only savable boards get this action as their callback, so only they can reach
		// BoardViewSave and BoardViewDetele below.
		if (isSave)
		{
			boardView.setBoardViewInterface(this);
		}
	}

	@Override
	public void start()
	{
	}

	@Override
	public void end()
	{
	}

	@Override
	public void pause()
	{
		super.pause();
		// The null check lets pause() run even when process() never ran or pause() is called
		// twice.
		if (boardView != null)
			boardView.destroy();
		boardView = null;
	}

	public View getView()
	{
		return boardView;
	}

	@Override
	public void pauseBtn(View btn)
	{

	}

	@Override
	public ViewSingleClick getViewSingleClick()
	{
		return null;
	}

	@Override
	public ViewSingleClick getBtnSingleClick()
	{
		return null;
	}

	@Override
	public ViewDoubleClick getViewDoubleClick()
	{
		return null;
	}

	@Override
	public ViewDoubleClick getBtnDoubleClick()
	{
		return null;
	}

	@Override
	public ViewTouch getViewTouch()
	{
		return new ViewTouch()
		{

			@Override
			public void onTouch(ViewObject view, MotionEvent event)
			{
				view.getView().onTouchEvent(event);
			}
		};
	}

	@Override
	public ViewTouch getBtnTouch()
	{
		return null;
	}

	public View getButtonView(int id)
	{
		return null;
	}

	public void showDialog()
	{
		// Reached from the settings button of DrawboardSettingAction; the canvas must have been
		// built by process() first.
		boardView.showDialog();
	}

	@Override
	public void setXmlValueFromStorage(String xml)
	{
		
	}

	@Override
	public String getSavePath()
	{
		return BookSetting.getInstance().getBookDrawboardStoragePath();
	}

	@Override
	public void setBitmapFromStorage(Bitmap bitmap)
	{
		// Paints a restored bitmap onto the canvas, which must already exist.
		boardView.drawBitmap(bitmap);
	}

	@Override
	public void setEffectStorageListener(EffectStorageListener storageListener)
	{
		mEffectStorageListener = storageListener;
	}

	@Override
	public void BoardViewSave()
	{
		if(mEffectStorageListener != null)
		{
			mEffectStorageListener.SaveDataToBitmap(this, boardView.getBitmap());
		}
	}

	@Override
	public void BoardViewDetele()
	{
		if(mEffectStorageListener != null)
		{
			mEffectStorageListener.DeleteDataFromBitmap(this);
		}
	}
	
	@Override
	public String getFileName()
	{
		String storyName = getPageName();
		// For page name p1 and action index 3 this gives db_p1_3_save.png, so each board on a page
		// gets its own file.
		return "db_" + storyName + "_" + getActionIndex() + "_save.png";
	}
}
