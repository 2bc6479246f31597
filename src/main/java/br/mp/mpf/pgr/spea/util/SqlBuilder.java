/*
 * Collects the parts of a native SQL query through chained calls, storing each kind in its own
 * list, and build() concatenates them in fixed order: select, from, joins, where, order by. The
 * order in which the builder methods are called matters only within a single part. Where entries
 * also carry a named parameter and a value, which setParameters later binds onto a Hibernate
 * query. The intended sequence is: call build(), create the query from that string, then call
 * setParameters on it. toString returns the same text as build().
 */
package br.mp.mpf.pgr.spea.util;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;

public class SqlBuilder {

	class Select {
		String column, alias;

		public Select(String column, String alias) {
			this.column = column;
			this.alias = alias;
		}
	}

	class Table {
		String table, alias;

		public Table(String table, String alias) {
			this.table = table;
			this.alias = alias;
		}
	}

	class Join {
		Table table;
		String on;

		public Join(Table table, String on) {
			this.table = table;
			this.on = on;
		}
	}

	class Inner extends Join {
		public Inner(Table table, String on) {
			super(table, on);
		}
	}

	class Left extends Join {
		public Left(Table table, String on) {
			super(table, on);
		}
	}

	/**
	 * Holds the raw clause text, which is appended verbatim, plus an optional named parameter and
	 * value to bind; operator replaces the default " and " in front of this clause.
	 */
	class Where {
		String operator, clause, parameter;
		Object value;
		Types type;

		public Where(String clause, String parameter, Object value) {
			this(clause, parameter, value, null, null);
		}

		public Where(String clause, String parameter, Object value, Types type, String operator) {
			this.clause = clause;
			this.parameter = parameter;
			this.value = value;
			this.type = type;
			this.operator = operator;
		}
	}

	/**
	 * Each list keeps insertion order, and build() emits its items in that order within its own
	 * section.
	 */
	private List<Select> selects = new ArrayList<>();
	private List<Table> froms = new ArrayList<>();
	private List<Join> joins = new ArrayList<>();
	private List<Where> wheres = new ArrayList<>();
	private List<String> orders = new ArrayList<>();

	public SqlBuilder select(String column) {
		selects.add(new Select(column, null));
		return this;
	}

	public SqlBuilder select(String column, String alias) {
		selects.add(new Select(column, alias));
		return this;
	}

	public SqlBuilder from(String table) {
		froms.add(new Table(table, null));
		return this;
	}

	public SqlBuilder from(String table, String alias) {
		froms.add(new Table(table, alias));
		return this;
	}

	public SqlBuilder join(String table, String alias) {
		joins.add(new Inner(new Table(table, alias), null));
		return this;
	}

	public SqlBuilder join(String table, String alias, String on) {
		joins.add(new Inner(new Table(table, alias), on));
		return this;
	}

	public SqlBuilder left(String table, String alias, String on) {
		joins.add(new Left(new Table(table, alias), on));
		return this;
	}

	public SqlBuilder where(String clause, String parameter, Object value) {
		wheres.add(new Where(clause, parameter, value));
		return this;
	}

	/**
	 * The operator must include its own surrounding spaces, because it is placed directly between
	 * clause strings; for example, clauses "a = :a" and "b = :b" with operator " or " produce
	 * "where a = :a or b = :b".
	 */
	public SqlBuilder where(String clause, String parameter, Object value, Types type, String operator) {
		wheres.add(new Where(clause, parameter, value, type, operator));
		return this;
	}

	public SqlBuilder orderBy(String orderBy) {
		orders.add(orderBy);
		return this;
	}

	/**
	 * For example, select("a").select("b", "x").from("t", "t") gives "select a, b x from t t": a
	 * comma follows every item except the last, each item is followed by a space, and trim()
	 * removes the last trailing space.
	 */
	public String build() {
		StringBuilder sb = new StringBuilder();

		// SELECT
		sb.append("select ");
		for (int i = 0; i < selects.size(); i++) {
			Select select = selects.get(i);
			sb.append(select.column);
			if (select.alias != null) {
				space(sb);
				sb.append(select.alias);
			}
			if (selects.size() > 1 && i < selects.size() - 1)
				sb.append(",");
			space(sb);
		}

		// FROM
		sb.append("from ");
		for (int i = 0; i < froms.size(); i++) {
			Table table = froms.get(i);
			sb.append(table.table);
			if (table.alias != null) {
				space(sb);
				sb.append(table.alias);
			}
			if (froms.size() > 1 && i < froms.size() - 1)
				sb.append(",");
			space(sb);
		}

		// JOINS (INNER / LEFT)
		for (int i = 0; i < joins.size(); i++) {
			Join join = joins.get(i);
			// Only Inner and Left instances are added by the public methods, so one of these two
			// keywords is always written.
			if (join instanceof Inner)
				sb.append("inner join ");
			else if (join instanceof Left)
				sb.append("left outer join ");
			sb.append(join.table.table);
			if (join.table.alias != null) {
				space(sb);
				sb.append(join.table.alias);
			}
			// The two-argument join passes a null on, so it writes "inner join table alias"
			// without an on condition.
			if (join.on != null) {
				space(sb);
				sb.append("on ");
				sb.append(join.on);
			}
			space(sb);
		}

		// WHERE
		if (wheres.size() > 0) {
			sb.append("where ");
			for (int i = 0; i < wheres.size(); i++) {
				Where where = wheres.get(i);
				if (i > 0) {
					// The operator is written only before the second and later clauses, so an
					// operator set on the first where entry is ignored.
					String operator = (where.operator != null) ? where.operator : " and ";
					sb.append(operator);
				}
				sb.append(where.clause);
			}
			space(sb);
		}

		// ORDER BY
		if (orders.size() > 0) {
			sb.append("order by ");
			for (int i = 0; i < orders.size(); i++) {
				sb.append(orders.get(i));
				if (orders.size() > 1 && i < orders.size() - 1)
					sb.append(",");
				space(sb);
			}
		}

		return sb.toString().trim();
	}

	/**
	 * Entries with a null parameter or value are skipped, although their clause text still appears
	 * in the built SQL. Entries with a non-null type go to setTypedParameter instead of sqlQuery.
	 */
	public <T> void setParameters(NativeQuery<T> sqlQuery) {
		for (int i = 0; i < wheres.size(); i++) {
			Where where = wheres.get(i);
			if (where.parameter != null && where.value != null) {
				if (where.type != null) {
					setTypedParameter(where);
				} else {
					sqlQuery.setParameter(where.parameter, where.value);
				}
			}
		}
	}

	public <T> void setParameters(Query<T> sqlQuery) {
		for (int i = 0; i < wheres.size(); i++) {
			Where where = wheres.get(i);
			if (where.parameter != null && where.value != null) {
				if (where.type != null) {
					setTypedParameter(where);
				} else {
					sqlQuery.setParameter(where.parameter, where.value);
				}
			}
		}
	}

	private void setTypedParameter(Where where) {
		// TODO not supported yet
	}

	private void space(StringBuilder sb) {
		sb.append(" ");
	}

	@Override
	public String toString() {
		return build();
	}
}
