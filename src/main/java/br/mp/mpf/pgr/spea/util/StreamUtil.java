/*
 * Copies bytes from an input stream to an output stream in fixed-size chunks and returns how many
 * were moved. An output that is not already buffered or in memory is wrapped in a
 * BufferedOutputStream. Neither stream is closed by copy. The close helpers accept null and log an
 * IOException instead of throwing it.
 */
package br.mp.mpf.pgr.spea.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamUtil {

	public static final int READ_BUFFER_SIZE = 8192;
	public static final int WRITE_BUFFER_SIZE = 512 * 1024;

	private static final Logger log = LoggerFactory.getLogger(StreamUtil.class);

	public static void copy(InputStream input, OutputStream output) throws IOException {
		copy(input, output, READ_BUFFER_SIZE, WRITE_BUFFER_SIZE);
	}

	public static int copy(InputStream input, OutputStream output, int readBufferSize, int writeBufferSize) throws IOException {
		// ByteArrayOutputStream is already in memory and BufferedOutputStream already buffers, so
		// only other streams get wrapped.
		if (!(output instanceof BufferedOutputStream) && !(output instanceof ByteArrayOutputStream)) {
			output = new BufferedOutputStream(output, writeBufferSize);
		}
		int byteCount = 0;
		byte[] buffer = new byte[readBufferSize];
		int reads;
		while ((reads = input.read(buffer, 0, buffer.length)) != -1) {
			output.write(buffer, 0, reads);
			byteCount += reads;
		}
		// The wrapper is local and never closed, so without this flush the final bytes would stay
		// in its buffer and never reach the caller's stream.
		output.flush();
		return byteCount;
	}

	public static void close(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				log.error("Erro ao tentar fechar outputStream.", e);
			}
		}
	}

	public static void close(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				log.error("Erro ao tentar fechar inputStream.", e);
			}
		}
	}
}
