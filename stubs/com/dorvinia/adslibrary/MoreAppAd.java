// Stand-in for the maker's "more apps" view: it shows its title only; there is no ad server to load apps from.
package com.dorvinia.adslibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {

	public static TextView otherapps;

	public MoreAppAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		otherapps = new TextView(context);
		otherapps.setText("More apps");
		addView(otherapps);
	}

	public static void settypeface(Typeface typeface, int style) {
		otherapps.setTypeface(typeface, style);
	}

	public static void anim_start() {
	}

	public void load() {
	}

	public void requestandload(String packageName) {
	}
}
