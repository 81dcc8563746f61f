package com.teldenex.volleyextensions;

import android.content.Context;
import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds an SSL socket factory pinned to one public key: a server is trusted only when the platform
 * trusts its chain and a certificate of that chain has the pinned key. The pin is the Base64 SHA-256
 * hash of the key's SubjectPublicKeyInfo, optionally written with a "sha256/" prefix.
 */
public class PinnedSocketFactory {
    private static final String PIN_PREFIX = "sha256/";

    private final String pin;

    public PinnedSocketFactory(Context context, String pin) {
        this.pin = pin.startsWith(PIN_PREFIX) ? pin.substring(PIN_PREFIX.length()) : pin;
    }

    /**
     * Throws IllegalStateException when the platform's trust manager cannot be had, rather than
     * handing back a factory that is not pinned.
     */
    public SSLSocketFactory getSSLSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager platform = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    platform = (X509TrustManager) manager;
                }
            }
            if (platform == null) {
                throw new IllegalStateException("No X509TrustManager");
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new PinnedTrustManager(platform)}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private class PinnedTrustManager implements X509TrustManager {
        private final X509TrustManager platform;

        PinnedTrustManager(X509TrustManager platform) {
            this.platform = platform;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            List<X509Certificate> verified =
                    new X509TrustManagerExtensions(platform).checkServerTrusted(chain, authType, null);
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                for (X509Certificate certificate : verified) {
                    byte[] hash = digest.digest(certificate.getPublicKey().getEncoded());
                    if (pin.equals(Base64.encodeToString(hash, Base64.NO_WRAP))) {
                        return;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No certificate of the chain has the pinned key");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }
}
