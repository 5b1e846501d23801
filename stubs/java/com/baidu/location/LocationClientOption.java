// Stand-in for the Baidu location SDK's LocationClientOption (options are ignored).
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setAddrType(String type) {
	}

	public void setScanSpan(int span) {
	}

	public void disableCache(boolean disable) {
	}
}
