package com.torvarel.zggson.tool;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts form parameters on a thread of its own and hands the answer's body, or the failure, to the
 * handler, which runs it on the thread that made it.
 */
public class HttpConnectionUtils {
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	private Handler handler;

	public HttpConnectionUtils(Handler handler) {
		this.handler = handler;
	}

	public void post(final String url, final ArrayList<NameValuePair> params) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					String body = EntityUtils.toString(new DefaultHttpClient()
							.execute(post).getEntity(), "UTF-8");
					handler.sendMessage(Message.obtain(handler, DID_SUCCEED, body));
				} catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
				}
			}
		}).start();
	}
}
