/*
 * A zero-argument Kotlin function that returns a new BasicClientConfig. Its single INSTANCE is the
 * initializer of BasicClientConfig.instanceLazy, so it runs at most once.
 */
package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BasicClientConfigFactory extends Lambda<BasicClientConfig> implements Function0<BasicClientConfig> {
    public static final BasicClientConfigFactory INSTANCE = new BasicClientConfigFactory();

    public BasicClientConfigFactory() {
        super(0);
    }

    @Override
    public BasicClientConfig invoke() {
        return new BasicClientConfig();
    }
}
