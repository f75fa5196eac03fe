/*
 * Shows the possible diseases for the current person's recorded symptoms. A background thread
 * picks age-specific analysis data and cold-medicine lists, runs the analysis, and fills listImg
 * (at most five diseases, shown as sized buttons) and listText (shown in a list). It then posts
 * message 1 to Mhandler, which updates the views on the main thread. Clicking a disease opens
 * FeatureActivity with its name. The cold button loads medicine lists off the main thread and
 * posts message 2 to open MedicineDialog.
 */
package com.solrevo.thermometer.app.controller;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.BaseDataManager;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.biz.Analysis;
import com.solrevo.thermometer.app.model.Disease;
import com.solrevo.thermometer.app.model.Medicine;
import com.solrevo.thermometer.app.util.OperateHardware;
import com.solrevo.thermometer.app.view.ResultsListViewAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, list item listener and the Runnable for the analysis thread.
 */
public class ResultsActivity extends MenuActivity implements View.OnClickListener, Runnable, AdapterView.OnItemClickListener {

	private ListView lvText;
	private TextView tvStatement;
	private Button btnImg1;
	private Button btnImg2;
	private Button btnImg3;
	private Button btnImg4;
	private Button btnImg5;
	private Button btnImgIll;

	/**
	 * Diseases for the picture buttons, filled in order by run(); btnImgN shows index N-1.
	 */
	private List<Disease> listImg;
	// 列表中显示的疾病
	private List<Disease> listText;
	private MedicineDialog dialog;

	/**
	 * Set by run() from the age bracket; read under the keys "Traditional" and "Western".
	 */
	private Map<String, List<Medicine>> mapMedicine;
	private List<Medicine> listC;
	private List<Medicine> listW;

	private Thread thread;
	private Mhandler handler;

