/*
 * Shows one month's examinations as a list of temperature records, opens a chart for a tapped
 * record, and deletes a record through a long-press context menu. getInstance packs the months and
 * examination list into arguments. onCreate unpacks them and loads each examination's readings
 * into mLT, which backs the list adapter. A tap turns the chosen examination's readings into two
 * bracketed array strings plus a min and max, and jumpToSecond sends these to
 * TemMeasureLineActivity. The long-click listener records the examination id that
 * onContextItemSelected later deletes.
 */
package com.solrevo.thermometer.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.controller.TemMeasureLineActivity;
import com.solrevo.thermometer.app.db.biz.ExaminationDao;
import com.solrevo.thermometer.app.db.biz.TemperatureDao;
import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.model.Examination;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.model.Temperature;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileFragment extends Fragment implements AdapterView.OnItemClickListener {
	private List<Temperature> mLT;
	private List<Examination> exams;

	private int iCurMonth;
	private int iNextMonth;

	private ListView listV;
	private TempHisListViewAdapter mTempAdpter;

	private String splineTemp = "[[";
	private String areaSplineTemp = "[[";
	private List<BleTemperature> mHandleBle;
	private float minTemp = 0.0f;
	private float maxTemp = 0.0f;
	
	private int mItemExamId;

	public ProfileFragment() {

	}

	public static ProfileFragment getInstance(List<Examination> exams,
			int curmonth, int nextmonth) {
		ProfileFragment pff = new ProfileFragment();

		Bundle args = new Bundle();
		args.putInt("cur_month", curmonth);
		args.putInt("next_month", nextmonth);
		// exams must be an ArrayList, or this cast throws.
		args.putSerializable("cur_month_exams", (ArrayList<Examination>) exams);

		pff.setArguments(args);

		return pff;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.iCurMonth = getArguments().getInt("cur_month");
		this.iNextMonth = getArguments().getInt("next_month");
		this.exams = (ArrayList<Examination>) getArguments().getSerializable("cur_month_exams");
		// Runs one database query per examination here, before any view exists.
		this.mLT = gendatas();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profilerecord_page, null);
		listV = (ListView) view.findViewById(R.id.profileinfo_recordlist_cur);
		mTempAdpter = new TempHisListViewAdapter(getActivity(), mLT);
		listV.setAdapter(mTempAdpter);
		listV.setOnItemClickListener(this);
		listV.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {  
		    @Override  
		    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  
		        menu.setHeaderTitle("长按菜单");  
		        menu.add(0, 0, 0, "删除该记录");  
		    }  
		});  
		listV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions count from the end of exams: with 5 exams, row 0 maps to exams[4].
				// Returning false lets the long press go on to open the context menu.
				mItemExamId=exams.get(exams.size() - position - 1).getExamination_id();
				
				return false;
			}
		});

		TextView curMonth = (TextView) view.findViewById(R.id.profileinfo_record_curmonth);
		TextView nextMonth = (TextView) view.findViewById(R.id.profileinfo_record_nextmonth);
		
		curMonth.setText(this.iCurMonth + "月");
		// The second month label is hidden when both months are the same.
		if(this.iCurMonth == this.iNextMonth){
			nextMonth.setVisibility(View.GONE);
		}else{
			nextMonth.setText(this.iNextMonth + "月");
		}
		return view;
	}


	private List<Temperature> gendatas() {
		List<Temperature> list = new ArrayList<Temperature>();
		for (int i = 0; i < exams.size(); i++) {
			Examination ex = exams.get(i);
			Temperature t = new Temperature();
			t.setSymptom(ex.getFeatures());
			t.setLatitude(ex.getLatitude());
			t.setLongitude(ex.getLongitude());
			t.setDate(ex.getCreate_date());
			List<BleTemperature> bles = TemperatureDao.queryTemperatures(getActivity(), ex.getExamination_id());
			t.setTemerature(bles);
			list.add(t);
		}

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Uses the same reversed mapping as the long-click handler, so row p is exams[size - 1 -
		// p]; the fields it fills must be set before jumpToSecond reads them.
		tempChart(exams.size() - position - 1);
		jumpToSecond();
	}

	private void tempChart(int position) {

		splineTemp = "[[";
		areaSplineTemp = "[[";

		int mExamId = exams.get(position).getExamination_id();
		List<BleTemperature> mBleTList = TemperatureDao.queryTemperatures(getActivity(), mExamId);

		// 刚开始的时候赋初值
		maxTemp = minTemp = mBleTList.get(0).getTemp();
		mHandleBle = new ArrayList<BleTemperature>();
		mHandleBle.clear();
		// From 150 readings up, each full block of 10 is averaged into one point and any shorter
		// tail into one more. For example, 157 readings give 15 block points plus one from the
		// last 7, so 16 points.
		if (mBleTList.size() >= 150) {

			// 当超过150条数据时
			// 每10条数据取一个平均值，作为该段的体温
			long mAvgTime = 0;
			float mAvgTemp = 0;
			float mAddTemp = 0;
			long mAddTime = 0;

			mHandleBle.clear();
			for (int i = 1; i <= mBleTList.size(); i++) {
				if (i % 10 == 0) {
					mAddTemp = mAddTemp + mBleTList.get(i - 1).getTemp();
					mAddTime = mAddTime + mBleTList.get(i - 1).getTime().getTime();
					// Rounding the sum of ten readings and then dividing by 10 gives their mean to
					// one decimal: a sum of 365.4 gives 36.5.
					mAvgTemp = (float) Math.round(mAddTemp) / 10;
					mAvgTime = mAddTime / 10;
					BleTemperature bleTemperature = new BleTemperature();
					bleTemperature.setTemp(mAvgTemp);
					Date date = new Date(mAvgTime);
					bleTemperature.setTime(date);
					mHandleBle.add(bleTemperature);
					mAddTemp = 0;
					mAddTime = 0;
				} else if (i > (mBleTList.size() / 10) * 10) {
					mAddTemp = 0;
					mAddTime = 0;
					for (int j = i; j <= mBleTList.size(); j++) {
						mAddTemp = mAddTemp + mBleTList.get(j - 1).getTemp();
						mAddTime = mAddTime + mBleTList.get(j - 1).getTime().getTime();
					}
					// Tail mean rounded to one decimal. This branch runs only when the count is
					// not a multiple of 10, so the divisor is never zero.
					mAvgTemp = (float) Math.round((mAddTemp / (mBleTList.size() % 10)) * 10) / 10;
					mAvgTime = mAddTime / (mBleTList.size() % 10);
					BleTemperature bleTemperature = new BleTemperature();
					bleTemperature.setTemp(mAvgTemp);
					Date date = new Date(mAvgTime);
					bleTemperature.setTime(date);
					mHandleBle.add(bleTemperature);
					Log.i("记录>150条时生成的温度列表",
							String.valueOf(mHandleBle.size()));
					break;
				} else {
					mAddTemp = mAddTemp + mBleTList.get(i - 1).getTemp();
					mAddTime = mAddTime + mBleTList.get(i - 1).getTime().getTime();
				}
			}
		} else {
			// 当记录少于150条时，依次取出显示
			for (BleTemperature ble : mBleTList) {
				mHandleBle.add(ble);
			}
		}

		// minTemp and maxTemp start at the first raw reading, then widen over the plotted points.
		for (int i = 0; i < mHandleBle.size(); i++) {
			if (mHandleBle.get(i).getTemp() < minTemp) {
				minTemp = mHandleBle.get(i).getTemp();
			}
			if (mHandleBle.get(i).getTemp() > maxTemp) {
				maxTemp = mHandleBle.get(i).getTemp();
			}
		}

		// Each point appends "time,temp],[", and the area string also carries minTemp truncated to
		// an int. With two points the spline string becomes [[t1,v1],[t2,v2],[] after the closing
		// bracket. The replace below then turns the trailing ",[]" into "]", giving
		// [[t1,v1],[t2,v2]].
		for (BleTemperature bleT : mHandleBle) {
			splineTemp += bleT.getTime().getTime() + "," + bleT.getTemp() + "],[";
			areaSplineTemp += bleT.getTime().getTime() + "," + (int) minTemp + "," + bleT.getTemp() + "],[";
		}

		splineTemp = splineTemp + "]";
		areaSplineTemp = areaSplineTemp + "]";

		splineTemp = splineTemp.replace(",[]", "]");
		areaSplineTemp = areaSplineTemp.replace(",[]", "]");
		
	}

	// 跳转到结果界面进行数据的显示
	public void jumpToSecond() {
		Intent intent = new Intent();
		intent.setClass(getActivity(),
				TemMeasureLineActivity.class);

		intent.putExtra("From", "Record");
		intent.putExtra("splineTempJson", splineTemp);
		intent.putExtra("areaSplineTempJson", areaSplineTemp);
		intent.putExtra("MaxTemp", maxTemp);
		intent.putExtra("MinTemp", minTemp);
		
		startActivity(intent);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item goes to every page of the pager; only the page whose list was long-pressed acts.
		if (((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView.getParent() != listV) {
			return false;
		}
		// The position comes from the menu info of the long-pressed row.
		int selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		Profile profile = AppContext.theOpPerson.getProfile();
		// Path of the chart image saved for this record under the current person's folder, named
		// by the record date; the file is removed if it exists.
		File mImgPath = new File(getSDPath() + "/thermometer/" + profile.getName() + "/" + mLT.get(selectedPosition).getDate() + ".png");
		
		if(mImgPath.exists()){
			mImgPath.delete();
		}
		
		mLT.remove(selectedPosition);
		exams.remove(exams.size() - selectedPosition - 1);
		
		// Deletes by the id captured in onItemLongClick, not by selectedPosition.
		ExaminationDao.deleteExaminationByExamId(getActivity(), mItemExamId);
		
		// The adapter shows mLT itself (a new one would reverse it again), so the removed row
		// disappears on notify.
		mTempAdpter.notifyDataSetChanged();
		
		this.onResume();
		return super.onContextItemSelected(item);
		
	}
	
	/**
	 * Returns the external storage root, or an empty string when storage is not mounted.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}

		// Without a mounted card there is no saved chart to find.
		return sdDir == null ? "" : sdDir.toString();
	}

}
