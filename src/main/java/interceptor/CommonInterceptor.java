/*
 * Rebuilds each request with Accept: application/json before passing it on.
 */
package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the header that every request to the card service carries.
 */
public final class CommonInterceptor implements Interceptor {
    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        // header() replaces any Accept value the request already had instead of adding a second
        // one.
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
