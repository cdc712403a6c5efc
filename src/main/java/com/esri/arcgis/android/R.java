package com.esri.arcgis.android;

public final class R {

	private R() {
	}

	public static final class string {
		private string() {
		}
		public static final int app_name = 0x7f0f0028;
	}

	public static final class style {
		private style() {
		}
		public static final int AppTheme = 0x7f10000a;
	}

}
