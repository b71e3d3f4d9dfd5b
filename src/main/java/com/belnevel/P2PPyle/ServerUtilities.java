/*
 * Registers a push id for a camera UID by posting a form to the push server's /register path, and
 * logs the HTTP status or the failure.
 */
package com.belnevel.P2PPyle;

import android.content.Context;
import android.util.Log;

import java.net.*;

public final class ServerUtilities {
	// The property push.server may name another server.
	public static void register(Context context, String regId, int type, String uid) {
		try {
			URL url = new URL(System.getProperty("push.server", "http://push.iotcplatform.com") + "/register");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(("regid=" + regId + "&uid=" + uid + "&type=" + type).getBytes());
			// Asking for the response code is what sends the request and waits for the answer.
			Log.i("ServerUtilities", "register " + uid + ": HTTP " + conn.getResponseCode());
		} catch (Exception e) {
			Log.e("ServerUtilities", "register " + uid + " failed", e);
		}
	}
}
