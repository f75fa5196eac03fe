/*
 * Exercises SettingActivity as a user reaches it, through the main screen's drawer. It checks the
 * version label, sign-in and sign-out through the login dialog, feedback by mail, the shop link,
 * the alarm switch and both helpers' token storage. openSettings is shared with UpdateTest, and
 * standIn with OtherScreensTest. A QQ sign-in ends as a cancel while no QQ nickname is stored.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.solrevo.thermometer.app.controller.SettingActivity;
import com.solrevo.thermometer.app.http.SinaWeiboSSOHelper;
import com.solrevo.thermometer.app.http.TencentQQHelper;
import com.solrevo.thermometer.app.model.SocialAccount;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	/** Starts the app and opens the settings from the drawer. */
	static SettingActivity openSettings() throws Exception {
		// The drawer click's intent is fetched through AppHost.await and must name
		// SettingActivity; the settings screen is then built from that same intent.
		final Activity main = AppHost.launch().get();
		main.findViewById(R.id.menu_setting).performClick();
		Intent next = AppHost.await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(main).getNextStartedActivity();
			}
		});
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
	}

	static void standIn(Context context, String key, String nickname) {
		// commit writes synchronously, so the nickname is in place before the following click
		// reads it.
		context.getSharedPreferences("signin.standin", Context.MODE_PRIVATE).edit().putString(key, nickname).commit();
	}

	/**
	 * Opens the login dialog, presses one of its buttons, then runs the posted callbacks so the
	 * results are visible to the asserts.
	 */
	private static void signInWith(TextView login, int button) {
		login.performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static int shown(ImageView v) {
		// Returns the resource id the image's drawable was created from, so asserts can compare it
		// with R.drawable ids.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsShowVersionSignInAndOutFeedbackAndShop() throws Exception {
		SettingActivity settings = openSettings();
		assertEquals(settings.getString(R.string.setting_version) + "1.0",
				((TextView) settings.findViewById(R.id.android_version)).getText().toString());
		TextView login = (TextView) settings.findViewById(R.id.set_tv_login);
		String label = settings.getString(R.string.setting_login);
		SharedPreferences account = settings.getSharedPreferences("account", Context.MODE_PRIVATE);

		signInWith(login, R.id.login_qq);
		// Without a stored QQ nickname the sign-in is cancelled and the label keeps its plain
		// text.
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
		assertEquals(label, login.getText().toString());

		standIn(settings, "qq.nickname", "小明");
		signInWith(login, R.id.login_qq);
		// A successful sign-in appends the nickname in brackets and saves it in the account
		// preferences.
		assertEquals(label + "(小明)", login.getText().toString());
		assertEquals("小明", account.getString("nickname", null));

		// The dialog's cancel button signs out: the label is plain again and no nickname key is
		// left.
		signInWith(login, R.id.login_cancel);
		assertEquals(label, login.getText().toString());
		assertFalse(account.contains("nickname"));

		standIn(settings, "weibo.nickname", "大白");
		signInWith(login, R.id.login_weibo);
		assertEquals(label + "(大白)", login.getText().toString());
		assertEquals("大白", account.getString("nickname", null));

		settings.findViewById(R.id.setting_feedback).performClick();
		// No activity handles a mailto SENDTO yet, so feedback only toasts. Registering one with
		// that filter lets the second click start the mail intent with the subject.
		assertEquals(settings.getString(R.string.settinga_noemailapp), ShadowToast.getTextOfLatestToast());
		IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
		mail.addDataScheme("mailto");
		ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mailApp);
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
		settings.findViewById(R.id.setting_feedback).performClick();
		Intent sent = shadowOf(settings).getNextStartedActivity();
		assertEquals("mailto", sent.getData().getScheme());
		assertEquals(settings.getString(R.string.settinga_opinion), sent.getStringExtra(Intent.EXTRA_SUBJECT));

		settings.findViewById(R.id.setting_taobao).performClick();
		Intent shop = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertTrue(shop.getData().getScheme().startsWith("http"));
	}

	@Test
	public void alarmSwitchReadsAndWritesTheDialsSetting() throws Exception {
		SettingActivity settings = openSettings();
		ImageView alarm = (ImageView) settings.findViewById(R.id.set_slipbt_high_alarm);
		SharedPreferences sp = settings.getSharedPreferences("thermometer.setting", Context.MODE_PRIVATE);
		// The switch starts on; a click stores false under the alarm key and shows the off image.
		assertEquals(R.drawable.btn_on, shown(alarm));

		alarm.performClick();
		assertFalse(sp.getBoolean("thermometer.setting.key.alarm", true));
		assertEquals(R.drawable.btn_off, shown(alarm));
		// A new instance, built without an intent, reads the stored false and shows off.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.btn_off, shown((ImageView) again.findViewById(R.id.set_slipbt_high_alarm)));

		// the dial's alarm icon posts its new state while the settings screen is started
		EventBus.getDefault().post(Boolean.TRUE);
		assertEquals(R.drawable.btn_on, shown((ImageView) again.findViewById(R.id.set_slipbt_high_alarm)));
	}

	@Test
	public void signInTokensReadBackAsWritten() throws Exception {
		SettingActivity settings = openSettings();
		standIn(settings, "qq.nickname", "小明");
		signInWith((TextView) settings.findViewById(R.id.set_tv_login), R.id.login_qq);
		SocialAccount qq = TencentQQHelper.readAccessToken(settings);
		// The QQ account read back is derived from the nickname used to sign in.
		assertEquals(Tencent.openIdOf("小明"), qq.getAccount());
		long expiresIn = Long.parseLong(qq.getExpires_in());
		// The expiry read back must be at most 7776000 and short of it by less than 60, which
		// allows for time passed since sign-in.
		assertTrue(expiresIn > 7776000L - 60 && expiresIn <= 7776000L);

		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid("42");
		token.setToken("2.00abc");
		token.setExpiresTime(System.currentTimeMillis() + 3600000L);
		SinaWeiboSSOHelper.writeAccessToken(settings, token);
		Oauth2AccessToken read = SinaWeiboSSOHelper.readAccessToken(settings);
		assertEquals("42", read.getUid());
		assertEquals("2.00abc", read.getToken());
		assertEquals(token.getExpiresTime(), read.getExpiresTime());
		// The token expires an hour from now, so the session read back is valid.
		assertTrue(read.isSessionValid());
	}
}
