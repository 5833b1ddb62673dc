/*
 * Builds the TLS socket factory that initSsl installs as the HttpsURLConnection default.
 * createSocketFactory turns certificate streams, such as those openAssets opens from app assets,
 * into trust managers, and turns an optional password-protected BKS key store into key managers,
 * then initialises a TLS SSLContext with them. When no certificates load, the context falls back
 * to the system's default trust. The hostname verifier delegates its check to the platform
 * default, and the trust-manager wrapper forwards every check, only printing a rejected server
 * chain before rethrowing.
 */
package cn.ixneto.appring.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    /**
     * An empty list of asset names; openAssets returns null for it.
     */
    private static final String[] NO_ASSETS = new String[0];

    /**
     * 初始化全局SSL
     */
    public static void initSsl(Context context) {
        //设置全局的SSLSocketFactory
        InputStream[] ins = openAssets(context, NO_ASSETS);
        // Trace: NO_ASSETS has length 0, so openAssets returns null, createTrustManagers(null)
        // returns null, the null key store gives null key managers, and sc.init(null, null, ...)
        // uses the platform default trust and key managers.
        HttpsURLConnection.setDefaultSSLSocketFactory(createSocketFactory(ins, null, null));
    }

    public static InputStream[] openAssets(Context context, String... names) {
        // Null, rather than an empty array, tells createSocketFactory there are no certificates.
        if (context == null || names == null || names.length <= 0) {
            return null;
        }
        InputStream[] ins = null;
        try {
            ins = new InputStream[names.length];
            for (int i = 0; i < names.length; i++) {
                ins[i] = context.getAssets().open(names[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The array exists before any open, so this loop finds null slots for names never
            // reached and closes only the streams that did open; one missing asset discards them
            // all.
            for (InputStream in : ins) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {}
                }
            }
            ins = null;
        }
        return ins;
    }

    /**
     * 创建SSL socket factory
     *
     * @param certs            证书
     * @param bks              bks证书
     * @param bksPass          bks证书密码
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory createSocketFactory(InputStream[] certs, InputStream bks,
                                                       String bksPass) {
        try {
            // Both helpers return null instead of throwing on empty or unreadable input, so a bad
            // certificate leads to the default trust below, with only a printed stack trace.
            TrustManager[] trustManagers = createTrustManagers(certs);
            KeyManager[] keyManagers = createKeyManagers(bks, bksPass);

            SSLContext sc = SSLContext.getInstance("TLS");
            if (trustManagers == null || trustManagers.length <= 0) {
                //没有证书时使用系统默认的证书校验
                sc.init(keyManagers, null, new SecureRandom());
            } else {
                sc.init(keyManagers, trustManagers, new SecureRandom());
            }
            return sc.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Rethrown unchecked as an AssertionError, so it propagates out of initSsl to its
            // caller.
            throw new AssertionError(e);
        }
    }

    private static TrustManager[] createTrustManagers(InputStream ... is) {
        if (is == null || is.length <= 0) {
            return null;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            //创建一个默认类型的KeyStore，存储我们信任的证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty, initialised key store; certificate entries can only be
            // set after it is loaded.
            keyStore.load(null);
            int index = 0;
            for (InputStream inputStream : is){
                // Aliases are "0", "1" and so on in stream order, so each certificate gets its own
                // entry.
                keyStore.setCertificateEntry(Integer.toString(index++),
                        factory.generateCertificate(inputStream));
                if (inputStream != null) {
                    try {
                        // Closed as soon as it is parsed; the finally block closes each stream
                        // again, which has no effect on one that is already closed.
                        inputStream.close();
                    } catch (IOException e) {}
                }
            }
            //通过keyStore创建一个TrustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            // These managers trust only chains that lead to the certificates loaded above, not the
            // system's CA list.
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so every passed stream is closed, including those
            // never parsed after an error.
            for (InputStream inputStream : is) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {}
                }
            }
        }
        return null;
    }

    private static KeyManager[] createKeyManagers(InputStream bks, String bksPass) {
        // A client key store needs both the stream and the password; without either, no client key
        // managers are built.
        if (bks == null || bksPass == null) {
            return null;
        }
        try {
            //使用BKS格式的KeyStore
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            // The same password opens the store here and unlocks its private keys in init below.
            clientKeyStore.load(bks, bksPass.toCharArray());
            //通过keyStore创建KeyManagerFactory
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, bksPass.toCharArray());

            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static DelegatingTrustManager[] wrapTrustManagers(X509TrustManager[] trustManagers) {
        DelegatingTrustManager[] wrappedTrustManagers = new DelegatingTrustManager[trustManagers
                .length];
        for (int i = 0; i < trustManagers.length; i++) {
            // Each wrapper keeps the checks of the manager it wraps; only a failed server check is
            // printed before it is rethrown.
            wrappedTrustManagers[i] = new DelegatingTrustManager(trustManagers[i]);
        }
        return wrappedTrustManagers;
    }

    /**
     * 创建使用系统默认hostname校验的HostnameVerifier
     *
     * @return 使用系统默认hostname校验的HostnameVerifier
     */
    public static AllowAllHostnameVerifier createHostnameVerifier() {
        // The returned verifier applies the default hostname check that HttpsURLConnection holds
        // when the verifier is created.
        return new AllowAllHostnameVerifier();
    }

    /**
     * 将校验委托给被包装的X509TrustManager
     */
    private static class DelegatingTrustManager implements X509TrustManager {
        /**
         * The manager that every check is forwarded to.
         */
        private X509TrustManager delegate;

        public DelegatingTrustManager(X509TrustManager delegate) {
            this.delegate = delegate;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType)
                throws CertificateException {
            delegate.checkClientTrusted(certificates, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType)
                throws CertificateException {
            try {
                delegate.checkServerTrusted(certificates, authType);
            } catch (CertificateException e) {
                e.printStackTrace();
                // Rethrowing keeps the rejection in force; the print only adds a log entry.
                throw e;
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * 使用系统默认的hostname校验
     */
    private static class AllowAllHostnameVerifier implements HostnameVerifier {
        /**
         * Captured once per instance, so a later change to the default verifier does not affect
         * instances already built.
         */
        private final HostnameVerifier delegate = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return delegate.verify(hostname, sslSession);
        }
    }
}
