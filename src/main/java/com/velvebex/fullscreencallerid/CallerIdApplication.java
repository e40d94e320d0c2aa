/*
 * Application subclass that loads the shared font once per process and holds static settings:
 * image file names, the contact being edited, grid defaults, font file names, remote page
 * addresses and resource name prefixes. Static fields such as contactName, contactNumber and
 * photoForContact are process-wide state that any class can read or overwrite, and they reset to
 * these values whenever the process restarts.
 */
package com.velvebex.fullscreencallerid;

import android.app.Application;
import android.graphics.Typeface;

public class CallerIdApplication extends Application {
    public static String cameraImageFile = "cameracropped.jpg";
    public static String galleryImageFile = "gallerycropped.jpg";
    public static String contactName;
    public static String contactNumber;
    public static boolean photoForContact = false;

    public static String appTitle = "PhotoCallerID";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Demo+Works";

    public static int defaultRows = 10;
    public static int defaultColumns = 10;
    public static String defaultImagePath = "";

    public static String fontFile = "Aller_Rg.ttf";
    public static String regularFontFile = "Roboto-Regular.ttf";

    public static String leftHomeUrl = "http://content-host.example/2016/DemoWorks/PhotoCallerID/home_static_left.php";
    public static String rightHomeUrl = "http://content-host.example/2016/DemoWorks/PhotoCallerID/home_static_right.php";
    public static String topHomeUrl = "http://content-host.example/DemoWorks/PhotoCallerID/photocalleridhometopapp.php";

    /**
     * Only the fixed start of a store link; a package id must be appended to make a full address.
     */
    public static String playStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";
    public static String backgroundPrefix = "bg_";
    public static String themePrefix = "theme_";
    public static String themeEndPrefix = "theme_end_";
    public static String themeCallPrefix = "theme_call_";

    /**
     * Runs before any activity, service or receiver of the app is created, so the font is ready
     * before any screen needs it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the asset named in AppConstants, not fontFile or regularFontFile declared in this
        // class.
        AppConstants.font = Typeface.createFromAsset(getAssets(), AppConstants.fontFileName);
    }
}
