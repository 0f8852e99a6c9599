/* Stand-in for the Baidu location SDK (a device, not to be had here): where fixes go. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
