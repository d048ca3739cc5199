/*
 * Records one border box: its id, color, radius size and unit, tag, and a bounding rectangle that
 * widens with each setArea call. Starts begin at 9999 and ends at -9999, so the first setArea
 * replaces them, and getWidth and getHeight return 0 until then. getBorderRadius turns Size and
 * Unit into a pixel radius.
 */
package com.cydenix.ereader.pz;

public final class ZLTextBorderElement extends ZLTextElement {
	public final int Id;
	public final int IsPTag;

	public final int Color;
	public final int Size;
	public final int Unit;
	public final int FontSize; // для em

	public final String Tag;

	public final int IsStart;
	public boolean finish = false;

	//максимальное значение для длины строки;
	public int xStart = 9999;
	public int xEnd = -9999;
	public int yStart = 9999;
	public int yEnd = -9999;

	boolean isAdd50 = false;

	ZLTextBorderElement(int isStart, int id, int isPTag, int color, int size, int unit, int fontSize, String tag) {
		IsStart = isStart;
		this.Id = id;
		IsPTag = isPTag;

		Color = color;

		Size = size;
		Unit = unit;

		FontSize = fontSize;
		Tag = tag;
	}

	public int getBorderRadius() {
		if (Size > 0)
			if (Unit == 4) { //процентах от старой фигуры
				// The radius shrinks from the box height: height 40 and Size 25 give 40*75/100 =
				// 30. A Size of 100 or more uses factor 1, and isAdd50 rounds to the nearest
				// value.
				return ((getHeight() * Math.max(1, 100 - Size)) + (isAdd50 ? 50 : 0)) / 100;
			} else if (Unit == 3) {//процентах к высоте строки;
				return (Size * this.FontSize + (isAdd50 ? 50 : 0)) / 100;
			} else if (Unit == 2) {//em Вычисляется от размера шрифта текущего элемента
				return (Size * this.FontSize + (isAdd50 ? 50 : 0)) / 100;
			} else if (Unit == 1) {//в pt (пунктах) 1/72 дюйма
				// For example, Size 6 gives 6*4/3 + 5 = 13.
				return Size * 4 / 3 + 5;
			} else if (Unit == 0) {//в пикселях
				return Size + 5;
			}
		return 0;
	}

	public int getWidth() {
		return Math.max(xEnd - xStart, 0);
	}

	public int getHeight() {
		return Math.max(yEnd - yStart, 0);
	}

	public void setArea(int x0, int x1, int y0, int y1) {
		// With IsPTag 0 the left edge stays at the first x0 given; otherwise it takes the smallest
		// x0.
		if (IsPTag == 0) {
			if (this.xStart == 9999)
				this.xStart = x0;
		} else
			setMinxStart(x0);
		setMaxxEnd(x1);
		setMinyStart(y0);
		setMaxyEnd(y1);
	}

	public void setMinxStart(int xStart) {
		this.xStart = Math.min(this.xStart, xStart);
	}

	public void setMaxxEnd(int xEnd) {
		this.xEnd = Math.max(this.xEnd, xEnd);
	}

	public void setMinyStart(int yStart) {
		this.yStart = Math.min(this.yStart, yStart);
	}

	public void setMaxyEnd(int yEnd) {
		this.yEnd = Math.max(this.yEnd, yEnd);
	}
}
