/*
 * Finds photos on external storage and lets the user pick one for the editor. onCreate walks the
 * whole storage tree, groups .jpg, .jpeg and .png files under the name of the folder holding them,
 * and shows the groups in a grid. A first tap swaps that same grid to the folder's photos. A
 * second tap decodes the chosen photo to fit the screen, stores it in b and starts MainActivity.
 * Which stage a click belongs to is told only by which adapter the grid currently holds.
 */
package com.dorvinia.motionblur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorvinia.motionblur.adepter.GalleryFolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Start screen: a grid of the photo folders on external storage. A tap on a folder shows its
 * photos, and a tap on a photo loads it into b and opens the editor.
 */
public class OptionActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Set just before MainActivity starts; the intent carries no extras, so this field is how the
	 * shown code hands the picture on.
	 */
	public static Bitmap b;
	GridView grid;
	/**
	 * Kept so onItemClick can tell the folder stage from the photo stage by comparing adapter
	 * identity.
	 */
	GalleryFolderAdapter folderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		HashMap<String, List<Uri>> folders = new HashMap<String, List<Uri>>();
		// The tree is walked on the calling thread, before the grid gets its adapter.
		findPhotos(Environment.getExternalStorageDirectory(), folders);
		folderAdapter = new GalleryFolderAdapter(this, folders);
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(folderAdapter);
		grid.setOnItemClickListener(this);
	}

	/* maps each folder's name to the .jpg, .jpeg and .png files directly in it */
	private void findPhotos(File dir, HashMap<String, List<Uri>> folders) {
		// listFiles returns null for a directory that can't be read, and the walk then skips it.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-cased so that ".JPG" and ".PNG" also match.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPhotos(file, folders);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				// The key is the bare folder name, so "Download/Saved" is listed as "Saved", and
				// folders that share a name share one list.
				if (!folders.containsKey(dir.getName())) {
					folders.put(dir.getName(), new ArrayList<Uri>());
				}
				folders.get(dir.getName()).add(Uri.fromFile(file));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getAdapter() == folderAdapter) {
			// show the folder's photos in the same grid
			grid.setAdapter(new ArrayAdapter<Uri>(this, R.layout.folder_grid_item, R.id.grid_text,
					(List<Uri>) folderAdapter.getItem(position)) {
				// ArrayAdapter fills grid_text with each Uri's toString; this override adds a
				// thumbnail that is decoded again on every getView.
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					((ImageView) v.findViewById(R.id.grid_image)).setImageBitmap(
							decode(getItem(position), 96, 96));
					return v;
				}
			});
		} else {
			b = decode((Uri) parent.getItemAtPosition(position),
					getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
			// The intent has no extras; the picture travels through the static field set just
			// above.
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	/* the photo, scaled down to fit within width x height */
	private Bitmap decode(Uri uri, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri.getPath(), options);
		// The first pass reads only the size. For example, a 300x300 photo for a 96x96 thumbnail
		// gives min(3, 3) = 3, which the decoder takes down to a power of two, 2, giving 150x150.
		// max(1, ...) keeps the sample at 1 when the photo is smaller than the target and the
		// divisions give 0.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		Bitmap photo = BitmapFactory.decodeFile(uri.getPath(), options);
		// The scale is capped at 1 so a photo is never enlarged. In the example above, 96 / 150 =
		// 0.64 turns 150x150 into 96x96.
		float scale = Math.min(1f, Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight()));
		return Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
				Math.round(photo.getHeight() * scale), true);
	}
}
