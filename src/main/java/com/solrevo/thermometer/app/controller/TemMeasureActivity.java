/*
 * Runs the live temperature-measurement screen. It shows readings from the Bluetooth LE service,
 * lets the user pick symptoms, and ends the session by saving or discarding the readings collected
 * in AppContext. Readings arrive as broadcasts handled by mGattUpdateReceiver, which is registered
 * in onResume and unregistered in onPause, and each one passes through displayData to the dial,
 * maximum and elapsed-time labels. An EventBus string "end" opens a save prompt whose buttons lead
 * to saveData or endTemp, and both paths disconnect the shared service and finish. The static
 * isRuning flag is set in initData, cleared in onDestroy and reported through getActive.
 */
package com.solrevo.thermometer.app.controller;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.BaseDataManager;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.bluetooth.BluetoothLeService;
import com.solrevo.thermometer.app.bluetooth.base.BleService;
import com.solrevo.thermometer.app.bluetooth.base.Characteristic;
import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.db.biz.ExaminationDao;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.db.biz.TemperatureDao;
import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.model.Event;
import com.solrevo.thermometer.app.model.Examination;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.model.SymptomItem;
import com.solrevo.thermometer.app.model.json.BleDeviceJson;
import com.solrevo.thermometer.app.util.FileUtil;
import com.solrevo.thermometer.app.util.OperateDate;
import com.solrevo.thermometer.app.util.OperateHardware;
import com.solrevo.thermometer.app.util.T;
import com.solrevo.thermometer.app.view.CircleProgressBarView;
import com.solrevo.thermometer.app.view.HorizontalListView;
import com.solrevo.thermometer.app.view.SymptomListViewAdapter;
import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;

/**
 * The activity is its own click listener, so the analyze label and the end button of the
 * disconnect dialog share one onClick switch.
 */
public class TemMeasureActivity extends MenuActivity implements  View.OnClickListener{
	private static final String TAG = TemMeasureActivity.class.getSimpleName();
	/**
	 * Static so getActive can answer without an instance; it is true from initData until
	 * onDestroy.
	 */
	private static boolean isRuning = false;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 症状项列表
     */
    List<SymptomItem> symptoms;

	private View mContentView;
	private Profile mProfile;

	/**
	 * Static copy of AppContext.getBleService(), assigned in initData; onRestart, the receiver,
	 * endTemp and onDestroy all rely on initData having run first.
	 */
	private static BluetoothLeService bleService;
	/**
	 * mNewTemp holds the latest parsed reading; mMaxTemp only rises through updateMaxTemp and
	 * starts at 0, so the first positive reading sets it.
	 */
	private float mNewTemp,mMaxTemp;
	/**
	 * Time of the last back press, which onKeyDown compares against to require two presses within
	 * 2000 ms.
	 */
	private long mExitTime;
	/**
	 * Whether the symptom panel is in its shown state; showSysAnimation and showSysDilog read and
	 * flip it so each animation runs once per transition.
	 */
	private boolean sysptomState = false;
    /**
     * Chart series text built by getCurveData; the empty form "[[]]" keeps a closing "]]" that
     * serves as the insertion point for each reading.
     */
    private String  splineTemp = "[[]]";
    private String  areaSplineTemp = "[[]]";
	private HorizontalListView symptomListView;
	private Dialog mSymptomDialog;
	private CircleProgressBarView bgView;
	private TextView  tvMaxTemp, tvTime;
	private TextView  tvAnalyze;
	private RelativeLayout rlDialog;
	private RelativeLayout layout;
	private String mDeviceName;
	private String mDeviceAddress;
	/**
	 * Monitoring start in epoch milliseconds from the launching intent, or 0 if absent;
	 * displayData measures elapsed time from it.
	 */
	private long monitorBeginTime;
    private String mDeviceId   =   null;
    /**
     * Power value attached to the next event record and then cleared, so it is written with at
     * most one event.
     */
    private String ePower = null;

	/**
	 * Non-cancelable dialog built once in createDisDialog; connection broadcasts and onRestart
	 * show or dismiss it.
	 */
	private AlertDialog  disDialog;

    /**定位管理器*/
	private LocationManager locationManager;

    /**当前定位*/
	private Location location;

