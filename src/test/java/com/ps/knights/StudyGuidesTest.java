/*
 * Robolectric tests drive the study-guide screens from a signed-in course's chapter into either a
 * list of guides or a single guide. They step through slides, leave with Back and check the
 * progress percentages that the lists show afterwards. Each screen is reached by tapping a row,
 * taking the next started activity and waiting until its content is visible, so the asynchronous
 * loads finish before any assertion. A finished screen's result is handed back to its starter by
 * returnTo. Outages are switched with network(...), and runStartedService runs the service the app
 * started and lists it as running, as the system would.
 */
package com.ps.knights;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Issue 8: a chapter's study guides, reading their slides, their progress, and progress re-sent after an outage. */
@RunWith(RobolectricTestRunner.class)
public class StudyGuidesTest extends ScreenTestBase {
	/**
	 * Course title looked up by name in the course list; every chapter opened below belongs to it.
	 */
	private static final String COURSE = "Project Management Fundamentals";

	/**
	 * Introduction to projects has two guides, so its Study guide row opens the guide list.
	 * Project scope has one guide, so its row opens that guide directly.
	 */
	@Test
	public void aChapterListsItsGuidesAndOneWithASingleGuideOpensIt() {
		Activity_CourseContent course = openCourse(signIn("anna@example.com", "secret1"), COURSE);
		Activity_AvailableStudyGuides guides = (Activity_AvailableStudyGuides) studyGuide(
				openChapter(course, "Introduction to projects"));
		// rows() flattens each row's texts, so each guide name is followed by its percentage,
		// which the row shows with a trailing space.
		assertEquals(asList("Projects and operations", "0% ", "The project life cycle", "0% "), rows(guides));
		// The header shows the chapter name, the guide count and the completion for the whole
		// chapter.
		assertTrue(texts(guides).containsAll(asList("Introduction to projects", "2guides", "0% complete")));

		Activity_StudyGuides guide = (Activity_StudyGuides) studyGuide(openChapter(course, "Project scope"));
		// shown() joins the slide counter and the page's h1: slide 1 of 3 is titled Requirements.
		assertEquals("1 of 3 Requirements", shown(guide));
	}

	/**
	 * slide_prev is disabled on the first slide and slide_next on the last; three Next taps move
	 * from slide 1 to slide 4.
	 */
	@Test
	public void nextAndPreviousStepThroughTheSlidesAndTheSlideListJumps() {
		Activity_AvailableStudyGuides guides = (Activity_AvailableStudyGuides) studyGuide(chapter("Introduction to projects"));
		Activity_StudyGuides guide = open(guides, "The project life cycle");
		assertEquals("1 of 4 Starting", shown(guide));
		assertTrue(texts(guide).contains("1. Introduction to projects"));
		// The WebView's last loadDataWithBaseURL call is read, so these checks see the HTML
		// exactly as it was handed over.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) guide.findViewById(R.id.text_studyguide))
				.getLastLoadDataWithBaseURL();
		// With the asset folder as base URL, the relative style.css link in the page resolves to
		// the bundled stylesheet.
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data.startsWith("<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />"));
		assertTrue(page.data.contains("Knights Academy - study material for members only"));
		assertFalse(guide.findViewById(R.id.slide_prev).isEnabled());

		for (int i = 0; i < 3; i++) {
			guide.findViewById(R.id.slide_next).performClick();
		}
		assertEquals("4 of 4 Closing", shown(guide));
		assertFalse(guide.findViewById(R.id.slide_next).isEnabled());
		guide.findViewById(R.id.slide_prev).performClick();
		assertEquals("3 of 4 Carrying out the work", shown(guide));
		assertTrue(guide.findViewById(R.id.slide_next).isEnabled());

