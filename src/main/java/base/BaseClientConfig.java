/*
 * Shared base for client configurations. A subclass supplies its interceptors and Retrofit
 * settings through the two configure hooks. getService joins them with the static baseUrl into one
 * CardApi per config instance, created lazily.
 */
package base;

import app.network.CardApi;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

/**
 * Builds the OkHttpClient and the Retrofit of one client config, through the two configure
 * methods that each config fills, and hands out the CardApi service made from them.
 */
public abstract class BaseClientConfig {
    /**
     * The card service's base URL, ending in '/'. The caller sets it before the first call.
     */
    public static String baseUrl;

    private CardApi service;

    @NotNull
    public abstract OkHttpClient.Builder configureClient(@NotNull OkHttpClient.Builder builder);

    @NotNull
    public abstract Retrofit.Builder configureRetrofit(@NotNull Retrofit.Builder builder);

    /**
     * Built on first use; later calls return the same service.
     */
    @NotNull
    public final synchronized CardApi getService() {
        // Because the method is synchronized, two threads never build two services. baseUrl is
        // read only on this first build, so changing it later does not affect a service that
        // already exists.
        if (service == null) {
            OkHttpClient client = configureClient(new OkHttpClient.Builder()).build();
            // baseUrl and client are set before configureRetrofit runs, so a config can replace
            // either. Retrofit.Builder.baseUrl throws if baseUrl is still null.
            Retrofit retrofit = configureRetrofit(new Retrofit.Builder().baseUrl(baseUrl).client(client)).build();
            service = retrofit.create(CardApi.class);
        }
        return service;
    }
}
