/*
 * Builds one Retrofit client for the theme server and hands it out through a lazy singleton.
 * Screens call api() to get a Call, enqueue it with a RequestManager.Callback subclass, and
 * receive the outcome on the main thread. The Callback sends each response to exactly one of
 * success, client error or server error, sends a failure to network error, and stays silent for a
 * cancelled call. The default error hooks only log warnings under the RequestManager tag.
 */
package com.bralerix.plugin.kika.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bralerix.plugin.kika.model.app.Designer;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.ThemeList;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Talks to the theme server, whose base URL is the system property "kika.server.url".
 * Callbacks arrive on the main thread.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    /**
     * Created on the first getInstance call and kept for the life of the process, so the server
     * URL is read only once.
     */
    private static RequestManager sInstance;

    private final Api mApi;

    public interface Api {
        @GET("category/themes")
        Call<ResultData<ThemeList>> fetchCategoryThemes(@Query("key") String key);

        @GET("designer")
        Call<ResultData<Designer>> fetchDesigner(@Query("key") String key);

        @GET("designer/themes")
        Call<ResultData<ThemeList>> fetchThemesOfDesigner(@Query("key") String key);
    }

    /** Which client error (4xx) the server answered. */
    public enum Error {
        NOT_FOUND, OTHER
    }

    private RequestManager() {
        // Handler on the main looper; the callback executor posts every Retrofit callback through
        // it.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The base URL falls back to a local port when the property is unset, and is fixed here:
        // setting the property after the first getInstance call has no effect.
        mApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("kika.server.url", "http://localhost:8089/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(Api.class);
    }

    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public Api api() {
        return mApi;
    }

    /**
     * Sorts an answer into success, a client (4xx), server (5xx) or network error; an error's
     * message is the server's text. A cancelled call reports nothing.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                success(response, response.body());
                return;
            }
            String message;
            try {
                // The error body's text becomes the message, so a screen can show what the server
                // said; if reading it fails, the HTTP reason phrase is used instead.
                message = response.errorBody().string();
            } catch (IOException e) {
                message = response.message();
            }
            if (response.code() >= 500) {
                serverError(response, message);
            } else {
                // Any unsuccessful code under 500 lands here: 404 maps to NOT_FOUND, while 403,
                // for example, maps to OTHER.
                clientError(response, response.code() == 404 ? Error.NOT_FOUND : Error.OTHER, message);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // A call cancelled by its screen, as ToolBarActivity does in onDestroy, reaches no
            // hook at all.
            if (!call.isCanceled()) {
                networkError(t instanceof IOException ? (IOException) t : new IOException(t.getMessage(), t));
            }
        }

        public abstract void success(Response<T> response, T responseBody);

        public void clientError(Response<T> response, Error error, String message) {
            Log.w(TAG, error + ": " + message);
        }

        public void serverError(Response<T> response, String message) {
            Log.w(TAG, response.code() + ": " + message);
        }

        public void networkError(IOException e) {
            Log.w(TAG, e);
        }
    }
}
