/*
 * Lists Brazil's 27 federative units by their two-letter code, each carrying its full name for
 * display.
 */
package br.mp.mpf.pgr.spea.enums;

public enum Uf {
	
	AC("Acre"),
	AL("Alagoas"),
	AM("Amazonas"),
	AP("Amapá"),
	BA("Bahia"),
	CE("Ceará"),
	DF("Distrito Federal"),
	ES("Espírito Santo"),
	GO("Goiás"),
	MA("Maranhão"),
	MG("Minas Gerais"),
	MS("Mato Grosso do Sul"),
	MT("Mato Grosso"),
	PA("Pará"),
	PB("Paraíba"),
	PE("Pernambuco"),
	PI("Piauí"),
	PR("Paraná"),
	RJ("Rio de Janeiro"),
	RN("Rio Grande do Norte"),
	RO("Rondônia"),
	RR("Roraima"),
	RS("Rio Grande do Sul"),
	SC("Santa Catarina"),
	SE("Sergipe"),
	SP("São Paulo"),
	TO("Tocantins") ;
	
	/**
	 * The full name given to each constant, returned as is by getNome.
	 */
	private String nome;
	Uf(String nome) {
		this.nome = nome;
	}
	public String getNome() {
		return this.nome;
	}

}
