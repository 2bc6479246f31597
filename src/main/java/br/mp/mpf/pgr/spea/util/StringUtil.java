package br.mp.mpf.pgr.spea.util;

/**
 * Classe utilitária para tratamento de textos
 */
public class StringUtil {

	/**
	 * Verdadeiro para null e para "".
	 */
	public static boolean isEmpty(String texto) {
		return texto == null || texto.isEmpty();
	}

	/**
	 * Junta os itens com ", " e " e " antes do último: "a", "a e b", "a, b e c". null ou vazio gera "".
	 */
	public static String virgulaE(Object[] itens) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; itens != null && i < itens.length; i++) {
			if (i > 0) {
				sb.append(i == itens.length - 1 ? " e " : ", ");
			}
			sb.append(itens[i]);
		}
		return sb.toString();
	}

}
