/*
 * Lets the user trace a freehand outline with one finger and then drag a copy of it across the
 * picture. The first stroke fills path and both pairs of point lists. Its ACTION_UP clears flag,
 * and the next onDraw freezes a copy into pre_path and stops further tracing. Later drags that
 * start inside clipRegion, which is rebuilt from path on every draw, shift the points in arX/arY
 * and rebuild path. During the first stroke a 1.5x magnifier of MainActivity.orignal_btm and the
 * stroke is drawn in a top corner.
 */
package com.dorvinia.motionblur;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorvinia.motionblur.constants.ShiftConstants;

import java.util.ArrayList;

public class DrawerView extends View {
	/**
	 * Minimum travel in pixels on either axis before touchMove accepts a new point into mX/mY.
	 */
	private static final float TOUCH_TOLERANCE = 14;
	Bitmap bitmap;
	int screenW, screenH;
	int diffHght;
	float x, y;
	int distance;
	private Paint bitmapPaint;
	Context context;
	Paint paint, paint2, paint3;
	Path path, path2;
	private BitmapShader mShader;
	private BitmapShader mShader2;
	// Boolean for touch region within the drawn path
	boolean touchInRegion = false;
	/**
	 * touchUp clears flag and dragging sets it again. canTrace stays true until onDraw freezes the
	 * first stroke, and firsttime makes that freeze run once. lineReady is set on every ACTION_UP.
	 * blShader is true only between ACTION_DOWN and ACTION_UP.
	 */
	boolean flag = true, canTrace = true, firsttime = true, lineReady = false, blShader = false;
	boolean cropClick = false;
	boolean hasMoved = false;
	// ArrayList for x & y coordinates...
	ArrayList<Float> pre_arX = new ArrayList<Float>();
	ArrayList<Float> pre_arY = new ArrayList<Float>();
	/**
	 * arX/arY start with the same points as pre_arX/pre_arY, but drags shift only arX/arY, so the
	 * pre_ lists keep the traced position.
	 */
	ArrayList<Float> arX = new ArrayList<Float>();
	ArrayList<Float> arY = new ArrayList<Float>();
	static float deltaX = 0, deltaY = 0;
	float preX = 0, preY = 0;
	Path closedPath;
	Region clipRegion;
	MainActivity mainActivity = new MainActivity();
	AnimationDrawable frameAnimation2, frameAnimation3;
	Canvas canvas, canvas1;
	Path pre_path;
	
	// shardpref
	SharedPreferences prefs;

	public DrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		path = new Path();
		path2 = new Path();
		pre_path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		int diffStrokeWidth = dpToPx(context, 3);
		paint.setStrokeWidth(diffStrokeWidth);

