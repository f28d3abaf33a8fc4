/*
 * Drives the course screens under Robolectric against a local test server. Each test signs in,
 * seeds the user's progress on the server through store, and walks from the home list to a course,
 * its chapter list, a chapter's content and the chapter picker. It then checks the rows,
 * percentages, dialogs and started intents. Expected counts and row names come from the server's
 * data.json through inData and materials, so the assertions follow that file. Screens are reached
 * by tapping rows and taking the next started intent, while back and choose pass results back by
 * hand through the shadows' receiveResult.
 */
package com.ps.knights;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Course content, the chapter list, a chapter's content and the chapter picker, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CourseChapterTest extends ScreenTestBase {
	/**
	 * User id under which store posts progress; the tests expect it to be the account that
	 * signedInHome signs into, or the seeded progress would not show.
	 */
	private static final int ANNA = 7;
	private static final String COURSE = "Project Management Fundamentals";
	private static final String FIRST = "Introduction to projects";
	private static final String SECOND = "Project scope";
	private static final String LOCKED = "Cost and budget";
	/**
	 * Views of one content row in the order cells returns their texts: name, item count,
	 * percentage.
	 */
	private static final int[] NAME_COUNT_PERCENT = { R.id.text_contentName, R.id.text_numbercontent,
			R.id.text_percentagecomplete };

	@Test
	public void courseShowsItsPartsAndBackCarriesTheChaptersProgressHome() {
		// chapter 1's test done before: a third of chapter 1 (with its videos and guides) over three chapters
		store(101, 4, 4101, 100, 100);
		// Integer division at each step: if chapter 101 has videos, guides and a test, 100 / 3 =
		// 33, then 33 / 3 = 11, giving "11%".
		String before = 100 / materialTypes(101) / 3 + "%";
		HomePage home = signedInHome();
		ListView courses = (ListView) home.findViewById(R.id.list_enrolledcourses);
		View courseRow = row(courses, COURSE);
		// The home row's text ends with a space after "complete", so the match includes it.
		assertTrue(texts(courseRow).contains(before + " complete "));
		// Kept to check that the course screen shows the same remaining-days text as the home row.
		String daysLeft = ((TextView) courseRow.findViewById(R.id.text_certificationprovider)).getText().toString();

		Activity_CourseContent course = openCourse(home, COURSE);
		ListView parts = (ListView) course.findViewById(R.id.list_contentundercourse);
		waitUntil("the course's parts", () -> parts.getVisibility() == View.VISIBLE);
		// the chapters row is the app's own, from home; type 8 is the simulated test, coming soon
		assertEquals(asList("Chapters", "3 chapters", before), cells(parts, 0, NAME_COUNT_PERCENT));
		// A coming-soon part has no percentage, so its third cell is empty.
		assertEquals(asList("Simulated test", "Coming soon", ""), cells(parts, 1, NAME_COUNT_PERCENT));
		View icon = row(parts, "Chapters").findViewById(R.id.text_contentlogo);
		assertNotNull(icon.getBackground());
		// Checks the resource the icon's background was inflated from, not just that one is set.
		assertEquals(R.drawable.resources_study_materials_icon, shadowOf(icon.getBackground()).getCreatedFromResId());
		assertTrue(daysLeft.matches("\\d+ days left"));
		assertEquals(daysLeft, text(course, R.id.text_certificationprovider));
		assertLoaded(course, R.id.img_course, "images/course11.png");
		assertLoaded(course, R.id.image_logo_ATP, "images/provider1.png");

		// Progress is stored after the course screen has loaded, so its figures only change once
		// the chapter list is visited and the user comes back.
		completeFirstChapter();
		tapRow(parts, "Chapters");
		Activity_ChapterUnderCourse chapters = (Activity_ChapterUnderCourse) nextStarted(course);
		waitUntil("the chapters", () -> loaded((ListView) chapters.findViewById(R.id.list_chapterundercourses)));
		// back passes the chapter screen's result to the course screen, which is what updates the
		// chapters row.
		back(chapters, course);
		// one of the three chapters of the user's level is now complete
		assertEquals("33%", cells(parts, 0, NAME_COUNT_PERCENT).get(2));
		assertEquals("33% complete", text(course, R.id.text_percentagecomplete));

		back(course, home);
		// Returning home must carry the new figure into the enrolled course's row too.
		assertTrue(texts(row(courses, COURSE)).contains("33% complete "));
	}

	@Test
	public void chapterListShowsProgressAndOpensOnlyChaptersOfTheUsersLevel() {
		HomePage home = signedInHome();
		completeFirstChapter();
		Activity_ChapterUnderCourse chapters = openChapters(openCourse(home, COURSE));
		ListView list = (ListView) chapters.findViewById(R.id.list_chapterundercourses);

		int[] row = { R.id.text_chapterindex, R.id.text_chapterName, R.id.text_percentagecomplete };
		// Indexes are zero-padded to two digits and percentages keep a trailing space.
		assertEquals(asList("01", FIRST, "100% "), cells(list, 0, row));
		assertEquals(asList("02", SECOND, "0% "), cells(list, 1, row));
		assertEquals(asList("05", "Quality", "0% "), cells(list, 4, row));
		// The list counts all five chapters, while the percentage is over the level's chapters
		// only.
		assertEquals("5 chapters", text(chapters, R.id.text_numchapters));
		assertEquals("33% complete", text(chapters, R.id.text_percentagecomplete));

		// A chapter outside the user's level shows an alert instead of opening.
		tapRow(list, LOCKED);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(upgrade.isShowing());
		assertEquals("Alert !!", shadowOf(upgrade).getTitle().toString());
		assertNull(shadowOf(chapters).getNextStartedActivity());
		upgrade.dismiss();

		tapRow(list, SECOND);
		Activity chapter = nextStarted(chapters);
		assertEquals("2. " + SECOND, text(chapter, R.id.text_courseName));
	}

	@Test
	public void chapterContentShowsEachTypeAndEachRowOpensItsScreen() {
		HomePage home = signedInHome();
		// Each video is stored as 70 progressed and 40 completed; the rows show the completed
		// figure.
		for (JsonObject video : inData("videos", 101)) {
			store(101, 1, video.get("ObjectID").getAsInt(), 70, 40);
		}
		store(101, 4, 4101, 90, 80);
		Activity_ContentUnderChapter chapter = openChapter(openCourse(home, COURSE), FIRST);
		ListView list = (ListView) chapter.findViewById(R.id.list_contentunderchapter);

		int videos = inData("videos", 101).size();
		int guides = inData("studyGuides", 101).size();
		int questions = inData("questions", 101).size();
		int terms = inData("terms", 101).size();
		assertEquals(asList("Videos", count(videos, "video"), "40% "), cells(list, 0, NAME_COUNT_PERCENT));
		assertEquals(asList("Study guide", count(guides, "study guide"), "0% "), cells(list, 1, NAME_COUNT_PERCENT));
		assertEquals(asList("Chapter test", count(questions, "question"), "80% "), cells(list, 2, NAME_COUNT_PERCENT));
		// Terms and flash cards both count the terms entries and show no percentage.
		assertEquals(asList("Terms and concepts", count(terms, "term"), ""), cells(list, 3, NAME_COUNT_PERCENT));
		assertEquals(asList("Flash cards", count(terms, "card"), ""), cells(list, 4, NAME_COUNT_PERCENT));
		assertEquals("5 materials", text(chapter, R.id.text_numchapters));
		// Average over videos, guides and test: (40 + 0 + 80) / 3 = 40.
		assertEquals("40% complete", text(chapter, R.id.text_percentagecomplete));

		Intent videoList = tap(chapter, list, "Videos", Activity_VideosList.class);
		assertChapter(videoList, 0);
		Intent guide = tap(chapter, list, "Study guide",
				guides > 1 ? Activity_AvailableStudyGuides.class : Activity_StudyGuides.class);
		assertChapter(guide, 0);
		assertEquals(0, guide.getIntExtra("ProgressCompleted", -1));
		Intent test = tap(chapter, list, "Chapter test", Activity_ChapterTestHome.class);
		assertChapter(test, 0);
		assertEquals(questions, test.getIntExtra("QuestionCount", 0));
		assertEquals(101, test.getIntExtra("chapterId", 0));
		// The test screen gets the progressed value stored above (90), not the completed one (80).
		assertEquals(90, test.getIntExtra("Progressed", 0));
		Intent termList = tap(chapter, list, "Terms and concepts", terms > 1 ? Activity_Terms.class : Activity_terms1.class);
		// With a single term, the term screen gets only the chapter id, not the chapter list
		// extras.
		if (terms > 1) {
			assertChapter(termList, 0);
		} else {
			assertEquals(101, termList.getIntExtra("ChapterId", 0));
		}
		assertEquals(0, tap(chapter, list, "Flash cards", Activity_FlashCard.class).getIntExtra("List_Index", -1));
	}

	@Test
	public void pickerRefusesALockedChapterAndReloadsForTheChosenOneAlsoAfterRecreation() {
		Activity_ChapterUnderCourse chapters = openChapters(openCourse(signedInHome(), COURSE));
		tapRow((ListView) chapters.findViewById(R.id.list_chapterundercourses), FIRST);
		// Built by hand from the started intent so the screen can be recreated later in the test.
		ActivityController<Activity_ContentUnderChapter> screen = Robolectric
				.buildActivity(Activity_ContentUnderChapter.class, shadowOf(chapters).getNextStartedActivity()).setup();
		waitUntil("chapter 1's content", () -> shows(screen.get(), 101));

		Activity_ListOfChapters picker = openPicker(screen.get());
		ListView choices = (ListView) picker.findViewById(R.id.list_chapterundercourses);
		// The footer is left out of the count, leaving the five chapters.
		assertEquals(5, choices.getAdapter().getCount() - choices.getFooterViewsCount());
		tapRow(choices, LOCKED);
		// Tapping a locked chapter leaves the picker open.
		assertFalse(picker.isFinishing());
		choose(screen.get(), picker, SECOND);
		waitUntil("chapter 2's content", () -> shows(screen.get(), 102));
		assertEquals("2. " + SECOND, text(screen.get(), R.id.text_courseName));

		// After recreation the screen restores chapter 2, and a later pick must still replace it.
		screen.recreate();
		waitUntil("chapter 2's content again", () -> shows(screen.get(), 102));
		choose(screen.get(), openPicker(screen.get()), FIRST);
		waitUntil("chapter 1's content again", () -> shows(screen.get(), 101));
		assertEquals("1. " + FIRST, text(screen.get(), R.id.text_courseName));
		// the content is chapter 1's too, not the restored chapter's
		assertEquals(101, tap(screen.get(), (ListView) screen.get().findViewById(R.id.list_contentunderchapter),
				"Chapter test", Activity_ChapterTestHome.class).getIntExtra("chapterId", 0));
	}

	@Test
	public void courseContentKeepsItsScrollPlaceWhenTheScreenIsRecreated() {
		// Touch mode is set so the list takes the drag below as a touch scroll.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		HomePage home = signedInHome();
		tapRow((ListView) home.findViewById(R.id.list_enrolledcourses), COURSE);
		ActivityController<Activity_CourseContent> course = Robolectric
				.buildActivity(Activity_CourseContent.class, shadowOf(home).getNextStartedActivity()).setup();
		ListView parts = (ListView) course.get().findViewById(R.id.list_contentundercourse);
		waitUntil("the course's parts", () -> loaded(parts));
		// the user drags the list up by 140 px
		long t = SystemClock.uptimeMillis();
		float x = parts.getWidth() / 2f;
		// Down at y = 150, then ten moves 10 ms apart, each 14 px higher, reaching y = 10 at the
		// tenth; up is sent at y = 10.
		parts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 150, 0));
		for (int i = 1; i <= 10; i++) {
			parts.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 150 - i * 14, 0));
		}
		parts.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 10, 0));
		// Lets any scroll still running settle before the place is read.
		idleFor(1000);
		int first = parts.getFirstVisiblePosition(), top = parts.getChildAt(0).getTop();
		// Either a later row is first or the first row is partly above the top, so the list did
		// move.
		assertTrue(first > 0 || top < 0);

		course.recreate();
		ListView again = (ListView) course.get().findViewById(R.id.list_contentundercourse);
		idleFor(100);
		// Position and pixel offset must both be restored.
		assertEquals(asList(first, top), asList(again.getFirstVisiblePosition(), again.getChildAt(0).getTop()));
	}

	@Test
	public void failedRequestShowsRetryAndRetryLoadsTheChapters() throws IOException {
		Activity_CourseContent course = openCourse(signedInHome(), COURSE);
		ListView parts = (ListView) course.findViewById(R.id.list_contentundercourse);
		waitUntil("the course's parts", () -> parts.getVisibility() == View.VISIBLE);
		Activity_ChapterUnderCourse chapters;
		// With the server down the chapter request fails and the retry panel shows.
		server.stop();
		try {
			tapRow(parts, "Chapters");
			chapters = (Activity_ChapterUnderCourse) nextStarted(course);
			waitUntil("the retry panel", () -> chapters.findViewById(R.id.btn_retry).isShown());
			assertEquals(chapters.getString(R.string.alert_nonetwork), text(chapters, R.id.text_retry));
		} finally {
			// Restarted in finally so the server is up again even if an assertion above fails.
			server.start();
		}
		// Retry must load the chapters now that the server answers.
		chapters.findViewById(R.id.btn_retry).performClick();
		ListView list = (ListView) chapters.findViewById(R.id.list_chapterundercourses);
		waitUntil("the chapters", () -> loaded(list));
		assertEquals(FIRST, cells(list, 0, R.id.text_chapterName).get(0));
	}

	@Test
	public void tappingTheFooterOfTheChapterListOrOfAChaptersContentDoesNothing() {
		Activity_ChapterUnderCourse chapters = openChapters(openCourse(signedInHome(), COURSE));
		ListView list = (ListView) chapters.findViewById(R.id.list_chapterundercourses);
		// The footer is the adapter's last item.
		tapFooter(list);
		assertNull(shadowOf(chapters).getNextStartedActivity());
		// Neither a screen nor a dialog may appear.
		assertNull(shownDialog());

		tapRow(list, FIRST);
		Activity chapter = nextStarted(chapters);
		ListView content = (ListView) chapter.findViewById(R.id.list_contentunderchapter);
		waitUntil("the chapter's content", () -> loaded(content));
		tapFooter(content);
		assertNull(shadowOf(chapter).getNextStartedActivity());
	}

	// ---- helpers ----

	private static HomePage signedInHome() {
		HomePage home = signIn("anna@example.com", "secret1");
		// Waits for the enrolled courses, as every test starts from that list.
		waitUntil("the courses", () -> loaded((ListView) home.findViewById(R.id.list_enrolledcourses)));
		return home;
	}

	private static Activity_ChapterUnderCourse openChapters(Activity_CourseContent course) {
		tapRow((ListView) course.findViewById(R.id.list_contentundercourse), "Chapters");
		Activity_ChapterUnderCourse chapters = (Activity_ChapterUnderCourse) nextStarted(course);
		waitUntil("the chapters", () -> loaded((ListView) chapters.findViewById(R.id.list_chapterundercourses)));
		return chapters;
	}

	private static Activity_ListOfChapters openPicker(Activity_ContentUnderChapter chapter) {
		// The chapters icon on a chapter's content screen opens the picker.
		chapter.findViewById(R.id.icon_chapters).performClick();
		return startedFrom(chapter, Activity_ListOfChapters.class);
	}

	/** Picks a chapter in the picker and hands the picker's result back to the chapter screen. */
	private static void choose(Activity_ContentUnderChapter chapter, Activity_ListOfChapters picker, String name) {
		tapRow((ListView) picker.findViewById(R.id.list_chapterundercourses), name);
		// A chapter the user may open finishes the picker with a result.
		assertTrue(picker.isFinishing());
		shadowOf(chapter).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** Presses back on a screen and hands its result to the screen that started it. */
	private static void back(Activity from, Activity to) {
		from.onBackPressed();
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// Runs the work posted on the main looper while handling the result, so the screen has
		// updated before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a chapter's content; returns the intent it started, which must name the expected screen. */
	private static Intent tap(Activity chapter, ListView list, String row, Class<? extends Activity> expected) {
		tapRow(list, row);
		Intent started = shadowOf(chapter).getNextStartedActivity();
		// Compares class names, since the intent names its target by component.
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	private static void assertChapter(Intent started, int index) {
		assertEquals(index, started.getIntExtra("List_Index", -1));
		// The whole chapter list of five is passed on, not just the chosen chapter.
		assertEquals(5, ((List<?>) started.getSerializableExtra("list_chapterlist")).size());
		assertEquals("Knights Academy - study material for members only", started.getStringExtra("Footer"));
	}

	private static void tapFooter(ListView list) {
		int footer = list.getAdapter().getCount() - 1;
		// Item click with the footer's position as both position and id, as a real tap would pass
		// them.
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
	}

	/** Whether a chapter's content screen lists the material types that the server's data gives the chapter. */
	private static boolean shows(Activity_ContentUnderChapter chapter, int chapterId) {
		ListView list = (ListView) chapter.findViewById(R.id.list_contentunderchapter);
		if (!loaded(list)) {
			return false;
		}
		List<String> names = new ArrayList<>();
		// The footer row is not a material and is skipped.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(cells(list, i, R.id.text_contentName).get(0));
		}
		// List equality also checks the order of the rows.
		return names.equals(materials(chapterId));
	}

	/** The names of the material rows that the server's data gives a chapter, in the screen's order. */
	private static List<String> materials(int chapterId) {
		List<String> expected = new ArrayList<>();
		addIf(expected, inData("videos", chapterId).size() > 0, "Videos");
		addIf(expected, inData("studyGuides", chapterId).size() > 0, "Study guide");
		addIf(expected, inData("questions", chapterId).size() > 0, "Chapter test");
		// Terms give two rows, terms and concepts and flash cards.
		addIf(expected, inData("terms", chapterId).size() > 0, "Terms and concepts", "Flash cards");
		return expected;
	}

	/** How many of videos, study guides and chapter test a chapter has: the types its progress averages. */
	private static int materialTypes(int chapterId) {
		List<String> types = materials(chapterId);
		// Terms and flash cards show no percentage, so they do not count.
		types.removeAll(asList("Terms and concepts", "Flash cards"));
		return types.size();
	}

	private static void addIf(List<String> list, boolean condition, String... names) {
		if (condition) {
			list.addAll(asList(names));
		}
	}

	/** The row of a list that shows the given text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh view per position, not the one on screen; the first row whose texts include
			// the text wins.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		// Fails the test when no row shows the text.
		throw new AssertionError("no row " + text);
	}

	/** The texts of the given views of one row of a list. */
	private static List<String> cells(ListView list, int position, int... ids) {
		View row = list.getAdapter().getView(position, null, list);
		List<String> cells = new ArrayList<>();
		for (int id : ids) {
			cells.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return cells;
	}

	private static String count(int n, String singular) {
		// count(1, "video") gives "1 video"; count(3, "term") gives "3 terms"; count(0, "term")
		// gives "0 terms".
		return n + " " + singular + (n == 1 ? "" : "s");
	}

	/** Waits until an image view shows the image that the image loader got from the given server file. */
	private static void assertLoaded(Activity activity, int id, String file) {
		ImageView view = (ImageView) activity.findViewById(id);
		// The drawable must be a bitmap held in the image loader's memory cache under that file's
		// URL, so it came from that file.
		waitUntil(file, () -> view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(server.baseUrl() + file, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) view.getDrawable()).getBitmap()));
	}

	/** The entries of a per-chapter section of the server's data that a user of language 1 gets. */
	private static List<JsonObject> inData(String section, int chapterId) {
		List<JsonObject> entries = new ArrayList<>();
		try {
			// The file is read again on each call, from stubs/server/data.json under the working
			// directory.
			JsonObject data = JsonParser.parseString(
					new String(Files.readAllBytes(Paths.get("stubs", "server", "data.json")), StandardCharsets.UTF_8))
					.getAsJsonObject();
			JsonObject bySection = data.getAsJsonObject(section);
			// A missing section or chapter gives an empty list.
			if (bySection != null && bySection.has(String.valueOf(chapterId))) {
				for (JsonElement e : bySection.getAsJsonArray(String.valueOf(chapterId))) {
					JsonObject entry = e.getAsJsonObject();
					// Entries without a LanguageId are kept for every language.
					if (!entry.has("LanguageId") || entry.get("LanguageId").getAsInt() == 1) {
						entries.add(entry);
					}
				}
			}
		} catch (IOException e) {
			// A read failure fails the test.
			throw new AssertionError(e);
		}
		return entries;
	}

	/** Completes every video, study guide and the test of the course's first chapter, as the user's progress. */
	private static void completeFirstChapter() {
		int chapterId = 101;
		for (JsonObject video : inData("videos", chapterId)) {
			// Type 1 is a video and its id is under "ObjectID"; study guides use "ObjectId".
			store(chapterId, 1, video.get("ObjectID").getAsInt(), 100, 100);
		}
		for (JsonObject guide : inData("studyGuides", chapterId)) {
			store(chapterId, 3, guide.get("ObjectId").getAsInt(), 100, 100);
		}
		// Type 4 with object 4101 is chapter 101's test, as stored in the tests above.
		store(chapterId, 4, 4101, 100, 100);
	}

	/** Stores the user's progress on one object of the course, as the app's progress screens post it. */
	private static void store(int chapterId, int objectTypeId, int objectId, int progressed, int completed) {
		// Course 11 is the course the tests open.
		server.storeProgress(ANNA, 11, chapterId, objectTypeId, objectId, progressed, completed);
	}
}
