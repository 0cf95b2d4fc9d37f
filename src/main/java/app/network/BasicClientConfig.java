/*
 * Supplies the settings for the light HTTP stack that ApiHolder.lightApiLazy uses. Its two
 * overrides of BaseClientConfig receive OkHttp and Retrofit builders. They add interceptors, TLS,
 * timeouts, a Gson converter and a coroutine call adapter, then return the same builder. The TLS
 * objects come from the shared SslConfig singleton, so this client and FullClientConfig use one
 * socket factory and trust manager. Unlike FullClientConfig, it adds no CardInterceptor.
 */
package app.network;

import base.BaseClientConfig;

import com.google.gson.GsonBuilder;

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

public final class BasicClientConfig extends BaseClientConfig {
    /**
     * Built at most once, by BasicClientConfigFactory, on the first getValue call;
     * Holder.getInstance goes through it.
     */
    @NotNull
    public static final Lazy<BasicClientConfig> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, BasicClientConfigFactory.INSTANCE);

    public static final Lazy<BasicClientConfig> getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Configure OkHttpClient
     */
    @Override
    @NotNull
    public final OkHttpClient.Builder configureClient(@NotNull OkHttpClient.Builder builder) {
        LoggingInterceptor logging = new LoggingInterceptor.Builder().build();
        // Logging is added first, so it records each request before CommonInterceptor handles it
        // and each response after CommonInterceptor returns it.
        builder.addInterceptor(logging);
        builder.addInterceptor(new CommonInterceptor());
        SSLSocketFactory sslSocketFactory = SslConfig.getInstance().getSslSocketFactory();
        DefaultTrustManager trustManager = SslConfig.getInstance().getX509TrustManager();
        // OkHttp needs the trust manager that matches the socket factory, and both come from the
        // same SslConfig context.
        builder.sslSocketFactory(sslSocketFactory, trustManager);
        DefaultHostnameVerifier hostnameVerifier = SslConfig.getInstance().getHostnameVerifier();
        builder.hostnameVerifier(hostnameVerifier);
        // Each phase has its own 30 second limit, so a connect that takes 20 seconds still leaves
        // a full 30 seconds for reading the reply.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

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
        public static BasicClientConfig getInstance() {
            return BasicClientConfig.getInstanceLazy().getValue();
        }
    }

}
