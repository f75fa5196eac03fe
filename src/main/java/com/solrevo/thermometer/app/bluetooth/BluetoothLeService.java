package com.solrevo.thermometer.app.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

// TODO(issue 3): compile-only skeleton; the measuring issue gives it its behaviour.
public class BluetoothLeService extends Service {
	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) { return false; }
	public void disconnect() {}
	public BluetoothGattService getGattService(UUID uuid) { return null; }
	public void setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enabled) {}
	public void readCharacteristic(BluetoothGattCharacteristic c) {}
	public int getConnectionState() { return 0; }
	public float getNewTemp() { return 0; }
	public float getMaxTemp() { return 0; }
	public int getBatteryLevel() { return -1; }
	public String getHardWareVersion() { return null; }
	public String getSoftWareVersion() { return null; }
	public void setEndByUser() {}
}
