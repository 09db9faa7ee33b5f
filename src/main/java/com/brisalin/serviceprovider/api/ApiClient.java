/*
 * Builds one shared Retrofit instance on first use and creates ApiInterface proxies from it. Every
 * request passes through an interceptor that reads the saved login JSON and the push token from
 * preferences at send time. The headers therefore follow whichever user is stored when the call
 * goes out, not when the client was built. Response bodies are logged in full, and Retrofit
 * callbacks are posted to the main thread.
 */
package com.brisalin.serviceprovider.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Built lazily by getClient and then kept for the process; once it exists, the activity passed
     * to later calls is only used to create proxies.
     */
    private static Retrofit retrofit = null;

    /**
     * Synchronized so that two first calls from different threads cannot build two clients.
     */
    public synchronized static Retrofit getClient(final AppCompatActivity activity) {
        if (retrofit == null) {
            // The client outlives the activity, so it reads preferences through the application.
            final Context context = activity.getApplicationContext();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.level(HttpLoggingInterceptor.Level.BODY);

            // The header interceptor is added before the logging one, so the logged requests
            // include the added headers.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(2, TimeUnit.MINUTES)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .addInterceptor(chain -> {
                        // Stays null when no login is stored, which sends an empty user_id header.
                        Login userDetail = null;
                        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(context, "user_info"))){
                            userDetail = new Gson().fromJson(PreferenceUtil.getStringData(context, "user_info"), Login.class);
                        }
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("token_firebase", PreferenceUtil.getSecuredData(context, "fcm_token"))
                                .addHeader("user_id", userDetail != null && userDetail.getId() != null ? userDetail.getId() : "")
                                .addHeader("app_code", "service_provider")
                                .build());
                    })
                    .addInterceptor(logging)
                    .build();

            // The base URL can be overridden through a JVM system property and otherwise falls
            // back to the fixed default. The main-looper executor lets callers update views
            // directly inside callbacks.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://api.service-hub.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    public static ApiInterface getApiInterface(AppCompatActivity activity) {
        return getClient(activity).create(ApiInterface.class);
    }
}
