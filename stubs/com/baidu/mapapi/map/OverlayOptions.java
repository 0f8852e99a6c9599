/* Stand-in for the Baidu map SDK (a renderer, not to be had here): what an overlay is built from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create(BaiduMap map);
}
