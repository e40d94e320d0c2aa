/*
 * Holds app-wide static strings for store links, sharing text and the font asset name, plus the
 * Typeface shared by all screens.
 */
package com.velvebex.fullscreencallerid;

import android.graphics.Typeface;

public class AppConstants {

	public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.velvebex.fullscreencallerid";
	public static String developerUrl = "https://play.google.com/store/apps/developer?id=Sample+Studio";

	protected static String outgoingNumber;

	public static String appName = "Full Screen Caller ID";
	/**
	 * Built once when the class loads, so changing appName later does not change this message.
	 */
	public static String shareMessage = "Hey! Check Out "+ appName +",Full Screen Caller ID App You can easily select contacts for full screen caller ID mode.!!!";

	public static String fontFileName = "FallingSky.otf";
	/**
	 * Null until CallerIdApplication.onCreate loads it from fontFileName, so screens must not read
	 * it before the application has started.
	 */
	public static Typeface font;

}
