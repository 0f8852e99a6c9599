/*
 * Holds one home-page slide's data, image URL and type, all of them set through setters only.
 */
package com.cn.teltalio.Entity;

/**
 * 首页幻灯片实体类
 */
public class FristImageEntity {
	private String data;
	private String img_url;
	private String type;

	public void setData(String data) {
		this.data = data;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setType(String type) {
		this.type = type;
	}
}
