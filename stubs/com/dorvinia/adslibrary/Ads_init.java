// Stand-in for the maker's ad library: there is no ad server, so nothing is loaded or shown.
package com.dorvinia.adslibrary;

import android.content.Context;

public class Ads_init {

	public static boolean isLoaded() {
		return false;
	}

	public static boolean isMoreAppsLoaded() {
		return false;
	}

	public static void showInterstitialAd(Context context) {
	}

	public void loadInterstitialAds(String packageName) {
	}
}
