/*
 * Sends one process-wide token with every request that passes through a client holding this
 * interceptor.
 */
package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the card service's token header. The caller keeps the token from getToken here.
 */
public final class CardInterceptor implements Interceptor {
    public static volatile String token;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        // The value is read into a local once, so a change from another thread between the null
        // check and the header call can't put null into the header.
        String current = token;
        if (current != null) {
            request = request.newBuilder().header("token", current).build();
        }
        return chain.proceed(request);
    }
}
