package br.mp.mpf.pgr.spea.exception;

/**
 * Falha de infraestrutura (SMTP, rede, arquivos) que o chamador não tem como tratar.
 */
public class InfraestruturaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InfraestruturaException(String message) {
		super(message);
	}

	public InfraestruturaException(String message, Throwable cause) {
		super(message, cause);
	}

}
