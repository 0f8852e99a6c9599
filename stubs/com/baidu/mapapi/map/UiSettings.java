/* Stand-in for the Baidu map SDK (a renderer, not to be had here): the map's gesture and control settings. */
package com.baidu.mapapi.map;

public class UiSettings {

	/**
	 * Does nothing here; Baidu's shows or hides the compass.
	 */
	public void setCompassEnabled(boolean enabled) {
	}
}
