/*
 * Asks the update server whether a newer build exists and offers it in a dialog.
 * checkVersionUpdate posts BaseControl's version and appName only when a network is connected. The
 * reply string reaches checkVersionHandler's succeed, which opens the UploadApp dialog only when
 * the string names an .apk file.
 */
package com.torvarel.zggson.control;

import android.content.Context;
import android.os.Handler;

import com.torvarel.zggson.tool.HttpConnectionUtils;
import com.torvarel.zggson.tool.HttpHandler;
import com.torvarel.zggson.tool.UploadApp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppManager extends BaseControl{

	private Context context = null;
	
	public AppManager(Context context) {
		this.context = context;
	}	
	
	
	
	/**
	 * 检查程序版本更新
	 */
	public void checkVersionUpdate() {
		if(isNetworkAvailable(context)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("versionName", version));
			params.add(new BasicNameValuePair("appName", appName));
			
			String pathString = basePath + "Android/checkVersion";
			new HttpConnectionUtils(checkVersionHandler).post(pathString,params);
		}
	}
	
	// 返回是检查版本是否需要更新
	private Handler checkVersionHandler = new HttpHandler(context) {
		protected void succeed(String apkPath) {
			super.succeed(apkPath);
			
			// A reply such as "dl/kt-1.0.2.apk" splits on dots to a last piece "apk" and passes;
			// empty or short replies are ignored.
			if(!apkPath.equals("") && apkPath.length()> 3) {
				String[] temStrings = apkPath.split("\\.");
				
				if(temStrings[temStrings.length-1].equals("apk")) {
					
					UploadApp uploadApp = new UploadApp();
					uploadApp.dialog(AppManager.this.context,"1.优化产品性能。" +
							"\n2.修复部分bug。",apkPath,true);
				}
				
			}
		}
	};
}
