/*
 * Shows one tip image as a screen-sized, half-transparent window that closes on the first tap
 * anywhere on it. The layout is built in code instead of from an XML layout. On start the activity
 * registers itself with AppContext, and on stop it ends the Flurry session.
 */
package com.solrevo.thermometer.app.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.util.OperateHardware;
import com.flurry.android.FlurryAgent;

public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FrameLayout guideImage = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		guideImage.setLayoutParams(params);
		guideImage.setBackgroundResource(R.drawable.temp_tips_top);
		setContentView(guideImage);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Multiplying by 1.0 keeps the window exactly the size of the screen.
		p.width = (int) (OperateHardware.getSreenWidth(getApplication())*1.0);
		p.height = (int) (OperateHardware.getSreenHeight(getApplication())*1.0);
		// The alpha applies to the whole window, image included, so the screen beneath shows
		// through.
		p.alpha = 0.5f;
		getWindow().setAttributes(p);

		guideImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
