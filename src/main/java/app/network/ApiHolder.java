/*
 * Holds two process-wide CardApi services built on first use: the card one from FullClientConfig
 * through CardApiFactory, the light one from BasicClientConfig through LightApiFactory. Accessors
 * unwrap them, so the first get call builds the service.
 */
package app.network;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

public final class ApiHolder {
    /**
     * SYNCHRONIZED mode runs the factory at most once, even when several threads ask for the value
     * at the same time.
     */
    @NotNull
    public static final Lazy<CardApi> cardApiLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, CardApiFactory.INSTANCE);

    @NotNull
    public static final Lazy<CardApi> lightApiLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, LightApiFactory.INSTANCE);

    public static final Lazy<CardApi> getCardApiLazy() {
        return cardApiLazy;
    }

    public static final Lazy<CardApi> getLightApiLazy() {
        return lightApiLazy;
    }

    public static final class Accessors {

        @NotNull
        public static CardApi getCardApi() {
            return ApiHolder.getCardApiLazy().getValue();
        }

        @NotNull
        public static CardApi getLightApi() {
            return ApiHolder.getLightApiLazy().getValue();
        }
    }
}
