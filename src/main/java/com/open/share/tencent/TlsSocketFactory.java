/*
 * Supplies TLS sockets for the Apache HTTP client from a separately created default TLS context,
 * while keeping the parent's hostname checking.
 */
package com.open.share.tencent;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory{
	SSLContext sslContext;
 
	public TlsSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		sslContext = SSLContext.getInstance("TLS");
		// system default trust managers
		sslContext.init(null, null, null);
	}
 
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
 
	@Override
	public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException {
		// Layers TLS over the already connected plain socket. autoClose decides whether closing
		// the TLS socket also closes the underlying one.
		Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The inherited verifier throws an IOException on a host mismatch, so a mismatched socket
		// is never returned.
		getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		return sslSocket;
	}
 
}
