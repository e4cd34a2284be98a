/* Stand-in for the Baidu location SDK (a device): only the members that the project calls. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
