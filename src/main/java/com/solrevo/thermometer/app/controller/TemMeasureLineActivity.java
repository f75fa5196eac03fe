/*
 * Displays a temperature curve for the current profile in a WebView chart page and, when opened
 * for live measuring, keeps it updated from Bluetooth LE broadcasts. onCreate reads the "From"
 * extra, binds the views, fills the header and loads the bundled HTML page, then installs a
 * WebViewClient whose onPageFinished pushes the JSON series and the chart size into page
 * JavaScript functions. In "Temperature" mode a BroadcastReceiver is registered in onResume and
 * unregistered in onPause. Each data broadcast updates the text views and the running maximum,
 * appends a point to areaSplineTempJson and calls appendWithPoint, so intent data and live
 * readings share those fields.
 */
package com.solrevo.thermometer.app.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.bluetooth.BluetoothLeService;
import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.util.OperateHardware;
import com.flurry.android.FlurryAgent;

public class TemMeasureLineActivity extends Activity {

	private LinearLayout lLayout;
	
	/**
	 * Holds this activity so the anonymous WebViewClient can pass it as the context for its
	 * progress dialog.
	 */
	private TemMeasureLineActivity mContext;
	
	private final static String TAG = TemMeasureLineActivity.class
			.getSimpleName();

	private WebView webvCurve;

	// to display the title
	private TextView tvTitle;
	// to display the temperature just gained
	private TextView tvNewTemp;
	// to display the max temperature
	private TextView tvMaxTemp;

	private String splineTempJson;
	/**
	 * JSON array of [time, min, temp] points that always ends in "]]"; live readings are appended
	 * by replacing that tail. The default is overwritten by the intent extra in initViews.
	 */
	private String areaSplineTempJson = "[[]]";

