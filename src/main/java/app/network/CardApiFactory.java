package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for ApiHolder.cardApiLazy. The cast assumes the FullClientConfig service
 * implements CardApi.
 */
public final class CardApiFactory extends Lambda<CardApi> implements Function0<CardApi> {
    public static final CardApiFactory INSTANCE = new CardApiFactory();

    public CardApiFactory() {
        super(0);
    }

    @Override
    public CardApi invoke() {
        return (CardApi) FullClientConfig.Holder.getInstance().getService();
    }
}
