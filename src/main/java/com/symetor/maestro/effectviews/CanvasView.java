/*
 * A drawing surface that keeps its picture at a fixed logical resolution, whatever its size on
 * screen. Touches are scaled into that resolution and built into a Stroke, a path plus a paint
 * captured at touch-down, which is committed to the stroke list on lift. Undo and redo move
 * strokes between two stacks. onDraw renders through getBitmap, which repaints the background and
 * every committed stroke into one reused bitmap, then scales it to the view with the stroke in
 * progress on top. Settings panel callbacks change the colour, size, dash, eraser and shape that
 * the next stroke picks up.
 */
package com.symetor.maestro.effectviews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.interfaces.BoardViewInterface;
import com.symetor.maestro.interfaces.JoyColorSettingInterface;

import java.util.ArrayList;

/**
 * A drawing board of width by height pixels: free strokes, lines and shapes in the chosen colour, size
 * and dash, an eraser, undo and redo, clear, save (handed to the BoardViewInterface) and a settings
 * panel (JoyColorSetting) that showDialog opens.
 */
public class CanvasView extends View implements JoyColorSettingInterface {

	/**
	 * Only FREEHAND grows its path point by point; every other shape is rebuilt from the touch
	 * start to the latest point on each move.
	 */
	private enum Shape {
		FREEHAND, LINE, TRIANGLE, RECT, CIRCLE, OVAL
	}

