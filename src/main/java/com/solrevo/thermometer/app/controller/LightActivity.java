/*
 * Shows five pages built from one species layout in a ViewPager and keeps them in step with a
 * TabHost whose five tabs all point at that pager. onCreate inflates the screen, sets up the menu
 * bar and calls TabHost.setup, then initView builds the pages, tabs and TextView lists. A tab
 * click moves the pager. A page swipe moves the tab and fills that page's texts, and every tab
 * change recolors the tab titles. Pages, tabs, the four resource arrays and the four TextView
 * lists all share one index order.
 */
package com.solrevo.thermometer.app.controller;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.view.ViewPagerAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class LightActivity extends MenuActivity {
	private View mContentView;
	private TabWidget mTabWidget;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	private ViewPagerAdapter mAdapter;
	private ArrayList<TextView> tvNameList;
	private ArrayList<TextView> tvNameValueList;
	private ArrayList<TextView> tvSpeciesList;
	private ArrayList<TextView> tvItemList;


	/**
	 * The four resource arrays are parallel: index i holds page i's title, value, method and
	 * precautions text. Each must have one entry per page, five here, or onPageSelected goes out
	 * of bounds.
	 */
	private int[] titleArr = {
			R.string.species_title_erw, R.string.species_title_kw,
			R.string.species_title_ew, R.string.species_title_gw,
			R.string.species_title_yw };

	private int[] temStringArr = {
			R.string.species_value_erw, R.string.species_value_kw,
			R.string.species_value_ew, R.string.species_value_gw,
			R.string.species_value_yw };

	private int[] temMethodArr = {
			R.string.species_method_erw, R.string.species_method_kw,
			R.string.species_method_ew, R.string.species_method_gw,
			R.string.species_method_yw };

	private int[] precautionsArr = {
			R.string.precautions_erw, R.string.precautions_kw,
			R.string.precautions_ew, R.string.precautions_gw,
			R.string.precautions_yw };

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.activity_light, null);
		setMenu(mContentView);
		mViewPager = (ViewPager) mContentView
				.findViewById(R.id.light_viewpage);
		mTabHost = (TabHost) mContentView.findViewById(R.id.light_tabhost);

		// setup() must run before any addTab call, because this TabHost is found by id rather than
		// hosted by a TabActivity.
		mTabHost.setup();

		// The listener reads the TextView lists that initView builds, so it depends on initView
		// running right after this.
		mViewPager.setOnPageChangeListener(new ViewPageChange());

		initView();

	}

	private void setMenu(View mContentView) {
		LoadMenu(mContentView);
		setSlideDrawableBack();
		setTouch();
		String title = getResources().getString(R.string.lighta_title);
		setBarName(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The shared menu's share action is hidden on this screen.
		menu.findItem(R.id.action_share).setVisible(false);
		return true;
	}

	private void initView() {
		mViews = new ArrayList<View>();
		LayoutInflater mLi = LayoutInflater.from(mContext);
		// The same layout is inflated five times so each page gets its own view tree with
		// identical ids. The loops below rely on this to look up the same ids on every page.
		View view1 = mLi.inflate(R.layout.activity_tem_species, null);
		View view2 = mLi.inflate(R.layout.activity_tem_species, null);
		View view3 = mLi.inflate(R.layout.activity_tem_species, null);
		View view4 = mLi.inflate(R.layout.activity_tem_species, null);
		View view5 = mLi.inflate(R.layout.activity_tem_species, null);

		mViews.add(view1);
		mViews.add(view2);
		mViews.add(view3);
		mViews.add(view4);
		mViews.add(view5);

		mAdapter = new ViewPagerAdapter(mViews);

		mViewPager.setAdapter(mAdapter);
		
		String erwTab = getResources().getString(R.string.lighta_erwtab);
		String kwTab = getResources().getString(R.string.lighta_kwtab);
		String ewTab = getResources().getString(R.string.lighta_ewtab);
		String gwTab = getResources().getString(R.string.lighta_gwtab);
		String ywTab = getResources().getString(R.string.lighta_ywtab);


		// Every tab uses the pager as its content, so tabs act only as headers and the pager shows
		// the pages.
		mTabHost.addTab(mTabHost.newTabSpec("erw").setIndicator(erwTab)
				.setContent(R.id.light_viewpage));

		mTabHost.addTab(mTabHost.newTabSpec("kw").setIndicator(kwTab)
				.setContent(R.id.light_viewpage));

		mTabHost.addTab(mTabHost.newTabSpec("ew").setIndicator(ewTab)
				.setContent(R.id.light_viewpage));

		mTabHost.addTab(mTabHost.newTabSpec("gw").setIndicator(gwTab)
				.setContent(R.id.light_viewpage));

		mTabHost.addTab(mTabHost.newTabSpec("yw").setIndicator(ywTab)
				.setContent(R.id.light_viewpage));

		mTabWidget = mTabHost.getTabWidget();

		// Runs once per tab. Switching to tab 1 and back to 0 leaves tab 0 selected with its
		// colors applied. The tab-change listener is set again on each pass, and only the last one
		// stays.
		for (int i = 0, count = mTabWidget.getChildCount(); i != count; i++) {
			// Copied into a final local so each click listener keeps its own position: clicking
			// the third tab selects tab 2 and page 2.
			final int index = i;
			mTabHost.setCurrentTab(1);
			mTabHost.setCurrentTab(0);
			updateTab(mTabHost);

			mTabWidget.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mTabHost.setCurrentTab(index);
							mViewPager.setCurrentItem(index);
						}
					});

			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					updateTab(mTabHost);

				}

			});
		}

		tvNameList = new ArrayList<TextView>();
		tvNameValueList = new ArrayList<TextView>();
		tvSpeciesList = new ArrayList<TextView>();
		tvItemList = new ArrayList<TextView>();

		for (int i = 0; i < mViews.size(); i++) {
			// Only page 0 gets its text here, because onPageSelected does not fire for the first
			// page shown. The other pages are filled when they are first selected.
			if (i == 0) {
			TextView tvName = (TextView) mViews.get(i).findViewById(R.id.tem_erw);
			tvName.setText(titleArr[i]);
			TextView tvNameValue = (TextView) mViews.get(i).findViewById(R.id.tem_erw_string);
			tvNameValue.setText(temStringArr[i]);
			TextView tvSpecies = (TextView) mViews.get(i).findViewById(R.id.tem_species);
			tvSpecies.setText(temMethodArr[i]);
			TextView tvItem = (TextView) mViews.get(i).findViewById(R.id.tem_item);
			tvItem.setText(precautionsArr[i]);
			}
			// Each page's four TextViews are stored at the page's index, so onPageSelected can
			// fetch them by position.
			tvNameList.add((TextView) mViews.get(i).findViewById(R.id.tem_erw));
			tvNameValueList.add((TextView) mViews.get(i).findViewById(R.id.tem_erw_string));
			tvSpeciesList.add((TextView) mViews.get(i).findViewById(R.id.tem_species));
			tvItemList.add((TextView) mViews.get(i).findViewById(R.id.tem_item));

		}
	}

	private void updateTab(TabHost tabHost) {
		// The selected tab title gets main_bg and all others light grey. This needs every tab
		// indicator to contain a TextView with android.R.id.title.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			if (tabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(getResources().getColor(R.color.main_bg));
			} else {// 不选中
				tv.setTextColor(getResources().getColor(R.color.light_grey_text));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this activity with AppContext each time it starts.
		AppContext.addActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the Flurry session each time the activity stops.
		FlurryAgent.onEndSession(this);
	}

	private class ViewPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Moving the tab fires onTabChanged, which recolors the titles. Texts are set again on
			// every visit, which leaves a page unchanged.
			mTabHost.setCurrentTab(position);
			tvNameList.get(position).setText(titleArr[position]);
			tvNameValueList.get(position).setText(temStringArr[position]);
			tvSpeciesList.get(position).setText(temMethodArr[position]);
			tvItemList.get(position).setText(precautionsArr[position]);
		}
	}

}
