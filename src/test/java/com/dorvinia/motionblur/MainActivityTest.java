/*
 * End-to-end tests of the editor, MainActivity. openEditor picks a photo through OptionActivity
 * exactly as a user would, then starts the intent that this produces. The tests then trace a
 * closed outline on DrawerView, drag it, apply it and check the hints, the header text,
 * DrawerView's points and the trail ImageViews added to lay_touch. Each stroke is followed by
 * drawing a frame, and sliders, undo, back and save are driven from the state that applyTrail
 * leaves.
 */
package com.dorvinia.motionblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvinia.blureffects.ShareActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A square from x 120 to 200 and y 55 to 135, ending at (120, 58), close to its start so the
	 * path closes.
	 */
	static final float[][] TRACE = {{120, 55}, {160, 55}, {200, 55}, {200, 95}, {200, 135}, {160, 135},
			{120, 135}, {120, 95}, {120, 58}};
	// the last step is straight down, so the outline moves by (-60, 35) in all
	static final float[][] DRAG = {{160, 95}, {140, 100}, {120, 105}, {100, 110}, {100, 130}};

	MainActivity activity;
	DrawerView draw;
	RelativeLayout lay_touch;

	/* writes a photo, picks it on the start screen and opens the editor that this starts */
	void openEditor() throws Exception {
		OptionActivityTest.writePhoto("Camera", "a.png");
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		GridView grid = (GridView) option.findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A click swaps the grid's adapter; populateItems builds the new cells so that
		// getChildAt(0) is the photo, not the folder.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent editor = shadowOf(option).getNextStartedActivity();
		activity = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
		// lets the editor capture lay_main for the magnifier
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		draw = (DrawerView) activity.findViewById(R.id.draw);
		lay_touch = (RelativeLayout) activity.findViewById(R.id.lay_touch);
		frame();
	}

	Bitmap frame() {
		// Renders the view at its laid-out size; openEditor and stroke call it so that each step
		// is drawn, as on a screen.
		Bitmap frame = Bitmap.createBitmap(draw.getWidth(), draw.getHeight(), Bitmap.Config.ARGB_8888);
		draw.draw(new Canvas(frame));
		return frame;
	}

	void touch(int action, float[] point) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and no modifier keys are held.
		draw.dispatchTouchEvent(MotionEvent.obtain(t, t, action, point[0], point[1], 0));
	}

	void stroke(float[][] points) {
		touch(MotionEvent.ACTION_DOWN, points[0]);
		for (int i = 1; i < points.length; i++) {
			touch(MotionEvent.ACTION_MOVE, points[i]);
		}
		touch(MotionEvent.ACTION_UP, points[points.length - 1]);
		frame();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	String header() {
		return ((TextView) activity.findViewById(R.id.txt_header)).getText().toString();
	}

	/* traces, drags and applies with every hint closed */
	void applyTrail() throws Exception {
		openEditor();
		click(R.id.lay_done);
		stroke(TRACE);
		click(R.id.lay_done2);
		stroke(DRAG);
		click(R.id.lay_done3);
		click(R.id.click);
		click(R.id.lay_done4);
	}

	/**
	 * The sum of every pixel's alpha, used as a measure of how much of a trail is visible; a fully
	 * transparent bitmap gives 0.
	 */
	static long alphaSum(Bitmap bitmap) {
		long sum = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				sum += bitmap.getPixel(x, y) >>> 24;
			}
		}
		return sum;
	}

	Bitmap trail(int index) {
		// Assumes that child index of lay_touch is an ImageView holding a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) lay_touch.getChildAt(index)).getDrawable()).getBitmap();
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time so
		// background results get delivered. The final assert fails if the condition never holds.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	@Test
	public void hintsShowOnceAndCloseByButtonOrBack() throws Exception {
		openEditor();
		assertEquals(View.VISIBLE, visibility(R.id.lay_ins));
		click(R.id.lay_done);
		assertEquals(View.GONE, visibility(R.id.lay_ins));
		stroke(TRACE);
		assertEquals(View.VISIBLE, visibility(R.id.lay_ins2));
		activity.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.lay_ins2));
		stroke(DRAG);
		assertEquals(View.VISIBLE, visibility(R.id.lay_ins3));
		click(R.id.lay_done3);
		assertEquals(View.GONE, visibility(R.id.lay_ins3));
		click(R.id.click);
		assertEquals(View.VISIBLE, visibility(R.id.lay_ins4));
		click(R.id.lay_done4);
		assertEquals(View.GONE, visibility(R.id.lay_ins4));
		// The seen hints are stored in preferences, which is why the second openEditor shows none
		// of them.
		assertEquals("ok", activity.getSharedPreferences("MY_PREFS_NAME", 0).getString("yes", null));

		openEditor();
		assertEquals(View.GONE, visibility(R.id.lay_ins));
		stroke(TRACE);
		assertEquals(View.GONE, visibility(R.id.lay_ins2));
	}

	@Test
	public void traceShowsLensThenDragAndApplyBuildTheTrail() throws Exception {
		openEditor();
		// nothing is left queued far beyond the capture of lay_main
		assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
				< SystemClock.uptimeMillis() + 60000);
		click(R.id.lay_done);
		// Apply before any tracing only shows the draw_path toast.
		click(R.id.click);
		assertEquals(activity.getString(R.string.draw_path), ShadowToast.getTextOfLatestToast());

		touch(MotionEvent.ACTION_DOWN, TRACE[0]);
		touch(MotionEvent.ACTION_MOVE, TRACE[1]);
		// a touch in the right half (x = 160 of 320) puts the lens ring (circle1) in the top-left corner
		int ring = frame().getPixel(draw.getWidth() / 4, 3);
		// The ring is drawn in a colour where green is high and red is low.
		assertTrue(Color.green(ring) > 150 && Color.red(ring) < 80);
		for (int i = 2; i < TRACE.length; i++) {
			touch(MotionEvent.ACTION_MOVE, TRACE[i]);
		}
		touch(MotionEvent.ACTION_UP, TRACE[TRACE.length - 1]);
		frame();
		assertEquals(activity.getString(R.string.move_path), header());
		RectF outline = new RectF();
		draw.closedPath.computeBounds(outline, true);
		// The bounds match the trace's extremes; the closing point (120, 58) lies inside them.
		assertEquals(new RectF(120, 55, 200, 135), outline);
		click(R.id.lay_done2);
		// Apply before the drag shows move_path and adds no trail.
		click(R.id.click);
		assertEquals(activity.getString(R.string.move_path), ShadowToast.getTextOfLatestToast());
		assertEquals(0, lay_touch.getChildCount());

		stroke(DRAG);
		assertEquals(activity.getString(R.string.in3), header());
		assertEquals(60, draw.arX.get(0), 0.01f);
		assertEquals(90, draw.arY.get(0), 0.01f);
		click(R.id.lay_done3);
		click(R.id.click);
		assertEquals(1, lay_touch.getChildCount());
		assertTrue(alphaSum(trail(0)) > 0);
		assertEquals(activity.getString(R.string.in4), header());
		assertEquals(View.VISIBLE, visibility(R.id.lay_seekbar));
		assertEquals(View.VISIBLE, visibility(R.id.lay_save));
		// After apply, the drawing view is hidden and the sliders and save button are shown
		// instead.
		assertEquals(View.GONE, visibility(R.id.draw));
	}

	@Test
	public void bothSidesAddsTheOppositeTrail() throws Exception {
		applyTrail();
		click(R.id.btn_move);
		assertEquals(2, lay_touch.getChildCount());
		assertEquals(View.GONE, visibility(R.id.btn_move));
		// the traced box is centred on x = 160; the two trails lie on either side of it
		assertTrue((centreX(trail(0)) - 160) * (centreX(trail(1)) - 160) < 0);
	}

	/**
	 * The alpha-weighted mean x of a bitmap; for a fully transparent bitmap the weight is 0, and
	 * the double division gives NaN.
	 */
	static float centreX(Bitmap bitmap) {
		double sum = 0, weight = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int a = bitmap.getPixel(x, y) >>> 24;
				sum += a * x;
				weight += a;
			}
		}
		return (float) (sum / weight);
	}

	@Test
	public void releasingASliderRebuildsTheTrail() throws Exception {
		applyTrail();
		long before = alphaSum(trail(0));
		SeekBar opacity = (SeekBar) activity.findViewById(R.id.seekBarTrans);
		// setProgress alone does not end a drag, so the release is called by hand; the trail is
		// rebuilt on release.
		opacity.setProgress(8);
		shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
		assertEquals(1, lay_touch.getChildCount());
		// A higher opacity setting gives a trail with more total alpha.
		assertTrue(alphaSum(trail(0)) > before);
	}

	@Test
	public void undoAndBackStepBackOneStageAtATime() throws Exception {
		applyTrail();
		click(R.id.btn_move);
		// Undo removes only the opposite trail and shows btn_move again.
		click(R.id.btn_Undo);
		assertEquals(1, lay_touch.getChildCount());
		assertEquals(View.VISIBLE, visibility(R.id.btn_move));
		// Back from the applied stage drops the trail and returns to the drag stage.
		activity.onBackPressed();
		assertEquals(0, lay_touch.getChildCount());
		assertEquals(View.VISIBLE, visibility(R.id.click_lay));
		assertEquals(activity.getString(R.string.move_path), header());
		// Apply again after the copy slider was set to 0
		((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
		click(R.id.click);
		assertTrue(alphaSum(trail(0)) > 0);
		activity.onBackPressed();
		// Back and then Undo clear the drag points and return to the tracing stage; one more Undo,
		// at the first stage, finishes the activity.
		click(R.id.btn_Undo);
		assertEquals(0, draw.arX.size());
		assertEquals(activity.getString(R.string.draw_path), header());
		assertTrue(!activity.isFinishing());
		click(R.id.btn_Undo);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveWritesTheFileAndOpensTheShareScreen() throws Exception {
		applyTrail();
		click(R.id.btn_done);
		// Saving runs in the background, so the share intent only appears after polling.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
		String path = share.getStringExtra("uri");
		assertTrue(new File(path).length() > 0);
		// The toast joins image_save and the saved path with "-".
		assertEquals(activity.getString(R.string.image_save) + "-" + path, ShadowToast.getTextOfLatestToast());
	}
}
