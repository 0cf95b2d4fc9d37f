/*
 * A zero-argument Kotlin function whose single INSTANCE is the initializer of
 * FullClientConfig.instanceLazy; each call returns a new FullClientConfig.
 */
package app.network;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FullClientConfigFactory extends Lambda<FullClientConfig> implements Function0<FullClientConfig> {
    public static final FullClientConfigFactory INSTANCE = new FullClientConfigFactory();

    public FullClientConfigFactory() {
        super(0);
    }

    @Override
    public FullClientConfig invoke() {
        return new FullClientConfig();
    }
}
