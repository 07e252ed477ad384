// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry
// serves here. Only the members this app calls.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
