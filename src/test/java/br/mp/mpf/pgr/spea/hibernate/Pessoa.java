/*
 * Minimal entity with a Boolean column of length 1, sized to hold 'S' or 'N'.
 */
package br.mp.mpf.pgr.spea.hibernate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Pessoa {

	@Id
	Long id;
	@Column(length = 1)
	Boolean ativo;

	public Pessoa() {}

	Pessoa(Long id, Boolean ativo) {
		this.id = id;
		this.ativo = ativo;
	}

}
