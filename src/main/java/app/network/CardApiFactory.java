package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for ApiHolder.cardApiLazy. It hands out the FullClientConfig service.
 */
public final class CardApiFactory extends Lambda<CardApi> implements Function0<CardApi> {
    public static final CardApiFactory INSTANCE = new CardApiFactory();

    public CardApiFactory() {
        super(0);
    }

    @Override
    public CardApi invoke() {
        return FullClientConfig.Holder.getInstance().getService();
    }
}
