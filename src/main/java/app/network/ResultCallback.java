/*
 * Bridges a Retrofit callback into a CompletableDeferred that holds only the parsed body, turning
 * HTTP errors into exceptions.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public final class ResultCallback implements Callback<Object> {
    public final CompletableDeferred<Object> deferred;

    public ResultCallback(CompletableDeferred<Object> deferred) {
        this.deferred = deferred;
    }

    @Override
    public void onFailure(@NotNull Call<Object> call, @NotNull Throwable t) {
        deferred.completeExceptionally(t);
    }

    @Override
    public void onResponse(@NotNull Call<Object> call, @NotNull Response<Object> response) {
        // isSuccessful means a status from 200 to 299. A 404, for example, takes the else branch,
        // and the deferred fails with an HttpException that holds that response.
        if (response.isSuccessful()) {
            Object body = response.body();
            // checkNotNull throws NullPointerException when a 2xx reply has no body, such as a
            // 204.
            Intrinsics.checkNotNull(body);
            deferred.complete(body);
        } else {
            // This is likely an HTTP or processing error.
            deferred.completeExceptionally(new HttpException(response));
        }
    }
}
