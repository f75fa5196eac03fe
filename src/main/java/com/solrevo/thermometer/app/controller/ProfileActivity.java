/*
 * Shows the examination records of the current profile, one ViewPager page per calendar month.
 * onCreate takes the profile from AppContext.theOpPerson, so it must be set before this activity
 * starts. It then queries that profile's examinations, groups them by month into monthExams, sorts
 * the month keys and fills examList, which ProfilePageAdapter turns into pages. onDestroy clears
 * the shared profile again.
 */
package com.solrevo.thermometer.app.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.db.biz.ExaminationDao;
import com.solrevo.thermometer.app.model.Examination;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.view.ProfilePageAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

public class ProfileActivity extends MenuActivity 
											implements AdapterView.OnItemLongClickListener{
	private ProfilePageAdapter mAdapter;
	private ViewPager mViewPager;		
	private ImageView mNonete;

	private List<List<Examination>> examList;
	private Map<String,List<Examination>> monthExams;
	private int[] months;
	private Profile profile;
	private View mContentView;
	

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);       
      mContentView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.activity_profile, null);
    	  
	  // mContext must be assigned before the query below, which takes it as its context.
	  mContext = this;	 	      	 
	  mViewPager = (ViewPager) mContentView.findViewById(R.id.profilepage_vp);
	  mNonete = (ImageView) mContentView.findViewById(R.id.no_data);

      profile = AppContext.theOpPerson.getProfile();	

      // setMenu reads profile, so it has to run after profile is fetched.
      setMenu(mContentView);
      
      examList = new ArrayList<List<Examination>>();
      
      List<Examination> exams = 
			     ExaminationDao.queryExamineationByProfileId(mContext, profile.getId());
      int month;
      // A null result leaves examList empty and shows the no-data image. An empty but non-null
      // list also gives no pages, but the image stays hidden.
      if (exams != null){
    	  // 按月份分组检测记录
    	  monthExams = new HashMap<String,List<Examination>>();
	      // Each create_date must begin with six digits, or substring or parseInt throws.
	      for(Examination ex : exams) {    	  	
			// Grouped by year and month, the yyyyMM that starts create_date (yyyyMMddHHmmss), so the
			// same month of two years makes two groups.
			month =  Integer.parseInt(ex.getCreate_date().substring(0, 6));
			if (monthExams.containsKey(String.valueOf(month)))
				monthExams.get(String.valueOf(month)).add(ex);		
			else{
				List<Examination> newMonth = new ArrayList<Examination>();
				newMonth.add(ex);
				monthExams.put(String.valueOf(month), newMonth);
			}		    		
	      }
			// Keys are parsed back to int so months sort in time. For example, {"202410","202402"}
			// gives [202402,202410], and December 2023 comes before January 2024.
			Object[] data = monthExams.keySet().toArray();
			months = new int[data.length];
			int i=0;
			for(Object o:data) {
			   months[i++] = Integer.parseInt((String)o);
			}
			
			// i is reused as the insertion index, so it restarts at 0, and each add lands at the
			// end of examList.
			i=0;
			Arrays.sort(months);
			// One page per month, oldest first. Each page holds that month's records in query
			// order.
			for(int j:months)
				examList.add(i++,monthExams.get(String.valueOf(j)));
      }else
    	  mNonete.setVisibility(View.VISIBLE);
      
		FragmentManager fm = getSupportFragmentManager();
		
		// The adapter gets examList even when it is empty, so the pager always has an adapter.
		mAdapter = new ProfilePageAdapter(fm, this, examList);
		mViewPager.setAdapter(mAdapter); 		
	}  
  
  
	/**
	 * Loads the side menu into the content view, puts the profile name on the bar, calls
	 * showDot(1) and registers MenuChange for drawer state changes.
	 */
	private void setMenu(View mContentView){
		LoadMenu(mContentView);
		setBarName(profile.getName());
		showDot(1);
		mDrawer.setOnDrawerStateChangeListener(new MenuChange());  
	}
	
	/**
	 * Calls the lifecycle method onRestart directly and returns false, so the long click is not
	 * consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		onRestart();
		return false;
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
		  
	@Override
	protected void onDestroy() {
	  // The shared profile is cleared before super, so later screens see no current profile until
	  // one is set again.
	  AppContext.theOpPerson.setProfile(null);
	  super.onDestroy();
	}
	
    private class MenuChange implements MenuDrawer.OnDrawerStateChangeListener{    	
		public void onDrawerSlide(float openRatio, int offsetPixels) {
		}    			
		
		/**
		 * This runs on every state change but recolors AppContext.theProfileItem only while the
		 * menu is visible.
		 */
		public void onDrawerStateChange(int oldState,int newState) {
			if (mDrawer.isMenuVisible()) {
				changeItemColor(AppContext.theProfileItem);	
			}
		}    	
    }	
	
}