		diffHght = dpToPx(context, 55);
		prefs = context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);

	}

	/**
	 * Allocates a blank ARGB bitmap the size of the view; onDraw paints it first, and the
	 * magnifier bakes the stroke into it.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenW = w;
		screenH = h;
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
		canvas.drawPath(pre_path, paint);
		// After a finger lift, each copy gets a straight line joining its first and last points so
		// both read as closed outlines. The gap between their start points is stored; for example,
		// a drag 30 px right and 40 px down gives distance 50.
		if (lineReady) {
			canvas.drawLine(pre_arX.get(0), pre_arY.get(0), pre_arX.get(pre_arX.size() - 1),
					pre_arY.get(pre_arY.size() - 1), paint);
			canvas.drawLine(arX.get(0), arY.get(0), arX.get(arX.size() - 1), arY.get(arY.size() - 1), paint);
			distance = (int) (Math.hypot(arX.get(0) - pre_arX.get(0), arY.get(0) - pre_arY.get(0)));

			// closedPath follows the unshifted pre_arX/pre_arY points and returns to the first
			// one, and cropClick marks it as built.
			closedPath = new Path();
			closedPath.moveTo(pre_arX.get(0), pre_arY.get(0));
			for (int i = 0; i < pre_arX.size(); i++) {
				closedPath.lineTo(pre_arX.get(i), pre_arY.get(i));

			}
			closedPath.lineTo(pre_arX.get(0), pre_arY.get(0));
			cropClick = true;
		} else {
			if (blShader) {
				// The stroke is painted into bitmap itself so that paint3 can show it inside the
				// lens.
				canvas1 = new Canvas(bitmap);
				canvas1.drawPath(path, paint);
				canvas1.drawPath(pre_path, paint);
				Bitmap c = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
				Bitmap c1 = BitmapFactory.decodeResource(getResources(), R.drawable.circle1);
				Bitmap circle = ShiftConstants.getResizedBitmap(c, screenW / 2, screenW / 2);
				Bitmap circle1 = ShiftConstants.getResizedBitmap(c1, screenW / 2, screenW / 2);

				mShader = new BitmapShader(MainActivity.orignal_btm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				mShader2 = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				paint2 = new Paint();
				paint3 = new Paint();
				paint2.setShader(mShader);
				paint3.setShader(mShader2);
				Matrix matrix = new Matrix();
				matrix.reset();
				// The lens sits in the corner away from the finger: a touch in the left half puts
				// it top right, otherwise top left. Scaling about (x, y) keeps that point fixed,
				// and the translation moves it to the lens centre. With screenW 1080 and a touch
				// at (200, 600), the centre is (810, 270) and the shift is (+610, -330).
				if (x > 0 && x < screenW / 2) {
					matrix.postScale(1.5f, 1.5f, x, y);
					matrix.postTranslate(-(x - (screenW - screenW / 4)), -(y - (screenW / 4)));
					paint2.getShader().setLocalMatrix(matrix);
					paint3.getShader().setLocalMatrix(matrix);
					canvas.drawBitmap(circle, screenW - screenW / 2, 0, paint2);
					// The original image is drawn first, then the mostly transparent bitmap with
					// the stroke on top of it.
					canvas.drawCircle(screenW - screenW / 4, (screenW / 4), screenW / 4, paint2);
					canvas.drawCircle(screenW - screenW / 4, (screenW / 4), screenW / 4, paint3);
					canvas.drawBitmap(circle1, screenW - screenW / 2, 0, paint2);
				} else {
					matrix.postScale(1.5f, 1.5f, x, y);
					matrix.postTranslate(-(x - (screenW / 4)), -(y - (screenW / 4)));
					paint2.getShader().setLocalMatrix(matrix);
					paint3.getShader().setLocalMatrix(matrix);
					canvas.drawBitmap(circle, 0, 0, paint2);
					canvas.drawCircle((screenW / 4), (screenW / 4), screenW / 4, paint2);
					canvas.drawCircle((screenW / 4), (screenW / 4), screenW / 4, paint3);
					canvas.drawBitmap(circle1, 0, 0, paint2);
				}
			}
		}

		if (flag == true) {
			canvas.drawPath(path, paint);
		} else {
			// Runs on the first draw after the stroke ends: the stroke is copied into pre_path as
			// the fixed outline, and the move instructions appear unless preference "yes" is
			// stored.
			if (firsttime == true) {
				pre_path = new Path(path);
				firsttime = false;
				MainActivity.txt_header.setText(getResources().getString(R.string.move_path));
				String restoredText = prefs.getString("yes", null);
				if (restoredText != null) {
					MainActivity.lay_ins2.setVisibility(View.GONE);
				} else {
					mainActivity.flag = false;
					MainActivity.img_ins2.setBackgroundResource(R.drawable.animation_file2);
					frameAnimation2 = (AnimationDrawable) MainActivity.img_ins2.getBackground();
					frameAnimation2.start();
					MainActivity.lay_ins2.setVisibility(View.VISIBLE);
				}
			}
			canTrace = false;
		}

		// Builds a region of the area enclosed by path, clipped to its bounds; ACTION_DOWN tests
		// it to decide whether a drag moves the outline.
		RectF rectF = new RectF();
		path.computeBounds(rectF, true);
		clipRegion = new Region();
		clipRegion.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
	}

	private void touchStart(float x, float y) {
		if (canTrace == true) {
			path.moveTo(x, y);
			mX = x;
			mY = y;
			arX.add(x);
			arY.add(y);
			pre_arX.add(x);
			pre_arY.add(y);
		}

	}

	private void touchMove(float x, float y) {

		// Below the tolerance mX/mY stay put, so the last accepted point is appended again.
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			mX = x;
			mY = y;
		}
		if (canTrace == true) {
			path.lineTo(mX, mY);
			arX.add(mX);
			arY.add(mY);
			pre_arX.add(mX);
			pre_arY.add(mY);

		}

	}

	private void touchUp() {
		if (canTrace == true) {
			invalidate();
		}

		flag = false;

	}

	private float mX, mY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		x = event.getX();
		y = event.getY();
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				touchStart(x, y);
				blShader = true;
				// A press inside the outline starts a drag; preX/preY hold the finger position
				// that the next offset is measured from.
				if (clipRegion.contains((int) x, (int) y)) {
					touchInRegion = true;
					preX = x;
					preY = y;

				}
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:

				touchMove(x, y);
				if (touchInRegion) {
					flag = true;
					path.reset();
					// Every point is shifted by the finger travel since the last event and the
					// path is rebuilt. Because arX/arY are overwritten, the offsets add up across
					// events.
					for (int i = 0; i < arX.size(); i++) {
						// deltaX/deltaY are static; an axis without offset gets 0.
						if (preX != 0 && preY != 0) {
							deltaX = (x - preX);
							deltaY = (y - preY);
						}

						if (i == 0) {
							path.moveTo(arX.get(i) + deltaX, arY.get(i) + deltaY);
							arX.set(i, arX.get(i) + deltaX);
							arY.set(i, arY.get(i) + deltaY);
						} else {
							path.lineTo(arX.get(i) + deltaX, arY.get(i) + deltaY);
							arX.set(i, arX.get(i) + deltaX);
							arY.set(i, arY.get(i) + deltaY);
						}

					}
					preX = x;
					preY = y;
					hasMoved = true;
					invalidate();
				}

				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				touchUp();
				if (touchInRegion) {
					Log.e("call now", "yes");
					MainActivity.txt_header.setText(context.getResources().getString(R.string.in3));

				}
				touchInRegion = false;
				lineReady = true;
				blShader = false;

				if (hasMoved) {
					// The next instructions show only when the outline's start point has changed
					// on both axes; Float.equals compares the boxed values.
					if (!arX.get(0).equals(pre_arX.get(0)) && !arY.get(0).equals(pre_arY.get(0))) {
						mainActivity.flag = false;
						String restoredText = prefs.getString("yes", null);
						if (restoredText != null) {
							MainActivity.lay_ins3.setVisibility(View.GONE);
						} else {
							MainActivity.img_ins3.setBackgroundResource(R.drawable.animation_file3);
							frameAnimation3 = (AnimationDrawable) MainActivity.img_ins3.getBackground();
							frameAnimation3.start();
							MainActivity.lay_ins3.setVisibility(View.VISIBLE);
						}

					}
				}
				invalidate();

				break;

		}
		return true;
	}

	/**
	 * Resets the tracing flags and gives onDraw a fresh blank bitmap; always returns true.
	 */
	public boolean restartTrace() {
		touchInRegion = false;
		flag = true;
		canTrace = true;
		firsttime = true;
		lineReady = false;
		blShader = false;
		cropClick = false;
		bitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
		return true;
	}

	/**
	 * Uses the system display density, not the passed context. For example, 55 dp at density 2.75
	 * gives 151 px after truncation.
	 */
	public static int dpToPx(Context c, int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density);
	}
}
