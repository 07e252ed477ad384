/*
 * Declares the Retrofit GET calls the app makes. Each passes its target with @Url, and a full URL
 * there replaces the client's base URL. Each method returns a Call that runs nothing until it is
 * executed or enqueued. Gson turns the response body into the named response class.
 */
package com.dalsanix.screen.videostatus.downloader.Retrofit;

import com.dalsanix.screen.videostatus.downloader.Model.CategoryResponse;
import com.dalsanix.screen.videostatus.downloader.Model.CustomAdsResponse;
import com.dalsanix.screen.videostatus.downloader.Model.NativeCustomAdsResponse;
import com.dalsanix.screen.videostatus.downloader.Model.TextstatusCategoryResponse;
import com.dalsanix.screen.videostatus.downloader.Model.TextstatuslistResponse;
import com.dalsanix.screen.videostatus.downloader.Model.VideoResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * The server's calls. Each takes the full URL first; the caller's map is sent as request headers.
 */
public interface ApiInterface {

    @GET
    Call<VideoResponse> CallVideoList(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Call<Void> discards the response body, so the caller learns only whether the request
     * succeeded.
     */
    @GET
    Call<Void> Parameter(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * These three take no header map, so they send only the client's default headers.
     */
    @GET
    Call<CustomAdsResponse> calljsonads(@Url String url);

    @GET
    Call<CategoryResponse> calljsoncategory(@Url String url);

    @GET
    Call<NativeCustomAdsResponse> callnativecustom(@Url String url);

    @GET
    Call<TextstatusCategoryResponse> calljsontextcategory(@Url String url, @HeaderMap Map<String, String> headers);

    @GET
    Call<TextstatuslistResponse> calljsontextstatus(@Url String url, @HeaderMap Map<String, String> headers);
}
