package com.dalsanix.screen.videostatus.downloader.Model;

/**
 * Ad settings read at app start; every value is a string.
 */
public class CustomAdsResponse {

    /**
     * The field names are the JSON keys, case included. Renaming a field leaves it null.
     */
    public String industrial;
    public String native_ads;
    public String Banner_native_facebook;
    public String Native_facebook;
    public String Banner_admob;
    public String Interstitial_admob;
    public String admob_app_id;
}
