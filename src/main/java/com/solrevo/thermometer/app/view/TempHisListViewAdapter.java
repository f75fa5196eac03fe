/*
 * Lists temperature records as timeline rows, in the reverse of the order they are given. For each
 * row, getView runs analysis to turn the record's readings into strings: highest, lowest and last
 * temperature, a severity label and colour, a time span, and the hours at or above 39 ℃. It parses
 * some of those strings back to set the chart's Y range. The chart is a PNG from external storage
 * when one exists for the record's date, or else a LineGraph fed by getLineData.
 */
package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.model.BleTemperature;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.model.Temperature;
import com.solrevo.thermometer.app.model.TemperatureStruct;
import com.solrevo.thermometer.app.util.OperateDate;
import com.solrevo.thermometer.app.util.OperateHardware;
import com.solrevo.thermometer.app.view.lineview.Line;
import com.solrevo.thermometer.app.view.lineview.LineGraph;
import com.solrevo.thermometer.app.view.lineview.LinePoint;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TempHisListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Temperature> datas;
	private static final String LASTEST_TEMPATURE = "lastTemp";
	private static final String MAX_HIGH_TEMPATURE = "maxHighTemp";
	private static final String MAX_HIGH_TEMPATURE_DEGREE = "maxHighTempDegree";
	private static final String MAX_HIGH_TEMPATURE_DEGREE_COLOR = "maxHighTempDegreeColor";
	private static final String MIN_LOW_TEMPATURE = "minLowTemp";
	private static final String HIGH_TEMPATURE_DURATION = "highTempDuration";
	private static final String TIME_DURATION = "hourDuration";
	/**
	 * This is the number of averaged points getLineData draws once there are at least this many
	 * readings.
	 */
	private static final int SHOW_NUMBER = 8;

	/**
	 * Every getView call reassigns this, so it refers to the button of the row inflated last.
	 */
	public Button btnDelete;

	public TempHisListViewAdapter(Context context, List<Temperature> list) {
		this.mContext = context;
		this.datas = list;
		// This reverses the caller's list in place, so any other holder of that list sees the new
		// order too.
		Collections.reverse(datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int location) {
		return datas.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	static class ViewHolder {
		ImageView iv;
		TextView sympton;
		TextView highestTemp;
		TextView degree;
		TextView lastestTemp;
		TextView highTempKeep;
		TextView dayBegin;
		LineGraph lg;
		ImageView iv_line;
		Button btnDelete;
	}

	// Averages the readings into SHOW_NUMBER points; leftover readings join the last point
	private Line getLineData(Temperature temp) {
		Line line = new Line();
		line.setColor(Color.rgb(132, 210, 243));
		// These are running sums for one group of readings, reset after each averaged point.
		long interval = 0;
		float addTemp = 0;
		if (temp.getTemerature() == null || temp.getTemerature().size() == 0) {
			line = null;
		} else {
			List<BleTemperature> temps = temp.getTemerature();
			int mTempLeng = temps.size();
			// Example with 20 readings: mergePointNumber is 2 and mModa is 4, so points 1 to 7
			// each average two readings and the last point averages readings 14 to 19, six in all.
			int mergePointNumber = temps.size() / SHOW_NUMBER;
			int mModa = mTempLeng % SHOW_NUMBER;
			Date baseTime = temps.get(0).getTime();
			int mMoreE = 0;
			// With fewer than SHOW_NUMBER readings, each reading is drawn as its own point, with X
			// in milliseconds after the first reading.
			if (mergePointNumber == 0) {
				for (BleTemperature t : temps) {
					LinePoint lp = new LinePoint();
					lp.setX(t.getTime().getTime() - baseTime.getTime());
					lp.setY(t.getTemp());
					line.addPoint(lp);
				}
			} else {
				for (int i = 0; i < SHOW_NUMBER; i++) {
					for (int p = 0; p < mergePointNumber; p++) {
						BleTemperature t = temps.get(i * mergePointNumber + p);
						addTemp += t.getTemp();
						interval += t.getTime().getTime()
								- baseTime.getTime();
						// Only on the last reading of the last group, and only when readings are
						// left over, are the rest added; mMoreE then becomes the size of that
						// enlarged group.
						if (mModa != 0 && i == (SHOW_NUMBER - 1)
								&& p == mergePointNumber - 1) {
							for (int a = (i + 1) * mergePointNumber; a < mTempLeng; a++) {
								BleTemperature t1 = temps.get(a);
								addTemp += t1.getTemp();
								interval += t1.getTime().getTime()
										- baseTime.getTime();
							}
							mMoreE = mergePointNumber + mModa;
						}
					}
					float mAvgTemp = 0, mAvgTime = 0;
					if (mMoreE == 0) {
						mAvgTemp = addTemp / mergePointNumber;
						// interval is a long, so the time average is divided in whole milliseconds
						// before it becomes a float.
						mAvgTime = interval / mergePointNumber;
					} else {
						mAvgTemp = addTemp / mMoreE;
						mAvgTime = interval / mMoreE;
					}
					addTemp = 0;
					interval = 0;
					LinePoint lp = new LinePoint();
					lp.setX(mAvgTime);
					lp.setY(mAvgTemp);
					line.addPoint(lp);
				}
			}
		}
		return line;
	}

	/**
	 * Returns null when the record has no readings; otherwise every key except
	 * HIGH_TEMPATURE_DURATION is present.
	 */
	private Map<String, String> analysis(Temperature temp) {
		Map<String, String> rets;
		// This always prints one decimal, so 38 becomes "38.0", with a point in every locale since
		// getView parses it back.
		DecimalFormat df = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
		float highest = 0;
		float lowest = 0;
		String hourDuration = null;
		Date beginTime = null;
		Date endTime = null;
		long total = 0;
		if (temp.getTemerature() == null || temp.getTemerature().size() == 0) {
			rets = null;
		} else {
			rets = new HashMap<String, String>();
			List<BleTemperature> temps = temp.getTemerature();
			for (int i = 0; i < temps.size(); i++) {
				BleTemperature t = temps.get(i);
				// The first reading seeds highest and lowest and starts the span text as
				// hour:minute, with the minutes padded to two digits.
				if (i == 0) {
					int minute = OperateDate.getMinute(t.getTime());
					hourDuration = OperateDate.getHour(t.getTime()) + ":"
							+ (minute > 9 ? minute : ("0" + minute));
					highest = t.getTemp();
					lowest = t.getTemp();
				}
				if (t.getTemp() > highest) {
					highest = t.getTemp();
				}
				if (t.getTemp() < lowest) {
					lowest = t.getTemp();
				}
				// A run of readings at or above 39 starts at its first such reading and ends at
				// its last one, or at the final reading if the run lasts to the end.
				if (t.getTemp() >= 39f) {
					if (i == 0 || temps.get(i - 1).getTemp() < 39f)
						beginTime = t.getTime();
					if (i == temps.size() - 1)
						endTime = t.getTime();
				} else {
					if (i > 0 && temps.get(i - 1).getTemp() >= 39f)
						endTime = temps.get(i - 1).getTime();
				}
				// Each finished run adds its length in whole hours, truncated per run, so runs of
				// 90 and 50 minutes add 1 and 0.
				if (beginTime != null && endTime != null) {
					total += (endTime.getTime() - beginTime.getTime())
							/ (1000 * 60 * 60);
					// Clearing endTime keeps a run from being counted twice; beginTime is
					// overwritten when the next run starts.
					endTime = null;
				}
				if (i == temps.size() - 1) {
					int minute = OperateDate.getMinute(t.getTime());
					hourDuration += "—" + OperateDate.getHour(t.getTime()) + ":"
							+ (minute > 9 ? minute : ("0" + minute));
				}
			}
			rets.put(TIME_DURATION, hourDuration);
			rets.put(MAX_HIGH_TEMPATURE, df.format(highest) + "");
			TemperatureStruct ts = Constants.getTemperatureStruct(highest);
			rets.put(MAX_HIGH_TEMPATURE_DEGREE, ts.getTip());
			// The colour int is stored as text and parsed back with Integer.parseInt in getView.
			rets.put(MAX_HIGH_TEMPATURE_DEGREE_COLOR, ts.getColor() + "");
			rets.put(MIN_LOW_TEMPATURE, df.format(lowest) + "");
			rets.put(LASTEST_TEMPATURE,
					df.format(temps.get(temps.size() - 1).getTemp()) + "");
			// The hours entry exists only when some run lasted at least one whole hour, which is
			// what getView tests to show or hide that line.
			if (total > 0)
				rets.put(HIGH_TEMPATURE_DURATION, total + "");
		}
		return rets;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.profile_list_item, null);
		ImageView iv = (ImageView) view
				.findViewById(R.id.profile_list_vertical_line);
		btnDelete=(Button)view.findViewById(R.id.btn_delete_record);
		Temperature temperature = datas.get(position);
		// The timeline image depends on the row's place: a lone row gets the simple image shifted
		// down by dip2px of 6, the first row gets the top piece, the last row the bottom piece,
		// and the others the middle piece.
		if (getCount() == 1) {
			iv.setImageResource(R.drawable.timeline_simple);
			iv.setY(iv.getY() + OperateHardware.dip2px(mContext, 6));
		} else if (position == 0) {
			iv.setImageResource(R.drawable.timeline_top2);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		} else if (position == (getCount() - 1)) {
			iv.setImageResource(R.drawable.timeline_down);
			iv.setScaleType(ImageView.ScaleType.FIT_START);
		} else if (position > 0) {
			iv.setImageResource(R.drawable.timeline_mid2);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// high and low stay 0 when analysis returns null, and they then become the chart's Y
		// range.
		float high = 0;
		float low = 0;

		TextView sympton = (TextView) view
				.findViewById(R.id.profile_list_item_symptom);
		TextView highestTemp = (TextView) view
				.findViewById(R.id.profile_list_item_highest_temp);
		TextView degree = (TextView) view
				.findViewById(R.id.profile_list_item_highest_degree);
		TextView lastestTemp = (TextView) view
				.findViewById(R.id.profile_list_item_lasttemp);
		TextView highTempKeep = (TextView) view
				.findViewById(R.id.profile_list_item_highkeep);
		LineGraph lg = (LineGraph) view
				.findViewById(R.id.profile_list_item_templine);
		TextView dayBegin = (TextView) view
				.findViewById(R.id.profile_list_vertical_line_tip);
		ImageView iv_line = (ImageView) view.findViewById(R.id.iv_lineGraph);
		Temperature temp = datas.get(position);
		String duraiton = "";

		Map<String, String> analy = analysis(temp);
		if (analy != null) {
			String maxHighTemp = analy.get(MAX_HIGH_TEMPATURE);
			highestTemp.setText(maxHighTemp + "℃");
			// The Y range is parsed back from the formatted strings, so it is rounded to one
			// decimal.
			high = Float.parseFloat(maxHighTemp);
			degree.setText(analy.get(MAX_HIGH_TEMPATURE_DEGREE));
			String degreeColor = analy.get(MAX_HIGH_TEMPATURE_DEGREE_COLOR);
			((GradientDrawable) degree.getBackground().mutate()).setColor(Integer
					.parseInt(degreeColor));
			highestTemp.setTextColor(Integer.parseInt(degreeColor));
			low = Float.parseFloat(analy.get(MIN_LOW_TEMPATURE));
			String lastTemp = analy.get(LASTEST_TEMPATURE);
			if(lastTemp!=null){
				lastestTemp.setText("·结束温度：" + lastTemp + "℃");
			}
			if (analy.get(HIGH_TEMPATURE_DURATION) != null) {
				highTempKeep.setVisibility(View.VISIBLE);
				highTempKeep.setText("．39.0℃以上高温持续"
						+ analy.get(HIGH_TEMPATURE_DURATION) + "小时");
			} else {
				highTempKeep.setText("");
				highTempKeep.setVisibility(View.GONE);
			}
			duraiton = analy.get(TIME_DURATION);
		}
		dayBegin.setText(OperateDate.getDay(OperateDate.stringToDate(
				temp.getDate(), 5)) + "日");
		if (temp.getSymptom() != null && temp.getSymptom().length() > 0) {
			sympton.setText("症状：" + temp.getSymptom());
		} else {
			sympton.setText("无不适应症");
		}
		Profile profile = AppContext.theOpPerson.getProfile();
		// A saved chart image is looked up under the profile's name and the record's date string.
		File file = new File(getSDPath() + "/thermometer/" + profile.getName()
				+ "/" + temp.getDate() + ".png");
		// When the image exists, the line graph is hidden and the bitmap is decoded again on each
		// call; otherwise the graph is built from getLineData.
		if (file.exists()) {
			lg.setVisibility(View.GONE);
			iv_line.setVisibility(View.VISIBLE);
			Bitmap bm = BitmapFactory.decodeFile(getSDPath() + "/thermometer/"
					+ profile.getName() + "/" + temp.getDate() + ".png");
			iv_line.setImageBitmap(bm);
		} else {
			iv_line.setVisibility(View.GONE);
			lg.setVisibility(View.VISIBLE);
			Line line = getLineData(temp);
			lg.setTemp(temp);
			lg.addLine(line);
			lg.setRangeY(low, high);
			lg.setBottomTitle(duraiton);
		}
		

		return view;
	}

	/**
	 * Removes from the list this adapter shows, so later rows move up one position.
	 */
	public void removeItem(int position) {
		Log.i("list:index:", datas.get(position).toString());
		datas.remove(position);
	}

	/**
	 * Returns the external storage directory only when its state equals MEDIA_MOUNTED.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		// Without a mounted card there is no saved chart to find.
		return sdDir == null ? "" : sdDir.toString();
	}

}
