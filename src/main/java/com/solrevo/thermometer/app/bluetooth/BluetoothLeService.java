package com.solrevo.thermometer.app.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.bluetooth.base.BleService;
import com.solrevo.thermometer.app.bluetooth.base.Characteristic;
import com.solrevo.thermometer.app.bluetooth.characteristics.BatteryLevel;
import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.util.TempAccelerated;

import java.util.Date;
import java.util.UUID;

/**
 * Holds the GATT link to the thermometer for the screens: connects once per address, turns the
 * temperature indications on, turns each reading into a smoothed temperature, reads battery and
 * versions, and reports through broadcasts. A lost link is connected again until the user ends the
 * measurement.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	// The receivers of MainActivity, TemMeasureActivity and TemMeasureLineActivity filter these
	// exact strings.
	private final static String ACTION_GATT_CONNECTED = "com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED";
	private final static String ACTION_GATT_CONNECTED_VERIFILY = "com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED_VERIFILY";
	private final static String ACTION_GATT_DISCONNECTED = "com.solrevo.bluetooth.le.ACTION_GATT_DISCONNECTED";
	private final static String ACTION_DATA_AVAILABLE = "com.solrevo.bluetooth.le.ACTION_DATA_AVAILABLE";
	private final static String EXTRA_DATA = "com.solrevo.bluetooth.le.EXTRA_DATA";

	private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;
	private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	private boolean isEndByUser = false;
	private boolean isNotifying = false;

	private TempAccelerated mTempAccelerated = new TempAccelerated();
	private float mNewTemp, mMaxTemp;
	private int mBatteryLevel = -1;
	private String mHardWareVersion, mSoftWareVersion;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// A link that disconnect() has closed may still report; only the current one counts.
			if (gatt != mBluetoothGatt)
				return;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = BluetoothProfile.STATE_CONNECTED;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "link lost, status " + status);
				mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
				gatt.close();
				mBluetoothGatt = null;
				if (!isEndByUser) {
					// autoConnect: the link comes back as soon as the thermometer is in range again.
					mBluetoothGatt = gatt.getDevice().connectGatt(BluetoothLeService.this, true, mGattCallback);
					mConnectionState = BluetoothProfile.STATE_CONNECTING;
				}
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_CONNECTED_VERIFILY);
				// After a lost link the thermometer has forgotten the indications MainActivity
				// turned on, and no screen turns them on again.
				if (isNotifying) {
					setCharacteristicNotification(gatt.getService(BleService.HEALTH_THERMOMETER)
							.getCharacteristic(Characteristic.TEMPERATURE_MEASUREMENT), true);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (Characteristic.TEMPERATURE_MEASUREMENT.equals(characteristic.getUuid())) {
				updateTemperature(characteristic);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS)
				return;
			// Device information is only kept; EXTRA_DATA carries temperatures only.
			if (Characteristic.BATTERY_LEVEL.equals(characteristic.getUuid())) {
				mBatteryLevel = new BatteryLevel(characteristic.getValue()).getBatteryLevel();
			} else if (Characteristic.BLE_HARDWARE.equals(characteristic.getUuid())) {
				mHardWareVersion = characteristic.getStringValue(0);
			} else if (Characteristic.BLE_SOFTWARE.equals(characteristic.getUuid())) {
				mSoftWareVersion = characteristic.getStringValue(0);
			}
		}
	};

	/**
	 * The thermometer sends its sensor value as the FLOAT after the flags byte. matchTemp turns it
	 * into degrees; TempAccelerated averages and corrects it in hundredths of a degree, rounded to
	 * tenths.
	 */
	private void updateTemperature(BluetoothGattCharacteristic characteristic) {
		float raw = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, 1);
		int temp = Math.round(Constants.matchTemp(raw) * 100);
		temp = mTempAccelerated.valueCorrection(mTempAccelerated.averageValueAndPushHistoryStack(temp));
		mNewTemp = temp / 100f;
		if (mNewTemp > mMaxTemp) {
			mMaxTemp = mNewTemp;
		}
		AppContext.getBleTemps().push(new BleTemperature(mNewTemp, new Date()));
		final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		intent.putExtra(EXTRA_DATA, String.valueOf(mNewTemp));
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * Gets the adapter, and starts the measurement afresh: the screens call it again when a
	 * measurement ends.
	 */
	public boolean initialize() {
		mNewTemp = 0;
		mMaxTemp = 0;
		mBatteryLevel = -1;
		mHardWareVersion = null;
		mSoftWareVersion = null;
		isEndByUser = false;
		mTempAccelerated.cleanHistoryStack();
		AppContext.getBleTemps().clear();
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/**
	 * Called for every matching advertisement: while a link is being made or stands, further calls
	 * are ignored.
	 */
	public boolean connect(String address) {
		if (mConnectionState != BluetoothProfile.STATE_DISCONNECTED) {
			return address.equals(mBluetoothDeviceAddress);
		}
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		mConnectionState = BluetoothProfile.STATE_CONNECTING;
		return true;
	}

	/**
	 * Ends the link without connecting again. A measurement's end calls it twice; the second call
	 * finds no link.
	 */
	public void disconnect() {
		if (mBluetoothGatt == null)
			return;
		BluetoothGatt gatt = mBluetoothGatt;
		mBluetoothGatt = null;
		mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
		isNotifying = false;
		gatt.disconnect();
		gatt.close();
	}

	public BluetoothGattService getGattService(UUID uuid) {
		return mBluetoothGatt.getService(uuid);
	}

	/**
	 * Also writes the client configuration descriptor, without which the thermometer sends
	 * nothing. Temperature Measurement is indicated.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
		isNotifying = enabled;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public int getConnectionState() {
		return mConnectionState;
	}

	public float getNewTemp() {
		return mNewTemp;
	}

	public float getMaxTemp() {
		return mMaxTemp;
	}

	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	public String getHardWareVersion() {
		return mHardWareVersion;
	}

	public String getSoftWareVersion() {
		return mSoftWareVersion;
	}

	/**
	 * A link lost after this is not connected again.
	 */
	public void setEndByUser() {
		isEndByUser = true;
	}
}