	private View mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated copy is handed to LoadMenu, while findViews looks up views in the layout
		// set by setContentView.
		mContentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.activity_results, null);
		setContentView(R.layout.activity_results);
		setMenu(mContentView);
		findViews();
		initViews();
	}

	private void setMenu(View mContentView) {
		LoadMenu(this.mContentView);
		setSlideDrawableBack();
		String title = getString(R.string.resultsa_title);
		setBarName(title);
		setTouch();
	}

	/**
	 * The handler is created before the thread starts, because run() ends by posting to it.
	 * Mhandler is built here on the main thread, so its messages are handled on that thread.
	 */
	private void initViews() {
		lvText.setOnItemClickListener(this);
		listImg = new ArrayList<Disease>();
		listText = new ArrayList<Disease>();

		initButtons();
		handler = new Mhandler();
		thread = new Thread(this);
		thread.start();
	}

	private void initButtons() {
		// Each button is a square whose side is a fixed share of screenW in fiftieths. The
		// division is done first and truncates: with screenW 1080, 1080 / 50 = 21 and 21 * 16 =
		// 336, which is then passed to OperateHardware.dip2px.
		int screenW = OperateHardware.getSreenWidth(this);

		btnImg1.setOnClickListener(this);
		btnImg1.setWidth(OperateHardware.dip2px(this, (screenW / 50
				* 16)));
		btnImg1.setHeight(OperateHardware.dip2px(this, (screenW / 50
				* 16)));

		btnImg2.setOnClickListener(this);
		btnImg2.setWidth(OperateHardware.dip2px(this, (screenW / 50
				* 14)));
		btnImg2.setHeight(OperateHardware.dip2px(this, (screenW / 50
				* 14)));

		btnImg3.setOnClickListener(this);
		btnImg3.setWidth(OperateHardware.dip2px(this, (screenW / 50
				* 15)));
		btnImg3.setHeight(OperateHardware.dip2px(this, (screenW / 50
				* 15)));

		btnImg4.setOnClickListener(this);
		btnImg4.setWidth(OperateHardware.dip2px(this, (screenW / 50
				* 12)));
		btnImg4.setHeight(OperateHardware.dip2px(this, (screenW / 50
				* 12)));

		btnImg5.setOnClickListener(this);
		btnImg5.setWidth(OperateHardware.dip2px(this, (screenW / 50
				* 11)));
		btnImg5.setHeight(OperateHardware.dip2px(this, (screenW / 50
				* 11)));

		btnImgIll.setOnClickListener(this);
		btnImgIll.setWidth(OperateHardware.dip2px(this, (screenW / 50
				* 5)));
		btnImgIll.setHeight(OperateHardware.dip2px(this, (screenW / 50
				* 5)));

		tvStatement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvStatement.setOnClickListener(this);
	}

	private void findViews() {
		lvText = (ListView) findViewById(R.id.results_list);

		btnImg1 = (Button) findViewById(R.id.results_img_1);
		btnImg2 = (Button) findViewById(R.id.results_img_2);
		btnImg3 = (Button) findViewById(R.id.results_img_3);
		btnImg4 = (Button) findViewById(R.id.results_img_4);
		btnImg5 = (Button) findViewById(R.id.results_img_5);
		btnImgIll = (Button) findViewById(R.id.results_img_ill);
		tvStatement = (TextView) findViewById(R.id.results_withoutduty);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.results_withoutduty:
			Intent intent = new Intent(ResultsActivity.this,
					StatementActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.statementin, R.anim.results);
			break;
		// Each index matches the button number. handleMessage only makes a button visible when
		// listImg has at least that many entries, so the index exists for any button shown.
		case R.id.results_img_1:
			intent = new Intent(this, FeatureActivity.class);
			intent.putExtra("DiseaseName", listImg.get(0).getName());
			startActivity(intent);
			break;
		case R.id.results_img_2:
			intent = new Intent(this, FeatureActivity.class);
			intent.putExtra("DiseaseName", listImg.get(1).getName());
			startActivity(intent);
			break;
		case R.id.results_img_4:
			intent = new Intent(this, FeatureActivity.class);
			intent.putExtra("DiseaseName", listImg.get(3).getName());
			startActivity(intent);
			break;
		case R.id.results_img_3:
			intent = new Intent(this, FeatureActivity.class);
			intent.putExtra("DiseaseName", listImg.get(2).getName());
			startActivity(intent);
			break;
		case R.id.results_img_5:
			intent = new Intent(this, FeatureActivity.class);
			intent.putExtra("DiseaseName", listImg.get(4).getName());
			startActivity(intent);
			break;
		case R.id.results_img_ill:
			// mapMedicine is assigned in run() before message 1, and the cold button only becomes
			// visible after message 1. So by the time the button can be clicked, the map is set.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					listC = mapMedicine.get("Traditional");
					listW = mapMedicine.get("Western");
					handler.sendEmptyMessage(2);
				}
			});
			thread.start();
			break;
		}
	}

	class Mhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 means the analysis in run() is done, so listImg and listText can be read
			// here.
			if (msg.what == 1) {
				lvText.setAdapter(new ResultsListViewAdapter(
						ResultsActivity.this, listText));
				// 问题图片按钮的显示
				switch (listImg.size()) {
				case 1:
					btnImg1.setVisibility(View.VISIBLE);
					btnImg1.setText(listImg.get(0).getName());
					break;
				case 2:
					btnImg1.setVisibility(View.VISIBLE);
					btnImg1.setText(listImg.get(0).getName());
					btnImg2.setVisibility(View.VISIBLE);
					btnImg2.setText(listImg.get(1).getName());
					break;
				case 3:
					btnImg1.setVisibility(View.VISIBLE);
					btnImg1.setText(listImg.get(0).getName());
					btnImg2.setVisibility(View.VISIBLE);
					btnImg2.setText(listImg.get(1).getName());
					btnImg3.setVisibility(View.VISIBLE);
					btnImg3.setText(listImg.get(2).getName());
					break;
				case 4:
					btnImg1.setVisibility(View.VISIBLE);
					btnImg1.setText(listImg.get(0).getName());
					btnImg2.setVisibility(View.VISIBLE);
					btnImg2.setText(listImg.get(1).getName());
					btnImg3.setVisibility(View.VISIBLE);
					btnImg3.setText(listImg.get(2).getName());
					btnImg4.setVisibility(View.VISIBLE);
					btnImg4.setText(listImg.get(3).getName());
					break;
				case 5:
					btnImg1.setVisibility(View.VISIBLE);
					btnImg1.setText(listImg.get(0).getName());
					btnImg2.setVisibility(View.VISIBLE);
					btnImg2.setText(listImg.get(1).getName());
					btnImg3.setVisibility(View.VISIBLE);
					btnImg3.setText(listImg.get(2).getName());
					btnImg4.setVisibility(View.VISIBLE);
					btnImg4.setText(listImg.get(3).getName());
					btnImg5.setVisibility(View.VISIBLE);
					btnImg5.setText(listImg.get(4).getName());
					break;

				}

				// 结果中有感冒时显示感冒图片按钮

				String cold = getString(R.string.resultsa_cold);
				// The cold button is shown if any picture-button disease name equals the cold
				// string resource.
				for (int i = 0; i < listImg.size(); i++) {
					if (listImg.get(i).getName().equals(cold)) {
						btnImgIll.setVisibility(View.VISIBLE);
					}
				}

			} else if (msg.what == 2) {
				// Message 2 follows the cold button thread, which has filled listC and listW from
				// mapMedicine.
				dialog = new MedicineDialog(ResultsActivity.this, listC, listW);
				dialog.show();
			}
		}
	}

	@Override
	public void run() {

		/* 数据分析最好单独放 */
		BaseDataManager baseData = BaseDataManager
				.getInstance(ResultsActivity.this);

		Analysis analysis;

		Date date = new Date();
		// Age is the difference of calendar years only, so month and day are ignored. A person
		// born three years before the current year gets 3 and the baby data.
		int age = date.getYear()
				- AppContext.theOpPerson.getProfile().getBirth().getYear();
		if (age <= 3) {
			analysis = new Analysis(baseData.getBabyAnalysisData());
			mapMedicine = baseData.getColdMedicine4Baby();
		} else if (age <= 18) {
			analysis = new Analysis(baseData.getChildrenAnalysisData());
			mapMedicine = baseData.getColdMedicine4Childen();
		} else {
			analysis = new Analysis(baseData.getAduiltAnalysisData());
			mapMedicine = baseData.getColdMedicine4Aduilt();
		}

		List<String> possibleResults = new ArrayList<String>();
		List<String> list = new ArrayList<String>();

		// Every symptom element is cast to Integer, so a non-Integer entry throws
		// ClassCastException on this thread.
		Object[] objectSymptoms = AppContext.theOpPerson.symptoms.toArray();
		int[] intSymptoms = new int[objectSymptoms.length];
		for (int i = 0; i < objectSymptoms.length; i++) {
			intSymptoms[i] = (Integer) objectSymptoms[i];
		}

		List<Map<String, String>> resultList = analysis
				.doAnalysis(intSymptoms);

		possibleResults.clear();
		list.clear();

		for (int i = 0; i < resultList.size(); i++) {
			Map<String, String> resultMap = resultList.get(i);
			// Only the first value of each result map is read.
			String resultStr = resultMap.values().iterator().next();

			// The value is split on the first "|". The comma list before it goes to
			// possibleResults, and the list after it goes to the text list. For example, "A,B|C,D"
			// adds A and B to possibleResults and C and D to list. Any entry equal to the yeYan
			// string is replaced with yeHouYan.
			String[] temps = resultStr.split("\\|");
			String[] possibleStr = temps[0].split(",");
			String yeYan = getString(R.string.resultsa_yeyan);
			String yeHouYan = getString(R.string.resultsa_yehouyan);
			for (int j = 0; j < possibleStr.length; j++) {
				if (possibleStr[j].equals(yeYan)) {
					possibleResults.add(yeHouYan);
				} else {
					possibleResults.add(possibleStr[j]);
				}

			}

			if (temps.length > 1) {
				String[] otherStr = temps[1].split(",");
				for (int j = 0; j < otherStr.length; j++) {
					list.add(otherStr[j]);
				}
			}
		}

		int imgCount;
		// Caps the buttons at five, since only five picture buttons exist. Extra possible results
		// are not shown, and duplicates are kept in order.
		if (possibleResults.size() > 5) {
			imgCount = 5;
		} else {
			imgCount = possibleResults.size();
		}
		for (int k = 0; k < imgCount; k++) {
			listImg.add(baseData.getDieaseByName(possibleResults.get(k)));
		}

		for (int i = 0; i < list.size(); i++) {
			listText.add(baseData.getDieaseByName(list.get(i)));
		}

		Log.v("resultsActivity,listimg", listImg + "");

		handler.sendEmptyMessage(1);
	}

	/**
	 * position indexes listText, the same list given to ResultsListViewAdapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		Intent intent = new Intent(ResultsActivity.this, FeatureActivity.class);
		intent.putExtra("DiseaseName", listText.get(position).getName());
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.addActivity(this);
	}

	/**
	 * Pairs the Flurry session end with each stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}
}
