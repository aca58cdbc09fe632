/*
 * Tests for OptionActivity. writePhoto puts recognisable photos into folders under the storage
 * root the activity scans. The first test checks how folders are grouped and counted, then walks
 * from folder to photo to editor and inspects the decoded bitmap. The second checks that an empty
 * storage gives an empty grid.
 */
package com.dorvinia.motionblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

	/* a 300 x 300 yellow photo with a red square in its middle, in a folder of external storage */
	static void writePhoto(String folder, String name) throws Exception {
		// The path is relative to the same root that OptionActivity walks.
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.YELLOW);
		Canvas canvas = new Canvas(photo);
		// The clip limits drawColor to the 100..200 square.
		canvas.clipRect(100, 100, 200, 200);
		canvas.drawColor(Color.RED);
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		// notes.txt is written as a JPEG but is skipped for its extension.
		photo.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	static String text(GridView grid, int cell, int id) {
		return ((TextView) grid.getChildAt(cell).findViewById(id)).getText().toString();
	}

	@Test
	public void listsFoldersAndAPickedPhotoOpensTheEditor() throws Exception {
		writePhoto("Camera", "a.jpg");
		writePhoto("Camera", "b.png");
		writePhoto("Camera", "notes.txt");
		writePhoto("Download/Saved", "c.jpeg");
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		GridView grid = (GridView) option.findViewById(R.id.grid);
		// Camera holds a.jpg and b.png; "Download/Saved" is listed by its last name with c.jpeg.
		assertEquals(2, grid.getChildCount());
		assertEquals("Camera", text(grid, 0, R.id.grid_text));
		assertEquals("2", text(grid, 0, R.id.grid_text_count));
		assertEquals("Saved", text(grid, 1, R.id.grid_text));
		assertEquals("1", text(grid, 1, R.id.grid_text_count));

		// Opens Saved, whose only photo becomes the grid's single cell.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		shadowOf(grid).populateItems();
		assertEquals(1, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent editor = shadowOf(option).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		Bitmap b = OptionActivity.b;
		// A red middle and a yellow corner show that the whole photo was decoded and scaled, not
		// cropped.
		int middle = b.getPixel(b.getWidth() / 2, b.getHeight() / 2), corner = b.getPixel(2, 2);
		assertTrue(Color.red(middle) > 200 && Color.green(middle) < 50);
		assertTrue(Color.red(corner) > 200 && Color.green(corner) > 200 && Color.blue(corner) < 50);
	}

	@Test
	public void withNoPhotosTheGridIsEmpty() {
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		// No photos are written in this test, so the folder grid has no items.
		assertEquals(0, ((GridView) option.findViewById(R.id.grid)).getCount());
	}
}
