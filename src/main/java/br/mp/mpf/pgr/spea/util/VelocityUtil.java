/*
 * Renders Velocity templates loaded from the classpath with values taken from a map. Each instance
 * configures and initializes its own engine in the constructor. One overload writes to a
 * caller-supplied Writer and flushes it; the other collects the output in a StringWriter and
 * returns it as a String.
 */
package br.mp.mpf.pgr.spea.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class VelocityUtil {

	private final VelocityEngine velocityEngine = new VelocityEngine();

	public VelocityUtil() {
		velocityEngine.setProperty("resource.loader", "class");
		velocityEngine.setProperty("class.resource.loader.class",
				"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		// The resource loader properties must be set before init(), because the engine reads its
		// configuration when it is initialized.
		velocityEngine.init();
	}

	public String process(final Map<String, Object> map, final String templateName) throws IOException {
		StringWriter writer = new StringWriter();
		process(map, templateName, writer);
		return writer.toString();
	}

	public void process(final Map<String, Object> map, final String templateName, final Writer writer) throws IOException {

		final VelocityContext context = new VelocityContext(map);

		// Templates are read as UTF-8 whatever the platform default is, and templateName is
		// resolved as a classpath resource.
		Template template = velocityEngine.getTemplate(templateName, "utf-8");

		template.merge(context, writer);

		writer.flush();

	}

}
