package br.mp.mpf.pgr.spea.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Classe utilitária para tratamento de números
 */
public class NumberUtil {

	/**
	 * Obtem formatador de números com duas casas decimais
	 * 
	 * @return
	 */
	public static NumberFormat getNewTwoDigitNumberFormat() {
		// pt-BR format with exactly two decimals, so 1234.5 becomes "1.234,50". NumberFormat is
		// not thread-safe, so each call gets a new instance.
		NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("pt", "br"));
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumIntegerDigits(16);
		numberFormat.setMinimumIntegerDigits(1);
		return numberFormat;
	}

}
