/*
 * UUID constants; BluetoothLeService looks up HEALTH_THERMOMETER to reach the temperature
 * characteristic when it turns indications back on.
 */
package com.solrevo.thermometer.app.bluetooth.base;

import java.util.UUID;

/**
 * GATT services the thermometer offers.
 */
public class BleService {
	public static final UUID HEALTH_THERMOMETER = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_SERVICE_1_1 = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
}
