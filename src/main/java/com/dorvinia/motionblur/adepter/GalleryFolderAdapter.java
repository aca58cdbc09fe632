/*
 * Feeds a grid of gallery folders from a map of folder names to image URIs. The constructor copies
 * the folder names from the map keys and sorts them once, so positions follow that order. getItem
 * and getView look each name back up in the map, and each cell shows the folder name and its image
 * count.
 */
package com.dorvinia.motionblur.adepter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinia.motionblur.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GalleryFolderAdapter extends BaseAdapter {

	private Context mContext;
	HashMap<String, List<Uri>> hashMap = null;
	List<String> foldersName = null;

	public GalleryFolderAdapter(Context c, HashMap<String, List<Uri>> hm) {
		mContext = c;
		hashMap = hm;
		foldersName = new ArrayList<String>(hm.keySet());
		// Natural String order is case-sensitive, so names starting with uppercase letters come
		// before lowercase ones.
		Collections.sort(foldersName);
	}

	public int getCount() {
		return foldersName.size();
	}

	public Object getItem(int position) {
		return hashMap.get(foldersName.get(position));
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// Only new rows are inflated and get their child views looked up; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.folder_grid_item, parent, false);

			holder = new ViewHolder();
			holder.imageView = (ImageView) v.findViewById(R.id.grid_image);
			holder.txtView = (TextView) v.findViewById(R.id.grid_text);
			holder.txtCount = (TextView) v.findViewById(R.id.grid_text_count);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		String folName = foldersName.get(position);
		holder.txtView.setText(folName);

		// The count is the size of the folder's URI list, which must not be null.
		holder.txtCount.setText(String.valueOf(hashMap.get(folName).size()));

		return v;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView txtView;
		TextView txtCount;
	}
}
