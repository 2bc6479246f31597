/*
 * Holds one entry of the columns array that AjaxDataRequest fills from a DataTables server-side
 * request: the bound data key, the name, the searchable and orderable flags, and the column's own
 * search term.
 */
package br.mp.mpf.pgr.spea.datatables;

public class AjaxDataRequestColumn {

	private String data;
	private String name;
	/**
	 * Boxed flags read as null until set, and unboxing a null one throws NullPointerException.
	 */
	private Boolean searchable;
	private Boolean orderable;
	private AjaxDataRequestSearch search;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getSearchable() {
		return searchable;
	}

	public void setSearchable(Boolean searchable) {
		this.searchable = searchable;
	}

	public Boolean getOrderable() {
		return orderable;
	}

	public void setOrderable(Boolean orderable) {
		this.orderable = orderable;
	}

	public AjaxDataRequestSearch getSearch() {
		return search;
	}

	public void setSearch(AjaxDataRequestSearch search) {
		this.search = search;
	}

}
