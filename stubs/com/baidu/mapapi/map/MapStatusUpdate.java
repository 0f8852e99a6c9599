/* Stand-in for the Baidu map SDK (a renderer, not to be had here): a change of the map status. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	MapStatus apply(MapStatus current) {
		return new MapStatus(status.target != null ? status.target : current.target,
				status.zoom >= 0 ? status.zoom : current.zoom);
	}
}
