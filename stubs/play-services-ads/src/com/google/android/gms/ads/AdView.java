// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry
// serves here. Only the members this app calls. No banner ever fills: loadAd ends in the
// listener's onAdFailedToLoad, posted to the main looper like a real asynchronous load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // 3: no fill
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }
}
