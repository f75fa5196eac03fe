/*
 * Shows the details of one disease inside the menu shell inherited from MenuActivity; the disease
 * is found by the name passed in the "DiseaseName" intent extra. onCreate inflates the layout,
 * reads the name and sets up the menu bar titled with it. It then fetches the Disease from
 * BaseDataManager, and findViews binds the widgets before initViews fills them. That order is
 * needed because initViews reads both mDisease and the fields that findViews sets. Empty sections
 * are collapsed or hidden, and addn breaks numbered lists onto separate lines.
 */
package com.solrevo.thermometer.app.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.BaseDataManager;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.Disease;
import com.flurry.android.FlurryAgent;

public class FeatureActivity extends MenuActivity {

	TextView tvFeatureInfo;
	TextView tvFeatureTreat;
	TextView tvFeaturePrognosis;
	TextView tvFeatureProne;
	TextView tvFeaturePrevent;
	
	LinearLayout llTreat;
	LinearLayout llPrognosis;
	LinearLayout llProne;
	LinearLayout llPrevent;
	
	private String mDiseaseName;
	private Disease mDisease;

	private View mContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated with no parent, so every widget lookup in findViews goes through mContentView,
		// and this same view is handed to LoadMenu.
		mContentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_feature_info, null);
		mContext = this;
		
		//获取疾病的名称
		Intent intent = getIntent();
		// getExtras() returns null when the intent carries no extras, so the starting intent must
		// put a "DiseaseName" string, as KnowledgeActivity.gotToFeatureUI does.
		mDiseaseName = intent.getExtras().getString("DiseaseName");

		// 加载菜单
		setMenu(mContentView);
				
		//搜索疾病信息
		mDisease = BaseDataManager.getInstance(mContext).getDieaseByName(mDiseaseName);
				
		findViews();
		initViews();
	}
	
	private void setMenu(View view) {
		//加载菜单
		LoadMenu(view);
		setSlideDrawableBack();
		setBarName(mDiseaseName);
		setTouch();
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

	private void findViews(){
		tvFeatureInfo = (TextView)mContentView.findViewById(R.id.feature_info);
		tvFeatureTreat = (TextView)mContentView.findViewById(R.id.feature_treat);
		tvFeaturePrognosis = (TextView)mContentView.findViewById(R.id.feature_prognosis);
		tvFeatureProne = (TextView)mContentView.findViewById(R.id.feature_prone);
		tvFeaturePrevent = (TextView)mContentView.findViewById(R.id.feature_prevent);
		
		llTreat = (LinearLayout)mContentView.findViewById(R.id.ll_treat);
		llPrognosis = (LinearLayout)mContentView.findViewById(R.id.ll_prognosis);
		llProne = (LinearLayout)mContentView.findViewById(R.id.ll_prone);
		llPrevent = (LinearLayout)mContentView.findViewById(R.id.ll_prevent);
	}
	
	private void initViews(){
		// Index i of titles pairs with index i of titlesTxt, so the resource array needs at least
		// three entries or the loop below throws.
		String[] titles = getResources().getStringArray(R.array.featurea_title);
		String[] titlesTxt = {mDisease.getIncidentCrowd(),mDisease.getCommonSymptom(),mDisease.getDesc()};
		String[] n = {"\n", "\n", "\n"};
		
		//1.将对应为空的字符串修改
		for(int i=0; i<3; i++){
			if(titlesTxt[i] == null || titlesTxt[i].equals("") ){
				// A blank or missing section drops its heading and its newline, so no empty heading
				// or blank line is shown.
				titles[i] = "";
				n[i] = "";
				titlesTxt[i] = "";
			}
		}
		//2.显示至TextView
		tvFeatureInfo.setText(titles[0]+titlesTxt[0]+n[0]+titles[1]+addn(titlesTxt[1])+n[1]+titles[2]+titlesTxt[2]);
		
		String[] diseaseStr = {mDisease.getTreatment(),
				mDisease.getPrognosisMeasures(),
				mDisease.getIncidentSeason(),
				mDisease.getPrecautionarMeasures()};
		
		LinearLayout[] llTitles = {llTreat, llPrognosis, llProne, llPrevent};
		TextView[] tvStr = {tvFeatureTreat, tvFeaturePrognosis, tvFeatureProne, tvFeaturePrevent};
		//1.将对应为空的需求修正为llTitle gone
		for(int i=0; i<tvStr.length; i++){
			// The four arrays are index-aligned, so an empty section hides both its heading layout
			// and its text view, and a filled one gets its text with list breaks added.
			if(diseaseStr[i] == null || diseaseStr[i].equals("") ){
				llTitles[i].setVisibility(View.GONE);
				tvStr[i].setVisibility(View.GONE);
			}else{
				tvStr[i].setText(addn(diseaseStr[i]));
			}
		}
		
	}
	
	//判断每行是否需要换行
	public StringBuilder addn(String str){
		str = str.replace("．", ".");
		StringBuilder sbstr = new StringBuilder(str);
		int number;
		for(int i = 2; i <= 20; i++){
			number = sbstr.indexOf(i + ".");
			if(number != -1)
				sbstr.insert(sbstr.indexOf(i + "."), '\n');
			number = sbstr.indexOf(i + "、");
			if(number != -1)
				sbstr.insert(sbstr.indexOf(i + "、"), '\n');
		}
		return sbstr;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
