/*
 * Supplies the settings for the card HTTP stack that ApiHolder.cardApiLazy uses. Its two overrides
 * of BaseClientConfig receive OkHttp and Retrofit builders. They add interceptors, TLS from the
 * shared SslConfig singleton, 30 second timeouts, a Gson converter and a coroutine call adapter,
 * then return the same builder. It matches BasicClientConfig except that CardInterceptor is placed
 * ahead of the other interceptors.
 */
package app.network;

import base.BaseClientConfig;

import com.google.gson.GsonBuilder;

import interceptor.CardInterceptor;
import interceptor.CommonInterceptor;
import interceptor.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FullClientConfig extends BaseClientConfig {
    @NotNull
    public static final Lazy<FullClientConfig> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, FullClientConfigFactory.INSTANCE);

    public static final Lazy<FullClientConfig> getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Configure OkHttpClient
     */
    @Override
    @NotNull
    public final OkHttpClient.Builder configureClient(@NotNull OkHttpClient.Builder builder) {
        LoggingInterceptor logging = new LoggingInterceptor.Builder().build();
        // OkHttp runs interceptors in the order they are added, so CardInterceptor sees each
        // request first, and the logger records whatever CardInterceptor passes on.
        builder.addInterceptor(new CardInterceptor());
        builder.addInterceptor(logging);
        builder.addInterceptor(new CommonInterceptor());
        SSLSocketFactory sslSocketFactory = SslConfig.getInstance().getSslSocketFactory();
        DefaultTrustManager trustManager = SslConfig.getInstance().getX509TrustManager();
        builder.sslSocketFactory(sslSocketFactory, trustManager);
        DefaultHostnameVerifier hostnameVerifier = SslConfig.getInstance().getHostnameVerifier();
        builder.hostnameVerifier(hostnameVerifier);
        // A reply that stalls for more than 30 seconds between reads fails with a timeout instead
        // of waiting forever.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);

        return builder;
    }
    /**
     * Configure Retrofit
     */
    @Override
    @NotNull
    public final Retrofit.Builder configureRetrofit(@NotNull Retrofit.Builder builder) {
        builder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()));
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory.Companion.create());

        return builder;
    }

    public static final class Holder {

        @NotNull
        public static FullClientConfig getInstance() {
            return FullClientConfig.getInstanceLazy().getValue();
        }
    }
}
