/*
 * Builds a Hibernate SessionFactory through CustomLocalSessionFactoryBean over an in-memory H2
 * database, then checks that Boolean properties are stored as 'S' and 'N' characters, are read
 * back as booleans and match correctly in HQL.
 */
package br.mp.mpf.pgr.spea.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Properties;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

class CustomLocalSessionFactoryBeanTest {

	@Test
	void gravaBooleanComoSimNao() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so the JdbcTemplate below still sees the rows the first session committed.
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:spring;DB_CLOSE_DELAY=-1", "sa", "");
		CustomLocalSessionFactoryBean bean = new CustomLocalSessionFactoryBean();
		bean.setDataSource(dataSource);
		bean.setAnnotatedClasses(Pessoa.class);
		Properties properties = new Properties();
		properties.setProperty("hibernate.hbm2ddl.auto", "create");
		bean.setHibernateProperties(properties);
		// The factory is built only when afterPropertiesSet runs, so it must come before
		// getObject.
		bean.afterPropertiesSet();
		SessionFactory sessionFactory = bean.getObject();

		try (Session session = sessionFactory.openSession()) {
			session.beginTransaction();
			session.persist(new Pessoa(1L, true));
			session.persist(new Pessoa(2L, false));
			session.getTransaction().commit();
		}

		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Plain JDBC skips Hibernate's types and returns the stored characters themselves, ordered
		// by id: 'S' for 1, 'N' for 2.
		assertEquals(List.of("S", "N"), jdbc.queryForList("select ativo from Pessoa order by id", String.class));
		try (Session session = sessionFactory.openSession()) {
			assertEquals(true, session.get(Pessoa.class, 1L).ativo);
			assertEquals(false, session.get(Pessoa.class, 2L).ativo);
			// The HQL literal true must also be written as 'S', so that only id 1 matches.
			List<Long> ids = session.createQuery("select p.id from Pessoa p where p.ativo = true", Long.class).list();
			assertEquals(List.of(1L), ids);
		}
		// destroy closes the SessionFactory built above.
		bean.destroy();
	}

}
