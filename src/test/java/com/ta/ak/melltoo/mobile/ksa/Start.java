package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as a device would, on Robolectric, against the stub server, from the
 * manifest's launcher activity, following the screens it opens until one waits for the user,
 * and prints that screen. Not a test (mvn -B test does not run it); the README names its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * It asserts nothing.
	 */
	@Test
	public void start() {
		Host.launch(Host.launcher());
		Activity screen = Host.follow(5000);
		// Indenting every line of the screen keeps it under the === heading.
		System.out.println("\n=== " + Host.screen(screen).replace("\n", "\n    ") + "\n");
	}
}
