/*
 * Checks that CasRequestMatcherAuthenticationFilter authenticates each CAS ticket with the
 * AuthenticationManager whose RequestMatcher matches the request, falls back to the default
 * manager otherwise, and keeps the default as its own manager afterwards, even when authentication
 * fails or another request runs through it at the same time.
 */
package br.mp.mpf.pgr.spea.security.web.cas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.web.util.matcher.RequestMatcher;

import br.mp.mpf.pgr.spea.security.web.HostnameRequestMatcher;

class CasRequestMatcherAuthenticationFilterTest {

	/**
	 * Records the manager name and the ticket of each call, in order, so one assertion shows which
	 * manager handled each ticket.
	 */
	private final List<String> chamadas = new ArrayList<>();

	/**
	 * Fake manager: throws BadCredentialsException for the ticket invalido, and otherwise returns
	 * a token named after the manager.
	 */
	private AuthenticationManager manager(String nome) {
		return authentication -> {
			chamadas.add(nome + ":" + authentication.getCredentials());
			if (authentication.getCredentials().equals("invalido")) {
				throw new BadCredentialsException("ticket inválido");
			}
			return new UsernamePasswordAuthenticationToken(nome, null, List.of());
		};
	}

	/**
	 * The ticket parameter becomes the credentials the managers receive, as the recorded calls
	 * show.
	 */
	private static MockHttpServletRequest request(String host, String ticket) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/login/cas");
		request.setServerName(host);
		request.addParameter("ticket", ticket);
		return request;
	}

	@Test
	void escolheOManagerPeloHostERestauraOPadrao() throws Exception {
		// LinkedHashMap gives the filter a fixed iteration order over the matchers.
		LinkedHashMap<RequestMatcher, AuthenticationManager> managers = new LinkedHashMap<>();
		managers.put(new HostnameRequestMatcher("a.mpf.br"), manager("A"));
		AuthenticationManager padrao = manager("padrao");
		CasRequestMatcherAuthenticationFilter filter = new CasRequestMatcherAuthenticationFilter(managers, padrao);
		MockHttpServletResponse response = new MockHttpServletResponse();

		assertEquals("A", filter.attemptAuthentication(request("a.mpf.br", "ST-1"), response).getName());
		// After a successful per-host login the filter still reports the default, so the manager
		// chosen for a.mpf.br is not left installed.
		assertSame(padrao, filter.getAuthenticationManager());
		assertEquals("padrao", filter.attemptAuthentication(request("b.mpf.br", "ST-2"), response).getName());
		// The failure reaches the caller as BadCredentialsException, and the default must still be
		// in place afterwards.
		assertThrows(BadCredentialsException.class,
				() -> filter.attemptAuthentication(request("a.mpf.br", "invalido"), response));
		assertSame(padrao, filter.getAuthenticationManager());
		assertEquals(List.of("A:ST-1", "padrao:ST-2", "A:invalido"), chamadas);
	}

	@Test
	void requisicoesConcorrentesUsamCadaUmaOSeuManager() throws Exception {
		LinkedHashMap<RequestMatcher, AuthenticationManager> managers = new LinkedHashMap<>();
		AuthenticationManager padrao = manager("padrao");
		// Single-element arrays let the lambda reach a filter created after it, and carry the
		// other thread's result back.
		CasRequestMatcherAuthenticationFilter[] filter = new CasRequestMatcherAuthenticationFilter[1];
		String[] outro = new String[1];
		// Enquanto o login em a.mpf.br autentica, outro login chega por b.mpf.br.
		managers.put(new HostnameRequestMatcher("a.mpf.br"), authentication -> {
			if (!authentication.getCredentials().equals("ST-1")) {
				return new UsernamePasswordAuthenticationToken("A", null, List.of());
			}
			Thread thread = new Thread(() -> {
				try {
					outro[0] = filter[0].attemptAuthentication(request("b.mpf.br", "ST-2"), new MockHttpServletResponse()).getName();
				} catch (Exception e) {
					outro[0] = e.toString();
				}
			});
			thread.start();
			try {
				// join makes the order fixed: the b.mpf.br login finishes while the a.mpf.br login
				// is still inside this manager.
				thread.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return new UsernamePasswordAuthenticationToken("A", null, List.of());
		});
		filter[0] = new CasRequestMatcherAuthenticationFilter(managers, padrao);

		assertEquals("A", filter[0].attemptAuthentication(request("a.mpf.br", "ST-1"), new MockHttpServletResponse()).getName());
		// The overlapping b.mpf.br login must reach the default, not the manager chosen for
		// a.mpf.br; an exception would show up here through its toString.
		assertEquals("padrao", outro[0]);
		// The default is back in place once both logins have ended.
		assertSame(padrao, filter[0].getAuthenticationManager());
	}

}
