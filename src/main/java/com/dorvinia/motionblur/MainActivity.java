/*
 * Runs the motion-blur editing screen for the image in OptionActivity.b. The user traces a shape
 * on DrawerView and drags it, and a faded, blurred trail of copies of the cut piece is stacked in
 * lay_touch, optionally with a second trail toward the opposite side. The whole layout is then
 * snapshotted, merged with a logo, saved and handed to ShareActivityNew. btn_Undo and the back key
 * share one staged sequence driven by trailApplied, flag, flagOne, flagMove, flagOk and
 * myDrawView.lineReady, undoing the newest stage first. The cut piece btmp, the half-box paths p
 * and pl, the centre cX/cY and angle are set by the R.id.click branch and must exist before
 * btn_move, btn_done or a seekbar release re-renders through callAgain. Instruction overlays are
 * shown only until the "yes" preference has been written.
 */
package com.dorvinia.motionblur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dorvinia.adslibrary.Ads_init;
import com.dorvinia.blureffects.ShareActivityNew;
import com.dorvinia.motionblur.constants.ShiftConstants;

public class MainActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Radius passed to ShiftConstants.blur for each finished trail; starts at the blur seekbar's
	 * default of 20 and is held at 1 or more once the user releases that seekbar.
	 */
	private static float BLUR_RADIUS;
	RelativeLayout lay_ins, lay_ins4, lay_seekbar, lay_touch;
	public static RelativeLayout activity_canvas;
	ImageView img_ins1, img_ins4;
	SharedPreferences.Editor editor;
	/**
	 * bitmap holds the layout snapshot taken by btn_done, btmp the feathered cut piece built on
	 * the confirm click and read by both trail builders, and orignal_btm a snapshot of lay_main
	 * taken about one second after onCreate.
	 */
	static Bitmap bitmap, btmp, orignal_btm;

	SharedPreferences prefs;

	public static TextView txt_header;
	DrawerView myDrawView;
	ImageButton btn_Undo, btn_move, btn_done;
	SeekBar seekBar;
	ImageView image;
	AnimationDrawable frameAnimation, frameAnimation4;
	ProgressBar progressBar;
	RelativeLayout lay_main, click_lay, lay_save;
	public static ImageView img_ins2, img_ins3;
	public static RelativeLayout lay_ins2, lay_ins3;
	LinearLayout logo_ll;

	/**
	 * Blur radius for the mask edge in crop, taken from seekBarfadher (0..80); a value of 0 makes
	 * crop use radius 2 instead.
	 */
	static int feather;
	SeekBar seekBarTrans, seekBarfadher, seekblur;
	/**
	 * Stage flags: trailApplied once the confirm click has built the first trail, flag and
	 * flagMove once btn_move has added the opposite trail, flagOne while btn_move may still be
	 * used, and flagOk while btn_done may save.
	 */
	boolean trailApplied = false, flagMove = false, flagOne = true,
			flagOk = false, flag = false;
	/**
	 * p is the right half and pl the left half of the bounding box of the traced points; cX, cY is
	 * that box's centre, and angle is the rotation both trail builders apply around it.
	 */
	Path p, pl;
	float cX, cY;
	double angle;
	float newX, newY;
	/**
	 * Scratch values of the trail loops: ddX, ddY is how much each step grows, and printX, printY
	 * is the offset of the current copy.
	 */
	float ddX, ddY, printX, printY;
	InterstitialAd mInterstitialAd;
	AdView mAdView;
	private final int interval = 1000;
	private Handler handler = new Handler();
	private Runnable runnable;
	private float midx, midy, midx50, midy50;
	private final static int OPEN_SHARE_IMAGE_ACTIVITY = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		requestNewInterstitial();
		// The banner is hidden when no active network is connected, but the banner request above
		// is made either way.
		if (!isNetworkAvailable()) {
			mAdView.setVisibility(View.GONE);
		}
		
		lay_ins = (RelativeLayout) findViewById(R.id.lay_ins);
		lay_ins2 = (RelativeLayout) findViewById(R.id.lay_ins2);
		lay_ins3 = (RelativeLayout) findViewById(R.id.lay_ins3);
		lay_ins4 = (RelativeLayout) findViewById(R.id.lay_ins4);
		txt_header = (TextView) findViewById(R.id.txt_header);
		// set special font
		txt_header.setTypeface(
				ShiftConstants.typeface(MainActivity.this, "Daiichi.ttf"),
				Typeface.BOLD);
		img_ins1 = (ImageView) findViewById(R.id.img_ins1);
		img_ins2 = (ImageView) findViewById(R.id.img_ins2);
		img_ins3 = (ImageView) findViewById(R.id.img_ins3);
		img_ins4 = (ImageView) findViewById(R.id.img_ins4);
		// A non-null "yes" entry means the tutorial is finished, so the instruction overlays are
		// skipped; it is written by lay_done4 and when the back key leaves the screen.
		editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
		prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
		String restoredText = prefs.getString("yes", null);
		if (restoredText != null) {
			lay_ins.setVisibility(View.GONE);
		} else {
			// instruction starts here
			flag = false;
			img_ins1.setBackgroundResource(R.drawable.animation_file);
			frameAnimation = (AnimationDrawable) img_ins1.getBackground();
			frameAnimation.start();

			lay_ins.setVisibility(View.VISIBLE);
		}
		// instruction end here
		txt_header.setText(getResources().getString(R.string.draw_path));
		activity_canvas = (RelativeLayout) findViewById(R.id.activity_canvas);
		lay_main = (RelativeLayout) findViewById(R.id.lay_main);
		image = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The picture to edit comes from the static OptionActivity.b, so that screen must have set
		// it before this one starts.
		image.setImageBitmap(OptionActivity.b);
		lay_touch = (RelativeLayout) findViewById(R.id.lay_touch);
		lay_seekbar = (RelativeLayout) findViewById(R.id.lay_seekbar);
		click_lay = (RelativeLayout) findViewById(R.id.click_lay);
		logo_ll = (LinearLayout) findViewById(R.id.logo_ll);
		lay_save = (RelativeLayout) findViewById(R.id.lay_save);

		btn_Undo = (ImageButton) findViewById(R.id.btn_Undo);

		btn_move = (ImageButton) findViewById(R.id.btn_move);

		btn_done = (ImageButton) findViewById(R.id.btn_done);
		// get seekbar from xml

		seekblur = (SeekBar) findViewById(R.id.seekblur);
		seekblur.setOnSeekBarChangeListener(this);

		/*
		 * for blur radius set max value 25 default setprogress is 20 is set. it
		 * can be changed
		 */

		seekblur.setMax(25);
		seekblur.setProgress(20);
		BLUR_RADIUS = seekblur.getProgress();

		seekBarfadher = (SeekBar) findViewById(R.id.seekBarfadher);
		seekBarfadher.setOnSeekBarChangeListener(this);
		// Feather range 0..80 with a default of 40.
		seekBarfadher.setMax(80);
		seekBarfadher.setProgress(40);

		seekBarTrans = (SeekBar) findViewById(R.id.seekBarTrans);
		seekBarTrans.setOnSeekBarChangeListener(this);
		// Opacity range 0..8 with a default of 4; each step is worth 20 alpha in the trail
		// builders.
		seekBarTrans.setMax(8);
		seekBarTrans.setProgress(4);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		// Copy count range 0..20 with a default of 16; every caller raises values below 3 to 3.
		seekBar.setMax(20);
		seekBar.setProgress(16);
		myDrawView = (DrawerView) findViewById(R.id.draw);

		/*
		 * capture the main layout once it has been drawn
		 */
		runnable = new Runnable() {
			@Override
			public void run() {
				lay_main.setDrawingCacheEnabled(true);
				// The cache is copied because it is dropped once caching is turned off on the next
				// line.
				orignal_btm = Bitmap.createBitmap(lay_main.getDrawingCache());
				lay_main.setDrawingCacheEnabled(false);

			}
		};
		// Both posts schedule the same capture about one interval (1000 ms) from now, after the
		// layout has had time to be drawn.
		handler.postAtTime(runnable, SystemClock.uptimeMillis() + interval);
		handler.postDelayed(runnable, interval);

		RelativeLayout lay_done = (RelativeLayout) findViewById(R.id.lay_done);
		RelativeLayout lay_done2 = (RelativeLayout) findViewById(R.id.lay_done2);
		RelativeLayout lay_done3 = (RelativeLayout) findViewById(R.id.lay_done3);
		RelativeLayout lay_done4 = (RelativeLayout) findViewById(R.id.lay_done4);
		// Each done button closes its own overlay in onClick.
		lay_done.setOnClickListener(this);
		lay_done2.setOnClickListener(this);
		lay_done3.setOnClickListener(this);
		lay_done4.setOnClickListener(this);
		lay_ins.setOnClickListener(this);
		lay_ins2.setOnClickListener(this);
		lay_ins3.setOnClickListener(this);
		lay_ins4.setOnClickListener(this);

		((TextView) findViewById(R.id.txt1)).setTypeface(
				ShiftConstants.typeface(MainActivity.this, "Daiichi.ttf"),
				Typeface.BOLD);
		((TextView) findViewById(R.id.txt2)).setTypeface(
				ShiftConstants.typeface(MainActivity.this, "Daiichi.ttf"),
				Typeface.BOLD);
		((TextView) findViewById(R.id.txt3)).setTypeface(
				ShiftConstants.typeface(MainActivity.this, "Daiichi.ttf"),
				Typeface.BOLD);
		((TextView) findViewById(R.id.txt4)).setTypeface(
				ShiftConstants.typeface(MainActivity.this, "Daiichi.ttf"),
				Typeface.BOLD);

	}

	/**
	 * btn_move only becomes visible after the confirm click (R.id.click), which also sets btmp, p,
	 * pl and the stage flags that btn_move and btn_done depend on.
	 */
	@Override
	public void onClick(View v) {
		// get button id
		switch (v.getId()) {

		case R.id.btn_Undo:
			// Stages are checked newest first: the opposite trail, then the first trail, then the
			// traced line. Only when none is left does the screen close, and unlike the back key
			// this path does not write the tutorial preference.
			if (flag) {
				txt_header.setText(getResources().getString(R.string.in4));
				// this is undo for move click
				int ch = lay_touch.getChildCount();
				// each image has another imageview thats why i get it /2.
				for (int i = 1; i <= ch / 2; i++) {
					// With two children, ch is 2 and i takes only the value 1, so index 1 is
					// removed; that is the view drowImageLeft added, and the first trail stays.
					lay_touch.removeViewAt(ch - i);
				}
				flagMove = false;
				flagOne = true;
				flag = false;
				btn_move.setVisibility(View.VISIBLE);
			} else if (trailApplied) {
				// this is undo for click
				txt_header.setText(getResources().getString(R.string.move_path));
				showTraceStage();
				lay_touch.removeAllViews();
				trailApplied = false;
				flagOne = true;
				flagMove = false;
				flagOk = false;
			} else if (myDrawView.lineReady) {
				// this is undo for draw
				txt_header.setText(getResources().getString(R.string.draw_path));
				showTraceStage();
				// Both the pre_ar and ar point lists and their paths are emptied, and restartTrace
				// returns DrawerView to an empty trace.
				myDrawView.pre_arX.clear();
				myDrawView.pre_arY.clear();
				myDrawView.arX.clear();
				myDrawView.arY.clear();
				myDrawView.pre_path.reset();
				myDrawView.path.reset();
				myDrawView.restartTrace();
				myDrawView.invalidate();
				// flagOne is set to false so btn_move stays inactive until the next confirm click.
				flagOne = false;
				flagMove = false;
				flagOk = false;
			} else {
				finish();
			}
			break;
		case R.id.click: {
			if (myDrawView.cropClick) {
				// The trace must have moved along both axes. If the first arX point equals the
				// first pre_arX point, or the same holds for Y, the user is told to move the path
				// instead.
				if ((myDrawView.arX.get(0).equals(myDrawView.pre_arX.get(0))
						|| myDrawView.arY.get(0).equals(myDrawView.pre_arY
								.get(0)))) {
					Toast.makeText(MainActivity.this, R.string.move_path,
							Toast.LENGTH_SHORT).show();
				} else {
					String restoredText = prefs.getString("yes", null);
					if (restoredText != null) {
						lay_ins4.setVisibility(View.GONE);
					} else {
						// instruction starts here
						flag = false;
						img_ins4
								.setBackgroundResource(R.drawable.animation_file4);
						frameAnimation4 = (AnimationDrawable) img_ins4
								.getBackground();
						frameAnimation4.start();
						lay_ins4.setVisibility(View.VISIBLE);
					}
					txt_header.setText(getResources().getString(R.string.in4));
					flagOk = true;
					flagOne = true;
					trailApplied = true;
					lay_seekbar.setVisibility(View.VISIBLE);
					btn_move.setVisibility(View.VISIBLE);
					click_lay.setVisibility(View.GONE);
					lay_save.setVisibility(View.VISIBLE);
					float xmax = 0, xmin = 0;
					float ymax = 0, ymin = 0;
					midx = ((myDrawView.arX.get(0) + myDrawView.pre_arX.get(0)) / 2);
					midy = ((myDrawView.arY.get(0) + myDrawView.pre_arY.get(0)) / 2);
					midx50 = ((midx + myDrawView.pre_arX.get(0)) / 2);
					midy50 = ((midy + myDrawView.pre_arY.get(0)) / 2);

					// xmin and ymin start at the first point while xmax and ymax start at 0; the
					// loop then widens all four over every pre_ar point to form the bounding box.
					xmin = myDrawView.pre_arX.get(0);
					ymin = myDrawView.pre_arY.get(0);
					for (int i = 0; i < myDrawView.pre_arX.size(); i++) {
						if (myDrawView.pre_arX.get(i) > xmax) {
							xmax = myDrawView.pre_arX.get(i);
						}
						if (myDrawView.pre_arX.get(i) < xmin) {
							xmin = myDrawView.pre_arX.get(i);
						}
						if (myDrawView.pre_arY.get(i) > ymax) {
							ymax = myDrawView.pre_arY.get(i);
						}
						if (myDrawView.pre_arY.get(i) < ymin) {
							ymin = myDrawView.pre_arY.get(i);
						}
					}
					cX = (xmax + xmin) / 2;
					cY = (ymax + ymin) / 2;

					float ax, ay, bx, by, cx, cy, dx, dy, ex, ey, fx, fy;
					ax = xmin;
					ay = ymin;

					bx = xmax;
					by = ymin;

					cx = xmax;
					cy = ymax;

					dx = xmax;
					dy = ymax;

					ex = (xmax + xmin) / 2;
					ey = ymin;

					fx = (xmax + xmin) / 2;
					fy = ymax;

					// p runs from top-centre to the right corners and back through bottom-centre,
					// which is the right half of the box; for example, a box from x 100 to 300
					// gives a half from 200 to 300.
					p = new Path();
					p.moveTo(ex, ey);
					p.lineTo(bx, by);
					p.lineTo(cx, cy);
					p.lineTo(fx, fy);
					p.lineTo(ex, ey);

					ax = xmin;
					ay = ymin;

					bx = (xmax + xmin) / 2;
					by = ymin;

					cx = (xmax + xmin) / 2;
					cy = ymax;

					dx = xmin;
					dy = ymax;

					ex = xmin;
					ey = ymin;

					// pl is the matching left half, from xmin to the centre, and is used by the
					// opposite trail.
					pl = new Path();
					pl.moveTo(ax, ay);
					pl.lineTo(bx, by);
					pl.lineTo(cx, cy);
					pl.lineTo(dx, dy);
					pl.lineTo(ex, ey);

					// angle is measured between the first pre_ar point and the first ar point, the
					// same pair that gives the drag offset.
					angle = ShiftConstants.getAngle(
							myDrawView.pre_arX.get(0),
							myDrawView.pre_arY.get(0), myDrawView.arX.get(0),
							myDrawView.arY.get(0));
					// Feather is read before crop below, because crop uses feather for its mask.
					feather = seekBarfadher.getProgress();
					// btmp is the whole image masked to the closed trace, at full image size, so
					// the piece stays in its original place; only the trail copies are shifted.
					image.setDrawingCacheEnabled(true);
					// here bitmap child bitmap
					btmp = crop(Bitmap.createBitmap(image.getDrawingCache()),
							myDrawView.closedPath);
					// Copy counts below 3 are raised to 3, so drowImage never divides by zero in
					// progress - 1.
					drowImage(seekBar.getProgress() < 3 ? 3 : seekBar.getProgress(),
							seekBarTrans.getProgress(), p);
					image.setDrawingCacheEnabled(false);
					image.setVisibility(View.VISIBLE);
					myDrawView.setVisibility(View.GONE);
				}

			} else {
				Toast.makeText(MainActivity.this, R.string.draw_path,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.btn_done:
			if (flagOk) {
				// The drawing cache stays on until LongOperation.onPostExecute turns it off.
				lay_main.setDrawingCacheEnabled(true);
				// get final bitmap for compress image
				bitmap = Bitmap.createBitmap(lay_main.getDrawingCache());
				new LongOperation().execute("");
			}
			break;
		case R.id.btn_move:
			// flagOne allows the opposite trail only once per confirm click; undoing that trail
			// sets flagOne again.
			if (flagOne) {
				drowImageLeft(seekBar.getProgress() < 3 ? 3 : seekBar.getProgress(),
						seekBarTrans.getProgress(), pl);
				flagMove = true;
				flagOne = false;
				btn_move.setVisibility(View.GONE);
				flag = true;
			}
			break;
		case R.id.lay_done: {
			frameAnimation.stop();
			releaseFrames(frameAnimation);
			lay_ins.setVisibility(View.GONE);
			break;
		}
		case R.id.lay_done2: {
			// frameAnimation2, frameAnimation3 and blShader belong to DrawerView. Closing overlay
			// 2 sets blShader, and closing overlay 3 makes activity_canvas clickable again.
			myDrawView.frameAnimation2.stop();
			releaseFrames(myDrawView.frameAnimation2);
			lay_ins2.setVisibility(View.GONE);
			myDrawView.blShader = true;
			break;
		}
		case R.id.lay_done3: {

			myDrawView.frameAnimation3.stop();
			releaseFrames(myDrawView.frameAnimation3);
			activity_canvas.setClickable(true);
			lay_ins3.setVisibility(View.GONE);

			break;
		}

		case R.id.lay_done4: {
			frameAnimation4.stop();
			releaseFrames(frameAnimation4);
			lay_ins4.setVisibility(View.GONE);
			// Closing the last overlay marks the tutorial as done for later runs.
			editor.putString("yes", "ok");
			editor.commit();
			break;
		}
		}

	}

	/* release the animation frames */
	private void releaseFrames(AnimationDrawable frameAnimation) {
		// Recycled frame bitmaps cannot be drawn again, so the AnimationDrawable passed in must
		// not be restarted afterwards. Clearing the callbacks detaches each frame from the
		// animation and the animation from its view.
		for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
			Drawable d = frameAnimation.getFrame(i);
			if (d instanceof BitmapDrawable) {
				((BitmapDrawable) d).getBitmap().recycle();
			}
			d.setCallback(null);
		}

		frameAnimation.setCallback(null);
	}

	/**
	 * Returns the controls to the drawing stage: DrawerView and the confirm row are shown, and the
	 * trail controls are hidden.
	 */
	private void showTraceStage() {
		myDrawView.setVisibility(View.VISIBLE);
		btn_move.setVisibility(View.GONE);
		lay_seekbar.setVisibility(View.GONE);
		lay_save.setVisibility(View.GONE);
		click_lay.setVisibility(View.VISIBLE);
	}

	// child bitmap
	Bitmap crop(Bitmap bitmap, Path path) {
		// Paints path with a blurred mask, then draws bitmap with SRC_IN so its pixels survive
		// only where that paint left alpha. The edge therefore fades over a width set by feather,
		// and everything outside the path is transparent. The output is the same size as the
		// input.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		paint.setAntiAlias(true);
		if (feather != 0) {
			paint.setMaskFilter(new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL));
		} else {
			paint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
		}
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);

		return output;
	}

	// draw the bitmap shifted by wx, wy
	Bitmap getBmpCanvas(Bitmap bmp, int count, float wx, float wy) {

		// Returns a transparent bitmap of the same size with bmp drawn at (wx, wy); any part
		// pushed past the edges is cut off.
		Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp, wx, wy, null);
		return bmOverlay;
	}

	/**
	 * Back first closes any visible overlay, checking 1 to 4 in order, then undoes stages in the
	 * same order as btn_Undo. Only when nothing is left does it write the tutorial preference and
	 * leave.
	 */
	@Override
	public void onBackPressed() {
		if (lay_ins.getVisibility() == View.VISIBLE) {
			frameAnimation.stop();
			releaseFrames(frameAnimation);
			lay_ins.setVisibility(View.GONE);
		} else if (lay_ins2.getVisibility() == View.VISIBLE) {
			myDrawView.frameAnimation2.stop();
			releaseFrames(myDrawView.frameAnimation2);
			lay_ins2.setVisibility(View.GONE);
			myDrawView.blShader = true;
		} else if (lay_ins3.getVisibility() == View.VISIBLE) {
			myDrawView.frameAnimation3.stop();
			releaseFrames(myDrawView.frameAnimation3);
			activity_canvas.setClickable(true);
			lay_ins3.setVisibility(View.GONE);

		} else if (lay_ins4.getVisibility() == View.VISIBLE) {
			frameAnimation4.stop();
			releaseFrames(frameAnimation4);
			lay_ins4.setVisibility(View.GONE);
		} else if (flag) {
			txt_header.setText(getResources().getString(R.string.in4));
			// this is undo for move click
			int ch = lay_touch.getChildCount();
			for (int i = 1; i <= ch / 2; i++) {
				lay_touch.removeViewAt(ch - i);
			}
			flagMove = false;
			flagOne = true;
			flag = false;
			btn_move.setVisibility(View.VISIBLE);
		} else if (trailApplied) {
			// this is undo for click
			txt_header.setText(getResources().getString(R.string.move_path));
			showTraceStage();
			lay_touch.removeAllViews();
			trailApplied = false;
			flagOne = true;
			flagMove = false;
			flagOk = false;
		} else if (myDrawView.lineReady) {
			// this is undo for draw
			txt_header.setText(getResources().getString(R.string.draw_path));
			showTraceStage();
			myDrawView.pre_arX.clear();
			myDrawView.pre_arY.clear();
			myDrawView.arX.clear();
			myDrawView.arY.clear();

			myDrawView.pre_path.reset();
			myDrawView.path.reset();
			myDrawView.restartTrace();
			myDrawView.invalidate();
			flagOne = false;
			flagMove = false;
			flagOk = false;
		} else {
			editor.putString("yes", "ok");
			editor.commit();
			finish();
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/**
	 * The spinner stays visible until drowImage, reached through callAgain when the seekbar is
	 * released, hides it.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Every seekbar re-renders the whole trail through callAgain with opacity raised to at least
	 * 1. Only the blur and feather cases store a new value first; the copy count and opacity are
	 * read fresh inside callAgain and drowImage.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.seekblur:
			if (seekblur.getProgress() < 1) {

				BLUR_RADIUS = 1;
			} else {
				BLUR_RADIUS = seekblur.getProgress();
			}
			if (seekBarTrans.getProgress() < 1) {

				callAgain(1);
			} else {
				callAgain(seekBarTrans.getProgress());
			}
			break;
		case R.id.seekBarfadher:
			// The new feather changes the half-box mask in the trail builders, but btmp, which was
			// already cut, keeps its old edge.
			feather = seekBar.getProgress();
			if (seekBarTrans.getProgress() < 1) {

				callAgain(1);
			} else {
				callAgain(seekBarTrans.getProgress());
			}
			break;
		case R.id.seekBarTrans:
			if (seekBarTrans.getProgress() < 1) {

				callAgain(1);
			} else {
				callAgain(seekBarTrans.getProgress());
			}
			break;

		case R.id.seekBar: 
			if (seekBarTrans.getProgress() < 1) {

				callAgain(1);
			} else {
				callAgain(seekBarTrans.getProgress());
			}
			break;
		}

	}

	/**
	 * Shared by both trail builders and lowered inside their loops; each builder resets it before
	 * use, so between calls it only holds the leftover after the last copy.
	 */
	static int copyAlpha = 102;
	static int alphaPerOpacity = 20;

	/**
	 * Builds the trail of the cut piece toward the drag end point. progress is the number of
	 * copies and must be at least 2: with 0, copyAlpha / progress throws, and with 1, progress - 1
	 * is zero.
	 */
	private void drowImage(int progress, int opacity, Path p) {

		// Opacity starts at 20 * opacity and falls by the same step for each copy. With opacity 4
		// and progress 16 it starts at 80, the step is 5, and the copies run 80, 75, ... down to 5.
		// opacity is at most 8, so the start stays at or below 160, inside the 0..255 range of
		// setAlpha.
		copyAlpha = alphaPerOpacity * opacity;
		int alphaStep = copyAlpha / progress;

		// wx and wy are the average step: the drag offset divided by the copy count.
		float wx = (myDrawView.arX.get(0) - myDrawView.pre_arX.get(0))
				/ progress;
		float wy = (myDrawView.arY.get(0) - myDrawView.pre_arY.get(0))
				/ progress;
		Bitmap mem = Bitmap.createBitmap(btmp.getWidth(), btmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mem);
		Matrix m = new Matrix();
		// The piece is turned by 360 minus angle in degrees about the box centre, cut with the
		// half-box path, and turned back by the inverse matrix, so the half is taken in the
		// rotated frame rather than along the screen axes.
		m.preRotate(360 - (float) Math.toDegrees(angle), cX, cY);
		c.drawBitmap(btmp, m, null);
		Bitmap hb = crop(mem, p);
		Bitmap mem_p1 = Bitmap.createBitmap(btmp.getWidth(), btmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cp1 = new Canvas(mem_p1);
		Matrix m1 = new Matrix();
		m1.preRotate(-(360 - (float) Math.toDegrees(angle)), cX, cY);
		cp1.drawBitmap(hb, m1, null);
		// Steps grow linearly, so the offsets are ddX times 0, 1, 3, 6 and so on; the last copy
		// lands at ddX*(progress-1)*progress/2, which equals the full drag offset. For example, 3
		// copies and a 90 px drag give wx 30, ddX 30 and offsets 0, 30, 90.
		ddX = 2 * (wx) / (progress - 1);
		wx = 0;
		printX = 0;
		ddY = 2 * (wy) / (progress - 1);
		wy = 0;
		printY = 0;
		Bitmap result = Bitmap.createBitmap(mem_p1.getWidth(),
				mem_p1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(paramss);
		// The offset is used before wx grows, so the first copy sits on the original spot with the
		// highest alpha.
		for (int i = 0; i < progress; i++) {

			newX = printX + wx;
			printX = newX;
			wx = wx + ddX;

			newY = printY + wy;
			printY = newY;
			wy = wy + ddY;

			Bitmap bb = getBmpCanvas(mem_p1, i, printX, printY);
			paint.setAlpha(copyAlpha);
			canvas.drawBitmap(bb, 0, 0, paint);
			copyAlpha = copyAlpha - alphaStep;

		}

		// Each call adds a new blurred view on top in lay_touch; callAgain clears the container
		// first so re-renders do not pile up.
		imageView.setImageBitmap(ShiftConstants.blur(this, result, BLUR_RADIUS));
		lay_touch.addView(imageView);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Builds the same trail as drowImage but with pl and negated steps, so the copies fan out
	 * against the drag direction; 3 copies and a 90 px drag give offsets 0, -30, -90. progress
	 * must be at least 2, and progressBar is left unchanged.
	 */
	private void drowImageLeft(int progress, int opacity, Path p) {

		copyAlpha = alphaPerOpacity * opacity;
		int alphaStep = copyAlpha / progress;

		float wx = (myDrawView.arX.get(0) - myDrawView.pre_arX.get(0))
				/ progress;
		float wy = (myDrawView.arY.get(0) - myDrawView.pre_arY.get(0))
				/ progress;
		Bitmap mem = Bitmap.createBitmap(btmp.getWidth(), btmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mem);
		Matrix m = new Matrix();
		m.preRotate(360 - (float) Math.toDegrees(angle), cX, cY);
		c.drawBitmap(btmp, m, null);
		Bitmap hb = crop(mem, p);
		Bitmap mem_p1 = Bitmap.createBitmap(btmp.getWidth(), btmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cp1 = new Canvas(mem_p1);
		Matrix m1 = new Matrix();
		m1.preRotate(-(360 - (float) Math.toDegrees(angle)), cX, cY);
		cp1.drawBitmap(hb, m1, null);
		ddX = 2 * (-wx) / (progress - 1);
		wx = 0;
		printX = 0;
		ddY = 2 * (-wy) / (progress - 1);
		wy = 0;
		printY = 0;
		Bitmap result = Bitmap.createBitmap(mem_p1.getWidth(),
				mem_p1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();

		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(paramss);
		for (int i = 0; i < progress; i++) {
			newX = printX + wx;
			printX = newX;
			wx = wx + ddX;
			newY = printY + wy;
			printY = newY;
			wy = wy + ddY;
			Bitmap bb = getBmpCanvas(mem_p1, i, printX, printY);

			paint.setAlpha(copyAlpha);

			canvas.drawBitmap(bb, 0, 0, paint);
			copyAlpha = copyAlpha - alphaStep;

		}

		imageView.setImageBitmap(ShiftConstants.blur(this, result, BLUR_RADIUS));
		lay_touch.addView(imageView);
	}

	/**
	 * Rebuilds from scratch: clears lay_touch, then draws the first trail and, if btn_move was
	 * used, the opposite one. This order keeps the opposite trail in the last child slot, which
	 * the undo removes. Copy counts under 3 become 3.
	 */
	private void callAgain(int opacity) {
		lay_touch.removeAllViews();
		if (seekBar.getProgress() < 3) {
			drowImage(3, opacity, p);
			if (flagMove) {
				drowImageLeft(3, opacity, pl);
			}
		} else {
			drowImage(seekBar.getProgress(), opacity, p);
			if (flagMove) {
				drowImageLeft(seekBar.getProgress(), opacity, pl);
			}
		}
	}

	/**
	 * Saving shows a dialog, runs ShiftConstants.CropBitmapTransparency on the btn_done snapshot
	 * off the main thread, then back on the main thread merges the logo, saves the file and opens
	 * the share screen.
	 */
	private class LongOperation extends AsyncTask<String, Void, Bitmap> {
		ProgressDialog pd;
	
		protected void onPreExecute() {
			pd = new ProgressDialog(MainActivity.this);

			pd.setMessage(MainActivity.this.getResources().getString(R.string.txt_save));
			
			pd.show();
		}

		protected Bitmap doInBackground(String... params) {
		

			return ShiftConstants.CropBitmapTransparency(bitmap);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// logo_ll is made visible only long enough to render it into a bitmap for mergelogo,
			// then hidden again.
			logo_ll.setVisibility(View.VISIBLE);
			logo_ll.setDrawingCacheEnabled(true);
			 
			Bitmap logo_Btm = Bitmap.createBitmap(logo_ll.getDrawingCache());
			 
			logo_ll.setDrawingCacheEnabled(false);
			logo_ll.setVisibility(View.GONE);
			Bitmap bitmapk = ShiftConstants.mergelogo(result, logo_Btm);
			// The path returned by saveBitmap is both shown in the toast and passed to
			// ShareActivityNew as the "uri" extra.
			String path = ShiftConstants.saveBitmap(MainActivity.this, bitmapk);
			lay_main.setDrawingCacheEnabled(false);
			Toast.makeText(MainActivity.this,
					getResources().getString(R.string.image_save)+"-" + path,
					Toast.LENGTH_SHORT).show();
			pd.dismiss();

			Intent i = new Intent(MainActivity.this, ShareActivityNew.class);
			i.putExtra("uri", path);
			startActivityForResult(i, OPEN_SHARE_IMAGE_ACTIVITY);
			// The interstitial from this screen is tried first, then the one from Ads_init; when
			// neither has loaded, Ads_init is asked to load one.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else if (Ads_init.isLoaded()) {

				Ads_init.showInterstitialAd(MainActivity.this.getApplicationContext());
			} else {
				Ads_init adsInit = new Ads_init();
				adsInit.loadInterstitialAds(getPackageName());
			}
		}

	}

	/**
	 * Returns true only when there is an active network that reports itself connected; a null
	 * active network counts as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Called only from onCreate, so the interstitial is requested once per screen.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

}
