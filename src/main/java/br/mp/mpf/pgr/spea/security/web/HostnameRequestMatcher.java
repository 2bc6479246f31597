package br.mp.mpf.pgr.spea.security.web;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.util.matcher.RequestMatcher;

public class HostnameRequestMatcher implements RequestMatcher {

	private static final Logger log = LoggerFactory.getLogger(HostnameRequestMatcher.class);
	private String hostname;

	public HostnameRequestMatcher(final String hostname) {
		if (hostname == null) {
			throw new IllegalArgumentException("hostname não pode ser nulo");
		} else if (hostname.startsWith("https://")) {
			this.hostname = hostname.substring("https://".length());
		} else if (hostname.startsWith("http://")) {
			this.hostname = hostname.substring("http://".length());
		} else {
			this.hostname = hostname;
		}
		// Remove o número da Porta.
		if (this.hostname.contains(":")) {
			this.hostname = this.hostname.substring(0, this.hostname.indexOf(":")); 
		}
	}

	@Override
	public boolean matches(HttpServletRequest request) {
		if (log.isTraceEnabled()) {
			log.trace("X-Forwarded-For: {}", request.getHeader("X-Forwarded-For"));
			log.trace("X-Forwarded-Host: {}", request.getHeader("X-Forwarded-Host"));
			log.trace("X-Forwarded-Port: {}", request.getHeader("X-Forwarded-Port"));
		}

		String requestHostname = null;
		String forwardedHostname = request.getHeader("X-Forwarded-Host");
		if (forwardedHostname != null) {
			if (forwardedHostname.contains(",")) {
				// Retorna o primeiro hostname caso contenha uma lista com 2 ou mais hostnames.
				String[] arr = forwardedHostname.split(",");
				if (arr.length == 0) {
					log.warn("Erro ao extrair X-Forwarded-Host. Valor localizado: " + forwardedHostname);
					return false;
				}
				forwardedHostname = arr[0].trim();
			}
			// Remove o número da Porta, como no hostname configurado.
			if (forwardedHostname.contains(":")) {
				forwardedHostname = forwardedHostname.substring(0, forwardedHostname.indexOf(":"));
			}
			// se o valor do Header foi extraído com sucesso, guarda-o na variável local.
			requestHostname = forwardedHostname;
		} else {
			// caso o Header X-Forwarded-Host não esteja preenchido, retorna o ServerName da requisição.
			requestHostname = request.getServerName();
		}
		if (log.isTraceEnabled()) {
			log.trace("Expected hostname: {}", hostname);
			log.trace("Received hostname: {}", requestHostname);
		}
		return hostname.equals(requestHostname);
	}

	@Override
	public String toString() {
		return "HostnameRequestMatcher [hostname=" + hostname + "]";
	}

}