	/**
	 * Highest reading so far; it starts from the "MaxTemp" extra, and the receiver raises it.
	 */
	private float mMaxTemp;
	/**
	 * Ceiling of mMaxTemp, sent to the page as the chart's upper bound.
	 */
	private int intMaxTemp;
	/**
	 * Fixed lower bound sent with every chart call; it is also the base value of each appended
	 * area point.
	 */
	private float intMinTemp = Constants.MIN_LOW_TEMPERATURE;
	private ProgressDialog mProgressDialog;
	private BluetoothLeService mBluetoothLeService;
	private Dialog mDisDialog;
	private String mFromTag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tem_measure_line);
		mContext = this;
		// Where this screen was opened from ("Record" or "Temperature")
		mFromTag = getIntent().getStringExtra("From");
		findView();
		initViews();
		showGraph();
	}

	private void findView() {
		lLayout = (LinearLayout) findViewById(R.id.ble_temp_scan_line_lout);
		tvTitle = (TextView) findViewById(R.id.curve_title);
		tvNewTemp = (TextView) findViewById(R.id.curve_recent_temp);
		tvMaxTemp = (TextView) findViewById(R.id.curve_high_temp);
		webvCurve = (WebView) findViewById(R.id.mv_tem_curve);
		findViewById(R.id.curvefinish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TemMeasureLineActivity.this.finish();
			}
		});
	}

	private void initViews() {
		
		getActionBar().hide();//避免显示系统的ActionBar
		
		// Set the big title
		Profile profile = AppContext.theOpPerson.getProfile();
		// "Record" hides the latest-reading line and builds no receiver; any other tag shows it
		// and builds one, though the lifecycle methods register it only for "Temperature".
		if (mFromTag.equals("Record")) {
			tvNewTemp.setVisibility(View.GONE);
			tvTitle.setText(profile.getName()
					+ getString(R.string.temp_curve_temprecord));
		} else {
			tvTitle.setText(String.format(getResources().getString(
					R.string.tempa_title), profile.getName()));
			tvNewTemp.setVisibility(View.VISIBLE);
			tvNewTemp.setText(getString(R.string.temp_curve_neartemp)
					+ getIntent().getStringExtra("NewTemp")
					+ getString(R.string.temp_symbol));
			// Create the BroadcastReceiver
			addBroadcastReceiver();
		}

		// Get data from intent
		mMaxTemp = getIntent().getFloatExtra("MaxTemp", 0.0f);
		splineTempJson = getIntent().getStringExtra("splineTempJson");
		areaSplineTempJson = getIntent().getStringExtra("areaSplineTempJson");

		// Init values
		intMaxTemp = (int) Math.ceil(mMaxTemp);
		tvMaxTemp.setText(getString(R.string.temp_curve_maxtemp) + mMaxTemp
				+ getString(R.string.temp_symbol));

		// Graph settings
		webvCurve.getSettings().setJavaScriptEnabled(true);
		webvCurve.getSettings().setSupportZoom(true);
		webvCurve.setWebChromeClient(new WebChromeClient());
		webvCurve.loadUrl("file:///android_asset/index.html");// android
																// assets
	}

	private void showGraph() {
		// The dialog shown in onPageStarted is dismissed in onPageFinished, and the chart
		// functions are called only then, once the page script exists.
		webvCurve.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Show a progress dialog while the page loads
				mProgressDialog = new ProgressDialog(mContext, R.style.HoloDialog);
				mProgressDialog
						.setTitle(getString(R.string.temp_curve_wait));
				mProgressDialog
						.setMessage(getString(R.string.temp_curve_loading));
				mProgressDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressDialog.dismiss();
				super.onPageFinished(view, url);
				// Both branches make the same two calls; "Record" sends the data before the size,
				// live mode sends the size first.
				if (mFromTag.equals("Record")) {
					webvCurve.loadUrl("javascript:appendTempWithJson('"
							+ splineTempJson + "','" + areaSplineTempJson + "','"
							+ intMinTemp + "','" + intMaxTemp + "')");
					// Sizes are converted from pixels to dip with px2dip before being passed to
					// the page.
					webvCurve.loadUrl("javascript:updateHeightWidth('"
							+ OperateHardware.px2dip(getApplicationContext(),
									webvCurve.getHeight())
							+ "','"
							+ OperateHardware.px2dip(getApplicationContext(),
									webvCurve.getWidth()) + "')");
				} else {
					webvCurve.loadUrl("javascript:updateHeightWidth('"
							+ OperateHardware.px2dip(getApplicationContext(),
									webvCurve.getHeight())
							+ "','"
							+ OperateHardware.px2dip(getApplicationContext(),
									webvCurve.getWidth()) + "')");
					webvCurve.loadUrl("javascript:appendTempWithJson('"
							+ splineTempJson + "','" + areaSplineTempJson + "','"
							+ intMinTemp + "','" + intMaxTemp + "')");
				}
			}
		});
	}

	private void addBroadcastReceiver() {
		// Only created here; registration happens in onResume.
		mLineGattUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				Log.d(TAG, "BroadcastReceiver action=" + action);
				if ("com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
					Log.i(TAG, "CONNECTED");
					// A reconnect closes the disconnect dialog if it is showing.
					if (mDisDialog != null && mDisDialog.isShowing()) {
						mDisDialog.cancel();
					}
				} else if ("com.solrevo.bluetooth.le.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					Log.i(TAG, "DISCONNECTED");
					// The dialog is built once and reshown on later disconnects.
					if (mDisDialog == null) {
						disDialog();
					} else {
						mDisDialog.show();
					}
				} else if ("com.solrevo.bluetooth.le.ACTION_DATA_AVAILABLE"
						.equals(action)) {
					// The reading arrives as a string extra and is parsed to a float.
					float temp = Float.parseFloat(intent
							.getStringExtra("com.solrevo.bluetooth.le.EXTRA_DATA"));
					tvNewTemp.setText(getString(R.string.temp_curve_neartemp)
							+ temp + getString(R.string.temp_symbol));
					
					// Readings of 42 or more are left out here as in the plotting below.
					if (temp > mMaxTemp && temp < Constants.MAX_HIGH_TEMPERATURE) {
						tvMaxTemp.setText(getString(R.string.temp_curve_maxtemp)
								+ temp + getString(R.string.temp_symbol));
						mMaxTemp = temp;
						intMaxTemp = (int) Math.ceil(temp);
					}
					// Only positive readings below the upper limit are plotted. Example: with a
					// maximum of 37.0, a reading of 37.4 sets the max text to 37.4 and intMaxTemp
					// to 38, then appends the point. A reading at or above the limit changes only
					// the latest-reading text.
					if(temp >0 &&temp <Constants.MAX_HIGH_TEMPERATURE){
						long time = System.currentTimeMillis();
						// Example: "[[]]" becomes "[[],[t,min,37.4]]".
						areaSplineTempJson = areaSplineTempJson.replace("]]", "],[" + time
								+ "," + intMinTemp + "," + temp + "]]");
						Log.i(TAG, "areaSplineTempJson：" + areaSplineTempJson);
						// In order to insure the adaption for different phone, we
						// should use the px2dip function
						webvCurve.loadUrl("javascript:updateHeightWidth('"
								+ OperateHardware.px2dip(getApplicationContext(),
										webvCurve.getHeight())
								+ "','"
								+ OperateHardware.px2dip(getApplicationContext(),
										webvCurve.getWidth()) + "')");
						webvCurve.loadUrl("javascript:appendWithPoint(" + time+ ","
								+ temp + ",'" + areaSplineTempJson + "',"
								+ intMinTemp + "," + intMaxTemp + ")");
					}

				}
			}
		};
	}

	/**
	 * Builds the disconnect dialog with its end button hidden; it cannot be cancelled by back or
	 * outside touch, so it stays until a connected broadcast cancels it.
	 */
	private void disDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View layout= inflater.inflate(R.layout.dialog_autoend, null);
		Button temp_end = (Button) layout.findViewById(R.id.btn_temp_end);
		temp_end.setVisibility(View.GONE);
		
		temp_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.HoloDialog);
		builder.setView(layout);
		mDisDialog = builder.create();
		mDisDialog.setCancelable(false);
		mDisDialog.setCanceledOnTouchOutside(false);
		mDisDialog.show();
	}
	
	public LinearLayout getLayout() {
		return lLayout;
	}

	/**
	 * Matches exactly the three actions the receiver handles.
	 */
	private static IntentFilter makeLineGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrevo.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.solrevo.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.solrevo.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.addActivity(this);
		// The service reference is taken only in live mode and is cleared again in onStop.
		if (mFromTag.equals("Temperature")) {
			mBluetoothLeService = AppContext.getBleService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mFromTag.equals("Temperature")) {
			// Pairs with the registration in onResume, so readings are handled only while the
			// screen is in the foreground.
			unregisterReceiver(mLineGattUpdateReceiver);// receiver broadcast
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mFromTag.equals("Temperature")) {
			registerReceiver(mLineGattUpdateReceiver,
					makeLineGattUpdateIntentFilter());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		if (mFromTag.equals("Temperature")) {
			mBluetoothLeService = null;
		}
	}
	private BroadcastReceiver mLineGattUpdateReceiver;
}
