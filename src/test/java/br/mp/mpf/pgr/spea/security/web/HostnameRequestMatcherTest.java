/*
 * Checks how HostnameRequestMatcher compares its configured address with the request's host.
 */
package br.mp.mpf.pgr.spea.security.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class HostnameRequestMatcherTest {

	@Test
	void comparaServerNameOuXForwardedHost() {
		// A full URL is accepted, and the match against the server name shows that only its host
		// counts, not the scheme or the port.
		HostnameRequestMatcher matcher = new HostnameRequestMatcher("https://sistema.mpf.br:8443");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServerName("sistema.mpf.br");
		assertTrue(matcher.matches(request));

		// Once X-Forwarded-Host is present it takes the place of the server name, and only its
		// first value, outro.mpf.br, counts, so sistema.mpf.br no longer matches.
		request.addHeader("X-Forwarded-Host", "outro.mpf.br, sistema.mpf.br");
		assertFalse(matcher.matches(request));
		request.setServerName("interno");
		assertTrue(new HostnameRequestMatcher("outro.mpf.br").matches(request));
		// interno is now only the server name, which the forwarded header hides.
		assertFalse(new HostnameRequestMatcher("http://interno").matches(request));

		// A null address is rejected when the matcher is built.
		assertThrows(IllegalArgumentException.class, () -> new HostnameRequestMatcher(null));
	}

}
