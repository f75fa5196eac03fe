/*
 * Knowledge screen whose ViewPager holds three pages (an antipyretic medicine grid, a disease list
 * and a static cooling page), kept in step with three TabHost tabs, under an action bar with an
 * age spinner and two image buttons. findViews must run before initBar and initViews, since both
 * use the pager, tab host and data manager it sets up. The disease list is filled once, and all
 * medicine cards are sorted once into baby, child and adult lists. The grid is rebuilt from one of
 * those lists whenever page 0 is selected, or when the spinner changes while page 0 is showing.
 * Tapping a disease opens FeatureActivity and tapping a medicine opens MedicineActivity, with the
 * chosen item passed in the intent extras.
 */
package com.solrevo.thermometer.app.controller;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.BaseDataManager;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.Disease;
import com.solrevo.thermometer.app.model.Medicine;
import com.solrevo.thermometer.app.model.MedicineCard;
import com.solrevo.thermometer.app.view.MedicineListAdapter;
import com.solrevo.thermometer.app.view.ViewPagerAdapter;
import com.flurry.android.FlurryAgent;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class KnowledgeActivity extends MenuActivity{
	
	//横向左右滑动用控件
	private ViewPager mViewPager;
	//自定义适配器
	private ViewPagerAdapter mAdapter;
	//View集合存放对象
	private ArrayList<View> mViews;   
	//操作标签
	private TabHost mTabHost;
	private TabWidget mTabWidget;

	private List<Disease> diseaseList = new ArrayList<Disease>();
	private ListView mDisesListView;
	private Spinner spinner;
	private BaseDataManager bdm;
	private List<MedicineCard> medicineCardList = new ArrayList<MedicineCard>();
	private ImageView mIView;
	private ImageView ivTemMethod;
	
	private ArrayList<MedicineCard> mBabyMCList = new ArrayList<MedicineCard>(); 
	private ArrayList<MedicineCard> mChildMCList = new ArrayList<MedicineCard>();
	private ArrayList<MedicineCard> mAduiltMCList = new ArrayList<MedicineCard>();
	private List<MedicineCard> antipyreticsList;
	
	private MultiColumnListView multiColumnListView;
	private View mContentView;
	private ActionBar kldBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent; all page and tab lookups in findViews go through this view, and
		// setMenu hands it to LoadMenu.
		mContentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_knowledge,null);
		//加载菜单
		setMenu(mContentView);
		mContext = this;
		findViews();
		initBar();
		initViews();
	}

	//加载菜单
	private void setMenu(View view) {
		LoadMenu(view);
		showDot(2);
		// While the drawer menu is open, MenuChange disables the spinner and hides both action bar
		// images.
		mDrawer.setOnDrawerStateChangeListener(new MenuChange());
	}
	
	//本地化资源
	private void findViews(){
		mViewPager = (ViewPager) mContentView.findViewById(R.id.knowledge_viewpage);
		mViewPager.setOnPageChangeListener(new ViewPageChange());
		mTabHost = (TabHost) mContentView.findViewById(android.R.id.tabhost);
		// A TabHost found by id must have setup() called before any addTab call.
		mTabHost.setup();
		bdm = BaseDataManager.getInstance(this);
		
	}
	
	//自定义适配器
	private void initViews(){
		// The order of mViews fixes the page indexes (0 antipyretics, 1 diseases, 2 cool). The
		// tabs are added in the same order, so tab i and page i stay paired, and both listeners
		// rely on page 0 being the medicine grid.
		mViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View antipyreticsView = inflater.inflate(R.layout.knowledge_antipyretics, null);
		multiColumnListView = (MultiColumnListView) antipyreticsView.findViewById(R.id.antipyretics_multilist);
		View diseasesView = inflater.inflate(R.layout.knowledge_diseases, null);
		mDisesListView = (ListView) diseasesView.findViewById(R.id.knowledge_diseases);
		View coolView = inflater.inflate(R.layout.knowledge_cool, null);
		//获取三个视图并配置适配器
		mViews.add(antipyreticsView);
		mViews.add(diseasesView);
		mViews.add(coolView);
		//绑定适配器
		mAdapter = new ViewPagerAdapter(mViews);
		mViewPager.setAdapter(mAdapter);
		//获取选择条目上的文本
		String antipyreticsTab = getResources().getString(R.string.knowledgea_antipyreticstab);
		String diseasesTab = getResources().getString(R.string.knowledgea_diseasestab);
		String coolTab = getResources().getString(R.string.knowledgea_cooltab);
		//设置每页的条目
		mTabHost.addTab(mTabHost.newTabSpec("antipyretics").setIndicator(antipyreticsTab).setContent(R.id.knowledge_viewpage));
		mTabHost.addTab(mTabHost.newTabSpec("diseases").setIndicator(diseasesTab).setContent(R.id.knowledge_viewpage));
		mTabHost.addTab(mTabHost.newTabSpec("cool").setIndicator(coolTab).setContent(R.id.knowledge_viewpage));
		//获取标签控件
		mTabWidget = mTabHost.getTabWidget();
		int count = mTabWidget.getChildCount();// 获得tabwidget标签个数，即选项卡的个数  
		// Each pass leaves tab 0 selected and recolors the titles. The captured index makes
		// tapping tab i select that tab and move the pager to page i.
		for (int i = 0; i != count; i++) {   
			final int index = i;
			//初始页面定位到最左边的选项卡  
			mTabHost.setCurrentTab(1);
			mTabHost.setCurrentTab(0);
			updateTab(mTabHost);
			//给每个标签(tab) 控件设置OnClickListener事件监听    
			mTabWidget.getChildAt(i).setOnClickListener(new View.OnClickListener() {  
				@Override  
				public void onClick(View v) { 
					//当前标签的选项卡获取并显示在mViewPager视图上  
					mTabHost.setCurrentTab(index);// 跳到相关选项卡  
					mViewPager.setCurrentItem(index);// 同上，但是带动画的效果  
				}
			});  
		}
		//标签显示适配器监听
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTab(mTabHost);
			}
		});  	
		
		// getAntipyretics only fills the three age lists. The grid has no adapter until
		// getAntipyreticsData runs, either from a spinner selection on page 0 or from page 0 being
		// selected.
		getfeature();
		getAntipyretics();
	}
	
	//标签适配器
	//标签控件显示颜色适配
	private void updateTab(TabHost tabHost) {
		// The selected tab's title gets the main_bg color and every other tab's title gets
		// light_grey_text. This runs again on each tab change.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv =(TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(this.getResources().getColor(R.color.main_bg));
				
			} else {
				tv.setTextColor(this.getResources().getColor(R.color.light_grey_text));
			}
		}
	}
	
	/**
	 * 解热镇痛药设置
	 */
	private void getAntipyretics(){
		
		// Each card goes into the age lists of the first branch whose name it matches, and a card
		// that matches nothing lands in no list. For example, a card named medicineName[0] goes
		// into all three lists, and one named medicineName[5] goes into the baby and child lists.
		// The array needs at least twelve entries. The lists are only appended to, so this is
		// called once, from initViews.
		medicineCardList = bdm.getAllMedicineCard();
		String[] medicineName = getResources().getStringArray(R.array.medicinename);
		
		for(MedicineCard mCard :medicineCardList){
			String mCardName = mCard.getName();
			 if (mCardName.equals(medicineName[0])){
				mBabyMCList.add(mCard);
				mChildMCList.add(mCard);
				mAduiltMCList.add(mCard);
			} else if (mCardName.equals(medicineName[1])||mCardName.equals(medicineName[2])||
				mCardName.equals(medicineName[3])||mCardName.equals(medicineName[4])){
				mChildMCList.add(mCard);
				mAduiltMCList.add(mCard);
			} else if (mCardName.equals(medicineName[5])||mCardName.equals(medicineName[6])){
				mBabyMCList.add(mCard);
				mChildMCList.add(mCard);
			} else if (mCard.getComName().equals(medicineName[7])||mCardName.equals(medicineName[8])){
				mBabyMCList.add(mCard);
			} else if (mCardName.equals(medicineName[9])){
				mBabyMCList.add(mCard);
				mChildMCList.add(mCard);
			} else if (mCard.getName().equals(medicineName[10])||mCardName.equals(medicineName[11])){
				mAduiltMCList.add(mCard);
			}
						
		}
		
		
	}
	
	//解热镇痛评价设定
	private void getAntipyreticsData(int postion){
		// Spinner positions 0, 1 and 2 pick the baby, child and adult lists. Any other position
		// keeps whatever list was set before.
		switch(postion){
		case 0:
			antipyreticsList = mBabyMCList;
			break;
		case 1:
			antipyreticsList = mChildMCList;
			break;
		case 2:
			antipyreticsList = mAduiltMCList;
			break;
		}
		
		
		//布局初始化
		MedicineListAdapter multiSimpleAdapter = new MedicineListAdapter(mContext, antipyreticsList);
		multiSimpleAdapter.notifyDataSetChanged();
		multiColumnListView.setAdapter(multiSimpleAdapter);
		//布局获得事件
		multiColumnListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) { 
				//获取药品名字
				String mDrugsName = antipyreticsList.get(position).getName();
				//查找对应的medicine
				Medicine mMedicine = bdm.getMedicineByName(mDrugsName);
				//查找对应的medicineCard
				MedicineCard mMedicineCard = bdm.getMedicineCardByName(mDrugsName);
				//转入药品节目
				goToMedicineUI(mMedicine,mMedicineCard);
			}
			});
	}

	
	/**
	 * 疾病列表获取
	 */
	private void getfeature(){
		//从数据库中提取数据
		diseaseList = bdm.getDieases();
		
		//生成动态数组，加入数据  
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  
        // listItem is built in diseaseList order, so a row's position is also its index in
        // diseaseList, which the click handler relies on. Each row pairs the disease name with a
        // fixed arrow icon.
        for(Disease dis : diseaseList)  
        {  
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	map.put("ItemImage", R.drawable.android_icon_into);
        	map.put("ItemTitle", dis.getName());
        	listItem.add(map);
        }  
        
        //生成适配器的Item和动态数组对应的元素  
        SimpleAdapter febListAdapter = new SimpleAdapter(mContext,listItem,  
            R.layout.list_feature,              
            //动态数组与ImageItem对应的子项          
            new String[] {"ItemTitle","ItemImage"},   
            //列表项XML文件里面的一个TextView和一个ImageView的ID  
            new int[] {R.id.febrifuge_list_text,R.id.febrifuge_list_icon}  
        );  
        //添加并且显示  
        mDisesListView.setAdapter(febListAdapter);  
        //添加消息处理  
        mDisesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        		//获取疾病名字
				String mDiseaseName = diseaseList.get(position).getName();
				//转入疾病节目
				gotToFeatureUI(mDiseaseName);
            }
		});
	}
	
	/*
	 * 功能：ActionBar设置
	 * */
	private void initBar(){
				
		//获取actionbar
		kldBar = getActionBar();
		// When an action bar exists, its standard title and home icon are swapped for the
		// knowledge_actionbar layout.
		if (kldBar != null) {
			kldBar.setCustomView(R.layout.knowledge_actionbar);
			kldBar.setDisplayShowHomeEnabled(false);  
			kldBar.setDisplayShowCustomEnabled(true);
            kldBar.setDisplayShowTitleEnabled(false);  
		}
		
		//设定体温表
		mIView = (ImageView) findViewById(R.id.kld_degree_fever);
		mIView.setVisibility(View.VISIBLE);
		mIView.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				//构造对话框界面 
				View view = LinearLayout.inflate(mContext, R.layout.dialog_ferver, null); 
				//弹出对话框 
				new AlertDialog.Builder(mContext, R.style.IStyle).setView(view).create().show();
					
			}
		});
		
		//测温表
		ivTemMethod = (ImageView) findViewById(R.id.kld_temMethod);
		ivTemMethod.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				//转入测温方法页面
				Intent intent = new Intent();
				intent.setClass(KnowledgeActivity.this, LightActivity.class);
        		startActivity(intent);
					
			}
		});
		
		spinner = (Spinner) findViewById(R.id.kld_spinner);
		ArrayAdapter<CharSequence> adapter =  
	            ArrayAdapter.createFromResource(mContext, R.array.ageList, R.layout.spinner_select_tv);  
		adapter.setDropDownViewResource(R.layout.spinner_textview);  
		spinner.setAdapter(adapter);
		// A selection rebuilds the grid only while the pager is on page 0 (see
		// ItemSelectListenser).
		spinner.setOnItemSelectedListener(new ItemSelectListenser());
		
	}
	
	
	
	/**
	 * 跳转至疾病详情界面
	 */
	private void gotToFeatureUI(String mDiseaseName) {
		Intent itent = new Intent();  
		itent.setClass(this, FeatureActivity.class);
		Bundle bundle = new Bundle(); 
		// The key must match the "DiseaseName" extra that FeatureActivity reads.
		bundle.putString("DiseaseName", mDiseaseName);
		itent.putExtras(bundle); 
		startActivity(itent);
        //overridePendingTransition参数：进入动画，退出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	/*
	 * 功能：跳转至药物界面
	 * */
	private void goToMedicineUI(Medicine medicine,MedicineCard medicineCard) {
		Intent itent = new Intent();
		itent.setClass(this, MedicineActivity.class);
		Bundle bundle = new Bundle(); 
		
		// putSerializable requires both types to implement Serializable; the objects travel under
		// the keys "Medicine" and "MedicineCard".
		bundle.putSerializable("Medicine", medicine);
		bundle.putSerializable("MedicineCard", medicineCard);
		itent.putExtras(bundle);
		startActivity(itent);
        //overridePendingTransition参数：进入动画，退出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	
	
	private class ViewPageChange implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			//滑动至相应的页面
			mTabHost.setCurrentTab(arg0);
			switch(arg0){
			case 0:
				getAntipyreticsData(spinner.getSelectedItemPosition());
				break;
			}
			
		}
		
	}
	
	private class ItemSelectListenser implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			//解热镇痛药
			if (mViewPager.getCurrentItem()==0){
				getAntipyreticsData(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}



	private class MenuChange implements MenuDrawer.OnDrawerStateChangeListener{
		@Override
		public void onDrawerSlide(float openRatio, int offsetPixels) {
		}

		/**
		 *  用户抽屉页面变化状态 
		 *  当抽屉菜单消失时，spinner点击重新有效
		 */
		@Override
		public void onDrawerStateChange(int oldState, int newState) {
			// This checks the drawer's visibility rather than newState. While the menu shows, the
			// spinner can't be tapped and both action bar images are gone; closing the menu
			// restores them.
			if(mDrawer.isMenuVisible() == true){
				spinner.setClickable(false);
				KnowledgeActivity.this.ivTemMethod.setVisibility(View.GONE);
				KnowledgeActivity.this.mIView.setVisibility(View.GONE);
			}
			else{
				spinner.setClickable(true);
				KnowledgeActivity.this.ivTemMethod.setVisibility(View.VISIBLE);
				KnowledgeActivity.this.mIView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// mContext was set to this in onCreate, so this registers the activity itself.
		AppContext.addActivity(mContext);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(mContext);
	}

}
