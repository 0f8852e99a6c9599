/* Stand-in for the Baidu search SDK (a map service, not to be had here): a place found for an address. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
