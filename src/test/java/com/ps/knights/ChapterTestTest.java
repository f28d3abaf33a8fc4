/*
 * Drives the chapter test of one chapter: its home screen, the exam, the result screen, the
 * chapter picker and the service that re-sends progress. The home is held as an ActivityController
 * so a test can pause it when it opens another screen, hand that screen's result back with
 * receiveResult and then resume it, in the order a device would. examIntent keeps the intent that
 * started the exam for that hand-back, so openTestHome must come before fromHome, openExam and
 * backHome. Progress is seeded with server.storeProgress and read back with server.progressOf,
 * which shows what the app posted.
 */
package com.ps.knights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The chapter test of "Introduction to projects" (10 questions, test object 4101), reached from the chapter's content. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTestTest extends ScreenTestBase {
	/**
	 * The ids of the signed-in user, course, chapter and test object that storeProgress and
	 * progressOf are keyed by.
	 */
	private static final int ANNA = 7, COURSE = 11, CHAPTER = 101, TEST = 4101;
	/**
	 * The answer rows A to D; choice n is ROWS[n - 1].
	 */
	private static final int[] ROWS = { R.id.firstAnswer, R.id.secondAnswer, R.id.thirdAnswer, R.id.fourthAnswer };

	private ActivityController<Activity_ChapterTestHome> home;
	private Intent examIntent;

	/** Signs in as anna and opens the chapter's "Chapter test" row. */
	private Activity_ChapterTestHome openTestHome() {
		Activity_ContentUnderChapter chapter = openChapter(openCourse(signIn("anna@example.com", "secret1"),
				"Project Management Fundamentals"), "Introduction to projects");
		tapRow((ListView) chapter.findViewById(R.id.list_contentunderchapter), chapter.getString(R.string.title_chaptertestpage));
		// Built from the intent the chapter row started; setup runs create, start and resume.
		home = Robolectric.buildActivity(Activity_ChapterTestHome.class, shadowOf(chapter).getNextStartedActivity()).setup();
		return home.get();
	}

	/** Taps a view of the test home that opens another screen; the home pauses under it. */
	private Intent fromHome(int viewId) {
		home.get().findViewById(viewId).performClick();
		// The home pauses like an activity that another screen covers.
		home.pause();
		return shadowOf(home.get()).getNextStartedActivity();
	}

	/** Back on the test home: it gets the result of the screen that the intent opened, then resumes. */
	private Activity_ChapterTestHome backHome(Intent opened, Activity closed) {
		// The result reaches the home before it resumes, the order onActivityResult and onResume
		// take on a device.
		shadowOf(home.get()).receiveResult(opened, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		home.resume();
		return home.get();
	}

	/** Starts the test from the given question with the first count offered; returns it at once. */
	private Activity_ChapterTestExam openExam(String from) {
		((EditText) home.get().findViewById(R.id.edit_startwith)).setText(from);
		examIntent = fromHome(R.id.btn_start);
		return Robolectric.buildActivity(Activity_ChapterTestExam.class, examIntent).setup().get();
	}

	/** As openExam; returns the test once its questions show. */
	private Activity_ChapterTestExam startTest(String from) {
		Activity_ChapterTestExam exam = openExam(from);
		// The answer layout turns visible only once the questions have loaded.
		waitUntil("the questions", () -> exam.findViewById(R.id.selectanswerlayout).getVisibility() == View.VISIBLE);
		return exam;
	}

	/** Picks choice 1..4 (A..D) and submits it. */
	private static void submit(Activity exam, int choice) {
		exam.findViewById(ROWS[choice - 1]).performClick();
		exam.findViewById(R.id.btn_submit).performClick();
	}

	private static void next(Activity exam) {
		exam.findViewById(R.id.btn_nextquestion).performClick();
	}

	/** Confirms the dialog shown last with its OK button. */
	private static void confirm() {
		((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the work after OK is done before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the test home shows its summary with this progress. */
	private static void waitForProgress(Activity_ChapterTestHome home, String percent) {
		// Both the summary layout and the percentage must show, so the wait does not stop at an
		// old percentage.
		waitUntil("the test home at " + percent, () -> home.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE
				&& text(home, R.id.text_percentagecomplete).equals(percent + "% complete"));
	}

	/**
	 * The spinner's items are Integers, so they are compared with lists of numbers.
	 */
	private static List<Object> choices(Activity_ChapterTestHome home) {
		Spinner spinner = home.findViewById(R.id.text_questioncount);
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.add(spinner.getAdapter().getItem(i));
		}
		return items;
	}

	@Test
	public void testHomeShowsCountProgressStartAndChoicesAndRefusesABadStart() {
		// Seeded at 40% of ten questions, the start field expects question 5 and the counts 5 and
		// 10.
		server.storeProgress(ANNA, COURSE, CHAPTER, 4, TEST, 40, 40);
		Activity_ChapterTestHome home = openTestHome();
		assertTrue(texts(home).containsAll(Arrays.asList("1. Introduction to projects", "10 questions", "40% complete")));
		EditText start = home.findViewById(R.id.edit_startwith);
		assertEquals("5", start.getText().toString());
		assertEquals(Arrays.asList(5, 10), choices(home));

		// A start beyond the ten questions is refused at once: the field goes back to "5" and
		// shows an error.
		start.setText("11");
		assertEquals("5", start.getText().toString());
		assertEquals("Invalid", start.getError().toString());
		start.setError(null);
		// "0" stays in the field, but start refuses it and no screen opens.
		start.setText("0");
		home.findViewById(R.id.btn_start).performClick();
		assertEquals("Invalid", start.getError().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void theTestHomeKeepsItsProgressWhenTurned() {
		server.storeProgress(ANNA, COURSE, CHAPTER, 4, TEST, 40, 40);
		openTestHome();
		// recreate runs the restart of a configuration change; the summary must survive it.
		home.recreate();
		assertEquals("40% complete", text(home.get(), R.id.text_percentagecomplete));
		assertEquals("5", text(home.get(), R.id.edit_startwith));
	}

	@Test
	public void aJustificationWithACapitalisedTableShowsTheTableApart() {
		// A table tag written with a capital T is still taken out of the justification text.
		server.edit(data -> data.getAsJsonObject("questions").getAsJsonArray("101").get(0).getAsJsonObject()
				.addProperty("Justification", "Phases:<Table border=\"1\"><tr><td>Initiating</td></tr></Table>"));
		openTestHome();
		Activity_ChapterTestExam exam = startTest("1");
		submit(exam, 1);
		assertEquals("A is correct", text(exam, R.id.correct_title));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.weblayout_justification).getVisibility());
		exam.findViewById(R.id.layout_justification).performClick();
		assertEquals("Phases:", text(exam, R.id.text_justification));
	}

	@Test
	public void aBatchWithNoQuestionsOffersNoEndAndIsLeftByBack() {
		openTestHome();
		// Edited after the home loaded, so only the exam's request gets the empty batch.
		server.edit(data -> data.getAsJsonObject("questions").add("101", new JsonArray()));
		Activity_ChapterTestExam exam = openExam("1");
		waitUntil("the empty batch", () -> text(exam, R.id.text_retry).equals("No data found"));
		// With no questions there is no end-test button; back with OK ends the exam.
		assertEquals(View.GONE, exam.findViewById(R.id.title_right).getVisibility());
		exam.onBackPressed();
		confirm();
		assertTrue(exam.isFinishing());
	}

	@Test
	public void takingATestChecksEachAnswerWithTwoAttempts() {
		openTestHome();
		Activity_ChapterTestExam exam = startTest("1");
		assertEquals("question 1 of 5", text(exam, R.id.knowledgename));
		assertTrue(text(exam, R.id.text_question).endsWith("Which of these is a project?"));
		assertEquals("Running the payroll every month", text(exam, R.id.b_text));

		submit(exam, 1);
		assertEquals("A is correct", text(exam, R.id.correct_title));
		exam.findViewById(R.id.layout_justification).performClick();
		assertEquals("A project is temporary and creates a unique result.", text(exam, R.id.text_justification));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.btn_nextquestion).getVisibility());

		// The second question: a wrong first try leaves one attempt, submitting with no choice, or
		// after clear, raises an alert, and a second wrong try shows the right answer.
		next(exam);
		submit(exam, 1);
		assertEquals("A is incorrect, try again.", text(exam, R.id.correct_title));
		assertEquals("Attempts left: 1", text(exam, R.id.attemptleft));
		exam.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please select a choice", shadowOf((AlertDialog) shownDialog()).getMessage().toString());
		confirm();
		exam.findViewById(ROWS[1]).performClick();
		exam.findViewById(R.id.btn_clear).performClick();
		exam.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please select a choice", shadowOf((AlertDialog) shownDialog()).getMessage().toString());
		confirm();
		submit(exam, 2);
		assertEquals("B is incorrect, C is correct", text(exam, R.id.correct_title));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.btn_nextquestion).getVisibility());
	}

	@Test
	public void finishingTheLastQuestionShowsTheResultAndTheHomeShowsTheStoredProgress() {
		openTestHome();
		Activity_ChapterTestExam exam = startTest("7");
		// The batch of 5 from question 7 holds the chapter's last 4 questions (right answers C, D, A, B).
		assertEquals("question 7 of 10", text(exam, R.id.knowledgename));
		// Question 7 right; 8 wrong twice; 9 right; 10 right on the second try: 3 correct of 4
		// attempted is 75%.
		submit(exam, 3);
		next(exam);
		submit(exam, 1);
		submit(exam, 2);
		next(exam);
		submit(exam, 1);
		next(exam);
		submit(exam, 1);
		submit(exam, 2);
		assertEquals("Show result", text(exam, R.id.btn_nextquestion));
		next(exam);

		Activity_ChapterTestResult result = startedFrom(exam, Activity_ChapterTestResult.class);
		assertTrue(exam.isFinishing());
		assertEquals(Arrays.asList("4", "4", "3", "75%"), Arrays.asList(text(result, R.id.text_totalquestion),
				text(result, R.id.text_attemptquestion), text(result, R.id.text_answeredcorrectly), text(result, R.id.text_percentage)));
		assertEquals(result.getString(R.string.text_75percentage), text(result, R.id.hownamypercentage));
		assertEquals(View.GONE, result.findViewById(R.id.scoremore).getVisibility());

		result.findViewById(R.id.btn_workonquestions).performClick();
		Intent again = shadowOf(result).getNextStartedActivity();
		assertEquals(Activity_ChapterTestHome.class.getName(), again.getComponent().getClassName());
		// The home is brought back with clear-top and single-top, not started again.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		Activity_ChapterTestHome home = backHome(examIntent, exam);
		waitForProgress(home, "100");
		// At 100% the start field goes back to question 1.
		assertEquals("1", text(home, R.id.edit_startwith));
		assertEquals(100, server.progressOf(ANNA, COURSE, CHAPTER, 4, TEST)[1]);
	}

	@Test
	public void leavingEarlyPostsTheQuestionsAnsweredSoFar() {
		openTestHome();
		Activity_ChapterTestExam exam = startTest("1");
		// The right answers of questions 1 to 3; three of ten done gives 30% and a start at 4.
		for (int right : new int[] { 1, 3, 2 }) {
			submit(exam, right);
			next(exam);
		}
		exam.onBackPressed();
		assertEquals("Do you want to leave the test?", shadowOf((AlertDialog) shownDialog()).getMessage().toString());
		confirm();
		assertTrue(exam.isFinishing());

		Activity_ChapterTestHome home = backHome(examIntent, exam);
		waitForProgress(home, "30");
		assertEquals("4", text(home, R.id.edit_startwith));
		assertEquals(30, server.progressOf(ANNA, COURSE, CHAPTER, 4, TEST)[0]);
	}

	@Test
	public void switchingChapterReloadsTheSummaryOfThatChapter() {
		// Seeded for chapter 102 and its test, which the picker switches to.
		server.storeProgress(ANNA, COURSE, 102, 4, 4102, 66, 66);
		openTestHome();
		Intent picker = fromHome(R.id.icon_chapters);
		Activity_ListOfChapters chapters = Robolectric.buildActivity(Activity_ListOfChapters.class, picker).setup().get();
		tapRow((ListView) chapters.findViewById(R.id.list_chapterundercourses), "Project scope");

		Activity_ChapterTestHome home = backHome(picker, chapters);
		waitForProgress(home, "66");
		assertTrue(texts(home).containsAll(Arrays.asList("2. Project scope", "3 questions")));
		assertEquals("2", text(home, R.id.edit_startwith));
		// That chapter has three questions, so the only count offered is 3.
		assertEquals(Collections.singletonList(3), choices(home));
	}

	@Test
	public void progressThatCouldNotBePostedIsSentOnceTheNetworkIsBack() throws IOException {
		openTestHome();
		Activity_ChapterTestExam exam = startTest("1");
		submit(exam, 1);
		next(exam);
		// Two right answers of ten are 20%, which cannot be posted without the network and the
		// server.
		submit(exam, 3);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		server.stop();
		exam.onBackPressed();
		confirm();

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] started = new Intent[1];
		waitUntil("MyService to start", () -> (started[0] = app.getNextStartedService()) != null);
		assertEquals(MyService.class.getName(), started[0].getComponent().getClassName());
		// The system runs the service, and lists it among the running ones.
		Robolectric.buildService(MyService.class, started[0]).create().startCommand(0, 1);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), MyService.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		Activity_ChapterTestHome home = backHome(examIntent, exam);
		waitUntil("the reload to fail", () -> text(home, R.id.text_retry).equals("No Network Connection"));

		idleFor(5000);
		// Without the network the service neither re-sends nor stops.
		assertNull("no network yet: the service goes on", app.getNextStoppedService());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		server.start();
		idleFor(5000);
		waitUntil("the progress to be re-sent", () -> server.progressOf(ANNA, COURSE, CHAPTER, 4, TEST)[0] == 20);
		assertEquals("20% complete", text(home, R.id.text_percentagecomplete));
		// Once the progress is re-sent, the service stops itself.
		assertEquals(MyService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		home.findViewById(R.id.btn_retry).performClick();
		waitForProgress(home, "20");
	}

	@Test
	public void aRelativePngImageLoadsAndTheLaterQuestionsStayInTheBatch() {
		openTestHome();
		// Question 3 carries a relative PNG, which loads as a 120 px wide bitmap.
		Activity_ChapterTestExam exam = startTest("3");
		assertEquals(View.VISIBLE, exam.findViewById(R.id.questionimagelayout).getVisibility());
		assertEquals(120, ((BitmapDrawable) ((ImageView) exam.findViewById(R.id.questionimage)).getDrawable()).getBitmap().getWidth());

		// Ending the test at once leaves all five questions of the batch unattempted.
		exam.findViewById(R.id.title_right).performClick();
		confirm();
		Activity_ChapterTestResult result = startedFrom(exam, Activity_ChapterTestResult.class);
		assertEquals(Arrays.asList("5", "0", "0%"), Arrays.asList(text(result, R.id.text_totalquestion),
				text(result, R.id.text_attemptquestion), text(result, R.id.text_percentage)));
		// Questions 1 and 2 were behind the user when the test began at 3.
		waitUntil("the end-test post", () -> server.progressOf(ANNA, COURSE, CHAPTER, 4, TEST)[0] == 20);
	}

	@Test
	public void testLoadFailureOffersRetryAndAnEndedSessionGoesToLogin() throws IOException {
		openTestHome();
		server.stop();
		Activity_ChapterTestExam exam = openExam("1");
		waitUntil("the load to fail", () -> text(exam, R.id.text_retry).equals("No Network Connection"));
		assertEquals(View.GONE, exam.findViewById(R.id.title_right).getVisibility());

		// After server.reset, the retry's request meets an ended session, and the exam goes to the
		// login screen with the dialog flag.
		server.reset();
		server.start();
		exam.findViewById(R.id.btn_retry).performClick();
		waitUntil("the login screen", () -> exam.isFinishing());
		Intent login = shadowOf(exam).getNextStartedActivity();
		assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("ShowDialog_inbegining", false));
	}
}
