/*
 * Gives the CAS client its HTTP connections, fitting HTTPS ones with a socket factory built from
 * the sslConfiguration properties and a classpath truststore. Other connections pass through
 * untouched. Each HTTPS build calls createSSLSocketFactory, which calls getTrustManagers. That
 * method reads the truststore through the injected ApplicationContext, so injection must finish
 * before the first HTTPS connection. The bean exists only under the "cas" profile.
 */
package br.mp.mpf.pgr.spea.security.web.cas;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.KeyStore;
import java.util.Properties;

import javax.inject.Inject;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.jasig.cas.client.ssl.HttpURLConnectionFactory;
import org.jasig.cas.client.util.CommonUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Profile;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
@Profile("cas")
public class CasCustomHttpsURLConnectionFactory implements HttpURLConnectionFactory {

	private static final long serialVersionUID = -4339361463632999990L;
	private static final Logger log = LoggerFactory.getLogger(CasCustomHttpsURLConnectionFactory.class);
	@Inject private ApplicationContext app;
	private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	/**
	 * Starts empty, so unless it is replaced the protocol defaults to "SSL" and no client key
	 * store is used.
	 */
	private Properties sslConfiguration = new Properties();

	public CasCustomHttpsURLConnectionFactory() {
		super();
	}

	public CasCustomHttpsURLConnectionFactory(final HostnameVerifier hostnameVerifier, final Properties sslConfiguration) {
        this.hostnameVerifier = hostnameVerifier;
        this.sslConfiguration = sslConfiguration;
    }

	public final void setSSLConfiguration(final Properties config) {
        this.sslConfiguration = config;
    }

	@Override
	public HttpURLConnection buildHttpURLConnection(URLConnection url) {
		if (url instanceof HttpsURLConnection) {
			final HttpsURLConnection httpsConnection = (HttpsURLConnection) url;
			// A new SSL context is built on every call. A null factory leaves the connection's
			// default socket factory in place.
			final SSLSocketFactory factory = createSSLSocketFactory();
			if (factory != null) {
				httpsConnection.setSSLSocketFactory(factory);
			}
			if (this.hostnameVerifier != null) {
				httpsConnection.setHostnameVerifier(this.hostnameVerifier);
			}
		}
		return (HttpURLConnection) url;
	}

	private SSLSocketFactory createSSLSocketFactory() {
		InputStream in = null;
		try {
			// The protocol falls back to "SSL" when the property is absent.
			final SSLContext sslContext = SSLContext.getInstance(this.sslConfiguration.getProperty("protocol", "SSL"));
			// With keyStoreType set, a client key store is read from keyStorePath and unlocked
			// with keyStorePass. If either of those is missing, the method falls through to return
			// null.
			if (this.sslConfiguration.getProperty("keyStoreType") != null) {
				final KeyStore keystore = KeyStore.getInstance(this.sslConfiguration.getProperty("keyStoreType"));
				if (this.sslConfiguration.getProperty("keyStorePath") != null) {
					in = new FileInputStream(this.sslConfiguration.getProperty("keyStorePath"));
					if (this.sslConfiguration.getProperty("keyStorePass") != null) {
						keystore.load(in, this.sslConfiguration.getProperty("keyStorePass").toCharArray());
						log.trace("Keystore has {} keys", keystore.size());
						// The key manager algorithm defaults to SunX509.
						final KeyManagerFactory kmf = KeyManagerFactory.getInstance(this.sslConfiguration.getProperty("keyManagerType", "SunX509"));
						// certificatePassword unlocks the private keys and can differ from
						// keyStorePass. If it is unset, the resulting exception is logged and the
						// method returns null.
						kmf.init(keystore, this.sslConfiguration.getProperty("certificatePassword").toCharArray());
						sslContext.init(kmf.getKeyManagers(), getTrustManagers(), null);
						return sslContext.getSocketFactory();
					}
				}
			} else {
				// Without a key store only trust managers are set, so no client certificate is
				// presented.
				sslContext.init(null, getTrustManagers(), null);
				return sslContext.getSocketFactory();
			}
		} catch (Exception e) {
			log.error("Erro ao criar SocketFactory.", e);
		} finally {
			// Runs on success, failure and the early returns alike, so the key store file is
			// released in each case.
			CommonUtils.closeQuietly(in);
		}
		return null;
	}

	/**
	 * Loads certs/truststore.jks from the classpath as a file, using the JVM's default key store
	 * type and algorithm.
	 */
	protected TrustManager[] getTrustManagers() throws Exception {
		Resource recurso = this.app.getResource("classpath:certs/truststore.jks");
		if (recurso.exists()) {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream fis = new FileInputStream(recurso.getFile());
			ks.load(fis, "TRUSTSTORE_PASSWORD".toCharArray());
			fis.close();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			return tmf.getTrustManagers();
		} else {
			log.error("Arquivo de Truststore não localizado. {}", recurso.getDescription());
			// Passing a null array makes SSLContext.init fall back to the platform's default trust
			// managers.
			return null;
		}
	}

}
