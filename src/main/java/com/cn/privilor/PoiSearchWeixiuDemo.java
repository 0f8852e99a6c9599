/*
 * The same nearby-places map with its own title and the repair tag sent in the request.
 */
package com.cn.privilor;

/**
 * 维修：当前位置附近的维修点
 */
public class PoiSearchWeixiuDemo extends PoiSearchDemo {

	@Override
	protected String getTitleText() {
		return "维修";
	}

	@Override
	protected String getTags() {
		return "维修";
	}
}
