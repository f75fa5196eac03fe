/*
 * UUID constants that BluetoothLeService compares with each changed or read characteristic:
 * temperature values are parsed, while the battery level and both version strings are only stored.
 */
package com.solrevo.thermometer.app.bluetooth.base;

import java.util.UUID;

/**
 * GATT characteristics the app reads or is notified of.
 */
public class Characteristic {
	public static final UUID TEMPERATURE_MEASUREMENT = UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	public static final UUID BLE_HARDWARE = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
	public static final UUID BLE_SOFTWARE = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
}
