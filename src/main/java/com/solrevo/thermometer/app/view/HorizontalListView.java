package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// TODO(issue 4): compile-only skeleton; the symptoms issue gives it its behaviour.
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() { return mAdapter; }
	@Override
	public void setAdapter(ListAdapter adapter) { mAdapter = adapter; }
	@Override
	public View getSelectedView() { return null; }
	@Override
	public void setSelection(int position) {}
}
