/* Stand-in for the Baidu map SDK (a renderer, not to be had here): something drawn on a BaiduMap. */
package com.baidu.mapapi.map;

public class Overlay {
	final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.overlays.remove(this);
	}
}
