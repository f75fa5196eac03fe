/*
 * Runs the app's start screen: the user picks a profile, the app scans for Bluetooth LE
 * advertisers, and the first temperature reading is handed to the measurement screen. A tap on the
 * search button opens the profile popup, and choosing a profile starts a scan. The scan callback
 * parses each advert's service UUIDs and connects through the bound BluetoothLeService when the
 * health thermometer UUID appears. That service's broadcasts drive the rest: a verified connection
 * turns on temperature notifications, and the first data broadcast stops the scan and starts
 * TemMeasureActivity. The binding, receiver and callback are created only when BLE support is
 * found, so the lifecycle hooks check isSupportBLE first.
 */
package com.solrevo.thermometer.app.controller;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.UpdateManager;
import com.solrevo.thermometer.app.bluetooth.BluetoothLeService;
import com.solrevo.thermometer.app.bluetooth.base.BleService;
import com.solrevo.thermometer.app.bluetooth.base.Characteristic;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.util.T;
import com.flurry.android.FlurryAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.simonvt.menudrawer.MenuDrawer;

@SuppressLint("NewApi")
public class MainActivity extends MenuActivity implements OnClickListener{
	

	private static final String TAG = MainActivity.class.getSimpleName();
	
	private View mContentView;

	private MenuItem mShare;
	
	/**
	 * Profile chosen in the popup; onStop clears it, so each visit to this screen picks one
	 * afresh.
	 */
	private Profile mProfile = null;
	
	/**
	 * Request code for adding a profile; onActivityResult reopens the popup when that request
	 * returns with result 9999.
	 */
	public static final int PPW_ADD_PROFILE_REQUESTCODE =1111;
	private ImageButton ivBtnStart;
	private ImageView ivStartAnim;
	private TextView tvStart;
	private TextView bleStatusTip;
	
	private Handler mHandler;
	/**
	 * True while an LE scan runs; scanBleDevice keeps it in step with the scan and the button
	 * label.
	 */
	private boolean mScanning = false;
	/**
	 * Set once in onCreate; when false, the scan callback, service connection, receiver and filter
	 * are never created.
	 */
	private boolean isSupportBLE = true;
	
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter.LeScanCallback mLeScanCallback= null;

	private static final int REQUEST_ENABLE_BT = 101;
	
	private List<Profile> mProfileList;
	/**
	 * Time of the last back press that showed the exit prompt, used for onKeyDown's two-second
	 * window.
	 */
	private long mExitTime;
	
	/**
	 * Handles a tap on a profile in the popup: the tapped view's id is taken as the profile id,
	 * the profile goes onto the shared operator person, and scanning starts.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Null when no loaded profile has that id; the null is still stored and passed on.
			mProfile = getSelectedProf(v.getId());
			AppContext.theOpPerson.setProfile(mProfile);
			ppa.dismiss();
			scanBleDevice(true);
		}};

	private PopupProfile ppa;
	
	private BluetoothLeService bleService;
		
    private String mDeviceName;
    private String mDeviceAddress;
  
	private IntentFilter mMainIntentFilter;
	/**
	 * Time the verified-connection broadcast arrived, passed to the measurement screen as the
	 * monitoring start.
	 */
	private long monitorBeginTime;
	
