package com.torvarel.zggson.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers an update: the update button hands the apk's address to whatever views it.
 */
public class UploadApp {

	/**
	 * With canDelay the user may also put the update off, by a second button or by cancelling.
	 */
	public void dialog(final Context context, String note, final String apkPath,
			boolean canDelay) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("版本更新").setMessage(note).setCancelable(canDelay)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
					}
				});
		if (canDelay) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
