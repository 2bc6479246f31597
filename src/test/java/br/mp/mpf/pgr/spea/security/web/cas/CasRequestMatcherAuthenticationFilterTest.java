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

	private final List<String> chamadas = new ArrayList<>();

	private AuthenticationManager manager(String nome) {
		return authentication -> {
			chamadas.add(nome + ":" + authentication.getCredentials());
			if (authentication.getCredentials().equals("invalido")) {
				throw new BadCredentialsException("ticket inválido");
			}
			return new UsernamePasswordAuthenticationToken(nome, null, List.of());
		};
	}

	private static MockHttpServletRequest request(String host, String ticket) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/login/cas");
		request.setServerName(host);
		request.addParameter("ticket", ticket);
		return request;
	}

	@Test
	void escolheOManagerPeloHostERestauraOPadrao() throws Exception {
		LinkedHashMap<RequestMatcher, AuthenticationManager> managers = new LinkedHashMap<>();
		managers.put(new HostnameRequestMatcher("a.mpf.br"), manager("A"));
		AuthenticationManager padrao = manager("padrao");
		CasRequestMatcherAuthenticationFilter filter = new CasRequestMatcherAuthenticationFilter(managers, padrao);
		MockHttpServletResponse response = new MockHttpServletResponse();

		assertEquals("A", filter.attemptAuthentication(request("a.mpf.br", "ST-1"), response).getName());
		assertSame(padrao, filter.getAuthenticationManager());
		assertEquals("padrao", filter.attemptAuthentication(request("b.mpf.br", "ST-2"), response).getName());
		assertThrows(BadCredentialsException.class,
				() -> filter.attemptAuthentication(request("a.mpf.br", "invalido"), response));
		assertSame(padrao, filter.getAuthenticationManager());
		assertEquals(List.of("A:ST-1", "padrao:ST-2", "A:invalido"), chamadas);
	}

}
