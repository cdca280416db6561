// Stand-in for the Baidu location SDK: how a LocationClient locates. The stand-in's fix is the
// device location whatever the mode or coordinate type.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	// Milliseconds between fixes; under 1000 means a single fix.
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
