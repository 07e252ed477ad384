package com.dalsanix.screen.videostatus.downloader.Model;

/**
 * The server's own native ad: an app to promote.
 */
public class NativeCustomAdsResponse {

    /**
     * Gson fills fields by name, so a missing key leaves its field null.
     */
    public String icon;
    public String appname;
    public String description;
    public String packagename;
}
