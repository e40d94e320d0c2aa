/*
 * Displays a bitmap scaled to fit and centred in the view, and keeps a crop rectangle in the
 * bitmap's own pixels that touch gestures move or resize. Drawing and touch share one mapping:
 * scale() and the two offsets convert between view and bitmap coordinates, so the frame keeps its
 * place in the picture whatever the view's size. setImageBitmap must come before drawing or touch
 * matter, since it also places the frame; until then onDraw draws nothing and onTouchEvent returns
 * false. CropImage cuts the picture from getBitmap using the rounded frame from getCropRect.
 */
package com.velvebex.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a crop frame over it. The frame is kept in the picture's
 * own pixels: a touch inside it moves it, a touch near a corner drags that corner.
 */
public class CropImageView extends View {

	/**
	 * Touch radius around a frame edge, in dp; each ACTION_DOWN converts it to bitmap pixels by
	 * multiplying by the screen density and dividing by the fit scale.
	 */
	private static final float HANDLE_DP = 24f;
	/**
	 * Smallest width or height, in bitmap pixels, that an edge drag may leave; moving the whole
	 * frame never changes its size.
	 */
	private static final float MIN_SIZE = 16f;

	private Bitmap bitmap;
	private final RectF frame = new RectF();
	private final Paint framePaint = new Paint();
	private final Paint shadePaint = new Paint();
	/**
	 * Gesture chosen on ACTION_DOWN: at most one edge of each left/right and top/bottom pair is
	 * set, and moving is never set together with an edge.
	 */
	private boolean moving, dragLeft, dragTop, dragRight, dragBottom;
	/**
	 * Previous touch in bitmap pixels, used as the start of the next move delta.
	 */
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		shadePaint.setColor(0x99000000);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		// Starts the frame at the middle three quarters of the picture; for 400 x 320 that is (50,
		// 40)-(350, 280).
		frame.set(w / 8, h / 8, w * 7 / 8, h * 7 / 8);
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The frame in the picture's pixels. */
	public Rect getCropRect() {
		Rect crop = new Rect();
		frame.round(crop);
		return crop;
	}

	/**
	 * Fit-inside factor, the smaller of the two view-to-picture ratios, so the whole picture stays
	 * visible; an 800 x 600 view and a 400 x 320 picture give min(2, 1.875) = 1.875.
	 */
	private float scale() {
		return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
	}

	/**
	 * Margin that centres the scaled picture; it is zero on the axis whose ratio set the scale.
	 */
	private float offsetX() {
		return (getWidth() - bitmap.getWidth() * scale()) / 2;
	}

	private float offsetY() {
		return (getHeight() - bitmap.getHeight() * scale()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		float scale = scale();
		// Translating and then scaling lets the picture, shades and frame all be drawn in bitmap
		// pixels; restore undoes both at the end.
		canvas.save();
		canvas.translate(offsetX(), offsetY());
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, null);
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		// Four shades cover everything outside the frame: full-width bands above and below it, and
		// side pieces only as tall as the frame, so no area is darkened twice.
		canvas.drawRect(0, 0, w, frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, w, h, shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
		// Dividing by the scale keeps the outline 2 view pixels wide after the canvas scaling.
		framePaint.setStrokeWidth(2 / scale);
		canvas.drawRect(frame, framePaint);
		canvas.restore();
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float scale = scale();
		// Inverse of the translate-then-scale in onDraw, turning the touch point into bitmap
		// pixels.
		float x = (event.getX() - offsetX()) / scale;
		float y = (event.getY() - offsetY()) / scale;
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Recomputed on each down so the handle stays the same size on screen whatever the
				// current fit scale.
				float handle = HANDLE_DP * getResources().getDisplayMetrics().density / scale;
				boolean nearLeft = Math.abs(x - frame.left) < handle, nearRight = Math.abs(x - frame.right) < handle;
				boolean nearTop = Math.abs(y - frame.top) < handle, nearBottom = Math.abs(y - frame.bottom) < handle;
				// An edge drag needs nearness on both axes; a touch near only the middle of one
				// side is no corner and, if inside the frame, moves it instead.
				boolean corner = (nearLeft || nearRight) && (nearTop || nearBottom);
				dragLeft = corner && nearLeft;
				// When the frame is narrower than two handles a touch can be near both sides; the
				// left edge wins, as the top edge does below.
				dragRight = corner && nearRight && !nearLeft;
				dragTop = corner && nearTop;
				dragBottom = corner && nearBottom && !nearTop;
				// A touch outside the frame and away from its corners starts nothing, yet the
				// event is still consumed.
				moving = !corner && frame.contains(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (moving) {
					// Clamps the delta so the frame stays inside the picture; with left at 50, a
					// step of -80 becomes -50.
					frame.offset(clamp(x - lastX, -frame.left, w - frame.right),
							clamp(y - lastY, -frame.top, h - frame.bottom));
				}
				if (dragLeft) {
					// Each dragged edge follows the finger but stays within the picture and at
					// least MIN_SIZE from the opposite edge.
					frame.left = clamp(x, 0, frame.right - MIN_SIZE);
				}
				if (dragRight) {
					frame.right = clamp(x, frame.left + MIN_SIZE, w);
				}
				if (dragTop) {
					frame.top = clamp(y, 0, frame.bottom - MIN_SIZE);
				}
				if (dragBottom) {
					frame.bottom = clamp(y, frame.top + MIN_SIZE, h);
				}
				invalidate();
				break;
			default:
				// Any other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture.
				moving = dragLeft = dragTop = dragRight = dragBottom = false;
				break;
		}
		// Stored after every action, ACTION_DOWN included, so the first move measures its delta
		// from the down point.
		lastX = x;
		lastY = y;
		return true;
	}
}
