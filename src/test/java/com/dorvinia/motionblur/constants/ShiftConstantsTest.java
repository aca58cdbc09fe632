/*
 * Tests for the ShiftConstants image helpers, each on small bitmaps built by transparentWith. They
 * check blur spread and colour, transparent cropping, logo placement, saving to new files and the
 * angle convention.
 */
package com.dorvinia.motionblur.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShiftConstantsTest {

	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fills the inclusive rectangle from (left, top) to (right, bottom) with opaque red and leaves
	 * the rest of the new bitmap transparent.
	 */
	static Bitmap transparentWith(int width, int height, int left, int top, int right, int bottom) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		return bitmap;
	}

	@Test
	public void blurSpreadsAPixelFurtherWithALargerRadius() {
		// One opaque pixel at the centre of a 41x41 bitmap.
		Bitmap dot = transparentWith(41, 41, 20, 20, 20, 20);
		Bitmap small = ShiftConstants.blur(context, dot, 2);
		Bitmap large = ShiftConstants.blur(context, dot, 4);
		// A radius of 2 gives a 5-sample window on each axis, so the dot's alpha becomes (255 + 2)
		// / 5 = 51 across, then (51 + 2) / 5 = 10 down. The dot reaches offset 2, so (22, 22) gets
		// 10, but offset 3 stays at 0. A radius of 4 reaches (23, 20).
		assertTrue(Color.alpha(small.getPixel(20, 20)) < 255);
		assertTrue(Color.alpha(small.getPixel(22, 22)) > 0);
		assertEquals(0, Color.alpha(small.getPixel(23, 20)));
		assertTrue(Color.alpha(large.getPixel(23, 20)) > 0);
		// colour is weighted by alpha, so the spread stays red instead of darkening
		assertEquals(Color.RED, small.getPixel(22, 22) | 0xff000000);
	}

	@Test
	public void cropKeepsExactlyTheOpaquePart() {
		// Red from x 10 to 29 and y 5 to 34 gives exactly 20x30.
		Bitmap cropped = ShiftConstants.CropBitmapTransparency(transparentWith(50, 40, 10, 5, 29, 34));
		assertEquals(20, cropped.getWidth());
		assertEquals(30, cropped.getHeight());
		assertEquals(Color.RED, cropped.getPixel(0, 0));
		assertEquals(Color.RED, cropped.getPixel(19, 29));
	}

	@Test
	public void mergelogoDrawsTheLogoInTheBottomRightCorner() {
		Bitmap image = transparentWith(60, 40, 0, 0, 59, 39);
		Bitmap logo = Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.BLUE);
		Bitmap merged = ShiftConstants.mergelogo(image, logo);
		assertEquals(60, merged.getWidth());
		assertEquals(40, merged.getHeight());
		// The 10x5 logo's top-left corner lands at (60 - 10, 40 - 5) = (50, 35).
		assertEquals(Color.BLUE, merged.getPixel(50, 35));
		assertEquals(Color.BLUE, merged.getPixel(59, 39));
		// These pixels lie just left of and just above the logo, and stay red.
		assertEquals(Color.RED, merged.getPixel(49, 39));
		assertEquals(Color.RED, merged.getPixel(59, 34));
	}

	@Test
	public void saveBitmapWritesANewFileEachTime() {
		Bitmap image = transparentWith(30, 20, 0, 0, 29, 19);
		String first = ShiftConstants.saveBitmap(context, image);
		String second = ShiftConstants.saveBitmap(context, image);
		// Both calls can fall in the same millisecond; saveBitmap then adds a counter, so the two
		// paths still differ.
		assertNotEquals(first, second);
		Bitmap read = BitmapFactory.decodeFile(second);
		assertEquals(30, read.getWidth());
		assertEquals(20, read.getHeight());
		assertTrue(BitmapFactory.decodeFile(first) != null);
	}

	@Test
	public void getAngleFollowsTheDragOnScreen() {
		assertEquals(0, ShiftConstants.getAngle(10, 10, 50, 10), 1e-6);
		// y grows downwards, so a drag straight down gives PI / 2 and a drag straight left gives
		// PI.
		assertEquals(Math.PI / 2, ShiftConstants.getAngle(10, 10, 10, 50), 1e-6);
		assertEquals(Math.PI, ShiftConstants.getAngle(10, 10, -30, 10), 1e-6);
		assertEquals(-Math.PI / 2, ShiftConstants.getAngle(10, 10, 10, -30), 1e-6);
	}
}
