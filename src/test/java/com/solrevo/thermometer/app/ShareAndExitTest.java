/*
 * Checks the main screen's share action, the release of finished screens from AppContext's
 * activityStack, and the exit by the back key. The exit path calls System.exit. The test therefore
 * installs NoExit around the second back press and restores the previous security manager in
 * finally, which keeps the JVM alive for later tests.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.solrevo.thermometer.app.controller.StatementActivity;

import java.security.Permission;
import java.util.Stack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ShareAndExitTest extends AppTestCase {

	/** Turns System.exit into an exception, so that the app's exit doesn't end the test JVM. */
	private static class NoExit extends SecurityManager {
		/**
		 * Allowing every other permission lets the rest of the test run under this manager.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	private static void back(Activity a) {
		// A down followed by an up, as a real back press delivers them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@SuppressWarnings("removal")
	public void shareOffersTheAppsTextAndBackTwiceExits() throws Exception {
		Activity main = AppHost.launch().get();
		RoboMenu bar = new RoboMenu(main);
		main.onCreateOptionsMenu(bar);
		assertTrue(bar.findItem(R.id.action_share).isVisible());
		shadowOf(main).clickMenuItem(R.id.action_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getString(R.string.maina_share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps a SEND intent whose text joins the app name and download strings.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(main.getString(R.string.babyapp) + "：" + main.getString(R.string.app_download),
				share.getStringExtra(Intent.EXTRA_TEXT));

		// a screen closed is let go when the next one starts
		ActivityController<StatementActivity> closed = Robolectric.buildActivity(StatementActivity.class).setup();
		closed.get().finish();
		closed.pause().stop().destroy();
		Robolectric.buildActivity(StatementActivity.class).setup();
		// Reading the private static stack shows that the destroyed screen was dropped once the
		// second StatementActivity started.
		Stack<Activity> held = ReflectionHelpers.getStaticField(AppContext.class, "activityStack");
		assertFalse(held.contains(closed.get()));

		back(main);
		// The first back press only toasts the confirmation and leaves main running.
		assertEquals(main.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			back(main);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
