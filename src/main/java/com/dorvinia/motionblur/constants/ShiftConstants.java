package com.dorvinia.motionblur.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Environment;

import com.dorvinia.motionblur.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers shared by the editor, the drawing view and the share screen.
 */
public class ShiftConstants {

	public static Typeface typeface(Context context, String name) {
		return Typeface.createFromAsset(context.getAssets(), name);
	}

	/**
	 * Box blur of the given radius, once across and once down. Colours are weighted by their
	 * alpha, so transparent pixels around a cut piece do not darken its edges.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int r = Math.round(radius);
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[][] ch = new int[4][w * h];
		for (int i = 0; i < pixels.length; i++) {
			int a = pixels[i] >>> 24;
			ch[0][i] = a;
			ch[1][i] = (pixels[i] >> 16 & 0xff) * a / 255;
			ch[2][i] = (pixels[i] >> 8 & 0xff) * a / 255;
			ch[3][i] = (pixels[i] & 0xff) * a / 255;
		}
		for (int[] c : ch) {
			boxBlur(c, w, h, 1, w, r);
			boxBlur(c, h, w, w, 1, r);
		}
		for (int i = 0; i < pixels.length; i++) {
			int a = ch[0][i];
			pixels[i] = a == 0 ? 0 : a << 24 | Math.min(255, ch[1][i] * 255 / a) << 16
					| Math.min(255, ch[2][i] * 255 / a) << 8 | Math.min(255, ch[3][i] * 255 / a);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Averages each of the lines of length n in place over a window of 2r + 1 samples; step is the
	 * distance between samples of a line and lineStep between the starts of two lines.
	 */
	private static void boxBlur(int[] c, int n, int lines, int step, int lineStep, int r) {
		int[] line = new int[n];
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < n; i++) {
				line[i] = c[start + i * step];
			}
			int sum = 0;
			for (int i = -r; i <= r; i++) {
				sum += line[Math.min(Math.max(i, 0), n - 1)];
			}
			for (int i = 0; i < n; i++) {
				c[start + i * step] = (sum + r) / (2 * r + 1);
				sum += line[Math.min(i + r + 1, n - 1)] - line[Math.max(i - r, 0)];
			}
		}
	}

	/**
	 * The smallest part of the bitmap that holds every pixel that is not fully transparent.
	 */
	public static Bitmap CropBitmapTransparency(Bitmap source) {
		int minX = source.getWidth(), minY = source.getHeight(), maxX = -1, maxY = -1;
		for (int y = 0; y < source.getHeight(); y++) {
			for (int x = 0; x < source.getWidth(); x++) {
				if (source.getPixel(x, y) >>> 24 != 0) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		return Bitmap.createBitmap(source, minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	/**
	 * A copy of the image with the logo drawn over its bottom-right corner.
	 */
	public static Bitmap mergelogo(Bitmap image, Bitmap logo) {
		Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(logo, image.getWidth() - logo.getWidth(), image.getHeight() - logo.getHeight(), null);
		return result;
	}

	/**
	 * Writes the bitmap as a new PNG in Pictures/&lt;app name&gt; and returns its path.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getString(R.string.app_name));
		dir.mkdirs();
		File file = new File(dir, "image_" + System.currentTimeMillis() + ".png");
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, "image_" + System.currentTimeMillis() + "_" + i + ".png");
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Angle in radians of the line from (x1, y1) to (x2, y2); y grows downwards, so a drag down
	 * gives PI / 2.
	 */
	public static double getAngle(float x1, float y1, float x2, float y2) {
		return Math.atan2(y2 - y1, x2 - x1);
	}

	public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
