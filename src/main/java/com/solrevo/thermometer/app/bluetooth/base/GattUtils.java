package com.solrevo.thermometer.app.bluetooth.base;

/**
 * Reads integers from characteristic values the way BluetoothGattCharacteristic.getIntValue does:
 * little-endian, the size in the low nibble of formatType, 0x20 marks a signed value.
 */
public class GattUtils {

	public static int getIntValue(byte[] value, int formatType, int offset) {
		int size = formatType & 0xF;
		int result = 0;
		for (int i = size - 1; i >= 0; i--) {
			result = (result << 8) | (value[offset + i] & 0xFF);
		}
		if ((formatType & 0x20) != 0 && (result & (1 << (size * 8 - 1))) != 0) {
			result -= 1 << (size * 8);
		}
		return result;
	}
}
