package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.Disease;

import java.util.List;

/**
 * 分析结果中"其他可能的疾病"列表。
 * An entry is null when the analysis named a disease the disease data lacks: its row stays empty
 * and cannot be tapped, since there are no details to open.
 */
public class ResultsListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Disease> mDiseases;

	public ResultsListViewAdapter(Context context, List<Disease> diseases) {
		mContext = context;
		mDiseases = diseases;
	}

	@Override
	public int getCount() {
		return mDiseases.size();
	}

	@Override
	public Object getItem(int position) {
		return mDiseases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return !mDiseases.contains(null);
	}

	@Override
	public boolean isEnabled(int position) {
		return mDiseases.get(position) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.results_list_item, parent, false);
		Disease disease = mDiseases.get(position);
		((TextView) convertView.findViewById(R.id.results_list_item_name))
				.setText(disease == null ? "" : disease.getName());
		return convertView;
	}
}
