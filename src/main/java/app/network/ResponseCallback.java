/*
 * Bridges a Retrofit callback into a CompletableDeferred that holds the full Response. Any HTTP
 * status, including 404 or 500, completes it normally; only a transport failure reported through
 * onFailure completes it exceptionally.
 */
package app.network;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ResponseCallback implements Callback<Object> {
    public final CompletableDeferred<Response<Object>> deferred;

    public ResponseCallback(CompletableDeferred<Response<Object>> deferred) {
        this.deferred = deferred;
    }

    @Override
    public void onFailure(@NotNull Call<Object> call, @NotNull Throwable t) {
        deferred.completeExceptionally(t);
    }

    @Override
    public void onResponse(@NotNull Call<Object> call, @NotNull Response<Object> response) {
        deferred.complete(response);
    }
}
