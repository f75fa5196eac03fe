/*
 * Shows a full-screen, transparent, focusable popup over an activity that lists every stored
 * profile as a column with the name above a round avatar, next to an add button. The constructor
 * inflates the layout, finds its views, reads the profiles through ProfileDao and only then builds
 * the columns, because loadProfile needs profileLout, addIv's layout params and the list. A tap on
 * an avatar goes to the listener the caller passes in. The add button opens RegisterActivity for a
 * result and closes the popup.
 */
package com.solrevo.thermometer.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.util.OperateBitmap;
import com.solrevo.thermometer.app.util.OperateDate;
import com.solrevo.thermometer.app.util.OperateHardware;
import com.solrevo.thermometer.app.view.CircleAvatorView;

import java.util.List;

public class PopupProfile extends PopupWindow {
	
	private Activity mContext; 
	private View popwindow;
	private OnClickListener clickListener;

	private List<Profile> profiles;
	private LinearLayout profileLout;
	private ImageView addIv;
	private TextView titleTV;
	
	/**
	 * When bMainPage is false, touches on the empty area above the profile strip close the popup.
	 * A null mtitle leaves the layout's own title text in place.
	 */
	public PopupProfile(Activity context,OnClickListener itemClick, 
			String mtitle,boolean bMainPage){
		super(context);
		this.mContext = context;
		this.clickListener = itemClick;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		this.popwindow = inflater.inflate(R.layout.profile_popup, null);		
		//设置弹出窗体的View
        this.setContentView(this.popwindow);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画样式
        this.setAnimationStyle(R.style.MyProfileWindow);
        //实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(Color.argb(0,0, 0, 0));
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // On the main page no touch listener is set, so taps on empty space do not close the
        // popup.
        if(!bMainPage)
        	popwindow.setOnTouchListener(mytouch);
      
        titleTV = (TextView) popwindow.findViewById(R.id.profile_pop_title);
        if (mtitle != null){
        	titleTV.setText(mtitle);        	
        }	      
        
        addIv = (ImageView) popwindow.findViewById(R.id.profile_pop_add);
        addIv.setOnClickListener(addProfileWindowClickListener);
        profileLout = (LinearLayout) popwindow.findViewById(R.id.profile_pop_lout);
      
        // The list is read only once, here, so profiles added later appear only in a newly built
        // popup.
        profiles = ProfileDao.getAllProfile(mContext);    
        loadProfile();
	}
	
	private OnClickListener addProfileWindowClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent =new Intent();
			intent.setClass(mContext, RegisterActivity.class);
			intent.putExtra("operate", "mainadd");
			// The result comes back to the hosting activity's onActivityResult under
			// MainActivity.PPW_ADD_PROFILE_REQUESTCODE, and the popup closes right after the
			// launch.
			mContext.startActivityForResult(intent, MainActivity.PPW_ADD_PROFILE_REQUESTCODE);
			dismiss();			
		}
	};
	
	/**
	 * Adds one column per profile to profileLout, in list order, and an empty list adds nothing. i
	 * counts the columns so that only the last one gets a right margin. With three profiles, i
	 * reaches 3 == size on the third, so margin_right becomes 10 there and stays 0 for the first
	 * two.
	 */
	private void loadProfile(){
		int i=0;
		int margin_right = 0;
		for(Profile p : profiles ){

			RelativeLayout layout = new RelativeLayout(mContext);
			layout.setId(1000);
			i++;
			if (i == profiles.size())
				margin_right = 10;
			
			RelativeLayout.LayoutParams mlp =new RelativeLayout.LayoutParams (
					   android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
					   android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			TextView tv = new TextView(mContext);
			tv.setId(2000);
			tv.setText(p.getName());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(20);
			mlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addView(tv, mlp);
								
			// Copying addIv's layout params gives each avatar the add button's size. The left and
			// top margins are 10dp, and the right margin is the raw margin_right value, not passed
			// through dip2px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					  addIv.getLayoutParams()); 
			params.setMargins(OperateHardware.dip2px(mContext, 10),OperateHardware.dip2px(mContext,10),
					margin_right, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			CircleAvatorView ivHead = new CircleAvatorView(mContext);
			// The avatar's view id is the profile id, which lets the shared clickListener tell
			// which profile was tapped.
			ivHead.setId(p.getId());
			ivHead.setOnClickListener(clickListener);
			ivHead.setImageBitmap(OperateBitmap.getRoundAvator(mContext, p.getAvatarPath()));
			ivHead.setScaleType(ScaleType.CENTER_INSIDE);
			
			layout.addView(ivHead, params);
			 
			// Each column is 120dp high with a 10dp gap on the left, and its width wraps its
			// content.
			RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, 
					OperateHardware.dip2px(mContext,120));
			lParam.setMargins(OperateHardware.dip2px(mContext,10), 0, 0, 0);
			
			profileLout.addView(layout,lParam);
		}	
	}
	
	/**
	 * Scans the list in order and returns the first profile with the given id, or null when none
	 * matches.
	 */
	private Profile getSelectedProf(int profId){
		Profile profile;
		for (int i = 0; i < profiles.size(); i++) {
			 profile = profiles.get(i);
			if (profile.getId() == profId)
				return profile;
		}
		return null;
	}
	
	/**
	 * Holds a profile id. On click it makes that profile current in AppContext.theOpPerson, then
	 * opens RegisterActivity in update mode through go2NextUI.
	 */
	class AvatorClickListener implements OnClickListener{
		private int profileId;
		public AvatorClickListener(int id) {
			profileId = id;
		}
		public void onClick(View v) {
			Profile pf = getSelectedProf(profileId);
			AppContext.theOpPerson.setProfile(pf);
			if ("2014.01.01".equals(OperateDate.DateToString(pf.getBirth(), 1)) ){
				go2NextUI(RegisterActivity.class);
			}else 
				go2NextUI(RegisterActivity.class);
		}		
	}
	
	/**
	 * Uses plain startActivity, so unlike the add path no result comes back, and the popup is not
	 * dismissed here.
	 */
	private void go2NextUI(Class<?> pClass){
		
		Intent intent = new Intent(mContext,pClass);
		intent.putExtra("operate","update");
		mContext.startActivity(intent);	
	}
	

    //当按下外面的区域窗口消失
 	private OnTouchListener mytouch = new OnTouchListener() {
 		
 		// Compares the touch's y with the top of horizontalScrollView1. With a top of 400 px, a
 		// touch at y 250 dismisses the popup and one at y 500 does not. Returning true consumes
 		// every touch, and if the scroll view is not found nothing closes.
 		public boolean onTouch(View v, MotionEvent event) {
 			View layout = popwindow.findViewById(R.id.horizontalScrollView1);
 			if (layout != null) {
 				int height = layout.getTop();
 		        Log.d("PopupProfileActivity", "height="  + height);
 		        Log.d("PopupProfileActivity", "event y="  + event.getY());
 		        if ((int)event.getY() < height){
 		        	dismiss();
 		        }		        
 			}
 			return true;
 		}
 	};
}
