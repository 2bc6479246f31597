/*
 * Checks that SqlBuilder assembles select, from, join, where and order by clauses into one SQL
 * string, and binds the parameters recorded with each where clause. The result runs as native SQL
 * and as HQL against an in-memory H2 database.
 */
package br.mp.mpf.pgr.spea.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import br.mp.mpf.pgr.spea.hibernate.Pessoa;

class SqlBuilderTest {

	/**
	 * One session and one transaction serve every test; they are opened in criaBanco, closed in
	 * fechaBanco and never committed.
	 */
	private static SessionFactory sessionFactory;
	private static Session session;

	@BeforeAll
	static void criaBanco() {
		StandardServiceRegistryBuilder registry = new StandardServiceRegistryBuilder()
				.applySetting("hibernate.connection.url", "jdbc:h2:mem:sqlbuilder");
		sessionFactory = new MetadataSources(registry.build()).addAnnotatedClass(Pessoa.class)
				.buildMetadata().buildSessionFactory();
		session = sessionFactory.openSession();
		session.beginTransaction();
		// The tables are created by hand because no hbm2ddl setting is given here; Pessoa is
		// mapped so that the HQL test can query it.
		session.createNativeQuery("create table pessoa (id bigint primary key, nome varchar(20), ativo char(1));"
				+ "create table endereco (pessoa_id bigint, uf char(2));"
				+ "create table telefone (pessoa_id bigint, numero varchar(20));"
				+ "insert into pessoa values (1, 'Ana', 'S'), (2, 'Bia', 'N'), (3, 'Caio', 'S');"
				+ "insert into endereco values (1, 'DF'), (2, 'SP'), (3, 'DF');"
				+ "insert into telefone values (1, '5555')").executeUpdate();
	}

	@AfterAll
	static void fechaBanco() {
		session.close();
		sessionFactory.close();
	}

	/**
	 * Each where names its parameter and value; the last one joins with " or ", as the build
	 * output shows.
	 */
	private static SqlBuilder nativo() {
		return new SqlBuilder().select("p.nome").select("t.numero", "tel").from("pessoa", "p")
				.join("endereco", "e", "e.pessoa_id = p.id").left("telefone", "t", "t.pessoa_id = p.id")
				.where("e.uf = :uf", "uf", "DF").where("p.id = :id", "id", 2L, null, " or ")
				.orderBy("e.uf").orderBy("p.nome desc");
	}

	@Test
	void build() {
		// join renders as inner join and left as left outer join, and a select alias follows its
		// column after a space.
		assertEquals("select p.nome, t.numero tel from pessoa p "
				+ "inner join endereco e on e.pessoa_id = p.id left outer join telefone t on t.pessoa_id = p.id "
				+ "where e.uf = :uf or p.id = :id order by e.uf, p.nome desc", nativo().build());
	}

	@Test
	void setParametersEmNativeQuery() {
		SqlBuilder sql = nativo();
		NativeQuery<Object[]> query = session.createNativeQuery(sql.build());
		sql.setParameters(query);
		List<Object[]> linhas = query.list();
		// uf DF or id 2 matches all three rows; ordering by uf and then nome desc gives the DF
		// rows first as Caio, Ana, then Bia from SP.
		assertEquals(List.of("Caio", "Ana", "Bia"), linhas.stream().map(l -> l[0]).toList());
		// Only Ana has a telefone row; the left join keeps the other rows.
		assertEquals("5555", linhas.get(1)[1]);
	}

	@Test
	void setParametersEmQueryIgnoraEntradaSemParametro() {
		// A where with no parameter name adds its clause but no binding, and setParameters binds
		// only id.
		SqlBuilder sql = new SqlBuilder().select("p.id").from("Pessoa", "p").where("p.ativo = 'S'", null, null)
				.where("p.id > :id", "id", 1L).orderBy("p.id");
		Query<Long> query = session.createQuery(sql.build(), Long.class);
		sql.setParameters(query);
		// Ativo S leaves Ana and Caio, ids 1 and 3, and id greater than 1 leaves only 3.
		assertEquals(List.of(3L), query.list());
	}

}
