/*
 * Checks that AjaxDataRequest maps a DataTables JSON request onto its typed fields, including the
 * nested order, column and search objects.
 */
package br.mp.mpf.pgr.spea.datatables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AjaxDataRequestTest {

	@Test
	void preencheOsCamposEnviadosPeloDataTables() {
		// The two columns differ in every field read below, so mixing up index 0 and 1, or the
		// global search with a column search, fails an assertion.
		String json = "{\"draw\":3,\"start\":20,\"length\":10,"
				+ "\"order\":[{\"column\":1,\"dir\":\"desc\"}],"
				+ "\"columns\":[{\"data\":\"id\",\"name\":\"\",\"searchable\":false,\"orderable\":true,"
				+ "\"search\":{\"value\":\"\",\"regex\":false}},"
				+ "{\"data\":\"nome\",\"name\":\"nome\",\"searchable\":true,\"orderable\":true,"
				+ "\"search\":{\"value\":\"ana\",\"regex\":true}}],"
				+ "\"search\":{\"value\":\"silva\",\"regex\":false}}";

		AjaxDataRequest request = new AjaxDataRequest(json);

		assertEquals(3, request.getDraw());
		assertEquals(20, request.getStart());
		assertEquals(10, request.getLength());
		// The single order entry has column 1, which points at the second column, nome.
		assertEquals(1, request.getOrder().get(0).getColumn());
		assertEquals("desc", request.getOrder().get(0).getDir());
		assertEquals(2, request.getColumns().size());
		AjaxDataRequestColumn nome = request.getColumns().get(1);
		assertEquals("nome", nome.getData());
		assertEquals("nome", nome.getName());
		assertTrue(nome.getSearchable());
		// The first column sends searchable false, so a parser that left every flag true would
		// fail here.
		assertFalse(request.getColumns().get(0).getSearchable());
		assertEquals("ana", nome.getSearch().getValue());
		assertTrue(nome.getSearch().getRegex());
		// The top-level search is separate from the column searches: it holds silva, not ana.
		assertEquals("silva", request.getSearch().getValue());
		assertFalse(request.getSearch().getRegex());
	}

}
