/*
 * Mutable serializable bean for one fuel-expense record: an int id, a time and a total kept as
 * strings, and code/name pairs for oil type and consumption type, all set and read through plain
 * accessors with no validation.
 */
package com.cn.teltalio.Entity;

import java.io.Serializable;

/**
 * 加油记账表实体类
 */
public class OilAccountEntity implements Serializable{
	/**
	 * A fixed serialVersionUID lets serialized instances deserialize after recompiling, provided
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -5150156609617445124L;
	private String consumetypename;
	private String opertime;
	private int id;
	private int extint1;
	/**
	 * The code field lacks the e in consumetypename, so any binding must use each spelling
	 * exactly.
	 */
	private String consumtype;
	private String total;

	public int getOiltype() {
		return oiltype;
	}
	public void setOiltype(int oiltype) {
		this.oiltype = oiltype;
	}
	/**
	 * Declared after its accessors; it defaults to 0 when never set.
	 */
	private int oiltype;
	private String oiltypename;
	public String getOiltypename() {
		return oiltypename;
	}
	public void setOiltypename(String oiltypename) {
		this.oiltypename = oiltypename;
	}
	public String getConsumtype() {
		return consumtype;
	}
 
	public void setConsumtype(String consumtype) {
		this.consumtype = consumtype;
	}
	public String getConsumetypename() {
		return consumetypename;
	}
	public void setConsumetypename(String consumetypename) {
		this.consumetypename = consumetypename;
	}
	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getExtint1() {
		return extint1;
	}
	public void setExtint1(int extint1) {
		this.extint1 = extint1;
	}

}
