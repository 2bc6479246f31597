package br.mp.mpf.pgr.spea.hibernate;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;

/**
 * Sobrecarrega o método <code>buildSessionFactory</code> para registrar o tipo <code>SimNaoType</code>
 * antes da criação da SessionFactory.
 *
 */
public class CustomLocalSessionFactoryBean extends LocalSessionFactoryBean {

	@Override
	protected SessionFactory buildSessionFactory(LocalSessionFactoryBuilder sfb) {
		sfb.registerTypeOverride(new SimNaoType());
		return super.buildSessionFactory(sfb);
	}

}
