/*
 * Checks that FileUtil.contarLinhas counts lines, returns 0 for an empty file and returns -1 for a
 * missing one.
 */
package br.mp.mpf.pgr.spea.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@Test
	void contarLinhas(@TempDir Path pasta) throws Exception {
		// The trailing newline does not add a fourth line.
		File tresLinhas = Files.writeString(pasta.resolve("a.txt"), "um\ndois\ntrês\n").toFile();
		File vazio = Files.writeString(pasta.resolve("b.txt"), "").toFile();
		assertEquals(3, FileUtil.contarLinhas(tresLinhas));
		assertEquals(0, FileUtil.contarLinhas(vazio));
		// A missing file is reported by the -1 return, not by an exception.
		assertEquals(-1, FileUtil.contarLinhas(pasta.resolve("nao-existe.txt").toFile()));
	}

}
