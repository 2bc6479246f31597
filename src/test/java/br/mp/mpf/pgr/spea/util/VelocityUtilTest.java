/*
 * Checks that VelocityUtil renders a classpath template from a map, either returned as a String or
 * written to a Writer, and that a missing template raises Velocity's ResourceNotFoundException.
 */
package br.mp.mpf.pgr.spea.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.junit.jupiter.api.Test;

class VelocityUtilTest {

	@Test
	void processaTemplateDoClasspath() throws Exception {
		VelocityUtil velocity = new VelocityUtil();
		// The Map.of entries are copied into a HashMap, so the renderer receives a mutable map.
		Map<String, Object> map = new HashMap<>(Map.of("nome", "João", "itens", List.of("a", "b")));
		assertEquals("Olá, João: [a][b]", velocity.process(map, "templates/aviso.vm"));

		StringWriter writer = new StringWriter();
		velocity.process(map, "templates/aviso.vm", writer);
		assertEquals("Olá, João: [a][b]", writer.toString());

		assertThrows(ResourceNotFoundException.class, () -> velocity.process(map, "templates/nao-existe.vm"));
	}

}