	/**
	 * Parallel arrays: the picker shows the names and stores the colour at the same index, so both
	 * must keep the same order and length.
	 */
	private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.WHITE};
	private static final String[] COLOR_NAMES = {"Black", "Red", "Blue", "Green", "Yellow", "White"};

	/**
	 * The paint is fixed per stroke, so later settings changes never restyle committed strokes.
	 */
	private static class Stroke {
		final Path path;
		final Paint paint;

		Stroke(Path path, Paint paint) {
			this.path = path;
			this.paint = paint;
		}
	}

	/**
	 * Logical drawing size, at least 1 on each side so createBitmap never gets zero.
	 */
	private final int mWidth;
	private final int mHeight;
	private final boolean mEnableQuitBtn;
	/**
	 * Picture loaded by drawBitmap, stretched under the strokes; onClear drops it.
	 */
	private Bitmap mBackground;
	/**
	 * Output bitmap, created on first use by getBitmap and repainted in full on every call.
	 */
	private Bitmap mBitmap;
	private final ArrayList<Stroke> mStrokes = new ArrayList<Stroke>();
	/**
	 * Undone strokes, newest last; committing any new stroke empties it.
	 */
	private final ArrayList<Stroke> mRedo = new ArrayList<Stroke>();
	private Stroke mCurrent;
	/**
	 * Touch-down point, the anchor for shapes.
	 */
	private float mStartX, mStartY;
	private int mColor = Color.BLACK;
	private int mSize = 14;
	private int mDash = 0;
	private boolean mErase = false;
	private Shape mShape = Shape.FREEHAND;
	private BoardViewInterface mBoardViewInterface;
	private View.OnClickListener mQuitListener;
	private Dialog mDialog;

	public CanvasView(Context context, int width, int height, boolean enableQuitBtn) {
		super(context);
		mWidth = Math.max(1, width);
		mHeight = Math.max(1, height);
		mEnableQuitBtn = enableQuitBtn;
	}

	public void setBoardViewInterface(BoardViewInterface boardViewInterface) {
		mBoardViewInterface = boardViewInterface;
	}

	public void setQuitListener(View.OnClickListener quitListener) {
		mQuitListener = quitListener;
	}

	/** Shows the drawing settings panel. */
	public void showDialog() {
		// Keeps a second panel from opening while one is showing.
		if (mDialog != null && mDialog.isShowing())
			return;
		JoyColorSetting setting = new JoyColorSetting(getContext(), mEnableQuitBtn);
		setting.setJoyColorSettingListener(this);
		setting.setPaintSize(mSize);
		setting.setDottedLineSize(mDash);
		// Index 0 shows the eraser as on, index 1 as off.
		setting.eraseBtn.setPushedButtonIndex(mErase ? 0 : 1);
		setting.setQuitListener(mQuitListener);
		mDialog = new Dialog(getContext());
		mDialog.setContentView(setting);
		mDialog.show();
	}

	/** The drawing, width by height pixels. */
	public Bitmap getBitmap() {
		// The same bitmap is cleared and repainted on each call, so a caller holding an earlier
		// result sees it change, and every onDraw redraws all strokes.
		if (mBitmap == null)
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		// Clearing to transparent first matters for eraser strokes, whose CLEAR mode removes the
		// background as well as earlier strokes in this bitmap.
		mBitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(mBitmap);
		if (mBackground != null)
			canvas.drawBitmap(mBackground, null, new RectF(0, 0, mWidth, mHeight), null);
		for (Stroke s : mStrokes)
			canvas.drawPath(s.path, s.paint);
		return mBitmap;
	}

	/** Starts again from a saved drawing. */
	public void drawBitmap(Bitmap bitmap) {
		// The saved picture becomes the background and the strokes and redo history are dropped,
		// so undo cannot go back past it.
		mBackground = bitmap;
		mStrokes.clear();
		mRedo.clear();
		invalidate();
	}

	public void destroy() {
		// Empties the board and releases the dialog; getBitmap recreates its bitmap if it is
		// called again.
		if (mDialog != null)
			mDialog.dismiss();
		mDialog = null;
		mStrokes.clear();
		mRedo.clear();
		mBackground = null;
		mBitmap = null;
		mBoardViewInterface = null;
	}

	/**
	 * Snapshot of the current settings for a new stroke.
	 */
	private Paint newPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(mSize);
		paint.setColor(mColor);
		if (mDash > 0)
			paint.setPathEffect(new DashPathEffect(new float[]{mDash * 2, mDash * 2}, 0));
		if (mErase)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		return paint;
	}

	/** The shape from the touch start to (x, y). */
	private Path shapePath(float x, float y) {
		Path path = new Path();
		// The rect is normalised so shapes dragged up or left still get a positive width and
		// height: a start of (100, 80) and a point of (40, 20) give the rect 40, 20, 100, 80.
		RectF r = new RectF(Math.min(mStartX, x), Math.min(mStartY, y), Math.max(mStartX, x), Math.max(mStartY, y));
		switch (mShape) {
			case LINE:
				path.moveTo(mStartX, mStartY);
				path.lineTo(x, y);
				break;
			case TRIANGLE:
				// Apex at the top centre, base along the bottom edge.
				path.moveTo(r.centerX(), r.top);
				path.lineTo(r.right, r.bottom);
				path.lineTo(r.left, r.bottom);
				path.close();
				break;
			case RECT:
				path.addRect(r, Path.Direction.CW);
				break;
			case CIRCLE:
				// The circle is centred on the touch start with the drag distance as its radius: a
				// drag from (0, 0) to (30, 40) gives a radius of 50.
				float radius = (float) Math.hypot(x - mStartX, y - mStartY);
				path.addCircle(mStartX, mStartY, radius, Path.Direction.CW);
				break;
			// OVAL lands here, as does any other shape without its own case; FREEHAND never
			// reaches shapePath.
			default:
				path.addOval(r, Path.Direction.CW);
				break;
		}
		return path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps view pixels to logical pixels. A board 500 wide shown at 250 gives sx of 2, so a
		// touch at x 100 lands at 200. Before layout the factor is 1.
		float sx = getWidth() > 0 ? mWidth / (float) getWidth() : 1;
		float sy = getHeight() > 0 ? mHeight / (float) getHeight() : 1;
		float x = event.getX() * sx, y = event.getY() * sy;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = x;
				mStartY = y;
				Path path = new Path();
				path.moveTo(x, y);
				// The paint is taken now, so settings changed in the middle of a stroke do not
				// affect it.
				mCurrent = new Stroke(path, newPaint());
				break;
			case MotionEvent.ACTION_MOVE:
				if (mCurrent == null)
					break;
				// The eraser always draws freehand, whatever shape is selected.
				if (mShape == Shape.FREEHAND || mErase)
					mCurrent.path.lineTo(x, y);
				else
					mCurrent = new Stroke(shapePath(x, y), mCurrent.paint);
				break;
			case MotionEvent.ACTION_UP:
				if (mCurrent == null)
					break;
				// Shapes need no extra point here, because the last move already built them.
				if (mShape == Shape.FREEHAND || mErase)
					mCurrent.path.lineTo(x, y);
				mStrokes.add(mCurrent);
				// A new stroke ends the redo branch.
				mRedo.clear();
				mCurrent = null;
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel drops the stroke without committing it.
				mCurrent = null;
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Draws the logical bitmap scaled to the view's current size, the inverse of the touch
		// mapping.
		canvas.scale(getWidth() / (float) mWidth, getHeight() / (float) mHeight);
		canvas.drawBitmap(getBitmap(), 0, 0, null);
		// An eraser stroke in progress is not drawn; its effect shows once the lift commits it
		// into the bitmap.
		if (mCurrent != null && !mErase)
			canvas.drawPath(mCurrent.path, mCurrent.paint);
		canvas.restore();
	}

	@Override
	public void onSizeChange(int width) {
		mSize = width;
	}

	@Override
	public void onDashChange(int dash) {
		mDash = dash;
	}

	@Override
	public void onEraseChange(boolean erase) {
		mErase = erase;
	}

	@Override
	public void onColorPricker() {
		new AlertDialog.Builder(getContext()).setItems(COLOR_NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen row indexes both arrays in step.
				mColor = COLORS[which];
			}
		}).show();
	}

	@Override
	public void onClear() {
		mStrokes.clear();
		mRedo.clear();
		// Clearing also drops a loaded background, and the interface is told after the redraw is
		// requested.
		mBackground = null;
		invalidate();
		if (mBoardViewInterface != null)
			mBoardViewInterface.BoardViewDetele();
	}

	@Override
	public void onSave() {
		if (mBoardViewInterface != null)
			mBoardViewInterface.BoardViewSave();
	}

	@Override
	public void onUndo() {
		// Moves the newest stroke onto the redo stack; with an empty history only a redraw
		// happens.
		if (!mStrokes.isEmpty())
			mRedo.add(mStrokes.remove(mStrokes.size() - 1));
		invalidate();
	}

	@Override
	public void onRedo() {
		if (!mRedo.isEmpty())
			mStrokes.add(mRedo.remove(mRedo.size() - 1));
		invalidate();
	}

	@Override
	public void onQuit() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onSelecedLine() {
		mShape = Shape.LINE;
	}

	@Override
	public void onSelecedDottedLine() {
		// Selects freehand drawing.
		mShape = Shape.FREEHAND;
	}

	@Override
	public void onSelecedTriangle() {
		mShape = Shape.TRIANGLE;
	}

	@Override
	public void onSelecedRect() {
		mShape = Shape.RECT;
	}

	@Override
	public void onSelecedCircle() {
		mShape = Shape.CIRCLE;
	}

	@Override
	public void onSelecedOval() {
		mShape = Shape.OVAL;
	}
}
