/*
 * Extends CAS authentication so each request is checked by the AuthenticationManager of the first
 * RequestMatcher that matches it, or by the default manager otherwise. attemptAuthentication picks
 * the manager and parks it in a ThreadLocal. The overridden no-argument getAuthenticationManager
 * then hands it to the superclass's authentication step. The ThreadLocal is cleared afterwards so
 * a pooled thread never carries it into a later request.
 */
package br.mp.mpf.pgr.spea.security.web.cas;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.cas.web.CasAuthenticationFilter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.util.matcher.RequestMatcher;

public class CasRequestMatcherAuthenticationFilter extends CasAuthenticationFilter {

	private static final Logger log = LoggerFactory.getLogger(CasRequestMatcherAuthenticationFilter.class);
	/**
	 * Insertion order decides precedence: when several matchers fit a request, the earliest entry
	 * wins.
	 */
	private LinkedHashMap<RequestMatcher, AuthenticationManager> authManagers = new LinkedHashMap<>();
	private final ThreadLocal<AuthenticationManager> requestAuthenticationManager = new ThreadLocal<>();

	public CasRequestMatcherAuthenticationFilter(LinkedHashMap<RequestMatcher, AuthenticationManager> authManagers, AuthenticationManager defaultAuthenticationManager) {
		this.authManagers = authManagers;
		// The default is stored in the superclass and used when no matcher fits.
		setAuthenticationManager(defaultAuthenticationManager);
		if (log.isTraceEnabled()) {
			log.trace("defaultAuthenticationManager: {}", defaultAuthenticationManager);
			int i = 0;
			for (AuthenticationManager manager : authManagers.values()) {
				log.trace("manager[{}]: {}", i, manager);
				i++;
			}
		}
	}

	@Override
	public Authentication attemptAuthentication(final HttpServletRequest request, final HttpServletResponse response) throws AuthenticationException, IOException {
		// Must be set before calling super, because the superclass fetches its manager through the
		// overridden getter below.
		requestAuthenticationManager.set(getAuthenticationManager(request));
		try {
			return super.attemptAuthentication(request, response);
		} finally {
			// O AuthenticationManager vale só para esta requisição, mesmo em caso de falha na autenticação.
			requestAuthenticationManager.remove();
		}
	}

	protected AuthenticationManager getAuthenticationManager(HttpServletRequest request) {
		for (RequestMatcher rm : this.authManagers.keySet()) {
			if (rm.matches(request)) {
				AuthenticationManager am = this.authManagers.get(rm);
				if (log.isTraceEnabled()) {
					log.trace("Returning AuthenticationManager from RequestMatcher: {}. AuthenticationManager: {}", rm.toString(), am);
				}
				return am;
			}
		}
		// The ThreadLocal is still empty at this point, so this resolves to the superclass's
		// default manager.
		AuthenticationManager defaultAuthenticationManager = getAuthenticationManager();
		if (log.isTraceEnabled()) {
			log.trace("Returning default AuthenticationManager: {}", defaultAuthenticationManager);
		}
		return defaultAuthenticationManager;
	}

	@Override
	protected AuthenticationManager getAuthenticationManager() {
		// Outside attemptAuthentication the ThreadLocal is empty and the superclass's manager is
		// returned.
		AuthenticationManager authenticationManager = requestAuthenticationManager.get();
		return authenticationManager != null ? authenticationManager : super.getAuthenticationManager();
	}

}
