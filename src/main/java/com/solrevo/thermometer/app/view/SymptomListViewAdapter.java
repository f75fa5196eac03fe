/*
 * Shows one row per SymptomItem, each with a label and a check box whose checked state mirrors
 * AppContext.theOpPerson.symptoms, the 1-based ids of the selected symptoms. getView reads that
 * collection to set each box, and a click on a box adds or removes its id there, so the
 * collection, not the views, holds the selection.
 */
package com.solrevo.thermometer.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.SymptomItem;

import java.util.List;

public class SymptomListViewAdapter extends BaseAdapter{
	private Context mContext;
	private List<SymptomItem> mList;
	
	public SymptomListViewAdapter(Context context,List<SymptomItem> list){
		this.mContext=context;
		this.mList=list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		View view=LayoutInflater.from(mContext).inflate(R.layout.symptom_item, null);
		CheckBox mCheckBox=(CheckBox)view.findViewById(R.id.HorizontalListView_img);
		TextView mtTextView=(TextView)view.findViewById(R.id.HorizontalListView_text);
		 final SymptomItem mItem = mList.get(index);
		 // This listener is registered before setChecked below, so setting the initial state also
		 // runs it and applies the same background again.
		 mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					buttonView.setBackground(mItem.getClickedImg());
				}else{
					buttonView.setBackground(mItem.getDefaultImg());
				}
			}
		});
		 
		mtTextView.setText(mList.get(index).getText());
		// Symptom ids are stored 1-based
		if(AppContext.theOpPerson.symptoms.contains(index+1)){
			mCheckBox.setBackground(mItem.getClickedImg());
			mCheckBox.setChecked(true);
		}else{
			mCheckBox.setBackground(mItem.getDefaultImg());
			mCheckBox.setChecked(false);
		}
		// The box toggles itself before this listener runs, so the change listener has already
		// swapped its background.
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A boxed Integer makes remove take the id as a value, never as a position.
				Integer integer=new Integer(index+1);
				if(!AppContext.theOpPerson.symptoms.contains(integer)){
					AppContext.theOpPerson.symptoms.add(integer);
				}else{
					AppContext.theOpPerson.symptoms.remove(integer);
				}
				
			}
		});
		return view;
	}

	
}
