/*
 * Covers two screens outside the main flow: the guide, whose first content child shows the tips
 * drawable and finishes the activity on a click, and TestActivity's sign-in buttons.
 * SettingsTest.standIn stores a nickname in the signin.standin preferences. With it, the Weibo
 * button leaves an access token in the account preferences and on screen. The QQ button toasts a
 * cancel while no QQ nickname is stored, and the success text once one is.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevo.thermometer.app.controller.GuideActivity;
import com.solrevo.thermometer.app.controller.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class OtherScreensTest extends AppTestCase {

	@Test
	public void guideClosesOnATapAndTheSignInTestShowsTheWeiboToken() throws Exception {
		Application app = AppHost.prepare();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
		View tips = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.temp_tips_top, shadowOf(tips.getBackground()).getCreatedFromResId());
		tips.performClick();
		assertTrue(guide.isFinishing());

		TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)).setup().get();
		SettingsTest.standIn(test, "weibo.nickname", "大白");
		test.findViewById(R.id.test_login_sina).performClick();
		// Idling the main looper runs the callbacks the click posted before the preferences are
		// read.
		ShadowLooper.idleMainLooper();
		String token = test.getSharedPreferences("account", Context.MODE_PRIVATE).getString("access_token", "");
		assertTrue(token.length() > 0);
		assertTrue(((TextView) test.findViewById(R.id.test_token)).getText().toString().startsWith("Token：" + token));

		test.findViewById(R.id.test_login_qq).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("onCancel: ", ShadowToast.getTextOfLatestToast());
		SettingsTest.standIn(test, "qq.nickname", "小明");
		test.findViewById(R.id.test_login_qq).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
