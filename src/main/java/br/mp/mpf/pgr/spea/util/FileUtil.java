/*
 * Counts the lines of a text file by reading it to the end with a BufferedReader; any failure,
 * such as a missing or unreadable file, is logged and returns -1.
 */
package br.mp.mpf.pgr.spea.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {

	private static final Logger log = LoggerFactory.getLogger(FileUtil.class);
	
	public static int contarLinhas(File arquivo) {
        try (BufferedReader reader = new BufferedReader(new FileReader(arquivo))) {
            int i = 0;
            while (reader.readLine() != null)
                i++;
            return i;

        } catch (Exception e) {
        	// -1 can never be a real count, so callers can use it to tell a failure from an empty
        	// file, which returns 0.
        	log.error("Erro ao contar linhas do arquivo " + arquivo.getAbsolutePath(), e);
        	return -1;
        }
	}
}
