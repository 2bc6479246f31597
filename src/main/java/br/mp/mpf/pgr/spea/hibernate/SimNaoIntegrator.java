/*
 * Registers SimNaoType as a type override on the metadata's type resolver while the session
 * factory is being built. It then returns the supplied builder unchanged, so its only effect is
 * adding that type.
 */
package br.mp.mpf.pgr.spea.hibernate;

import org.hibernate.boot.SessionFactoryBuilder;
import org.hibernate.boot.spi.MetadataImplementor;
import org.hibernate.boot.spi.SessionFactoryBuilderFactory;
import org.hibernate.boot.spi.SessionFactoryBuilderImplementor;

public class SimNaoIntegrator implements SessionFactoryBuilderFactory {

	@Override
	public SessionFactoryBuilder getSessionFactoryBuilder(MetadataImplementor metadata,
			SessionFactoryBuilderImplementor sessionFactoryBuilderImplementor) {
		metadata.getTypeResolver().registerTypeOverride(new SimNaoType());
		return sessionFactoryBuilderImplementor;
	}

}
