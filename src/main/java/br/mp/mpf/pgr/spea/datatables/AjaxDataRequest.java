/*
 * Holds one paging, sorting and search request for a server-side data table, with the fields draw,
 * start, length, order, columns and search. The JSON constructor has Gson parse the text into a
 * temporary instance and then copies each field across. The setters let callers build or adjust a
 * request directly.
 */
package br.mp.mpf.pgr.spea.datatables;

import com.google.gson.Gson;

import java.util.List;

public class AjaxDataRequest {

	private Integer draw;
	private Integer start;
	private Integer length;
	private List<AjaxDataRequestOrder> order;
	private List<AjaxDataRequestColumn> columns;
	private AjaxDataRequestSearch search;

	public AjaxDataRequest() {}

	/**
	 * Keys missing from the JSON leave their fields null. Gson returns null for null or empty
	 * input, so reading data.draw then throws NullPointerException.
	 */
	public AjaxDataRequest(String json) {
		Gson gson = new Gson();
		AjaxDataRequest data = gson.fromJson(json, AjaxDataRequest.class);
		this.draw = data.draw;
		this.start = data.start;
		this.length = data.length;
		this.order = data.order;
		this.columns = data.columns;
		this.search = data.search;
	}

	public Integer getDraw() {
		return draw;
	}

	public void setDraw(Integer draw) {
		this.draw = draw;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public List<AjaxDataRequestOrder> getOrder() {
		return order;
	}

	public void setOrder(List<AjaxDataRequestOrder> order) {
		this.order = order;
	}

	public List<AjaxDataRequestColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<AjaxDataRequestColumn> columns) {
		this.columns = columns;
	}

	public AjaxDataRequestSearch getSearch() {
		return search;
	}

	public void setSearch(AjaxDataRequestSearch search) {
		this.search = search;
	}

}
