/*
 * Checks the Brazilian Portuguese two-decimal format: a dot groups thousands, a comma separates
 * the decimals, and zero still shows 0,00.
 */
package br.mp.mpf.pgr.spea.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NumberUtilTest {

	@Test
	void formataComDuasCasasEmPtBr() {
		assertEquals("1.234,50", NumberUtil.getNewTwoDigitNumberFormat().format(1234.5));
		assertEquals("0,00", NumberUtil.getNewTwoDigitNumberFormat().format(0));
	}

}
