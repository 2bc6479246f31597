/*
 * A ByteArrayInputStream that exposes its backing array. getBuffer returns the whole array itself,
 * regardless of offset, length or read position.
 */
package br.mp.mpf.pgr.spea.io;

import java.io.ByteArrayInputStream;

public class MemoryInputStream extends ByteArrayInputStream {

	public MemoryInputStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
	}

	public MemoryInputStream(byte[] buf) {
		super(buf);
	}

	public byte[] getBuffer() {
		return super.buf;
	}

}
