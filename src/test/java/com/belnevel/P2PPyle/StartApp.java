/*
 * Starts the app the way a launcher would, taking the activity class from the package's launch
 * intent. It then prints the text of every shown TextView on that screen, depth first.
 */
package com.belnevel.P2PPyle;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// Starts the launcher activity under Robolectric and prints its screen: mvn -q test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belnevel.P2PPyle");
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		print(Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get().getWindow()
				.getDecorView());
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		// Buttons and EditTexts are TextViews too, so their labels and contents print as well.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			print(((ViewGroup) view).getChildAt(i));
	}
}
