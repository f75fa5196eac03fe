package com.solrevo.thermometer.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.solrevo.thermometer.app.http.HttpClientUtil;
import com.solrevo.thermometer.app.http.Urls;
import com.solrevo.thermometer.app.util.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Update check: reads the version document at Urls.UPDATE_URL, a JSON object
 * {"versionCode":2,"versionName":"1.1","url":"thermometer-1.1.apk"} whose url may be relative to
 * the document. When its versionCode is above the installed one it offers the update, downloads
 * the package with a progress dialog and starts its install. The network work runs on its own
 * threads; their results come back to the UI thread through mHandler.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";

	private static final int CHECK_NEWER = 1;
	private static final int CHECK_LATEST = 2;
	private static final int CHECK_ERROR = 3;
	private static final int DOWNLOAD_PROGRESS = 4;
	private static final int DOWNLOAD_FINISH = 5;
	private static final int DOWNLOAD_ERROR = 6;

	private Context mContext;
	// checkUpdate() from the settings also tells when the app is up to date or the server fails.
	private boolean isManual;
	private String mApkUrl;
	private File mApkFile;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NEWER:
				showNoticeDialog();
				break;
			case CHECK_LATEST:
				T.showShort(mContext, R.string.up_to_date_app);
				break;
			case CHECK_ERROR:
				T.showShort(mContext, R.string.network_error);
				break;
			case DOWNLOAD_PROGRESS:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_ERROR:
				mDownloadDialog.dismiss();
				T.showShort(mContext, R.string.network_error);
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * The check at start: it speaks only when there is an update.
	 */
	public void checkUpdate(Context context) {
		mContext = context;
		isManual = false;
		new CheckThread().start();
	}

	/**
	 * The check asked for in the settings.
	 */
	public void checkUpdate() {
		isManual = true;
		new CheckThread().start();
	}

	private class CheckThread extends Thread {
		@Override
		public void run() {
			int what;
			try {
				JSONObject version = HttpClientUtil.doGet(mContext, Urls.UPDATE_URL);
				int versionCode = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0).versionCode;
				if (version == null) {
					what = CHECK_ERROR;
				} else if (version.getInt("versionCode") > versionCode) {
					mApkUrl = new URL(new URL(Urls.UPDATE_URL), version.getString("url")).toString();
					what = CHECK_NEWER;
				} else {
					what = CHECK_LATEST;
				}
			} catch (Exception e) {
				Log.w(TAG, "update check failed: " + e);
				what = CHECK_ERROR;
			}
			if (what == CHECK_NEWER || isManual) {
				mHandler.sendEmptyMessage(what);
			}
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext, R.style.HoloDialog)
				.setTitle(R.string.dialog_update_title)
				.setMessage(isManual ? R.string.dialog_update_message
						: R.string.app_importment_update)
				.setPositiveButton(R.string.dialog_update_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDownloadDialog();
							}
						})
				.setNegativeButton(R.string.dialog_update_cancel, null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext, R.style.HoloDialog)
				.setTitle(R.string.dialog_updating_title).setView(v)
				.setCancelable(false).show();
		new DownloadThread().start();
	}

	/**
	 * Saves the package in the app's external download folder, where the installer can read it.
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				HttpEntity entity = HttpClientUtil.getHttpClient(mContext)
						.execute(new HttpGet(mApkUrl)).getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				mApkFile = new File(dir, Uri.parse(mApkUrl).getLastPathSegment());
				FileOutputStream fos = new FileOutputStream(mApkFile);
				byte[] buf = new byte[4096];
				long count = 0;
				int n;
				while ((n = is.read(buf)) > 0) {
					fos.write(buf, 0, n);
					count += n;
					mHandler.obtainMessage(DOWNLOAD_PROGRESS, (int) (count * 100 / length), 0)
							.sendToTarget();
				}
				fos.close();
				is.close();
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			} catch (IOException e) {
				Log.w(TAG, "download failed: " + e);
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
			}
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
