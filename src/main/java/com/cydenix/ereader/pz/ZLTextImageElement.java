/*
 * Describes an image placed in the text, together with its layout flags, its cached display size
 * and an on-screen transform for touch interaction. The constructor normalises the cover,
 * full-screen and alignment flags. Callers set the calculated display size through the setters,
 * which also drive the width and height used by setPos. setPos turns a centre, scale and angle
 * into bounds and a corner grab area that the getters expose.
 */
package com.cydenix.ereader.pz;

import android.graphics.Rect;

import com.cydenix.ereader.libs.MultiTouchController;

public final class ZLTextImageElement extends ZLTextElement {
	// fields which are used for UI interactions
	protected static final int GRAB_AREA_SIZE = 40;

	public final String Id;
	public final ZLImageData ImageData;
	public final String URL;
	public boolean IsCover;

	public int displayWidth;
	public int displayHeight;
	public int orgDisplayWidth;
	public int orgDisplayHeight;

	public Rect srcRect;

	public int Align;
	public int IsFullPage;
	public final boolean IsFillScreen;
	public final boolean IsActive;
	public final int HaveBorder;

	public final boolean HasCaption;

	public final int WidthPercent;
	public final boolean KeepFit;
	public boolean IsFullScreen;
	public boolean IsFootnoteLink;

	protected int mWidth;
	protected int mHeight;
	protected float mCenterX;
	protected float mCenterY;
	public float mScaleX;
	public float mScaleY;
	protected float mAngle;

	protected float mMinX;
	protected float mMaxX;
	protected float mMinY;
	protected float mMaxY;

	protected float mGrabAreaX1;
	protected float mGrabAreaY1;
	protected float mGrabAreaX2;
	protected float mGrabAreaY2;

	protected int mDisplayWidth;
	protected int mDisplayHeight;

	protected boolean mIsGrabAreaSelected = false;
	protected boolean mIsLatestSelected = false;

	ZLTextImageElement(String id, ZLImageData imageData,
			String url, boolean isCover, int alignment, int isFullPage,
			boolean isFillScreen, boolean keepFit, boolean hasBorder,
			int widthPercent, boolean hasCaption, boolean isFootNoteLink,
			int cachedDisplayWidth, int cachedDisplayHeight, boolean isActive,
			int haveBorder) {
		Id = id;
		ImageData = imageData;
		URL = url;
		IsCover = isCover;
		Align = alignment;
		IsFullPage = isFullPage;
		KeepFit = keepFit;
		IsFullScreen = hasBorder;
		IsFillScreen = isFillScreen;
		srcRect = null;

		WidthPercent = widthPercent;
		HasCaption = hasCaption;
		IsFootnoteLink = isFootNoteLink;

		displayWidth = cachedDisplayWidth;
		displayHeight = cachedDisplayHeight;

		// Keeps the cached size as it arrived, while displayWidth and displayHeight stay public
		// and can be changed later.
		orgDisplayWidth = displayWidth;
		orgDisplayHeight = displayHeight;

		IsActive = isActive;
		HaveBorder = haveBorder;

        // neither a full-page image nor a footnote link: clear the cover and full-screen flags
        if( IsFullPage == 0 && !IsFootnoteLink){
        	IsCover = false;
        	IsFullScreen = false;
        }

		// Alignment values above 2 are stored negated, so 3 becomes -3.
		if (Align > 2) {
			Align = Align * -1;
		}
	}

	/**
	 * The controller supplies a single scale, which is applied to both axes.
	 */
	public boolean setPos(MultiTouchController.PositionAndScale posnScl) {
		return setPos(posnScl.getXOff(), posnScl.getYOff(), posnScl.getScale(),
				posnScl.getScale(), posnScl.getAngle());
	}

	protected boolean setPos(float centerX, float centerY, float scaleX,
			float scaleY, float angle) {
		// Halving is integer division before scaling, so a width of 101 at scale 2 gives a
		// half-width of 100, not 101. With centre 200, width 100 and scale 1.5, the half-width is
		// 75, giving minX 125 and maxX 275.
		float halfWidth = (mWidth / 2) * scaleX;
		float halfHeight = (mHeight / 2) * scaleY;

		mMinX = centerX - halfWidth;
		mMinY = centerY - halfHeight;
		mMaxX = centerX + halfWidth;
		mMaxY = centerY + halfHeight;

		// The grab area is a GRAB_AREA_SIZE square at the bottom-right corner of the bounds. With
		// maxX 275 it spans x from 235 to 275.
		mGrabAreaX1 = mMaxX - GRAB_AREA_SIZE;
		mGrabAreaY1 = mMaxY - GRAB_AREA_SIZE;
		mGrabAreaX2 = mMaxX;
		mGrabAreaY2 = mMaxY;

		mCenterX = centerX;
		mCenterY = centerY;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mAngle = angle;

		// Always reports success.
		return true;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public float getAngle() {
		return mAngle;
	}

	public float getMinX() {
		return mMinX;
	}

	public float getMaxX() {
		return mMaxX;
	}

	public float getMinY() {
		return mMinY;
	}

	public float getMaxY() {
		return mMaxY;
	}

	public int getCalDisplayWidth() {
		return calDisplayWidth;
	}

	/**
	 * Also sets mWidth, which setPos uses for the bounds. Until this is called, mWidth is 0 and
	 * setPos yields a zero-width box at the centre.
	 */
	public void setCalDisplayWidth(int calDisplayWidth) {
		this.calDisplayWidth = calDisplayWidth;
		mWidth = calDisplayWidth;
	}

	public int getCalDisplayHeight() {
		return calDisplayHeight;
	}

	/**
	 * Also sets mHeight, the height setPos uses. Calling setPos before this gives a zero-height
	 * box.
	 */
	public void setCalDisplayHeight(int calDisplayHeight) {
		this.calDisplayHeight = calDisplayHeight;
		mHeight = calDisplayHeight;
	}

	private int calDisplayWidth;
	private int calDisplayHeight;
}
