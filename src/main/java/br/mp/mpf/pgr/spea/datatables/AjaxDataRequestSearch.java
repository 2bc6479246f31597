/*
 * A search term and whether it is a regular expression; used for the global search and for each
 * column's search.
 */
package br.mp.mpf.pgr.spea.datatables;

public class AjaxDataRequestSearch {

	private String value;
	private Boolean regex;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Boolean getRegex() {
		return regex;
	}

	public void setRegex(Boolean regex) {
		this.regex = regex;
	}

}
