/*
 * Runs a local HTTPS server on a random port and checks that CasCustomHttpsURLConnectionFactory,
 * taken from a Spring context scanned with the cas profile, sets up connections that trust the
 * server's certificate and, once given an SSL configuration, present a client key. The server
 * answers with the subject name of the client certificate, or anonimo when none was presented, so
 * the response body shows which case happened. The last test checks a class loader that can find
 * no resources.
 */
package br.mp.mpf.pgr.spea.security.web.cas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

class CasCustomHttpsURLConnectionFactoryTest {

	/**
	 * Both are shared by all tests, started once in iniciaServidor and stopped in paraServidor.
	 */
	private static HttpsServer server;
	private static AnnotationConfigApplicationContext context;

	/** Servidor local que exige certificado de cliente e responde com o nome do cliente. */
	@BeforeAll
	static void iniciaServidor() throws Exception {
		// The same store initialises both the key and the trust managers, so the server presents
		// its own key and trusts only what this file holds.
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = CasCustomHttpsURLConnectionFactoryTest.class.getResourceAsStream("/cas/server.jks")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keyStore, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// Port 0 lets the system choose a free port; ler reads the chosen port back from
		// getAddress.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters sslParameters = sslContext.getDefaultSSLParameters();
				// Client authentication is wanted, not needed, so a handshake without a client
				// certificate still succeeds, which the first test relies on.
				sslParameters.setWantClientAuth(true);
				params.setSSLParameters(sslParameters);
			}
		});
		server.createContext("/", exchange -> {
			String cliente;
			try {
				// getPeerPrincipal throws when no client certificate was presented, and that case
				// answers anonimo.
				cliente = ((HttpsExchange) exchange).getSSLSession().getPeerPrincipal().getName();
			} catch (Exception e) {
				cliente = "anonimo";
			}
			byte[] corpo = cliente.getBytes(StandardCharsets.UTF_8);
			// The length sent is the UTF-8 byte count, which is what the body write matches.
			exchange.sendResponseHeaders(200, corpo.length);
			exchange.getResponseBody().write(corpo);
			exchange.close();
		});
		server.start();

		// Scanning the cas package with the cas profile active creates the factory bean that the
		// tests fetch.
		context = new AnnotationConfigApplicationContext();
		context.getEnvironment().setActiveProfiles("cas");
		context.scan("br.mp.mpf.pgr.spea.security.web.cas");
		context.refresh();
	}

	@AfterAll
	static void paraServidor() {
		server.stop(0);
		context.close();
	}

	/**
	 * Opens the connection with the JDK's own handler, lets the factory configure it and returns
	 * the response body as text.
	 */
	private static String ler(CasCustomHttpsURLConnectionFactory factory) throws Exception {
		URL url = new URL("https://localhost:" + server.getAddress().getPort() + "/");
		HttpURLConnection connection = (HttpURLConnection) factory.buildHttpURLConnection(url.openConnection());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void conectaConfiandoNoTruststoreDoClasspath() throws Exception {
		// With no SSL configuration the handshake can succeed only if the factory trusts the
		// server certificate, and no client key is sent.
		assertEquals("anonimo", ler(context.getBean(CasCustomHttpsURLConnectionFactory.class)));
	}

	@Test
	void apresentaAChaveDoCliente() throws Exception {
		CasCustomHttpsURLConnectionFactory factory = context.getBean(CasCustomHttpsURLConnectionFactory.class);
		Properties config = new Properties();
		config.setProperty("protocol", "TLS");
		config.setProperty("keyStoreType", "JKS");
		// keyStorePath is a file-system path, built against the working directory.
		config.setProperty("keyStorePath", new File("src/test/resources/cas/client.jks").getAbsolutePath());
		config.setProperty("keyStorePass", "changeit");
		config.setProperty("certificatePassword", "changeit");
		// The bean is shared through the static context, so this change would carry over into
		// other tests if it were not undone.
		factory.setSSLConfiguration(config);
		try {
			assertEquals("CN=cliente", ler(factory));
		} finally {
			// Empty Properties restore the trust-only setup the other tests expect, whatever order
			// the tests run in.
			factory.setSSLConfiguration(new Properties());
		}
	}

	@Test
	void semTruststoreUsaAConfiancaPadrao() throws Exception {
		GenericApplicationContext semCerts = new GenericApplicationContext();
		// A class loader with no URLs and a null parent delegates only to the bootstrap loader, so
		// no truststore resource can be found.
		semCerts.setClassLoader(new URLClassLoader(new URL[0], null));
		CasCustomHttpsURLConnectionFactory factory = new CasCustomHttpsURLConnectionFactory();
		// The factory is built by hand and its app field set by reflection, outside any Spring
		// context.
		ReflectionTestUtils.setField(factory, "app", semCerts);
		// With nothing to load, the factory returns null instead of an empty set of trust
		// managers.
		assertNull(factory.getTrustManagers());
	}

}
