package com.ps.knights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, as a device would: the stand-in learning server, then UILApplication and the
 * launcher activity of the manifest under Robolectric. It lets the 2 s splash run out and prints the screen
 * that then shows. Not a test (the plain test run leaves it out): run it with
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ScreenTestBase {

	@Test
	public void start() {
		Activity splash = launchApp();
		idleFor(2500);
		Activity shown = splash;
		for (Intent next; (next = shadowOf(shown).getNextStartedActivity()) != null;) {
			shown = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
			idleFor(500);
		}
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Screen: " + shown.getClass().getName());
		for (String text : texts(shown)) {
			System.out.println("  " + text);
		}
		Dialog dialog = shownDialog();
		if (dialog != null) {
			System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
		}
	}
}
