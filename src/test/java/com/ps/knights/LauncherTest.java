/*
 * Checks that a start with nothing saved runs the app's UILApplication, opens the splash screen,
 * then after its delay starts login with both credential fields and finishes the splash.
 */
package com.ps.knights;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends ScreenTestBase {

	@Test
	public void withNoSavedUserTheSplashGivesWayToLogin() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof UILApplication);
		Activity splash = launchApp();
		assertTrue(splash instanceof Activity_SplashScreen_Home);
		// 2100 ms carries the main looper's clock past the splash delay.
		idleFor(2100);
		Activity_Login login = startedFrom(splash, Activity_Login.class);
		assertNotNull((EditText) login.findViewById(R.id.edit_username));
		assertNotNull((EditText) login.findViewById(R.id.edit_password));
		assertTrue(splash.isFinishing());
	}
}
