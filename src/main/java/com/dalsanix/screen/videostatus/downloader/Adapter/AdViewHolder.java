/*
 * Inflates the native ad row and, in the holder's constructor, starts one Facebook native banner
 * request whose listener fills the row's views once the ad arrives. Creation and loading happen
 * once per holder, because the list adapters skip ad holders when binding, so a recycled ad row
 * keeps the ad it already has. The nativeBannerAd field links the constructor, which creates it,
 * and showAd, which reads the ad's texts and registers the row's views with it.
 */
package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad row (view type 1) shared by the list adapters: a Facebook native banner, requested once
 * when the row is created. The row stays collapsed, showing nothing, until an ad loads; with no
 * network none ever does. It has no click listener of its own, so a tap on it reaches no screen.
 */
class AdViewHolder extends RecyclerView.ViewHolder {

    private NativeAdLayout nativeAdLayout;
    /**
     * Created per holder. It stays null if its constructor throws, and then no listener exists and
     * showAd never runs.
     */
    private NativeBannerAd nativeBannerAd;

    static AdViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_native, parent, false);
        return new AdViewHolder(view);
    }

    private AdViewHolder(View itemView) {
        super(itemView);

        nativeAdLayout = itemView.findViewById(R.id.adrow_layout);

        try {
            // The placement ID is read when the holder is built, so a new value in AppConstant
            // reaches only ad rows created after that.
            nativeBannerAd = new NativeBannerAd(itemView.getContext(), AppConstant.Banner_native_facebook);
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Nothing to show: the row stays collapsed.
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    showAd();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // The listener is set before loading so that an early onAdLoaded is not missed.
            nativeBannerAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAd() {
        View adView = nativeAdLayout.findViewById(R.id.adrow_view);
        ImageView icon = nativeAdLayout.findViewById(R.id.adrow_icon);
        TextView title = nativeAdLayout.findViewById(R.id.adrow_title);
        TextView sponsored = nativeAdLayout.findViewById(R.id.adrow_sponsored);
        Button cta = nativeAdLayout.findViewById(R.id.adrow_cta);
        LinearLayout choices = nativeAdLayout.findViewById(R.id.adrow_choices);

        title.setText(nativeBannerAd.getAdvertiserName());
        sponsored.setText(nativeBannerAd.getSponsoredTranslation());
        cta.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row's layout stays the same
        // whether or not the ad has a call to action.
        cta.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Cleared first so that a second load on this holder does not add a second options view.
        choices.removeAllViews();
        choices.addView(new AdOptionsView(itemView.getContext(), nativeBannerAd, nativeAdLayout));

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(cta);
        // Only the title and the button take ad clicks. The icon is passed as the ad's icon view,
        // and the rest of the row is not in the clickable list.
        nativeBannerAd.registerViewForInteraction(adView, icon, clickableViews);

        nativeAdLayout.setVisibility(View.VISIBLE);
    }
}
