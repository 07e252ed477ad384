/*
 * Starts app-wide libraries when the process starts and then fetches ad settings from a server.
 * onCreate initializes the Facebook SDK and its event logging, installs MultiDex and sets up
 * FileDownloader, then Call_Interstitial_fire sends a Retrofit request. Its callback copies counts
 * and ad ids from the response into AppConstant's static fields. The request is asynchronous, so
 * those fields keep their initial values until it returns.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalsanix.screen.videostatus.downloader.Model.CustomAdsResponse;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        MultiDex.install(this);

        FileDownloader.setup(this);

        Call_Interstitial_fire();
    }

    public void Call_Interstitial_fire() {

        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Call<CustomAdsResponse> call = apiService.calljsonads(Utils.calladsfire());
        // enqueue runs the request in the background, and on Android Retrofit delivers onResponse
        // or onFailure on the main thread.
        call.enqueue(new Callback<CustomAdsResponse>() {
            @Override
            public void onResponse(Call<CustomAdsResponse> call, Response<CustomAdsResponse> response) {

                // A null body, as with an error status, leaves every AppConstant value unchanged.
                if(response.body()!=null){
                    CustomAdsResponse ads = response.body();
                    // Integer.parseInt throws on a null or non-numeric string; that count, and any after
                    // it, keep the values they had.
                    try {
                        AppConstant.Interstitial_fire = Integer.parseInt(ads.industrial);
                        AppConstant.ITEMS_PER_AD = Integer.parseInt(ads.native_ads);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // These assignments run even when parsing failed above, and they copy whatever
                    // the response holds, null included.
                    AppConstant.Banner_native_facebook = ads.Banner_native_facebook;
                    AppConstant.Native_facebook = ads.Native_facebook;

                    AppConstant.Banner_admob = ads.Banner_admob;
                    AppConstant.Interstitial_admob = ads.Interstitial_admob;
                    AppConstant.admob_app_id = ads.admob_app_id;
                }

            }

            @Override
            public void onFailure(Call<CustomAdsResponse> call, Throwable t) {
                // On a network failure only the trace is printed, and AppConstant keeps its
                // current values.
                t.printStackTrace();
            }
        });

    }

}
