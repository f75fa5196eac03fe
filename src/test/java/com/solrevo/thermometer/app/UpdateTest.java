/*
 * Runs the update check against a local UpdateServer that serves version.json and an APK from a
 * temporary folder. latestVersion sets the versionCode served; the asserts show that 1 counts as
 * up to date and 2 as newer. A check comes either from the settings button or from the app's own
 * start check. The tests wait with AppHost.await on dialogs, toasts, intents or the server's
 * request count.
 */
package com.solrevo.thermometer.app;

import static com.solrevo.thermometer.app.AppHost.await;
import static com.solrevo.thermometer.app.SettingsTest.openSettings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.solrevo.thermometer.app.controller.SettingActivity;
import com.solrevo.thermometer.app.stubs.UpdateServer;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UpdateServer server;
	private byte[] apk = new byte[50000];

	@Before
	public void serve() throws Exception {
		// the port the build reserved and the app's server address points at
		server = new UpdateServer(folder.getRoot(), URI.create(System.getProperty("thermometer.server")).getPort());
		// A fixed seed gives the same 50000 bytes each run, and the installed file must match them
		// byte for byte.
		new Random(7).nextBytes(apk);
		Files.write(new File(folder.getRoot(), "thermometer-1.1.apk").toPath(), apk);
	}

	@After
	public void stop() {
		// A test that stops the server itself sets it to null, so it is not stopped twice.
		if (server != null)
			server.stop();
	}

	private void latestVersion(int versionCode) throws Exception {
		Files.write(new File(folder.getRoot(), "version.json").toPath(), ("{\"versionCode\":" + versionCode
				+ ",\"versionName\":\"1.1\",\"url\":\"thermometer-1.1.apk\"}").getBytes(Charset.forName("UTF-8")));
	}

	private static AlertDialog awaitDialog(final Dialog before) throws Exception {
		return (AlertDialog) await(new Callable<Dialog>() {
			public Dialog call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Yields only a showing dialog other than before, so an older dialog cannot
				// satisfy the wait.
				return d != before && d != null && d.isShowing() ? d : null;
			}
		});
	}

	private static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void checkForUpdateOffersDownloadsWithProgressAndInstalls() throws Exception {
		latestVersion(2);
		AppContext.setIsFirst(false); // no start check: this one is asked for in the settings
		final SettingActivity settings = openSettings();
		settings.findViewById(R.id.check_update).performClick();
		AlertDialog offer = awaitDialog(null);
		assertEquals(settings.getString(R.string.dialog_update_message), shadowOf(offer).getMessage().toString());
		// Accepting the offer starts the download, and idling shows the progress dialog.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.dialog_updating_title), shadowOf(progress).getTitle().toString());
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.update_progress);
		Intent install = await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(settings).getNextStartedActivity();
			}
		});
		// By the time the install intent starts, the bar is full and the progress dialog is gone.
		assertEquals(100, bar.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void checkForUpdateSaysUpToDateOrNetworkErrorAndTheStartCheckStaysSilent() throws Exception {
		latestVersion(1);
		SettingActivity settings = openSettings();
		// the start check has had its answer: it says nothing
		await(new Callable<Boolean>() {
			public Boolean call() {
				// One request served means the start check has had its answer.
				return server.served() == 1;
			}
		});
		// Twenty rounds of a 10 ms sleep and a looper idle give a late reply time to post a toast
		// or dialog, and none must appear.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(null, ShadowDialog.getLatestDialog());
		settings.findViewById(R.id.check_update).performClick();
		awaitToast(settings.getString(R.string.up_to_date_app));

		// With the server down, the same button ends in the network error toast.
		server.stop();
		server = null;
		settings.findViewById(R.id.check_update).performClick();
		awaitToast(settings.getString(R.string.network_error));
	}

	@Test
	public void theStartCheckOffersAHigherVersionCode() throws Exception {
		latestVersion(2);
		Activity main = AppHost.launch().get();
		AlertDialog offer = awaitDialog(null);
		assertEquals(main.getString(R.string.app_importment_update), shadowOf(offer).getMessage().toString());
	}
}
