package com.torvarel.zggson.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Receives HttpConnectionUtils' answer on the thread that made it. A success goes to succeed(); a
 * failure is dropped. The context may be null, so it is not kept.
 */
public class HttpHandler extends Handler {

	public HttpHandler(Context context) {
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == HttpConnectionUtils.DID_SUCCEED) {
			succeed((String) msg.obj);
		}
	}

	protected void succeed(String response) {
	}
}
