/*
 * Plain holder for an oil card's status, number and aid as strings, with card_type as an int.
 */
package com.cn.teltalio.Entity;

/**
 * 油卡信息实体类
 */
public class OilCardEntity {
	private String status;
	private int card_type;
	private String number;
	private String aid;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}
}
