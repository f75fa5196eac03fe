/*
 * Stand-in for the Bluetooth LE baby thermometer, a device that can't be had here. It drives
 * Robolectric's Bluetooth shadows the way the real one would: once switched on it advertises the
 * Health Thermometer service (0x1809) to the app's LE scan each second; it accepts the app's GATT
 * connection and offers 0x1809 with Temperature Measurement 0x2A1C, 0x180F with Battery Level 0x2A19
 * and 0x180A with the hardware and software versions 0x2A27 and 0x2A28 (values from its settings);
 * once the app has turned the indications of 0x2A1C on, it indicates one of the readings it was
 * given each second, sent as the sensor value that the app's own table turns back into that
 * temperature. It can drop the link (out of range) and restore it.
 */
package com.solrevo.thermometer.app.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrevo.thermometer.app.constant.Constants;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

public class Thermometer {
	public static final String ADDRESS = "5C:31:3E:18:09:01";
	public static final String NAME = "Thermometer";
	public static final long INTERVAL_MS = 1000;

	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);

	private final BluetoothAdapter adapter;
	private final BluetoothGattService[] services;
	private final BluetoothGattCharacteristic measurement;
	private final LinkedList<Float> readings = new LinkedList<Float>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGatt link;
	private BluetoothGatt waiting;
	private boolean inRange = true;

	public Thermometer(int batteryLevel, String hardwareVersion, String softwareVersion) {
		Context app = RuntimeEnvironment.getApplication();
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		measurement = new BluetoothGattCharacteristic(uuid16(0x2A1C), BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
		BluetoothGattDescriptor config = new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
		config.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		measurement.addDescriptor(config);
		services = new BluetoothGattService[] {
				service(0x1809, measurement),
				service(0x180F, readable(0x2A19, new byte[] { (byte) batteryLevel })),
				service(0x180A, readable(0x2A27, hardwareVersion.getBytes()), readable(0x2A28, softwareVersion.getBytes())) };
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				for (BluetoothGattService s : services)
					shadowOf(gatt).addDiscoverableService(s);
				shadowOf(gatt).allowCharacteristicNotification(measurement);
				waiting = gatt;
				if (inRange)
					handler.post(accept);
			}
		});
	}

	/** Readings in °C, indicated one a second once the app has turned indications on. */
	public void measure(float... celsius) {
		for (float c : celsius)
			readings.add(c);
	}

	public void switchOn() {
		handler.postDelayed(tick, INTERVAL_MS);
	}

	/** Out of range: the link is lost (a thermometer without bonding forgets its indications with it). */
	public void dropLink() {
		inRange = false;
		BluetoothGatt lost = link;
		unlink();
		shadowOf(lost).notifyDisconnection(ADDRESS);
	}

	private void unlink() {
		link = null;
		measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG).setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	}

	/** Back in range: a connection the app is waiting for is accepted. */
	public void restoreLink() {
		inRange = true;
		if (waiting != null)
			accept.run();
	}

	/** The sensor value for which the app's own table gives this temperature. */
	public static int sensorValue(float celsius) {
		for (int raw = 0; raw < 2793; raw++) {
			if (Constants.matchTemp(raw) == celsius)
				return raw;
		}
		throw new IllegalArgumentException("no sensor value gives " + celsius);
	}

	private final Runnable accept = new Runnable() {
		@Override
		public void run() {
			link = waiting;
			waiting = null;
			shadowOf(link).notifyConnection(ADDRESS);
		}
	};

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (link != null && !shadowOf(link).isConnected())
				unlink(); // the app has ended the link
			if (link == null && inRange) {
				advertise();
			} else if (link != null && indicationsOn() && !readings.isEmpty()) {
				indicate(readings.poll());
			}
			handler.postDelayed(this, INTERVAL_MS);
		}
	};

	/** One advertisement to every running LE scan (switchOn sends one each second while unlinked). */
	public void advertise() {
		byte[] name = NAME.getBytes();
		byte[] record = new byte[9 + name.length];
		// flags: LE general discoverable; complete list of 16-bit services: 0x1809; complete name
		System.arraycopy(new byte[] { 2, 0x01, 0x06, 3, 0x03, 0x09, 0x18, (byte) (name.length + 1), 0x09 }, 0, record, 0, 9);
		System.arraycopy(name, 0, record, 9, name.length);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks())
			callback.onLeScan(device, -60, record);
	}

	private boolean indicationsOn() {
		return !Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE,
				measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG).getValue());
	}

	private void indicate(float celsius) {
		int raw = sensorValue(celsius);
		// flags 0 (°C, no time stamp), then the FLOAT: 24-bit mantissa = sensor value, exponent 0
		byte[] value = { 0, (byte) raw, (byte) (raw >> 8), (byte) (raw >> 16), 0 };
		measurement.setValue(value);
		shadowOf(link).getGattCallback().onCharacteristicChanged(link, measurement, value);
	}

	private static BluetoothGattService service(int id, BluetoothGattCharacteristic... characteristics) {
		BluetoothGattService service = new BluetoothGattService(uuid16(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (BluetoothGattCharacteristic c : characteristics)
			service.addCharacteristic(c);
		return service;
	}

	private static BluetoothGattCharacteristic readable(int id, byte[] value) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid16(id),
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		c.setValue(value);
		return c;
	}

	private static UUID uuid16(int id) {
		return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
	}
}
