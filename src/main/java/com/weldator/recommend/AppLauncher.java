package com.weldator.recommend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where the recommended apps are downloaded to, and the install of a downloaded one.
 */
public class AppLauncher {
	/** The public downloads folder, which the download manager writes the apks to. */
	public static File downloadDir() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	/** Opens the downloaded apk with the phone's installer. */
	static void installApk(Context context, String apkName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(downloadDir(), apkName)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
