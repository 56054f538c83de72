/*
 * Reacts to download-complete broadcasts for the stored upgrade download. When the file from
 * VersionUtils exists and is larger than 1 MiB, it launches the package installer; otherwise it
 * opens the saved download URL in a browser.
 */
package com.lorneria.android.xqb.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lorneria.android.xqb.utils.PreferenceUtils;
import com.lorneria.android.xqb.utils.VersionUtils;

import java.io.File;

public class DownCompleteReceiver extends BroadcastReceiver {

	private static final boolean DEBUG = false;
	private static final String TAG = "CompleteReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intentAction)) {
			// -1 is the default when the extra is missing, and it only matches if the stored id is
			// also -1.
			long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			long savedDownloadID = PreferenceUtils.getUpgradDownloadId(context);
			if (downloadID == savedDownloadID) {
				File downloadFile = VersionUtils.getInstance().getDownFile();
				if (downloadFile != null && downloadFile.exists()) {

					Log.e(TAG, "File Exists");
					// 1024 * 1024 = 1,048,576 bytes; a file of that size or smaller is treated as
					// unusable and falls through to the browser path.
					if (downloadFile.length() > 1024 * 1024) {

						Log.e(TAG, "Length " + downloadFile.length());

						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判读版本是否在7.0以上
							installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", downloadFile);
							installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
						} else {
							installIntent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
						}
						context.startActivity(installIntent);

						// Returning here keeps the browser fallback below from also starting.
						return;

					}
				}

				String url = PreferenceUtils.getUpgradDownloadUrl(context);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(url));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(browserIntent);
			}
		}
	}
}
