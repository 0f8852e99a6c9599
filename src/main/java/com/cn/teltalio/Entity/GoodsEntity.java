/*
 * Serializable cargo listing with contact, content, lfrom, lto and send time as strings, plus
 * integer id and mtype. mtype has a setter only.
 */
package com.cn.teltalio.Entity;

import java.io.Serializable;

/**
 * 货源信息实体类
 */
public class GoodsEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String contact;
	private String content;
	private String lfrom;
	private String sendtime;
	private String lto;
	private int id;
	private int mtype;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLfrom() {
		return lfrom;
	}

	public void setLfrom(String lfrom) {
		this.lfrom = lfrom;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getLto() {
		return lto;
	}

	public void setLto(String lto) {
		this.lto = lto;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
	}
}
