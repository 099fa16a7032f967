/*
 * Holds the server base URL, app version and app name shared by control classes, plus the
 * connectivity checks run before requests. AppManager builds its endpoint from basePath and sends
 * version and appName as parameters.
 */
package com.torvarel.zggson.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class BaseControl {

	public static String basePath = "http://app-server.example/index.php?s=/";
	
	public String version = "1.0.1";
	public String appName = "KitchenTimer";
	/**
	 * 判断移动网络是否可用
	 */
	public boolean isMobileConnected(Context context) {
		
		// Stays false when context is null or there is no mobile network; isAvailable means the
		// network could be used, not that it is connected.
		boolean status = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				status = mMobileNetworkInfo.isAvailable();
			}
		}
		return status;
	}

	public boolean isNetworkAvailable(Context context) {
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {

		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					Log.e("NetCheck",i+"网络状态：" + info[i].getState());
					Log.e("NetCheck",i+"网络类型：" + info[i].getTypeName());
					
					// Returns on the first connected network, so later networks are neither
					// checked nor logged.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
