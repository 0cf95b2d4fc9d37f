/*
 * Builds one process-wide set of TLS objects for both client configs to install into OkHttp: a
 * trust manager, the socket factory of an SSLContext that uses it, and a hostname verifier.
 * Double-checked locking on the volatile field runs the constructor only once, even when several
 * threads make the first call at the same time.
 */
package app.network;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class SslConfig {
    public static volatile SslConfig instance;

    public DefaultTrustManager trustManager;

    public SSLSocketFactory sslSocketFactory;

    public DefaultHostnameVerifier hostnameVerifier;

    public static SslConfig getInstance() {
        // If initSsl throws, instance stays null and the next getInstance call tries again.
        if (instance == null) {
            synchronized (SslConfig.class) {
                if (instance == null) {
                    instance = new SslConfig();
                }
            }
        }
        return instance;
    }

    public SslConfig() {
        initSsl();
    }

    public final void initSsl() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            trustManager = new DefaultTrustManager();
            // Null key managers leave key material to the provider default. Trust decisions go to
            // the DefaultTrustManager stored above, the same object later handed to OkHttp.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        hostnameVerifier = new DefaultHostnameVerifier();
    }

    public final DefaultHostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public final SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public final DefaultTrustManager getX509TrustManager() {
        return trustManager;
    }
}
