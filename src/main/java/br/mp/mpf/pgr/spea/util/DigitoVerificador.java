package br.mp.mpf.pgr.spea.util;

/**
 * Classe responsável por realizar a verificação de dígitos de acordo com algoritmos de Mod 11
 */
public class DigitoVerificador {
	/**
	 * Valida os dígitos 1 e 2 do CPF (tamanho da string = 11 dígitos, últimos dois dígitos são os dígitos 1 e 2)<br>
	 * O tamanho mínimo da string com os números, para o algoritmo ser executado, é 9 dígitos, sendo dois com o valor dos
	 * dígitos 1 e 2, e os outros 7 com o valor a ser calculado. Sem a máscara ('.' - ponto e '-' - menos)
	 * @param numero
	 * @return
	 */
	public static boolean validarDvCpf (final String numero) {
		if (StringUtil.isEmpty(numero)) {
			return false;
		}

		// At least one digit must remain once the last two are taken as check digits; "12" would
		// leave an empty base.
		if (numero.length() < 3) {
			return false;
		}

		int length = numero.length();
		// Example: "12345678909" splits into base "123456789" and check digits "09".
		String numeroSemDV = numero.substring(0, length - 2);
		String dv = numero.substring(length - 2, length);

		return validarDvCpf(numeroSemDV, dv);
	}

	/**
	 * Valida os dígitos 1 e 2 do CPF, informados separadamente do número<br>
	 * O tamanho mínimo do número, para o algoritmo ser executado, é 7 dígitos, e o dígito verificador deve ter 2
	 * dígitos. Sem a máscara ('.' - ponto e '-' - menos)
	 * @param numero
	 * @return
	 */
	public static boolean validarDvCpf (final String numero, final String dv) {
		if (StringUtil.isEmpty(numero) || StringUtil.isEmpty(dv)) {
			return false;
		}

		// sameChar reads charAt(0), so the emptiness check above must come first. A base of one
		// repeated digit is refused whatever the check digits are.
		if (sameChar(numero)) {
			return false;
		}

		// Any non-digit fails here, so somatorio never parses it. The base needs at least 7 digits
		// and the check part exactly 2.
		if (numero.matches("[0-9]{7,}") && (dv.matches("[0-9]{2}"))) {
			String calculatedDv = dvCpf(numero);
			return dv.equals(calculatedDv);
		} else {
			return false;
		}
	}

	/**
	 * Valida os dígitos 1 e 2 do CNPJ (tamanho da string = 14 dígitos, últimos dois dígitos são os dígitos 1 e 2)<br>
	 * O tamanho mínimo da string com os números, para o algoritmo ser executado, é 9 dígitos, sendo dois com o valor dos
	 * dígitos 1 e 2, e os outros 7 com o valor a ser calculado. Sem a máscara ('.' - ponto e '-' - menos)
	 * @param numero
	 * @return
	 */
	public static boolean validarDvCnpj (final String numero) {
		if (StringUtil.isEmpty(numero)) {
			return false;
		}

		if (numero.length() < 3) {
			return false;
		}

		int length = numero.length();
		String numeroSemDV = numero.substring(0, length - 2);
		String dv = numero.substring(length - 2, length);

		return validarDvCnpj(numeroSemDV, dv);
	}


	/**
	 * Valida os dígitos 1 e 2 do CNPJ, informados separadamente do número<br>
	 * O tamanho mínimo do número, para o algoritmo ser executado, é 7 dígitos, e o dígito verificador deve ter 2
	 * dígitos. Sem a máscara ('.' - ponto e '-' - menos)
	 * @param numero
	 * @return
	 */
	public static boolean validarDvCnpj (final String numero, final String dv) {
		if (StringUtil.isEmpty(numero) || StringUtil.isEmpty(dv)) {
			return false;
		}

		if (sameChar(numero)) {
			return false;
		}

		// Same gate as for CPF. A base of 7 or more digits also covers the fixed cuts at index 4
		// and 5 in the CNPJ helpers.
		if (numero.matches("[0-9]{7,}") && (dv.matches("[0-9]{2}"))) {
			String calculatedDv = dvCnpj(numero);
			return dv.equals(calculatedDv);
		} else {
			return false;
		}
	}

	/**
	 * Calcula os dígitos 1 e 2 do CPF, com base no algoritmo Mod 11.
	 * A parte do número do parâmetro deve ser livre da máscara ("." = ponto; "-" = menos).
	 * @param numero
	 * @return
	 */
	public static String dvCpf (String numero) {
		// The second digit is computed over the base with the first digit appended. Example: base
		// 123456789 sums to 210, remainder 1, first digit 0; 1234567890 sums to 255, remainder 2,
		// second digit 9, giving "09".
		String dv = mod11Cpf(numero);
		String resultado = dv;
		numero = numero + dv; 
		dv = mod11Cpf(numero);
		resultado = resultado + dv;

		return resultado; 
	}

