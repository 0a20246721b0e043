package com.galdetia.doraemon.api.client;

import android.os.Handler;
import android.os.Looper;

import com.galdetia.doraemon.api.ApiObservable;
import com.galdetia.doraemon.config.ApiErrorEvent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance for the API. The base URL is the system property
 * "api.base.url", read when init() first builds the instance.
 */
public class ApiClient {

    public static Retrofit retrofit;

    /**
     * Builds retrofit when it is null; otherwise does nothing. Every error (non-2xx) response is
     * reported to ApiObservable as an ApiErrorEvent, and callbacks run on the main thread.
     */
    public static synchronized void init() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response response = chain.proceed(chain.request());
                            if (!response.isSuccessful()) {
                                ApiObservable.getInstance().notifyEvent(new ApiErrorEvent(response.code()));
                            }
                            return response;
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "http://127.0.0.1:8089/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
    }
}
