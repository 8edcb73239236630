/*
 * Wraps a TLS SSLSocketFactory whose trust checks come from a PubKeyManager built from the given
 * key. Every socket it creates also offers TLSv1.1 and TLSv1.2 where the platform allows. Each
 * createSocket overload delegates to the wrapped factory and passes the result through
 * enableTlsOnSocket, while cipher-suite queries are forwarded unchanged. delegate is set only in
 * the constructor, so a failed constructor leaves no usable factory.
 */
package com.ixraria.city.ssl;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TLSSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TLSSocketFactory(String pubKey) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        final TrustManager[] pubKeyManager = new TrustManager[]{new PubKeyManager(pubKey)};
        // The null key managers mean no client certificate is offered, and the null SecureRandom
        // selects the default source. Only the public-key trust manager decides whether a server
        // is accepted.
        context.init(null, pubKeyManager, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Keeps the existing order and appends only what is absent. For example, ["TLSv1"] becomes
     * ["TLSv1", "TLSv1.1", "TLSv1.2"], while a list already holding both versions comes back as an
     * unchanged copy.
     */
    private String[] addMissingTlsVersions(String[] protocols) {
        // add TLSv1.1 and TLSv1.2 where they are not enabled yet
        List<String> list = new ArrayList<>(Arrays.asList(protocols));
        boolean hasTls11 = false;
        boolean hasTls12 = false;
        for (String protocol : protocols) {
            if (protocol.equals("TLSv1.1")) {
                hasTls11 = true;
            }
            if (protocol.equals("TLSv1.2")) {
                hasTls12 = true;
            }
        }
        if (!hasTls11) {
            list.add("TLSv1.1");
        }
        if (!hasTls12) {
            list.add("TLSv1.2");
        }
        return list.toArray(new String[list.size()]);
    }

    private Socket enableTlsOnSocket(Socket socket) {
        // A null result or a socket that is not an SSLSocket is returned untouched.
        if (socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String[] protocols = sslSocket.getEnabledProtocols();
            // enable the latest TLS version/protocol on the socket
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                sslSocket.setEnabledProtocols(protocols);
            } else {
                sslSocket.setEnabledProtocols(addMissingTlsVersions(protocols));
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s. autoClose decides whether closing the
        // TLS socket also closes s.
        return enableTlsOnSocket(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTlsOnSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTlsOnSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsOnSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTlsOnSocket(delegate.createSocket(address, port, localAddress, localPort));
    }

}
