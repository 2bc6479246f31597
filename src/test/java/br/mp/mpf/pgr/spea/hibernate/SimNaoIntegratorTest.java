/*
 * Checks that Boolean is stored as 'S' when Hibernate is bootstrapped directly from
 * MetadataSources, without Spring, so the mapping cannot depend on CustomLocalSessionFactoryBean.
 */
package br.mp.mpf.pgr.spea.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.junit.jupiter.api.Test;

class SimNaoIntegratorTest {

	@Test
	void bootstrapSemSpringGravaSimNao() {
		StandardServiceRegistryBuilder registry = new StandardServiceRegistryBuilder()
				.applySetting("hibernate.connection.url", "jdbc:h2:mem:integrator")
				.applySetting("hibernate.hbm2ddl.auto", "create");
		try (SessionFactory sessionFactory = new MetadataSources(registry.build()).addAnnotatedClass(Pessoa.class)
				.buildMetadata().buildSessionFactory(); Session session = sessionFactory.openSession()) {
			session.beginTransaction();
			session.persist(new Pessoa(1L, true));
			// flush sends the insert inside the open transaction, so the native query in the same
			// session sees the row; nothing is committed.
			session.flush();
			// toString gives "S" whether the driver returns the CHAR column as a Character or as a
			// String.
			Object ativo = session.createNativeQuery("select ativo from Pessoa").getSingleResult();
			assertEquals("S", ativo.toString());
		}
	}

}
