/*
 * Describes a pending TLS client-certificate request: the host and port that ask, the accepted key
 * types and principals (either may be null), and the three answers proceed, ignore and cancel.
 */
package com.zenlafen.web.sdk.webkit;

import androidx.annotation.Nullable;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface ClientCertRequest {
    public void cancel();

    public void ignore();

    @Nullable
    public String[] getKeyTypes();

    @Nullable
    public Principal[] getPrincipals();

    public String getHost();

    public int getPort();

    public void proceed(PrivateKey privateKey, X509Certificate[] x509Certificates);
}
