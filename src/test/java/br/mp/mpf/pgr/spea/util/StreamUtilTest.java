/*
 * Checks that StreamUtil.copy moves every byte, returns the count, flushes the target and leaves
 * the source open, and that close accepts null and swallows IOException.
 */
package br.mp.mpf.pgr.spea.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

class StreamUtilTest {

	/**
	 * Set by the overridden close of each source stream, so the test can tell whether copy closed
	 * it.
	 */
	private boolean entradaFechada;

	private InputStream entrada(byte[] dados) {
		return new ByteArrayInputStream(dados) {
			@Override
			public void close() {
				entradaFechada = true;
			}
		};
	}

	@Test
	void copiaTudoDescarregaASaidaEDeixaAEntradaAberta() throws Exception {
		byte[] dados = new byte[10_000];
		for (int i = 0; i < dados.length; i++) {
			dados[i] = (byte) i;
		}
		// The FilterOutputStream is neither buffered nor a ByteArrayOutputStream, so copy wraps it.
		ByteArrayOutputStream destino = new ByteArrayOutputStream();
		StreamUtil.copy(entrada(dados), new FilterOutputStream(destino));
		// The whole content reaching destino shows the wrapping stream was flushed before copy
		// returned.
		assertArrayEquals(dados, destino.toByteArray());

		ByteArrayOutputStream outro = new ByteArrayOutputStream();
		// The four-argument form with 7 and 64 must also copy all 10,000 bytes and return that
		// count.
		assertEquals(dados.length, StreamUtil.copy(entrada(dados), new FilterOutputStream(outro), 7, 64));
		assertArrayEquals(dados, outro.toByteArray());
		// Neither copy closed its source.
		assertFalse(entradaFechada);
	}

	@Test
	void closeAceitaNuloENaoRelancaErro() {
		// The casts pick the InputStream and OutputStream overloads, and each must accept null.
		StreamUtil.close((InputStream) null);
		StreamUtil.close((OutputStream) null);
		// The IOException thrown by close must not escape, or the test would fail.
		StreamUtil.close(new OutputStream() {
			@Override
			public void write(int b) {
			}

			@Override
			public void close() throws IOException {
				throw new IOException("falha");
			}
		});
	}

}
