/*
 * Turns Retrofit calls into coroutine Deferred values. Retrofit asks get about each service
 * method's return type. For a Deferred, get builds a DeferredAdapter that records the body type
 * and whether the caller wants the whole Response. Retrofit then calls adapt once per invocation.
 * adapt makes an unparented CompletableDeferred, registers a completion handler that holds both
 * the deferred and the call, and enqueues the call with a callback that holds the deferred.
 * Instances come only from Companion.create.
 */
package app.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a service method return Deferred&lt;T&gt; (the body of a 2xx answer, else HttpException) or
 * Deferred&lt;Response&lt;T&gt;&gt; (every answer). Cancelling the Deferred cancels the call. Other return
 * types are left to Retrofit's own adapters.
 */
public final class CoroutineCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Since the constructor is private, this holder's create() is the only way to get a factory.
     */
    public static final Companion Companion = new Companion();

    private CoroutineCallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(@NotNull Type returnType, @NotNull Annotation[] annotations, @NotNull Retrofit retrofit) {
        if (getRawType(returnType) != Deferred.class) {
            return null;
        }
        // The return type must carry its type argument, because the cast needs a
        // ParameterizedType. For Deferred<Response<ApiResponse<Any>>>, index 0 is
        // Response<ApiResponse<Any>>, whose raw type is Response, so the adapter gets
        // ApiResponse<Any> with wholeResponse true.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(responseType) == Response.class) {
            return new DeferredAdapter(getParameterUpperBound(0, (ParameterizedType) responseType), true);
        }
        return new DeferredAdapter(responseType, false);
    }

    private static final class DeferredAdapter implements CallAdapter<Object, Deferred<?>> {
        /**
         * This is the type the converter decodes. For Deferred<Response<T>> it is T, not
         * Response<T>.
         */
        private final Type responseType;
        private final boolean wholeResponse;

        DeferredAdapter(Type responseType, boolean wholeResponse) {
            this.responseType = responseType;
            this.wholeResponse = wholeResponse;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public Deferred<?> adapt(Call<Object> call) {
            if (wholeResponse) {
                // The deferred has no parent job, so cancelling the awaiting coroutine's scope
                // does not cancel it on its own.
                CompletableDeferred<Response<Object>> deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
                // The handler is registered before enqueue, so it is in place however early the
                // call completes.
                deferred.invokeOnCompletion(new DeferredResponseHandler(deferred, call));
                call.enqueue(new ResponseCallback(deferred));
                return deferred;
            }
            CompletableDeferred<Object> deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
            deferred.invokeOnCompletion(new CancellationHandler(deferred, call));
            call.enqueue(new ResultCallback(deferred));
            return deferred;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public CoroutineCallAdapterFactory create() {
            return new CoroutineCallAdapterFactory();
        }
    }
}