		// The slides link opens the slide list as its own activity; tapping Starting finishes it,
		// returnTo delivers its result, and the guide jumps to slide 1 with Prev disabled again.
		guide.findViewById(R.id.slides).performClick();
		Activity_ListOfStudyGuides slides = (Activity_ListOfStudyGuides) nextStarted(guide);
		ListView list = (ListView) slides.findViewById(R.id.list_studyGuides);
		// Each slide row gives a two-digit number followed by the slide title.
		assertEquals(asList("01", "Starting", "02", "Organising and preparing", "03", "Carrying out the work", "04",
				"Closing"), rows(list));
		tapRow(list, "Starting");
		returnTo(guide, slides);
		assertEquals("1 of 4 Starting", shown(guide));
		assertFalse(guide.findViewById(R.id.slide_prev).isEnabled());
	}

	/**
	 * Leaving on slide 2 of 3 posts 66% for the guide. The chapter line reads 33% because the
	 * other guide is still at 0%: (66 + 0) / 2 = 33. Reaching slide 3 gives 100%, and the chapter
	 * then reads (100 + 0) / 2 = 50%.
	 */
	@Test
	public void leavingAGuidePostsHowFarItWasReadAndTheListsShowIt() {
		Activity_ContentUnderChapter content = chapter("Introduction to projects");
		Activity_AvailableStudyGuides guides = (Activity_AvailableStudyGuides) studyGuide(content);
		Activity_StudyGuides guide = open(guides, "Projects and operations");
		guide.findViewById(R.id.slide_next).performClick();
		assertEquals("2 of 3 Operations", shown(guide));
		leave(guide, guides);
		// The post finishes asynchronously, so the test waits for the reloaded list to show the
		// new figure before comparing whole rows.
		waitUntil("the guide's progress", () -> rows(guides).contains("66% "));
		assertEquals(asList("Projects and operations", "66% ", "The project life cycle", "0% "), rows(guides));
		assertTrue(texts(guides).contains("33% complete"));

		// Reopening the guide resumes at the last slide reached, slide 2.
		guide = open(guides, "Projects and operations");
		assertEquals("2 of 3 Operations", shown(guide));
		guide.findViewById(R.id.slide_next).performClick();
		leave(guide, guides);
		waitUntil("the guide completed", () -> rows(guides).contains("100% "));
		assertTrue(texts(guides).contains("50% complete"));

		// Leaving the guide list updates the chapter's Study guide row with the 50% total.
		leave(guides, content);
		waitUntil("the chapter's study-guide row", () -> rows(content).containsAll(asList("Study guide", "50% ")));
		// A completed guide opens at slide 1 again instead of at its last slide.
		assertEquals("1 of 3 Projects", shown(open((Activity_AvailableStudyGuides) studyGuide(content),
				"Projects and operations")));
	}

	/**
	 * With the network off, turning a slide starts the saving service and keeps the pending values
	 * on the application object. The service then waits for the network and stops itself once the
	 * network is back.
	 */
	@Test
	public void progressPostedWithoutANetworkIsKeptAndSentWhenItIsBack() {
		Activity_ContentUnderChapter content = chapter("Introduction to projects");
		Activity_AvailableStudyGuides guides = (Activity_AvailableStudyGuides) studyGuide(content);
		Activity_StudyGuides guide = open(guides, "Projects and operations");

		network(false);
		guide.findViewById(R.id.slide_next).performClick();
		waitUntil("the saving service", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		UILApplication application = UILApplication.getInstance();
		// The guide's object id and both progress figures stay on the application, ready to be
		// sent again later.
		assertEquals(asList(3101, 33, 33), asList(application.getObjectId(), application.getProgressCompleted(),
				application.getCompleted()));
		ServiceController<MySerive_StudyGuides> service = runStartedService();
		// While offline, the service must keep running.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		leave(guide, guides);
		waitUntil("the list's outage message", () -> texts(guides).contains("No Network Connection"));
		// Five seconds offline must still leave the service running.
		idleFor(5000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

		// Within five seconds of the network returning, the service has stopped itself, and the
		// list header already shows 66% complete.
		network(true);
		idleFor(5000);
		assertEquals(MySerive_StudyGuides.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(texts(guides).contains("66% complete"));
		// Retry reloads the list, which then shows the re-sent 66% for the guide.
		guides.findViewById(R.id.btn_retry).performClick();
		waitUntil("the re-sent progress", () -> rows(guides).contains("66% "));

		// Broadcasts are cleared after destroy, so an empty list ten seconds later shows that the
		// destroyed service sends nothing further.
		service.destroy();
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		idleFor(10000);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	/**
	 * This test follows the same offline path from a chapter whose single guide opens directly.
	 * Here the chapter screen shows the outage, and its own Retry shows the re-sent 66%.
	 */
	@Test
	public void theChapterScreenResendsASingleGuidesProgressAndAnOnlineServiceStopsItself() {
		Activity_ContentUnderChapter content = chapter("Project scope");
		Activity_StudyGuides guide = (Activity_StudyGuides) studyGuide(content);
		network(false);
		guide.findViewById(R.id.slide_next).performClick();
		waitUntil("the saving service", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		ServiceController<MySerive_StudyGuides> service = runStartedService();
		leave(guide, content);
		waitUntil("the chapter's outage message", () -> texts(content).contains(content.getString(R.string.alert_nonetwork)));

		network(true);
		idleFor(5000);
		assertEquals(MySerive_StudyGuides.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		content.findViewById(R.id.btn_retry).performClick();
		waitUntil("the re-sent progress", () -> rows(content).containsAll(asList("Study guide", "66% ")));
		service.destroy();

		// Started while the device has a network, the service has nothing to wait for.
		MySerive_StudyGuides online = Robolectric.buildService(MySerive_StudyGuides.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(online).isStoppedBySelf());
	}

	@Test
	public void turningTheGuideBeforeItsSlidesArriveFetchesThemAgainAndLaterKeepsTheSlide() {
		Activity_ContentUnderChapter content = chapter("Project scope");
		network(false);
		tapRow(list(content), "Study guide");
		// The guide is built through a controller instead of nextStarted so that the test can
		// recreate it, as a configuration change would.
		ActivityController<Activity_StudyGuides> controller = Robolectric.buildActivity(Activity_StudyGuides.class,
				shadowOf(content).getNextStartedActivity()).setup();
		waitUntil("the outage message", () -> texts(controller.get()).contains("No Network Connection"));
		network(true);
		controller.recreate();
		assertEquals("1 of 3 Requirements", shown(controller.get()));
		controller.get().findViewById(R.id.slide_next).performClick();
		controller.recreate();
		assertEquals("2 of 3 Scope statement", shown(controller.get()));
	}

	@Test
	public void withTheServerDownTheListOffersRetry() {
		Activity_ContentUnderChapter content = chapter("Introduction to projects");
		network(false);
		tapRow(list(content), "Study guide");
		Activity guides = nextStarted(content);
		waitUntil("the outage message", () -> texts(guides).contains("No Network Connection"));
		network(true);
		guides.findViewById(R.id.btn_retry).performClick();
		waitUntil("the guides", () -> rows(guides).contains("The project life cycle"));
	}

	@Test
	public void retryAfterAGuideFailedToLoadFetchesThatGuide() {
		Activity_AvailableStudyGuides guides = (Activity_AvailableStudyGuides) studyGuide(chapter("Introduction to projects"));
		network(false);
		tapRow(list(guides), "Projects and operations");
		Activity_StudyGuides guide = (Activity_StudyGuides) nextStarted(guides);
		waitUntil("the outage message", () -> texts(guide).contains("No Network Connection"));
		network(true);
		guide.findViewById(R.id.btn_retry).performClick();
		assertEquals("1 of 3 Projects", shown(guide));
	}

	@Test
	public void tappingTheFooterOfTheGuideListOpensNothing() {
		Activity_AvailableStudyGuides guides = (Activity_AvailableStudyGuides) studyGuide(chapter("Introduction to projects"));
		ListView list = list(guides);
		assertEquals(1, list.getFooterViewsCount());
		// Two guides plus the footer give an adapter count of 3, so the footer sits at position 3
		// - 1 = 2.
		int footer = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
		assertNull(shadowOf(guides).getNextStartedActivity());
	}

	@Test
	public void aSlideWithoutAHeadingIsLeftOutOfTheCountAndTheSlides() {
		server.edit(data -> data.getAsJsonObject("studyGuides").getAsJsonArray("102").get(0).getAsJsonObject()
				.getAsJsonArray("Slides").get(1).getAsJsonObject().remove("Title"));
		Activity_StudyGuides guide = (Activity_StudyGuides) studyGuide(chapter("Project scope"));
		assertEquals("1 of 2 Requirements", shown(guide));
		guide.findViewById(R.id.slide_next).performClick();
		assertEquals("2 of 2 Work breakdown structure", shown(guide));
		assertFalse(guide.findViewById(R.id.slide_next).isEnabled());
	}

	// ---- helpers ----

	private static Activity_ContentUnderChapter chapter(String name) {
		// Signs in again and walks from the course to the chapter, returning the chapter's content
		// screen.
		return openChapter(openCourse(signIn("anna@example.com", "secret1"), COURSE), name);
	}

	private static ListView list(Activity activity) {
		// The chapter screen and the guide list share this list id, so one lookup serves both.
		return (ListView) activity.findViewById(R.id.list_contentunderchapter);
	}

	/** Taps a chapter's "Study guide" row; the screen that opens. */
	private static Activity studyGuide(Activity_ContentUnderChapter content) {
		tapRow(list(content), content.getString(R.string.title_studyguidepage));
		Activity next = nextStarted(content);
		// A single-guide chapter opens the guide and others open the list, and each screen needs
		// its own readiness check.
		if (next instanceof Activity_StudyGuides) {
			waitForSlides((Activity_StudyGuides) next);
		} else {
			waitUntil("the guides", () -> !rows(next).isEmpty());
		}
		return next;
	}

	/** Opens a guide of the list and waits for its slides. */
	private static Activity_StudyGuides open(Activity_AvailableStudyGuides guides, String name) {
		tapRow(list(guides), name);
		return waitForSlides((Activity_StudyGuides) nextStarted(guides));
	}

	private static Activity_StudyGuides waitForSlides(Activity_StudyGuides guide) {
		// The slide WebView turning visible is taken as the sign that the slides have loaded.
		waitUntil("the slides", () -> guide.findViewById(R.id.text_studyguide).getVisibility() == View.VISIBLE);
		return guide;
	}

	/** "i of n" and the title of the slide shown. */
	private static String shown(Activity_StudyGuides guide) {
		waitForSlides(guide);
		// Takes the HTML last given to the WebView and uses its h1 text as the slide title, joined
		// to the counter by one space.
		String page = shadowOf((WebView) guide.findViewById(R.id.text_studyguide)).getLastLoadDataWithBaseURL().data;
		return ((TextView) guide.findViewById(R.id.text_slidecount)).getText() + " " + Jsoup.parse(page).select("h1").text();
	}

	private static List<String> rows(Activity activity) {
		return rows(list(activity));
	}

	/** The texts of a list's rows (its footer left out). */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// A hidden list, or one without an adapter, yields an empty result, so waitUntil can keep
		// polling during a load.
		if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
			// Footer views sit at the end of the adapter, so subtracting their count leaves only
			// the real rows.
			for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				rows.addAll(texts(list.getAdapter().getView(i, null, list)));
			}
		}
		return rows;
	}

	/** Leaves a screen with Back, back to the one that started it. */
	private static void leave(Activity screen, Activity to) {
		screen.onBackPressed();
		returnTo(to, screen);
	}

	/** Hands a finished screen's result to the one that started it, which then comes back to the front. */
	private static void returnTo(Activity to, Activity finished) {
		// A screen that ignored Back fails here instead of at a later, less clear assertion.
		assertTrue(finished.isFinishing());
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
	}
	/** Does as the system does with the service the app started: runs it and lists it as running. */
	private static ServiceController<MySerive_StudyGuides> runStartedService() {
		// Only a started MySerive_StudyGuides is accepted. It is then run through create and a
		// single start command with start id 1.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MySerive_StudyGuides.class.getName(), started.getComponent().getClassName());
		ServiceController<MySerive_StudyGuides> service = Robolectric.buildService(MySerive_StudyGuides.class, started)
				.create().startCommand(0, 1);
		// Registering the service with the ActivityManager shadow lets code that lists running
		// services find it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), MySerive_StudyGuides.class);
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(asList(running));
		return service;
	}
}
