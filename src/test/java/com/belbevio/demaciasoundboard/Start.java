package com.belbevio.demaciasoundboard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README), left out of the plain test run: opens the activity that the
 * manifest names as launcher, as a tap on the app's icon does, and prints its title and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity board = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println(board.getTitle());
		ViewGroup rows = (ViewGroup) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			StringBuilder line = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++) {
				line.append(String.format("[%-12s]", ((Button) row.getChildAt(c)).getText()));
			}
			System.out.println(line);
		}
	}
}
