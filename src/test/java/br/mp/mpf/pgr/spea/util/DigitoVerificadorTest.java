/*
 * Checks check-digit computation and validation for CPF, CNPJ and a generic modulo-11 rule,
 * including input the validators must reject.
 */
package br.mp.mpf.pgr.spea.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DigitoVerificadorTest {

	@Test
	void cpf() {
		// By the CPF rule, weights 10 down to 2 give a sum of 210, remainder 1, so the first digit
		// is 0; weights 11 down to 2 over 1234567890 give 255, remainder 2, so the second digit is
		// 11 - 2 = 9.
		assertEquals("09", DigitoVerificador.dvCpf("123456789"));
		assertTrue(DigitoVerificador.validarDvCpf("12345678909"));
		// Given apart from its digits, a seven-digit base is accepted, while the six-digit base
		// below fails.
		assertTrue(DigitoVerificador.validarDvCpf("1234567", DigitoVerificador.dvCpf("1234567")));
		assertFalse(DigitoVerificador.validarDvCpf("12345678908"));
		// 11111111111 has correct check digits, but a base of one repeated digit is refused.
		assertEquals("11", DigitoVerificador.dvCpf("111111111"));
		assertFalse(DigitoVerificador.validarDvCpf("11111111111"));
		// Empty, too short and punctuated input all fail, so formatting must be stripped before
		// validating.
		assertFalse(DigitoVerificador.validarDvCpf(""));
		assertFalse(DigitoVerificador.validarDvCpf("12"));
		assertFalse(DigitoVerificador.validarDvCpf("123.456.789-09"));
		// A single check digit is refused even though 9 is the last digit of the correct pair.
		assertFalse(DigitoVerificador.validarDvCpf("123456789", "9"));
		assertFalse(DigitoVerificador.validarDvCpf("123456", DigitoVerificador.dvCpf("123456")));
	}

	@Test
	void cnpj() {
		// By the CNPJ rule, weights 5 to 2 then 9 to 2 give 102, remainder 3, so the first digit
		// is 8; weights 6 to 2 then 9 to 2 over the base plus 8 give 120, remainder 10, so the
		// second digit is 1.
		assertEquals("81", DigitoVerificador.dvCnpj("112223330001"));
		assertTrue(DigitoVerificador.validarDvCnpj("11222333000181"));
		assertTrue(DigitoVerificador.validarDvCnpj("112223330001", "81"));
		assertFalse(DigitoVerificador.validarDvCnpj("11222333000180"));
		// Fourteen zeros have arithmetically correct check digits, yet validation must fail.
		assertFalse(DigitoVerificador.validarDvCnpj("00000000000000"));
		assertFalse(DigitoVerificador.validarDvCnpj("11.222.333/0001-81"));
		assertFalse(DigitoVerificador.validarDvCnpj(""));
	}

	@Test
	void mod11() {
		// On this base the generic rule gives the same digits as the CPF rule.
		assertEquals("09", DigitoVerificador.dvMod11("123456789"));
		assertTrue(DigitoVerificador.validarDvMod11("12345678909"));
		assertFalse(DigitoVerificador.validarDvMod11("12345678900"));
		// Remainder 0 gives "1" here, where the CPF rule gives "0".
		assertEquals("19", DigitoVerificador.dvMod11("0"));
		assertEquals("00", DigitoVerificador.dvCpf("0"));
		assertTrue(DigitoVerificador.validarDvMod11("0", "19"));
		// Too short, null and non-digit input return false instead of throwing.
		assertFalse(DigitoVerificador.validarDvMod11("12"));
		assertFalse(DigitoVerificador.validarDvMod11(null));
		assertFalse(DigitoVerificador.validarDvMod11("12a", "00"));
	}

}
