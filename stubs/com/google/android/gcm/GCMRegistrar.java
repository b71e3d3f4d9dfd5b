// Stand-in for Google's cloud messaging client (not rebuilt): registering stores a new id for the app.
package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

public final class GCMRegistrar {
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("regId", "");
	}

	/**
	 * senderIds is ignored; the real client registers asynchronously.
	 */
	public static void register(Context context, String... senderIds) {
		context.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit()
				.putString("regId", UUID.randomUUID().toString()).commit();
	}
}
