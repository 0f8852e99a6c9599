/* Stand-in for the Baidu map SDK (a renderer, not to be had here): a point of interest on the map. */
package com.baidu.mapapi.map;

public class MapPoi {
}