    /**定位监听器*/
	public final LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			// A disabled provider is passed on as null, so updateWithNewLocation logs that no
			// position is available.
			updateWithNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d("Latitude", "enable");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d("Latitude", "status");
		}

	};

    /**定位提供者*/
	private String provider;

    /**当前设备的定位*/
    private double[] mLocaltion = new double[2];

    /**
     * Device description filled in by initStatistics and location updates; the whole object is
     * rewritten to the device file each time.
     */
    private BleDeviceJson bleDeviceJson = new BleDeviceJson();

    /**设备信息是否已读取完成*/
    private boolean isAVAILABLE = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
		EventBus.getDefault().register(this);
		// When state was saved, the profile id stored by onSaveInstanceState restores the shared
		// operator profile and the activity finishes; the setup below still runs in this call.
		if (savedInstanceState != null) {
			int profileId = savedInstanceState.getInt("profile_id");
			mProfile =  ProfileDao.getProfileById(mContext, profileId);
			AppContext.theOpPerson.setProfile(mProfile);
			this.finish();
		}
		// The layout is inflated by hand and passed through setMenu to LoadMenu instead of being
		// set directly.
		mContentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_tem_measure, null);
		mProfile =  AppContext.theOpPerson.getProfile();
		setMenu(mContentView);
    	// findViews must come before initData, which sets the adapter on symptomListView and
    	// writes to the text views through displayData.
    	findViews();
    	initData();
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onEvent(String isEndByUser) {

        Log.i(TAG, "onEvent：" + isEndByUser);
		if (isEndByUser.equals("end")) {
			// With no collected readings there is nothing to save, so the screen ends at once with
			// a toast.
			if (AppContext.getBleTemps().isEmpty()) {
				T.showShort(mContext, R.string.t_save_no_data);
				endTemp();
			} else {
                // The positive button, labelled with the cancel text, ends without saving, while
                // the negative button, labelled save, runs myCompleteListener.
                new AlertDialog.Builder(mContext, R.style.HoloDialog)
                        .setMessage(getString(R.string.dialog_save_message))
                        // 是否提示保存
                        .setTitle(getString(R.string.dialog_save_title))
                        // 标题
                        .setPositiveButton(getString(R.string.dialog_save_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                endTemp();// 结束测温
                            }
                        })
                        .setNegativeButton(getString(R.string.save), myCompleteListener).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                      // However the prompt closes, the service is told that the end came from the
                      // user.
                      bleService.setEndByUser();
                    }
                }).create().show();
			}
		}

	}

    /**
     * Requires mProfile to be set, because the bar title is the profile name.
     */
    private void setMenu(View mContentView) {
        LoadMenu(mContentView);
        showDot(0);
        setBarName(mProfile.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Makes the curve action visible; onOptionsItemSelected handles it.
        menu.findItem(R.id.action_curve).setVisible(true);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_curve:
                // The curve needs at least one reading; otherwise a toast explains why nothing
                // opens.
                if (AppContext.getBleTemps().size() > 0) {
				// getCurveData must run before jumpToSecond so the intent carries series built
				// from the current readings.
				getCurveData();
				jumpToSecond();
                }else
                    T.showShort(mContext, R.string.t_tempact_to_curve);
                break;
            default:
                break;

        }
		return super.onOptionsItemSelected(item);
	}


	/**
	 * 数据初始化
	 * 
	 */
	private void initData() {
		BaseDataManager bdm = BaseDataManager.getInstance(this);
		symptoms = bdm.getBabySymptoms();

		// Clears the selection shared with the symptom adapter so each session starts empty;
		// onClick and saveData read this same list.
		AppContext.theOpPerson.symptoms.clear();
		isRuning = true;
		symptomListView.setAdapter(new SymptomListViewAdapter(
				mContext, symptoms));
		symptomListView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// A non-empty selection opens the bottom symptom dialog; once the
						// selection is emptied, the dialog is dismissed.
						if (AppContext.theOpPerson.symptoms.size() != 0) {
							showSysDilog();
						} else {
							mSymptomDialog.dismiss();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
        bleService = AppContext.getBleService();
		Intent itent =    this.getIntent();
        mDeviceName  = itent.getStringExtra("DeviceName");
        mDeviceAddress   = itent.getStringExtra("DeviceAddress");
        monitorBeginTime  =   itent.getLongExtra("MonitorBeginTime",0);
		String mFirstTemp =    itent.getStringExtra("FirstTemp");
		// The first reading from the launching intent is shown immediately; displayData ignores a
		// null or empty value.
		displayData(mFirstTemp);
        createDisDialog();

	}
	/**连接事件记录*/
    protected void connectEvent(String  connectTime) {
        Event  connectEvent = new Event();
        connectEvent.setDeviceId(mDeviceId);
        connectEvent.setTime(connectTime);
        connectEvent.setEvent("10");
        if(ePower != null){
            connectEvent.setPower(ePower);
            ePower  =  null;
        }
        FileUtil.writeFile(mContext, mDeviceId, Event.jarseEvent(connectEvent), true);
    }
	/**
	 * 应用设备状态管理
	 */
    private void initStatistics() {
        try {
            bleDeviceJson.setDeviceId(mDeviceId);
            bleDeviceJson.setName(mDeviceName);
            String eVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionName;
            String[] client = {"Android",eVersionName};
            bleDeviceJson.setClient(client);
            FileUtil.writeFile(mContext, mDeviceId, BleDeviceJson.bleJsonTojsonObj(bleDeviceJson), false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancel and outside touches are disabled, so the dialog's end button, routed by onClick to
     * saveData, is its only way out.
     */
    private   void createDisDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_autoend,null);
        final  Button temp_end;
        temp_end = (Button) view.findViewById(R.id.btn_temp_end);
        temp_end.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.HoloDialog);
        builder.setView(view);
        disDialog = builder.create();
        disDialog.setCancelable(false);
        disDialog.setCanceledOnTouchOutside(false);
    }

	/**
	 * 温度数据显示（更新ui数据）
	 */
	private void displayData(String data) {
		// Null and empty strings are skipped, so the dial, maximum and time labels keep their
		// previous values.
		if (data != null && !"".equals(data)) {
			mNewTemp = Float.parseFloat(data);
			bgView.setDegree(mNewTemp);
			updateMaxTemp(mNewTemp);
			long currtime =System.currentTimeMillis();
			// The elapsed label appears only after two minutes: a start at 0 and a clock at 150000
			// ms gives 150000 > 120000, so the formatted span is shown.
			if((currtime - monitorBeginTime) > 2*60*1000){
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(getString(R.string.temperature_start_time) + OperateDate.getBeapartTime(currtime - monitorBeginTime));
			}
		}
	}

	private void updateMaxTemp(float temp) {
		// The comparison is strict, so an equal reading does not rewrite the label; with a maximum
		// of 37.2, 37.2 leaves it and 37.5 replaces it.
		if(temp > mMaxTemp) {
			mMaxTemp = temp;
			tvMaxTemp.setText(getString(R.string.temp_max) + mMaxTemp + getString(R.string.temp_symbol));

		}
	}


	/**
	 * 页面控件引用
	 */
	private void findViews() {
		 symptomListView = (HorizontalListView) mContentView
				.findViewById(R.id.ble_temp_scan_symptom_list);
		bgView= (CircleProgressBarView)mContentView.findViewById(R.id.circleProgressBarView);
		bgView.setContext(this);

		layout = (RelativeLayout) mContentView
				.findViewById(R.id.ble_temp_scan_lout);

		tvAnalyze = (TextView) mContentView
				.findViewById(R.id.tv_analyze);
		tvAnalyze.setOnClickListener(this);

		 tvMaxTemp = (TextView)  mContentView
				.findViewById(R.id.ble_temp_scan_title_high_temp);
		 tvTime = (TextView)  mContentView.findViewById(R.id.ble_temp_scan_title_high_duration);
		rlDialog = (RelativeLayout) mContentView.findViewById(R.id.ble_rl_analyze);
		rlDialog.setOnClickListener(this);

	}
	/**
	 * 判断页面状态
	 */

	@Override
	public void onResume() {
		super.onResume();
		// Receiving only while in the foreground means broadcasts are missed in the background;
		// onRestart replays the service's latest values to cover that gap.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Unless the service reports connection state 2, the disconnect dialog is shown on return.
		if(bleService.getConnectionState() != 2){
			disDialog.show();
		}
		// A service temperature of 0 is treated as no reading yet and is not displayed.
		if(bleService.getNewTemp() != 0){
			displayData("" + bleService.getNewTemp());
		}

        Log.i(TAG,"onresume:"+System.currentTimeMillis());
		// The service maximum is passed through updateMaxTemp, so it only takes effect if it
		// exceeds the local one.
		updateMaxTemp(bleService.getMaxTemp());

	}
	/**频率气泡*/
    private void frequencyEvent(String frequency) {
        // Builds a frequency event tagged "20" with the current date, consuming any pending
        // ePower.
        Event  frequencyEvent = new Event(mDeviceId, OperateDate.getNowDate(), "20", frequency);
        if(ePower != null){
            frequencyEvent.setPower(ePower);
            ePower  =  null;
        }
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Clears the running flag, then releases the service connection with the same initialize
		// and disconnect pair used by endTemp.
		isRuning = false;
        bleService.initialize();
        bleService.disconnect();
        EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
	}
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case   R.id.tv_analyze:
                // Results need at least one selected symptom; otherwise a toast asks for one.
                if (AppContext.theOpPerson.symptoms.size() != 0) {
                    intent =  new Intent();
                    intent.setClass(getApplicationContext(),ResultsActivity.class);
                    startActivity(intent);
                } else {
                    T.showShort(mContext, R.string.t_tempact_analyze_no_select);
                }
                break;
            case   R.id.btn_temp_end:
                // The end button of the disconnect dialog saves whatever was collected and leaves
                // the screen.
                saveData();
                break;
        }
    }

    /**
	 * 显示症状选择动画
	 */
	public void showSysAnimation() {
		if (AppContext.theOpPerson.symptoms.size() != 0) {
			// Fade-in runs only on the step from hidden to exactly one symptom, and fade-out only
			// on the step to none while shown; going from 1 to 2 symptoms does nothing because
			// sysptomState is already true.
			if (AppContext.theOpPerson.symptoms.size() == 1 && sysptomState == false) {
				Animation SystomAnimation = AnimationUtils
						.loadAnimation(this, android.R.anim.fade_in);
				// setFillAfter keeps each animation's end state, so the list and label stay where
				// the animation left them.
				SystomAnimation.setFillAfter(true);
				Animation tvAnimation = AnimationUtils
						.loadAnimation(this, R.anim.tv_up);
				tvAnimation.setFillAfter(true);
				symptomListView.startAnimation(SystomAnimation);
				tvAnalyze.setVisibility(View.VISIBLE);
				tvAnalyze.startAnimation(tvAnimation);
				sysptomState = true;
			}
		} else {
			if (AppContext.theOpPerson.symptoms.size() == 0 && sysptomState) {
				sysptomState = false;
				Animation SystomAnimation = AnimationUtils
						.loadAnimation(this, android.R.anim.fade_out);
				Animation tvAnimation = AnimationUtils
						.loadAnimation(this, R.anim.tv_down);
				SystomAnimation.setFillAfter(true);
				tvAnimation.setFillAfter(true);
				symptomListView.startAnimation(SystomAnimation);
				tvAnalyze.startAnimation(tvAnimation);
			}
		}

	}

    /**分析对话框*/
	private void showSysDilog() {

		// A new dialog is built only when none is showing, so repeated selections do not stack
		// dialogs.
		if (mSymptomDialog == null || !mSymptomDialog.isShowing()) {
			mSymptomDialog = new Dialog(this,
					R.style.SymptomDialog);
			// rlDialog can have only one parent, so it is detached from the layout before becoming
			// the dialog content; the dismiss listener puts it back.
			layout.removeView(rlDialog);
			tvAnalyze.setVisibility(View.VISIBLE);
			mSymptomDialog.setContentView(rlDialog);
			Window dialogWindow = mSymptomDialog.getWindow();
			WindowManager.LayoutParams params = mSymptomDialog.getWindow()
					.getAttributes();
			// The dialog spans the full screen width and is 170 dp tall, anchored at the bottom
			// left.
			params.width = OperateHardware.getSreenWidth(mContext);
			params.height = OperateHardware.dip2px(mContext, 170);
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);// 底部靠左

			dialogWindow.setAttributes(params);// 设置生效

			mSymptomDialog.show();
			sysptomState = true;
			mSymptomDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Replacing the dialog content releases rlDialog, so it can be
							// re-added to layout at 140 dp high, aligned to the bottom.
							mSymptomDialog.setContentView(R.layout.activity_light);
							RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									OperateHardware.dip2px(mContext, 140));
							rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							layout.addView(rlDialog, rl);
							tvAnalyze.setVisibility(View.GONE);
							sysptomState = false;
						}
					});
		}
	}

	/**
	 * 采集曲线数据跳转
	 */
	public void jumpToSecond() {
		Intent intent = new Intent();
		intent.setClass(mContext, TemMeasureLineActivity.class);
		intent.putExtra("From", "Temperature");
        // The maximum is rounded to one decimal with US symbols so the separator is always a dot
        // that Float.parseFloat can read; 37.46 becomes "37.5" and then 37.5f.
        intent.putExtra("MaxTemp", Float.parseFloat(new DecimalFormat("##.0", new DecimalFormatSymbols(Locale.US)).format(mMaxTemp)));
        intent.putExtra("NewTemp", mNewTemp + "");
        intent.putExtra("splineTempJson", splineTemp);
        intent.putExtra("areaSplineTempJson", areaSplineTemp);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}



    /**曲线数据获取*/
    private int getCurveData(){
        // Each reading is inserted before the final "]]": readings (1000, 36.5) then (2000, 37.0)
        // give "[[1000,36.5],[2000,37.0]]", and the area series places
        // Constants.MIN_LOW_TEMPERATURE between the time and the reading in each entry.
        splineTemp = "[[]]";
        areaSplineTemp = "[[]]";
        List<BleTemperature>  tempList  = AppContext.getBleTemps();
        for (int i = 0; i < tempList.size(); i++) {
            BleTemperature temp = tempList.get(i);
            if (i == 0) {
                splineTemp = splineTemp.replace("]]", temp.getTime().getTime() + ","
                        + temp.getTemp() + "]]");
                areaSplineTemp = areaSplineTemp.replace("]]", temp.getTime().getTime() + ","
                        +Constants.MIN_LOW_TEMPERATURE+","+ temp.getTemp() + "]]");
            } else {
                splineTemp = splineTemp.replace("]]", "]," + "[" + temp.getTime().getTime() + ","
                        + temp.getTemp() + "]]");
                areaSplineTemp = areaSplineTemp.replace("]]", "]," + "[" + temp.getTime().getTime() + ","
                        +Constants.MIN_LOW_TEMPERATURE+","+ temp.getTemp() + "]]");
            }
        }
        return tempList.size();
    }

	/**
	 * 蓝牙连接所需要的数据
	 * 
	 * @return
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		// The action strings must match exactly those the service broadcasts for
		// mGattUpdateReceiver to receive them.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.solrevo.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED_VERIFILY");
		intentFilter.addAction("com.solrevo.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
            Log.d(TAG, "BroadcastReceiver action=" + action);
			if ("com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
			   	// A connection broadcast closes the disconnect dialog if it is showing.
			   	if(disDialog != null&&disDialog.isShowing()){
                   disDialog.dismiss();
				}
			} else if ("com.solrevo.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                disDialog.show();
			} else if ("com.solrevo.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String temp = intent.getStringExtra("com.solrevo.bluetooth.le.EXTRA_DATA");
				// Each reading updates both the menu text and the dial through displayData.
				setMenuTempText(getString(R.string.maina_menutxt) + temp + getString(R.string.temp_symbol));
				displayData(temp);
                // Until isAVAILABLE is set, each data broadcast requests at most one
                // characteristic read, in the order battery level (while it is -1), hardware
                // version, then software version.
                if (isAVAILABLE != true) {
                    if (bleService.getBatteryLevel() == -1) {
                        BluetoothGattCharacteristic battCharacter = bleService.getGattService(BleService
                                .BATTERY_SERVICE_1_1).
                                getCharacteristic(Characteristic.BATTERY_LEVEL);
                        bleService.readCharacteristic(battCharacter);
                    } else if (bleService.getHardWareVersion() == null) {
                        BluetoothGattCharacteristic hardWareVersionCharacteristic = bleService.getGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")).
                                getCharacteristic(Characteristic.BLE_HARDWARE);
                        bleService.readCharacteristic(hardWareVersionCharacteristic);

                    } else if (bleService.getSoftWareVersion() == null) {
                        BluetoothGattCharacteristic softWareVersionCharacteristic = bleService.getGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")).
                                getCharacteristic(Characteristic.BLE_SOFTWARE);
                        bleService.readCharacteristic(softWareVersionCharacteristic);
                        // The flag is set when the software read is requested, not when its value
                        // arrives, so the sequence stops after that request.
                        isAVAILABLE = true;
                    }
                }
			}
		}
	};

    /**
     * 获取位置信息
     */
    private void setLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        getProvider();
        location = locationManager.getLastKnownLocation(provider);
        updateWithNewLocation(location);
        // Updates are requested every 2000 ms or 10 m, whichever comes first, and go to
        // mLocationListener.
        locationManager.requestLocationUpdates(provider, 2000, 10, mLocationListener);
    }

    /**
     * 获取信息提供者
     */
    private void getProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);// 较高精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);// 允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
        // With enabledOnly true, only a provider that is currently enabled can be returned.
        provider = locationManager.getBestProvider(criteria, true); // 获取最佳定位提供者
    }

    private void updateWithNewLocation(Location location) {
        String latLongString;
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Latitude goes in index 0 and longitude in index 1, matching how saveData reads them;
            // both stay 0 until a fix arrives.
            mLocaltion[0] = lat;
            mLocaltion[1] = lng;
            bleDeviceJson.setLoc(mLocaltion);
            bleDeviceJson.setHardware(bleService.getHardWareVersion());
            bleDeviceJson.setSoftware(bleService.getSoftWareVersion());
            // Each fix rewrites the whole device file with the new position and the service's
            // current version strings.
            FileUtil.writeFile(mContext, mDeviceId, BleDeviceJson.bleJsonTojsonObj(bleDeviceJson), false);
            latLongString = "纬度:" + lat + "/n经度:" + lng;
        } else {
            latLongString = "无法获取地理信息";
        }
        Log.d(TAG, "您当前的位置是:" + latLongString+getAddressbyGeoPoint(location));
    }

    // 根据地理坐标获得地址信息

    private List<Address> getAddressbyGeoPoint(Location location) {
        // Returns null for a null location or when the geocoder throws; at most one address is
        // requested.
        List<Address> result = null;
        try {
            if (location != null) {
                Geocoder gc = new Geocoder(this, Locale.getDefault());
                result = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**结束测温数据保存*/
    private DialogInterface.OnClickListener myCompleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            saveData();
        }
    };
    /**结束测温*/
    private void endTemp() {
        // Resets the menu temperature text, releases the Bluetooth connection, then finishes this
        // screen.
        setMenuTempText(R.string.menua_temp);
        bleService.initialize();
        bleService.disconnect();
        this.finish();// 返回到第一个页面
    }

	/**
	 * 结束测温
	 * 
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back must be pressed twice within 2000 ms: the first press only shows a toast and
			// records its time, and a press at 10000 ms after one at 9000 ms ends the session.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				T.showShort(mContext, R.string.t_tempact_back);
				mExitTime = System.currentTimeMillis();
			} else {
                endTemp();
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 结果数据保存
	 * 
	 */
	protected void saveData() {
		String symp = "";
		if (!AppContext.theOpPerson.symptoms.isEmpty()) {
			for (Integer it : AppContext.theOpPerson.symptoms) {
				// Selected symptoms are 1-based indices into symptoms, hence it - 1; selections 2
				// and 5 join items 1 and 4, and the last comma is then cut.
				SymptomItem si = symptoms.get(it - 1);
				symp += si.getText() + ",";
			}
			symp = symp.substring(0, symp.lastIndexOf(","));
		}
		if (AppContext.getBleTemps().isEmpty()) {
			T.showShort(mContext, R.string.t_save_no_data);
			endTemp();
		} else {
			// 保存数据
			Examination exam = new Examination();
			exam.setFeatures(symp);
			exam.setTemperature(0);
			exam.setLongitude(mLocaltion[1]);
			exam.setLatitude(mLocaltion[0]);
			exam.setCreate_date(OperateDate.DateToString(OperateDate.getSysDate(), 3));
			exam.setProfile_id(mProfile.getId());
			// The new exam id is stamped on every reading before the readings are written, linking
			// them to this exam.
			int examId = ExaminationDao.createExamination(mContext, exam);
			
			List<BleTemperature> newTemps = new ArrayList<BleTemperature>();
			// Popping empties the shared store, so the readings are moved rather than copied and a
			// later save finds nothing to write.
			while (!AppContext.getBleTemps().isEmpty()) {
				BleTemperature bt = AppContext.getBleTemps().pop();
				bt.setExamId(examId);
				newTemps.add(bt);
			}
			// 保存温度信息
			TemperatureDao.createTemperatuesDesc(mContext, newTemps);
            endTemp();
		}
	}
    @Override
    protected void onStart() {
        super.onStart();
        // Registers this screen with AppContext's activity list each time it becomes visible.
        AppContext.addActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the FlurryAgent session whenever the screen stops.
        FlurryAgent.onEndSession(this);

    }
    @Override
    protected void onSaveInstanceState(Bundle   outState){
        super.onSaveInstanceState(outState);
        // Stores the profile id that onCreate reads back when the activity is recreated.
        outState.putInt("profile_id", mProfile.getId());
    }
    /**
     * 返回是否活跃
     * @return isRuning
     */
    public static boolean getActive()
    {
        // Lets other components check whether this screen is live without holding a reference to
        // it.
        return isRuning;
    }
	
}