	private ServiceConnection mServiceConnection;
	private BroadcastReceiver mMainGattUpdateReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"oncreate");
		mContentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.activity_main, null);
		
		setMenu(mContentView);
        // mContext must be set before the profile load and CheckBleSupported, which use it for
        // database access and toasts.
        mContext = this;
		// Clears any profile left on the shared operator person, so only a profile picked on this
		// screen is used.
		AppContext.theOpPerson.setProfile(null);
		findViews();
		
		mHandler = new Handler();
		
		mProfileList = ProfileDao.getAllProfile(mContext);


		DisplayMetrics dm = getResources().getDisplayMetrics();
        
		int dpi = dm.densityDpi;
		Log.i(TAG,"该手机的dpi为："+dpi);
		// The update check runs only while the first-run flag is set, and the flag is cleared
		// right after.
		if(AppContext.getIsFirst()){
			UpdateManager uManager = new UpdateManager(mContext);
			uManager.checkUpdate(mContext);
			AppContext.setIsFirst(false);
		}
		
		isSupportBLE = CheckBleSupported();
		if(isSupportBLE){
			// initBLE has to run before bindService because it creates mServiceConnection, along
			// with the receiver and filter used in onResume.
			initBLE();
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
	        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		}
	}
	
	
	private void setMenu(View mContentView) 
	{
		getActionBar().setDisplayShowHomeEnabled(false);
		LoadMenu(mContentView);
		showDot(0);
		mDrawer.setOnDrawerStateChangeListener(new MenuChange());
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		mShare = menu.findItem(R.id.action_share);
		mShare.setVisible(true);
		// Share is offered only on API level 18 and above; the drawer listener applies the same
		// rule when the drawer closes.
		if(Integer.parseInt(Build.VERSION.SDK)<18)
		{
			mShare.setVisible(false);
		}
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) 
		{
		case R.id.action_share:
		{
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.maina_37d_share));
			intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.babyapp)+"："+getString(R.string.app_download));
			startActivity(Intent.createChooser(intent,getString(R.string.maina_share_title)));
			break;
		}
		}
		// Every item, share included, still goes on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	private class MenuChange implements MenuDrawer.OnDrawerStateChangeListener {

		@Override
		public void onDrawerSlide(float openRatio, int offsetPixels) {}

		@Override
		public void onDrawerStateChange(int oldState, int newState) 
		{
			if (mShare != null) 
			{
				// The share action is hidden while the drawer is open and shown again when it
				// closes, on the platform levels that show it at all.
				if (mDrawer.isMenuVisible()) 
				{
					mShare.setVisible(false);
				} else 
				{
					mShare.setVisible(Integer.parseInt(Build.VERSION.SDK) >= 18);
				}
			}
		}
	}


	/**
	 * Builds the scan callback, the service connection, the broadcast receiver and the filter that
	 * receiver is registered with.
	 */
	private void initBLE(){
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                // Parsing and connecting run on the UI thread, where bleService and the device
                // fields are also used.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    	
                    	List<UUID> uuids = parseUUIDs(scanRecord);     
                        
                        // A connect call is made for each thermometer UUID in the advert; adverts
                        // without it are ignored.
                        for(UUID pu : uuids)
                        {
                            if (pu.equals(BleService.HEALTH_THERMOMETER))
                            {
        						mDeviceName   = device.getName();
        						mDeviceAddress= device.getAddress();
        							
        						bleService.connect(mDeviceAddress);
                            }
                        }
                    }
                });
            }};

        mServiceConnection = new ServiceConnection() {

    		@Override
    		public void onServiceConnected(ComponentName componentName, IBinder service) {
    			bleService = ((BluetoothLeService.LocalBinder) service).getService();
    			AppContext.setBleService(bleService);
    			
    			// Ends the activity when the service cannot set up Bluetooth.
    			if (!bleService.initialize()) 
    			{
    				Log.e(TAG, "Unable to initialize Bluetooth");
    				finish();
    			}
    		}

    		@Override
    		public void onServiceDisconnected(ComponentName componentName) {
    			bleService = null;
    		}
    	};
        
    	mMainGattUpdateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                final String action = intent.getAction();
                
        		// Connection verified: notifications are enabled on the thermometer service's
        		// temperature measurement characteristic, so readings start arriving as data
        		// broadcasts.
        		if("com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED_VERIFILY".equals(action)) {

        			monitorBeginTime = System.currentTimeMillis();
        			
        			BluetoothGattCharacteristic  discharacteristic= bleService.getGattService(BleService.HEALTH_THERMOMETER).getCharacteristic(Characteristic.TEMPERATURE_MEASUREMENT);
					bleService.setCharacteristicNotification(discharacteristic, true);
					
        		} else if("com.solrevo.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

        			// The first reading, the device and the start time go to TemMeasureActivity; a
        			// running scan is stopped first, so no further devices get connected.
        			String mFirstTemp  = intent.getStringExtra("com.solrevo.bluetooth.le.EXTRA_DATA");
        			Intent in = new Intent();
        			in.setClass(context, TemMeasureActivity.class);
        			in.putExtra("DeviceName",mDeviceName);
        			in.putExtra("DeviceAddress", mDeviceAddress);
        			in.putExtra("MonitorBeginTime", monitorBeginTime);
        			in.putExtra("FirstTemp", mFirstTemp);
        			
        			if(mScanning) {
        				mBluetoothAdapter.stopLeScan(mLeScanCallback);
        				mScanning = false;
        			}
        			
        			MainActivity.this.startActivity(in);
        		}
        		
            }
        };
        
		addIntentFilter();
    }
	
	/**
	 * Lists the only two service broadcasts the receiver reacts to.
	 */
	private void addIntentFilter() {
		mMainIntentFilter = new IntentFilter();
		mMainIntentFilter.addAction("com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED_VERIFILY");
		mMainIntentFilter.addAction("com.solrevo.bluetooth.le.ACTION_DATA_AVAILABLE");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 9999 is acted on; the profile list is reloaded before the popup is rebuilt,
		// so a newly added profile can be picked.
		if(resultCode == 9999){
			mProfileList = ProfileDao.getAllProfile(mContext);
			switch (requestCode) {
			case PPW_ADD_PROFILE_REQUESTCODE:
				ppa = new PopupProfile(this ,itemsOnClick, null,false);
				ppa.showAtLocation((View) MainActivity.this.findViewById(R.id.main_status_tip),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			}
		}
	}
    private void findViews() {
    	ivBtnStart = (ImageButton) mContentView.findViewById(R.id.ble_searching_view);
    	ivStartAnim = (ImageView) mContentView.findViewById(R.id.startAnim);
    	tvStart = (TextView) mContentView.findViewById(R.id.ble_searching_action);
    	bleStatusTip = (TextView) mContentView.findViewById(R.id.main_status_tip);

    	ivBtnStart.setOnClickListener(this);
	}
    
    /**
     * Linear search by id; returns null when nothing matches.
     */
    private Profile getSelectedProf(int profId) {
		Profile profile;
		for(int i = 0; i < mProfileList.size(); i ++){
			profile = mProfileList.get(i);
			if(profile.getId() == profId)
				return profile;
		}
		return null;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ble_searching_view:
			// No BLE gives a toast; if Bluetooth is off, the user is asked to enable it; a running
			// scan is stopped; otherwise the profile popup opens, and picking from it starts the
			// scan.
			if(!isSupportBLE) {
				T.showLong(mContext, R.string.ble_unsupport);
			} else {
				if(!mBluetoothAdapter.isEnabled()) {
					askUserToOpenBluetooth();
				} else if(mScanning) {
					
					scanBleDevice(false);
				} else {
					ppa = new PopupProfile(this ,itemsOnClick, null,false);
					ppa.setAnimationStyle(R.style.PopupProfileAnim);
					ppa.showAtLocation((View) MainActivity.this.findViewById(R.id.main_status_tip),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A start request is ignored while a scan already runs. A stop always resets the label, tip
	 * and animation and calls stopLeScan, even when no scan is running.
	 */
	private void scanBleDevice(final boolean enable) {
        if(enable) {
        	if(!mScanning) {
            mScanning = true;
            tvStart.setText(R.string.end);
            bleStatusTip.setText(R.string.maina_scarching);

            addAnim();
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            Log.i(TAG,"开始搜索");
        	}
        } else {
        		mScanning = false;
        		tvStart.setText(R.string.start);
        		bleStatusTip.setText(R.string.mainact_prompt);
        		ivStartAnim.clearAnimation();
				ivStartAnim.setVisibility(View.GONE);
        		mBluetoothAdapter.stopLeScan(mLeScanCallback);
        		Log.i(TAG,"主动关闭");
        }
    }
	
	
	private void addAnim() 
	{
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.blesearch);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		
		ivStartAnim.startAnimation(anim);
		ivStartAnim.setVisibility(View.VISIBLE);
		ivStartAnim.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loading));
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean isConsume = false; 
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {       
	    	// Two back presses within 2000 ms exit. A first press at time t shows the prompt and
	    	// stores t. A second press at t+1500 gives 1500, not over 2000, so the home screen
	    	// opens and AppContext.exitApp runs; a second press at t+2500 only repeats the prompt.
	    	if (System.currentTimeMillis() - mExitTime > 2000) 
	    	{
	    		T.showShort(this,R.string.exit_confirm);
	    		mExitTime = System.currentTimeMillis();
	    		
    	    } 
	    	else 
	    	{
    	    	Intent intent=new Intent(Intent.ACTION_MAIN);   
                intent.addCategory(Intent.CATEGORY_HOME);   
                startActivity(intent); 
                AppContext.exitApp();
    	    }
            isConsume = true; 
        }
        else
        {
        	isConsume = super.onKeyDown(keyCode,event);
        }
        return isConsume; 
	}

    // Walks the advertising data structures and collects 16-bit and 128-bit service UUIDs
    private List<UUID> parseUUIDs(final byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<UUID>();

        int offset = 0;
        // Each advertising structure is a length byte, a type byte and len-1 data bytes; a zero
        // length ends the parse.
        while (offset < (advertisedData.length - 2)) {
            int len = advertisedData[offset++] & 0xFF;
            if (len == 0)
                break;

            int type = advertisedData[offset++];
            switch (type) {
                // Types 0x02 and 0x03 list 16-bit UUIDs, little-endian. For example, the bytes 03
                // 03 09 18 give len 3 and uuid16 = 0x09 + (0x18 << 8) = 0x1809, which becomes
                // 00001809-0000-1000-8000-00805f9b34fb on the Bluetooth base UUID.
                case 0x02:
                case 0x03: {
                    while (len > 1 && offset + 1 < advertisedData.length) {
                        int uuid16 = advertisedData[offset++] & 0xFF;
                        uuid16 += ((advertisedData[offset++] & 0xFF) << 8);
                        len -= 2;
                        uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", uuid16)));
                    }
                    break;
                }
                // Types 0x06 and 0x07 hold 128-bit UUIDs stored little-endian, so the first eight
                // bytes read form the low half of the UUID.
                case 0x06:
                case 0x07: {
                    while (len >= 16) {
                        try {
                            ByteBuffer buffer = ByteBuffer.wrap(advertisedData, offset++, 16).order(ByteOrder.LITTLE_ENDIAN);
                            long mostSignificantBit = buffer.getLong();
                            long leastSignificantBit = buffer.getLong();
                            uuids.add(new UUID(leastSignificantBit,
                                    mostSignificantBit));
                            
                        } catch (IndexOutOfBoundsException e) {
                        	Log.e(TAG, e.toString());
                            continue;
                        } finally {
                            // The offset++ in the wrap plus 15 here moves exactly 16 bytes per
                            // UUID. Because the step is in finally, it also happens when the wrap
                            // throws, so the loop still advances.
                            offset += 15;
                            len -= 16;
                        }
                    }
                    break;
                }
                default: {
                    // len counts the type byte, which is already consumed, so only len-1 data
                    // bytes are skipped.
                    offset += (len - 1);
                    break;
                }
            }
        }
        return uuids;
    }

   /**
    * Besides checking support, this stores the adapter and asks for Bluetooth to be enabled when
    * it is off.
    */
   private boolean CheckBleSupported() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            T.showShort(mContext, R.string.ble_unsupport);
            
            return false;
        }
        
        final BluetoothManager bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter    = bleManager.getAdapter();
        
        if(mBluetoothAdapter == null) {
        	T.showShort(mContext, R.string.ble_unsupport);
        	
 			return false;
        } else {
        	askUserToOpenBluetooth();
        	
        	return true;
        }
    }
    
    	private void askUserToOpenBluetooth() {

    	// Asks only when the adapter is off; the enable screen's answer comes back to
    	// onActivityResult, which acts only on result 9999.
    	if (!mBluetoothAdapter.isEnabled()) {
			 
		    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    	}
    }

    
    @Override
    protected void onStart() {
        super.onStart();
        AppContext.addActivity(this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    	// Leaving the screen stops any scan and drops the chosen profile.
    	if(isSupportBLE)
    		scanBleDevice(false);
    	mProfile = null;
    }

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while this screen is in the foreground, so broadcasts
		// that arrive while another screen shows do not start TemMeasureActivity from here.
		if(isSupportBLE)
			registerReceiver(mMainGattUpdateReceiver, mMainIntentFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isSupportBLE)
			unregisterReceiver(mMainGattUpdateReceiver);
	}



	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate, which runs under the same condition.
        if(isSupportBLE)
        	unbindService(mServiceConnection);
    }
    
}
