/*
 * Same cancel-forwarding completion handler as CancellationHandler, but typed for a deferred that
 * holds the whole Retrofit Response rather than just the body, which matches ResponseCallback.
 */
package app.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CompletableDeferred;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A cancellation handler which passes along the cancellation to the supplied {@link Call}.
 */
public final class DeferredResponseHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public final CompletableDeferred<Response<Object>> future;
    public final Call<Object> call;

    public DeferredResponseHandler(CompletableDeferred<Response<Object>> future, Call<Object> call) {
        super(1);
        this.future = future;
        this.call = call;
    }

    @Override
    public Unit invoke(Throwable throwable) {
        // Runs on any completion of the deferred, but only a cancellation reaches call.cancel.
        if (future.isCancelled()) {
            call.cancel();
        }
        return Unit.INSTANCE;
    }
}
