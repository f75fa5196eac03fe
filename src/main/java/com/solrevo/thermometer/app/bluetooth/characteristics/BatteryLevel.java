/*
 * Reads an int battery level from a characteristic payload at offset 0 through GattUtils with
 * format code 17, and exposes it through a getter.
 */
package com.solrevo.thermometer.app.bluetooth.characteristics;

import com.solrevo.thermometer.app.bluetooth.base.GattUtils;

/**
 * 0x2A19 
 */
public class BatteryLevel {
	int level = -1;
	
	public BatteryLevel(byte[] value) {
		level = GattUtils.getIntValue(value, 17, 0);
	}
	
	public int getBatteryLevel() {
		return level;
	}

}
