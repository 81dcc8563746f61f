package com.teldenex.volleyextensions;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * Volley's HttpURLConnection stack with the socket factory its HTTPS connections use. Without one
 * (or with null) they use the default factory, which trusts the platform's certificate authorities.
 */
public class SSLHurlStack extends HurlStack {

    public SSLHurlStack() {
        this(null, null);
    }

    public SSLHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }
}
