/*
 * Shows a list of questions and answers built from two string-array resources, under the side menu
 * with a bar titled from a string resource. onCreate inflates the layout, sets up the menu, then
 * binds getData's maps to question_list_item rows, putting "title" and "answer" into their two
 * text views.
 */
package com.solrevo.thermometer.app.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivity extends MenuActivity {

	private View mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContentView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.activity_question, null);

		setMenu(mContentView);

		// mContext is set here, before the adapter that takes it as its context.
		mContext = this;		
		SimpleAdapter questionAdapter = new SimpleAdapter(
				mContext, getData(), R.layout.question_list_item, 
				new String[]{"title","answer"}, 
				new int[]{R.id.question_list_item_title,R.id.question_list_item_answer});
				
		ListView mlist = (ListView) mContentView.findViewById(R.id.question_list);
		
		mlist.setAdapter(questionAdapter);		
	}

	/**
	 * Pairs the entries of the two arrays by index. The count comes from answers, so titles needs
	 * at least as many entries or the loop throws, and any extra titles are dropped.
	 */
	private List<Map<String, String>> getData() {

		List<Map<String, String>> quesList = new ArrayList<Map<String, String>>();		
		String titles[] = this.getResources().getStringArray(R.array.question_title_arr);
		String answers[] = this.getResources().getStringArray(R.array.question_content_arr);		
		for(int i=0; i<answers.length;i++){
			Map<String, String> questionMap = new HashMap<String, String>();
			questionMap.put("title", titles[i]);
			questionMap.put("answer", answers[i]);
			quesList.add(questionMap);	
		}	
		
		return quesList;
	}
	
	
	/**
	 * Reads the field mContentView, not the parameter, so onCreate must assign the field before
	 * calling this.
	 */
	private void setMenu(View contentView) {
		LoadMenu(mContentView);
		setSlideDrawableBack();
		setTouch();
		
		String title = this.getResources().getString(R.string.setting_question);
		setBarName(title);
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
	}
}