	/**
	 * Calcula os dígitos 1 e 2 do CNPJ, com base no algoritmo Mod 11.
	 * A parte do número do parâmetro deve ser livre da máscara ("." = ponto; "-" = menos).
	 * @param numero
	 * @return
	 */
	public static String dvCnpj (String numero) {
		// For a 12-digit base the first digit weighs 5,4,3,2 then 9..2, and the second weighs 6..2
		// then 9..2. Example: 112223330001 sums 19+83=102, remainder 3, digit 8; 1122233300018
		// sums 29+91=120, remainder 10, digit 1, giving "81".
		String dv = mod11CnpjDv1(numero);
		String resultado = dv;
		numero = numero + dv; 
		dv = mod11CnpjDv2(numero);
		resultado = resultado + dv;

		return resultado; 
	}

	//dígito 1 = String.substring dos 4 primeiros caracteres
	//dígito 2 = String.substring dos caracteres do início até a posição 5 e do caractere 5 até o final

	private static boolean sameChar (String texto) {
		int length = texto.length();
		char c = texto.charAt(0);
		for (int i = 1 ; i < length ; i++) {
			if (c != texto.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Valida o número com os dígitos 1 e 2 informados separadamente<br>
	 * Sem a máscara ('.' - ponto e '-' - menos)
	 * @param numero
	 * @return
	 */
	public static boolean validarDvMod11 (final String numero, final String dv) {
		// Any non-digit fails here, so somatorio never parses it.
		if (!numero.matches("[0-9]+")) {
			return false;
		}
		String calculatedDv = dvMod11(numero);
		return dv.equals(calculatedDv);
	}

	/**
	 * Valida os dígitos 1 e 2 (tamanho = n dígitos, últimos dois são os dígitos 1 e 2)<br>
	 * O tamanho mínimo da string com os números, para o algoritmo ser executado, é de 3 dígitos, sendo dois com os
	 * dígitos 1 e 2, e o restante para execução. Sem a máscara ('.' - ponto e '-' - menos)
	 * @param numero
	 * @return
	 */
	public static boolean validarDvMod11 (final String numero) {
		if (StringUtil.isEmpty(numero)) {
			return false;
		}

		if (numero.length() < 3) {
			return false;
		}

		int length = numero.length();
		String numeroSemDV = numero.substring(0, length - 2);
		String dv = numero.substring(length - 2, length);

		return validarDvMod11(numeroSemDV, dv);
	}

	/**
	 * Calcula os 2 últimos dígitos (dígitos 1 e 2), com base em algoritmo MOD 11, usando o primeiro dígito
	 * calculado no cálculo do segundo <br>
	 * A máscara ("." = ponto; "-" = menos) deve ser retirada (caso exista).
	 * @param numero
	 * @return
	 */
	public static String dvMod11 (String numero) {
		String div = mod11(numero);
		String resultado = div;
		numero = numero + div;
		div = mod11(numero);
		resultado = resultado + div;

		return resultado;
	}

	private static String mod11Cpf (final String numero) {
		long somatorio = somatorio(numero);
		int resto = (int) (somatorio % 11);
		// Remainders 0 and 1 would give 11 or 10, so both map to 0. The result is always one
		// character from 0 to 9.
		if (resto < 2) {
			return "0";
		}
		int dv = 11 - resto;
		return String.valueOf(dv);
	}

	private static String mod11CnpjDv1 (final String numero) {
		String parte1 = numero.substring(0, 4);
		String parte2 = numero.substring(4);

		long sumParte1 = somatorio(parte1);
		long sumParte2 = somatorio(parte2);
		long somatorio = sumParte1 + sumParte2;

		int resto = (int) (somatorio % 11);
		if (resto < 2) {
			return "0";
		}
		int dv = 11 - resto;
		return String.valueOf(dv);
	}

	private static String mod11CnpjDv2 (final String numero) {
		String parte1 = numero.substring(0, 5);
		String parte2 = numero.substring(5);

		long sumParte1 = somatorio(parte1, 6);
		long sumParte2 = somatorio(parte2);
		long somatorio = sumParte1 + sumParte2;

		int resto = (int) (somatorio % 11);
		if (resto < 2) {
			return "0";
		}
		int dv = 11 - resto;
		return String.valueOf(dv);
	}
	
	private static String mod11 (final String numero) {
		long somatorio = somatorio(numero);
		long resto = somatorio % 11;
		// Remainders 0 and 1 give 11 and 10, and only the last character is kept, so they become
		// "1" and "0". In mod11Cpf both become "0".
		long dv = 11 - resto;
		String sDv = String.valueOf(dv);
		sDv = sDv.substring(sDv.length() - 1, sDv.length());
		return sDv;
	}

	private static long somatorio (final String numero) {
		int somatorio = 0;
		int num = 0;
		int multiplicador = 0;
		for (int i = 0 ; i < numero.length() ; i++) {
			num = Integer.parseInt(numero.substring(i, i+1));
			// Weights run from length+1 down to 2, so the last digit always weighs 2. For 9 digits
			// they are 10,9,...,2.
			multiplicador = numero.length() + 1 - i;
			somatorio += (num * multiplicador);
		}
		return somatorio;
	}

	private static long somatorio (final String numero, int base) {
		int somatorio = 0;
		int num = 0;
		int multiplicador = 0;
		for (int i = 0 ; i < numero.length() ; i++) {
			num = Integer.parseInt(numero.substring(i, i+1));
			// The first character weighs base and each next one weighs one less. Base 6 over 5
			// characters gives 6,5,4,3,2.
			multiplicador = base - i;
			somatorio += (num * multiplicador);
		}
		return somatorio;
	}

}
