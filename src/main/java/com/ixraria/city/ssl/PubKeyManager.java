/*
 * The leaf certificate must be within its validity dates, and its encoded public key is turned
 * into lowercase unsigned hex and compared to the pin ignoring case; client chains are always
 * refused.
 */
package com.ixraria.city.ssl;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Purpose    : Trusts a server only when its certificate carries the pinned public key (hex of the
 *              encoded key); any other server is refused.
 */
public class PubKeyManager implements X509TrustManager {

    private final String pinnedKey;

    public PubKeyManager(String pinnedKey) {
        this.pinnedKey = pinnedKey;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("No server certificate");
        }
        // Only the leaf is checked; expired or not-yet-valid certificates throw here, before the
        // key comparison.
        chain[0].checkValidity();
        // Unsigned hex drops leading zero nibbles, so bytes 0x0A 0xFF give "aff", and the pin must
        // be written the same way.
        String key = new BigInteger(1, chain[0].getPublicKey().getEncoded()).toString(16);
        // A null pin rejects every server.
        if (pinnedKey == null || !pinnedKey.equalsIgnoreCase(key)) {
            throw new CertificateException("Server public key does not match the pinned key");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not trusted");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
