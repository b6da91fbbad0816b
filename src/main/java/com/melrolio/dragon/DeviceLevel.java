/*
 * Names device performance tiers, each carrying a fixed numeric code from 100 to 104.
 */
package com.melrolio.dragon;

/**
 * 
 * 设备等级枚举类
 */
public enum DeviceLevel {
	AndroidLow(100),
	AndroidNormal(101),
	AndroidHigh(102),
	AndroidSuperHigh(103),
	AndroidSimulator(104);

	public final int deviceId;
	DeviceLevel(int code) {
		this.deviceId = code;
	}
}
