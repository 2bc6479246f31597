package br.mp.mpf.pgr.spea.hibernate;

import org.hibernate.dialect.Dialect;
import org.hibernate.type.AbstractSingleColumnStandardBasicType;
import org.hibernate.type.LiteralType;
import org.hibernate.type.StringType;
import org.hibernate.type.descriptor.java.BooleanTypeDescriptor;
import org.hibernate.type.descriptor.sql.CharTypeDescriptor;

/**
 * Grava Boolean em coluna CHAR: 'S' para true e 'N' para false. O tamanho 1 vem do mapeamento, como
 * {@code @Column(length = 1)}. Registrado sobre o mapeamento padrão de boolean, vale para toda
 * propriedade Boolean ou boolean.
 */
public class SimNaoType extends AbstractSingleColumnStandardBasicType<Boolean> implements LiteralType<Boolean> {

	private static final long serialVersionUID = 1L;

	public SimNaoType() {
		super(CharTypeDescriptor.INSTANCE, new BooleanTypeDescriptor('S', 'N'));
	}

	@Override
	public String getName() {
		return "sim_nao";
	}

	@Override
	public String[] getRegistrationKeys() {
		return new String[] { getName(), "boolean", Boolean.class.getName() };
	}

	@Override
	public String objectToSQLString(Boolean value, Dialect dialect) throws Exception {
		return StringType.INSTANCE.objectToSQLString(value ? "S" : "N", dialect);
	}

}
