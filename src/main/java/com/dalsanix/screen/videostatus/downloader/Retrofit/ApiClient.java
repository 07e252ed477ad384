package com.dalsanix.screen.videostatus.downloader.Retrofit;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client. Every ApiInterface method takes its full URL, so the base URL only
 * satisfies the builder. All clients share one OkHttpClient.
 *
 * When the system property "api.server" is set (for example http://127.0.0.1:8080), each request
 * is sent to that scheme, host and port instead, keeping its path and query.
 */
public class ApiClient {

    /**
     * One static client is shared, so its connection pool and interceptor are built once for every
     * Retrofit instance.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The property is read on each request, so setting or clearing it takes effect
                    // on the next call without a rebuild.
                    String server = System.getProperty("api.server");
                    if (server != null) {
                        HttpUrl target = HttpUrl.parse(server);
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme())
                                .host(target.host())
                                .port(target.port())
                                .build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    /**
     * Retrofit.Builder requires the base URL to end in "/". Each call builds a new Retrofit.
     */
    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
