/*
 * Writes one log line before the request is sent and one after the response returns, both under
 * the same logcat tag.
 */
package interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Logs each request's method and URL, and the code of its response.
 */
public final class LoggingInterceptor implements Interceptor {
    private static final String TAG = "XzCardSdk_Http";

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(TAG, "--> " + request.method() + " " + request.url());
        // If proceed throws, the exception passes straight through and no response line is logged.
        Response response = chain.proceed(request);
        Log.i(TAG, "<-- " + response.code() + " " + request.url());
        return response;
    }

    /**
     * The builder takes no settings, and build returns a new interceptor on each call.
     */
    public static final class Builder {
        public LoggingInterceptor build() {
            return new LoggingInterceptor();
        }
    }
}
