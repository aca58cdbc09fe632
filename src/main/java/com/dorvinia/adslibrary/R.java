package com.dorvinia.adslibrary;

public final class R {
	public static final class anim {
		public static final int scale_anim = 0x7f04000d;
	}
	public static final class color {
		public static final int colorAccent = 0x7f0d001f;
		public static final int colorPrimary = 0x7f0d0021;
		public static final int colorPrimaryDark = 0x7f0d0022;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f09001c;
		public static final int activity_vertical_margin = 0x7f090053;
	}
	public static final class drawable {
		public static final int adloading1 = 0x7f02004d;
		public static final int adloading10 = 0x7f02004e;
		public static final int adloading11 = 0x7f02004f;
		public static final int adloading12 = 0x7f020050;
		public static final int adloading2 = 0x7f020051;
		public static final int adloading3 = 0x7f020052;
		public static final int adloading4 = 0x7f020053;
		public static final int adloading5 = 0x7f020054;
		public static final int adloading6 = 0x7f020055;
		public static final int adloading7 = 0x7f020056;
		public static final int adloading8 = 0x7f020057;
		public static final int adloading9 = 0x7f020058;
		public static final int close = 0x7f02009e;
		public static final int error_image = 0x7f0200bf;
		public static final int error_image1 = 0x7f0200c0;
	}
	public static final class id {
		public static final int app_icon = 0x7f0e0134;
		public static final int app_name = 0x7f0e00b0;
		public static final int close = 0x7f0e00b7;
		public static final int gridView = 0x7f0e00e5;
		public static final int image = 0x7f0e0075;
		public static final int ll = 0x7f0e0135;
		public static final int otherapps = 0x7f0e0136;
	}
	public static final class layout {
		public static final int activity_interstitial = 0x7f03001d;
		public static final int moreapp_ad_item = 0x7f030036;
		public static final int moreapp_ad_layout = 0x7f030037;
	}
	public static final class string {
		public static final int app_name = 0x7f080070;
		public static final int otherapps = 0x7f0800b6;
	}
	public static final class style {
		public static final int AppTheme = 0x7f0a008f;
	}
}
