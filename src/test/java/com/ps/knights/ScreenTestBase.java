package com.ps.knights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.LearningServer;

/**
 * Runs the app's screens under Robolectric against the stand-in learning server, which each test class
 * starts in-process and each test finds in its first state.
 */
public abstract class ScreenTestBase {
	protected static LearningServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = LearningServer.local();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void freshServerState() throws IOException {
		server.start();
		server.reset();
	}

	/** Lets the requests that a test leaves running end here, so that their answers reach no later test. */
	@After
	public void backgroundTasksEnded() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil("the app's background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Runs the main looper, and lets background requests finish, until the condition holds; fails after 30 s. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper's clock run on, as when the user waits. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the app as the launcher does: the activity that the manifest's launch intent names. */
	protected static Activity launchApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(classOf(launch), launch).setup().get();
	}

	/** The activity class that an intent names. */
	@SuppressWarnings("unchecked")
	protected static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Builds and shows the activity that the given one started last; fails when it started none. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startedFrom(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The texts of the visible TextViews (buttons and edit fields among them) of a view tree, in order. */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		return texts;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The next activity that the given one starts, once it has started one; built and shown. */
	protected static Activity nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		waitUntil("a screen to start from " + from.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
	}

	/** Taps a row of a list: the row that shows the given text. */
	protected static void tapRow(ListView list, String text) {
		waitUntil("a row \"" + text + "\"", () -> rowWith(list, text) >= 0);
		int position = rowWith(list, text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static int rowWith(ListView list, String text) {
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Starts the app and signs in through the login screen; returns the home screen it reaches. */
	protected static HomePage signIn(String email, String password) {
		Activity splash = launchApp();
		idleFor(2100);
		Activity_Login login = startedFrom(splash, Activity_Login.class);
		((EditText) login.findViewById(R.id.edit_username)).setText(email);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btnlogin).performClick();
		return (HomePage) nextStarted(login);
	}

	/** From home, opens a course by its name; returns its content screen. */
	protected static Activity_CourseContent openCourse(HomePage home, String courseName) {
		tapRow((ListView) home.findViewById(R.id.list_enrolledcourses), courseName);
		return (Activity_CourseContent) nextStarted(home);
	}

	/** From a course's content screen, opens its chapter list and there the named chapter; returns its content screen once it lists the content. */
	protected static Activity_ContentUnderChapter openChapter(Activity_CourseContent course, String chapterName) {
		tapRow((ListView) course.findViewById(R.id.list_contentundercourse),
				course.getString(R.string.title_chaptersListpage));
		Activity_ChapterUnderCourse chapters = (Activity_ChapterUnderCourse) nextStarted(course);
		tapRow((ListView) chapters.findViewById(R.id.list_chapterundercourses), chapterName);
		Activity_ContentUnderChapter content = (Activity_ContentUnderChapter) nextStarted(chapters);
		waitUntil("the chapter's content", () -> loaded((ListView) content.findViewById(R.id.list_contentunderchapter)));
		return content;
	}

	/** Whether a list shows rows beside its footer. */
	protected static boolean loaded(ListView list) {
		return list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount();
	}

	/** The text of a TextView of a screen. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The device's network, and with it the server, gone or back. */
	protected static void network(boolean up) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, up));
		if (up) {
			try {
				server.start();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		} else {
			server.stop();
		}
	}

	/** The dialog shown last, if it is still showing. */
	protected static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}
}
