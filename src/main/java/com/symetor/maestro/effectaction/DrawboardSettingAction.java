/*
 * Adds a small square button at the top-right corner of a drawboard's area, and tapping it opens
 * the drawboard's dialog. process() sizes the button from the page dimensions, stores its position
 * for newPosition(), and loads a color picker drawable into an ImageView. The paired
 * DrawboardAction comes in through the constructor and is used only by the click listener. pause()
 * drops both the button and that reference.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DrawboardSettingAction extends EffectActionInterface
{

	ImageView btn;
	DrawboardAction mDrawboardAction;

	public DrawboardSettingAction(EffectAction builder, DrawboardAction actionInterface)
	{
		super(builder);
		mDrawboardAction = actionInterface;
	}

	@Override
	public void process()
	{
		int[] _position = getEffect().getObjPosition();
		// The side length is one 35th of page width plus height, in integer division: 1024 + 768 =
		// 1792 gives 51.
		int btnlengh = (getPageWidth() + getPageHeight()) / 35;
		// The button's x is the board's x plus its width minus the side, so its right edge lines
		// up with the board's; a board at {100, 50, 400, 300} with side 51 puts the button at
		// {449, 50, 51, 51}.
		newBtnPos = new int[] { _position[0] + (_position[2] - btnlengh), _position[1], btnlengh, btnlengh };

		btn = new ImageView(getContext());
		// The image comes from an app resource through the image loader's drawable scheme.
		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_control, btn, BookSetting.getInstance().getImageOpts());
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
		btn = null;
		mDrawboardAction = null;
	}

	@Override
	public ViewSingleClick getViewSingleClick()
	{
		return new ViewSingleClick()
		{

			@Override
			public void onClick(View v, MotionEvent event)
			{
				// The click only forwards to the drawboard, which owns the dialog.
				mDrawboardAction.showDialog();
			}
		};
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
		return null;
	}

	@Override
	public ViewTouch getBtnTouch()
	{
		return null;
	}

	@Override
	public View getView()
	{
		return btn;
	}

	/**
	 * Null until process() has run.
	 */
	int[] newBtnPos;

	@Override
	public int[] newPosition()
	{
		return newBtnPos;
	}

	@Override
	public View getButtonView(int id)
	{
		return null;
	}

	@Override
	public void pauseBtn(View btn)
	{
	}

	@Override
	public boolean TouchCanOverlay()
	{
		return false;
	}
}
