/*
 * Called with the completion cause when the paired deferred finishes. It is a one-argument Kotlin
 * function, which is why an arity of 1 is passed to Lambda.
 */
package app.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CompletableDeferred;

import retrofit2.Call;

/**
 * A cancellation handler which passes along the cancellation to the supplied {@link Call}.
 */
public final class CancellationHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public final CompletableDeferred<Object> future;
    public final Call<Object> call;

    public CancellationHandler(CompletableDeferred<Object> future, Call<Object> call) {
        super(1);
        this.future = future;
        this.call = call;
    }
    @Override
    public Unit invoke(Throwable throwable) {
        // Only a cancelled deferred cancels the call. Normal or failed completion leaves the call
        // alone, and the throwable is never read.
        if (future.isCancelled()) {
            call.cancel();
        }
        return Unit.INSTANCE;
    }
}
