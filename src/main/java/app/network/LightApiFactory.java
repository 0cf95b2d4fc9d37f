package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for ApiHolder.lightApiLazy. It hands out the BasicClientConfig service.
 */
public final class LightApiFactory extends Lambda<CardApi> implements Function0<CardApi> {
    public static final LightApiFactory INSTANCE = new LightApiFactory();

    public LightApiFactory() {
        super(0);
    }

    @Override
    public CardApi invoke() {
        return BasicClientConfig.Holder.getInstance().getService();
    }
}
