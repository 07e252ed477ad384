/*
 * Holds mutable static settings shared across the app, such as ad unit ids, counts and app
 * details. MyApplication overwrites several ad ids and counts when its network response arrives,
 * so code that reads them before then sees the initial values given here.
 */
package com.dalsanix.screen.videostatus.downloader;

public class AppConstant {

    public static String admob_app_id = "YOUR_ADMOB_APP_ID";

    public static String Interstitial_admob = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String Banner_admob = "YOUR_ADMOB_BANNER_ID";
    public static String Native_facebook = "";

    public static String Interstitial_facebook = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static String Banner_facebook = "YOUR_FACEBOOK_BANNER_ID";

    public static String Banner_native_facebook = "";

    public static int InterstitialCounter = 0;
    public static int ITEMS_PER_AD = 5;
    public static String u_id_static;
    public static int Interstitial_fire = 4;

    public static String packagename;
    public static String icon_image;
    public static String description;

    public static String appname;
    public static String App_name = "Full Screen Video Status";
}
