/*
 * Shows a dialog with one button whose listener is null, so pressing it only closes the dialog.
 */
package com.belnevel.P2PPyle;

import android.app.AlertDialog;
import android.content.Context;

public class Utils {
	public static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
	}
}
