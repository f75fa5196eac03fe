package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solrevo.thermometer.app.model.Disease;

import java.util.List;

// TODO(issue 4): compile-only skeleton; the symptoms issue gives it its behaviour.
public class ResultsListViewAdapter extends ArrayAdapter<Disease> {
	public ResultsListViewAdapter(Context context, List<Disease> diseases) {
		super(context, 0, diseases);
	}
}
