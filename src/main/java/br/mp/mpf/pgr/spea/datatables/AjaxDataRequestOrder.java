/*
 * One entry of the order array: column indexes the columns list, and dir gives the direction, such
 * as "desc".
 */
package br.mp.mpf.pgr.spea.datatables;

public class AjaxDataRequestOrder {

	private Integer column;
	private String dir;

	public Integer getColumn() {
		return column;
	}

	public void setColumn(Integer column) {
		this.column = column;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

}
