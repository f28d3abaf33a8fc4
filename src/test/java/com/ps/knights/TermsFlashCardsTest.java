/*
 * Robolectric tests cover the terms and flash-card screens reached from a chapter. These are the
 * terms list, the term pager, the definition screen with swipe paging, the flash-card gallery and
 * its settings, plus outage and recreation paths. Most screens are built with Robolectric
 * controllers from the intent the previous screen started, so a test can pause, restart or
 * recreate them. Each open helper waits until loading ends before a test asserts. Outages come
 * from stopping the test server. Chapter picks are handed back by hand with receiveResult, and
 * flash-card settings travel through the Flashcard shared preferences.
 */
package com.ps.knights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.util.CustomGallery;
import com.util.Pojo_TermsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers come first, then the everyday flows, then the rules and error paths; most tests sign in
 * again through course() or chapter().
 */
@RunWith(RobolectricTestRunner.class)
public class TermsFlashCardsTest extends ScreenTestBase {
	/**
	 * Text that ends the terms list as its last row and ends each term page after a blank line.
	 */
	private static final String FOOTER = "Knights Academy - study material for members only";

	// ---- helpers ----

	private static Activity_CourseContent course() {
		// Opens the English course after signing in; some tests keep the screen to open two
		// chapters from the same course.
		return openCourse(signIn("anna@example.com", "secret1"), "Project Management Fundamentals");
	}

	private static Activity_ContentUnderChapter chapter(String name) {
		return openChapter(course(), name);
	}

	/** From a chapter's content screen, taps a row of its material list. */
	private static void tapMaterial(Activity_ContentUnderChapter content, String row) {
		tapRow((ListView) content.findViewById(R.id.list_contentunderchapter), row);
	}

	/** From a chapter's content screen, opens its terms list and waits for the answer. */
	private static ActivityController<Activity_Terms> openTerms(Activity_ContentUnderChapter content) {
		// A controller is returned so callers can recreate the list. The hidden progress bar marks
		// the end of the load, and it also hides when the load fails, which the outage tests rely
		// on.
		tapMaterial(content, content.getString(R.string.title_termsconcepts));
		ActivityController<Activity_Terms> controller = Robolectric.buildActivity(Activity_Terms.class,
				shadowOf(content).getNextStartedActivity()).setup();
		waitUntil("the terms to load", () -> !controller.get().findViewById(R.id.progressBar1).isShown());
		return controller;
	}

	/** On the terms list, picks another chapter through the chapter icon and returns to the list. */
	private static void pickChapter(Activity_Terms terms, String chapterName) {
		terms.findViewById(R.id.icon_chapters).performClick();
		// The picker is built from the intent the chapter icon started. Tapping a chapter finishes
		// it, and its result is delivered to the terms list by hand.
		Intent request = shadowOf(terms).getNextStartedActivity();
		Activity_ListOfChapters picker = Robolectric.buildActivity(Activity_ListOfChapters.class, request).setup().get();
		tapRow((ListView) picker.findViewById(R.id.list_chapterundercourses), chapterName);
		assertTrue(picker.isFinishing());
		shadowOf(terms).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps a link as the user can: only while it is enabled. */
	private static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		// The message names the view's resource entry, so a failed check shows which link was
		// disabled.
		assertTrue("enabled: " + activity.getResources().getResourceEntryName(id), view.isEnabled());
		view.performClick();
		// A short idle lets the page change settle before the caller reads the screen.
		idleFor(500);
	}

	/** The texts of the page that the pager shows (or scrolls to): the page laid out at its current item. */
	private static List<String> shownPage(ViewPager pager) {
		// Pager pages are laid out side by side one pager width apart, so the page shown is the
		// child whose left edge equals currentItem times width. For example, item 2 in a pager 480
		// wide sits at left 960.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return texts(page);
			}
		}
		// Reached when no child sits at that offset, for example before the pager has been laid
		// out.
		throw new AssertionError("no page shown");
	}

	private static void swipe(View view, float fromX, float toX) {
		// A down and an up at the same height 100 ms apart. Swiping from a smaller to a larger x
		// goes to the previous term, and the reverse goes to the next.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private static ArrayList<Pojo_TermsData> termList(String... termsAndDefinitions) {
		ArrayList<Pojo_TermsData> list = new ArrayList<>();
		// Arguments alternate term and definition and are expected in pairs; each pair becomes one
		// Pojo_TermsData in order.
		for (int i = 0; i < termsAndDefinitions.length; i += 2) {
			Pojo_TermsData term = new Pojo_TermsData();
			term.setTerm(termsAndDefinitions[i]);
			term.setDefinition(termsAndDefinitions[i + 1]);
			list.add(term);
		}
		return list;
	}

	private static Activity_FlashCard flashCards(Activity_ContentUnderChapter content) {
		return flashCardsController(content).get();
	}

	private static ActivityController<Activity_FlashCard> flashCardsController(Activity_ContentUnderChapter content) {
		// The helper waits until the gallery has both an adapter and a selected card, because
		// card() reads from the selected view.
		tapMaterial(content, content.getString(R.string.title_Flashcards));
		ActivityController<Activity_FlashCard> controller = Robolectric.buildActivity(Activity_FlashCard.class,
				shadowOf(content).getNextStartedActivity()).setup();
		CustomGallery gallery = controller.get().findViewById(R.id.gallery);
		waitUntil("the cards", () -> gallery.getAdapter() != null && gallery.getSelectedView() != null);
		return controller;
	}

	private static TextView card(Activity_FlashCard cards, int id) {
		// Reads a view of the card currently selected in the gallery, which holds the shown term,
		// definition and button.
		return ((CustomGallery) cards.findViewById(R.id.gallery)).getSelectedView().findViewById(id);
	}

	// ---- jobs ----

	@Test
	public void termsListOpensThePagerAtTheTappedTermAndStepsToBothEnds() {
		Activity_Terms terms = openTerms(chapter("Introduction to projects")).get();
		assertEquals("1. Introduction to projects", text(terms, R.id.text_courseName));
		// Header texts give the chapter with its number and the term count.
		assertEquals("4 terms", text(terms, R.id.text_numchapters));
		ListView list = terms.findViewById(R.id.list_contentunderchapter);
		assertEquals(Arrays.asList("Project", "Stakeholder", "Deliverable",
				"Milestone", FOOTER).toString(), texts(list).toString());
		// Position 4 is the footer row after the four terms, so clicking it must start nothing.
		list.performItemClick(null, 4, 4);
		assertNull(shadowOf(terms).getNextStartedActivity());
		// Tapping Deliverable opens the pager at index 2, which the counter shows as 3 of 4.
		tapRow(list, "Deliverable");
		Activity_terms1 pager = startedFrom(terms, Activity_terms1.class);
		ViewPager viewPager = pager.findViewById(R.id.pager);
		assertEquals("3 of 4", text(pager, R.id.text_numterms));
		assertEquals(Arrays.asList("Deliverable", "Any unique and verifiable product or result that must be "
				+ "produced to complete the project.\n\n" + FOOTER), shownPage(viewPager));
		// From 3 of 4, one Next reaches the last term and disables Next, and three Prev taps
		// return to 1 of 4 with Prev disabled.
		tap(pager, R.id.slide_next);
		assertEquals("4 of 4", text(pager, R.id.text_numterms));
		assertEquals("Milestone", shownPage(viewPager).get(0));
		assertFalse(pager.findViewById(R.id.slide_next).isEnabled());
		for (int i = 0; i < 3; i++) {
			tap(pager, R.id.slide_prev);
		}
		assertEquals("1 of 4", text(pager, R.id.text_numterms));
		assertEquals("Project", shownPage(viewPager).get(0));
		assertFalse(pager.findViewById(R.id.slide_prev).isEnabled());
	}

	@Test
	public void aChapterWithOneTermOpensItsPageWhichFetchesTheTerm() {
		Activity_ContentUnderChapter content = chapter("Project scope");
		tapMaterial(content, content.getString(R.string.title_termsconcepts));
		Activity_terms1 pager = (Activity_terms1) nextStarted(content);
		waitUntil("the term", () -> pager.findViewById(R.id.scrolllayout).isShown());
		assertEquals("2. Project scope", text(pager, R.id.text_chaptertitle));
		assertEquals("1 of 1", text(pager, R.id.text_numterms));
		assertEquals(Arrays.asList("Scope", "The sum of the products, services and results to be provided by the "
				+ "project.\n\n" + FOOTER), shownPage(pager.findViewById(R.id.pager)));
		// With a single term, both arrows stay disabled at 1 of 1.
		assertFalse(pager.findViewById(R.id.slide_next).isEnabled());
		assertFalse(pager.findViewById(R.id.slide_prev).isEnabled());
	}

	@Test
	public void termDefinitionsShowTheTermAndSwipeToTheNextAndPrevious() {
		// The extras carry the whole term list and the start index. Index 2 is the third term, so
		// the screen opens on Milestone at 3 of 3 with Next disabled.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_TermsDefinitions.class)
				.putExtra("List_Terms", termList("Project", "A temporary endeavour.", "Stakeholder", "A person affected.",
						"Milestone", "A significant point."))
				.putExtra("Term_Index", 2);
		Activity_TermsDefinitions terms = Robolectric.buildActivity(Activity_TermsDefinitions.class, intent).setup().get();
		assertEquals("Milestone", text(terms, R.id.text_termtitle));
		assertEquals("A significant point.", text(terms, R.id.text_decription));
		assertEquals("3 of 3", text(terms, R.id.text_numterms));
		assertTrue(terms.findViewById(R.id.slide_prev).isEnabled());
		assertFalse(terms.findViewById(R.id.slide_next).isEnabled());
		View page = terms.findViewById(R.id.linearlayout);
		// A left-to-right swipe steps back one term: 3 of 3 becomes 2 of 3, then 1 of 3 with Prev
		// disabled.
		swipe(page, 100, 300);
		assertEquals("Stakeholder", text(terms, R.id.text_termtitle));
		assertEquals("A person affected.", text(terms, R.id.text_decription));
		assertEquals("2 of 3", text(terms, R.id.text_numterms));
		assertTrue(terms.findViewById(R.id.slide_next).isEnabled());
		swipe(page, 100, 300);
		assertEquals("1 of 3", text(terms, R.id.text_numterms));
		assertFalse(terms.findViewById(R.id.slide_prev).isEnabled());
		// A right-to-left swipe steps forward again, to 2 of 3.
		swipe(page, 300, 100);
		assertEquals("Stakeholder", text(terms, R.id.text_termtitle));
		assertEquals("2 of 3", text(terms, R.id.text_numterms));
	}

	@Test
	public void flashCardsShowTheChaptersCardsAndStepToBothEnds() {
		Activity_FlashCard cards = flashCards(chapter("Introduction to projects"));
		assertEquals("Introduction to projects", text(cards, R.id.text_courseName));
		assertEquals("Project", card(cards, R.id.textView_term).getText().toString());
		// The definition stays hidden until the card's button is pressed.
		assertFalse(card(cards, R.id.textView_def).isShown());
		card(cards, R.id.btn_seeconcept).performClick();
		assertTrue(card(cards, R.id.textView_def).isShown());
		assertEquals("A temporary endeavour undertaken to create a unique product, service or result.",
				card(cards, R.id.textView_def).getText().toString());
		// Next walks the remaining three cards in list order and is then disabled; Prev walks back
		// to the first card.
		for (String term : new String[] { "Stakeholder", "Deliverable", "Milestone" }) {
			tap(cards, R.id.slide_next);
			assertEquals(term, card(cards, R.id.textView_term).getText().toString());
		}
		assertFalse(cards.findViewById(R.id.slide_next).isEnabled());
		for (String term : new String[] { "Deliverable", "Stakeholder", "Project" }) {
			tap(cards, R.id.slide_prev);
			assertEquals(term, card(cards, R.id.textView_term).getText().toString());
		}
		assertFalse(cards.findViewById(R.id.slide_prev).isEnabled());
	}

	@Test
	public void flashCardSettingsOpenFromTheSettingLinkAndAreStoredOnlyByDone() {
		Activity_FlashCard cards = flashCards(chapter("Introduction to projects"));
		// The slides id on the cards screen is the link that opens the settings.
		tap(cards, R.id.slides);
		Activity_Setting_Flashcard settings = startedFrom(cards, Activity_Setting_Flashcard.class);
		CheckBox term = settings.findViewById(R.id.check_selectterm);
		CheckBox description = settings.findViewById(R.id.check_selectdescription);
		assertTrue(term.isChecked());
		assertFalse(description.isChecked());
		// The term and description checkboxes exclude each other, so checking description unchecks
		// term.
		description.performClick();
		assertFalse(term.isChecked());
		settings.findViewById(R.id.check_shuffle).performClick();
		settings.findViewById(R.id.check_readsound).performClick();
		// The logout id is the Done control. Only it stores the choices, and check_select false
		// records that description was chosen.
		settings.findViewById(R.id.logout).performClick();
		assertTrue(settings.isFinishing());
		SharedPreferences stored = settings.getSharedPreferences("Flashcard", Activity.MODE_PRIVATE);
		assertFalse(stored.getBoolean("check_select", true));
		assertTrue(stored.getBoolean("check_shuffle", false));
		assertTrue(stored.getBoolean("check_readsound", false));

		// A fresh settings screen reads the stored values back into its checkboxes.
		Activity_Setting_Flashcard again = Robolectric.buildActivity(Activity_Setting_Flashcard.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.check_selectdescription)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.check_shuffle)).isChecked());
		again.findViewById(R.id.check_shuffle).performClick();
		// Leaving through the title does not store anything, so check_shuffle stays true although
		// it was just unchecked.
		again.findViewById(R.id.text_title).performClick();
		assertTrue(again.isFinishing());
		assertTrue(stored.getBoolean("check_shuffle", false));
	}

	@Test
	public void flashCardSettingsTakeEffectOnTheCardsOnReturn() {
		ActivityController<Activity_FlashCard> controller = flashCardsController(chapter("Introduction to projects"));
		Activity_FlashCard cards = controller.get();
		tap(cards, R.id.slides);
		// The cards are paused and stopped around the settings screen so that restart().resume()
		// runs the return path that applies the stored settings.
		controller.pause();
		Activity_Setting_Flashcard settings = startedFrom(cards, Activity_Setting_Flashcard.class);
		controller.stop();
		settings.findViewById(R.id.check_selectdescription).performClick();
		settings.findViewById(R.id.check_shuffle).performClick();
		settings.findViewById(R.id.check_readsound).performClick();
		settings.findViewById(R.id.logout).performClick();
		controller.restart().resume();
		idleFor(500);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The test completes the speech engine's initialisation itself so that the cards can
		// speak.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		Map<String, String> definitions = new HashMap<>();
		for (Pojo_TermsData term : termList("Project", "A temporary endeavour undertaken to create a unique product, "
				+ "service or result.", "Stakeholder", "A person or organisation that is affected by, or can affect, "
				+ "the project.", "Deliverable", "Any unique and verifiable product or result that must be produced "
				+ "to complete the project.", "Milestone", "A significant point or event in the project.")) {
			definitions.put(term.getTerm(), term.getDefinition());
		}
		Set<String> shown = new HashSet<>();
		// With shuffle on, the card order is unknown. Each front is therefore a definition that
		// must map back to the term shown on the back, and the set must end holding all four
		// terms.
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				tap(cards, R.id.slide_next);
			}
			String front = card(cards, R.id.textView_term).getText().toString();
			// With read-aloud on, the front of each card is what was spoken last.
			assertEquals(front, shadowOf(tts).getLastSpokenText());
			assertEquals("Show term", card(cards, R.id.btn_seeconcept).getText().toString());
			card(cards, R.id.btn_seeconcept).performClick();
			String back = card(cards, R.id.textView_def).getText().toString();
			assertEquals(definitions.get(back), front);
			shown.add(back);
		}
		assertEquals(definitions.keySet(), shown);
		controller.pause().stop().destroy();
		// Destroying the cards shuts the speech engine down.
		assertTrue(shadowOf(tts).isShutdown());
	}

	@Test
	public void aChapterWithNoTermsShowsNoDataFound() {
		Activity_Terms terms = openTerms(chapter("Introduction to projects")).get();
		pickChapter(terms, "Schedule");
		waitUntil("the new chapter's terms", () -> !terms.findViewById(R.id.progressBar1).isShown());
		assertEquals("3. Schedule", text(terms, R.id.text_courseName));
		assertEquals("0 terms", text(terms, R.id.text_numchapters));
		assertEquals(terms.getString(R.string.alert_nodatafound), text(terms, R.id.text_retry));
		assertFalse(terms.findViewById(R.id.btn_retry).isShown());
		assertFalse(terms.findViewById(R.id.list_contentunderchapter).isShown());
	}

	// ---- rules and error paths ----

	@Test
	public void afterRecreationTheTermsListStillFetchesWhenThePickerReturnsToTheFirstChapter() {
		ActivityController<Activity_Terms> controller = openTerms(chapter("Introduction to projects"));
		pickChapter(controller.get(), "Project scope");
		waitUntil("chapter 2's terms", () -> text(controller.get(), R.id.text_numchapters).equals("1 term"));
		Activity_Terms terms = controller.recreate().get();
		assertEquals("1 term", text(terms, R.id.text_numchapters));
		pickChapter(terms, "Introduction to projects");
		waitUntil("chapter 1's terms again", () -> text(terms, R.id.text_numchapters).equals("4 terms"));
		assertEquals("1. Introduction to projects", text(terms, R.id.text_courseName));
	}

	@Test
	public void termsPagerThatFetchesSeveralTermsCanStepOn() {
		// course() is called only for the sign-in and course choice, and its screen is not used.
		course();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_terms1.class)
				.putExtra("List_Index", 0).putExtra("ChapterId", 101).putExtra("ChapterName", "Introduction to projects");
		Activity_terms1 pager = Robolectric.buildActivity(Activity_terms1.class, intent).setup().get();
		waitUntil("the terms", () -> pager.findViewById(R.id.scrolllayout).isShown());
		assertEquals("1 of 4", text(pager, R.id.text_numterms));
		tap(pager, R.id.slide_next);
		assertEquals("2 of 4", text(pager, R.id.text_numterms));
		assertEquals("Stakeholder", shownPage(pager.findViewById(R.id.pager)).get(0));
	}

	@Test
	public void termsInTheCourseLanguage() {
		// The Spanish-language course returns its own terms and its own footer text.
		Activity_ContentUnderChapter content = openChapter(openCourse(signIn("anna@example.com", "secret1"),
				"Fundamentos de gestión de proyectos"), "Introducción a los proyectos");
		Activity_Terms terms = openTerms(content).get();
		assertEquals(Arrays.asList("Proyecto", "Interesado", "Knights Academy - material de estudio"),
				texts(terms.findViewById(R.id.list_contentunderchapter)));
	}

	@Test
	public void termsListWithoutNetworkOffersRetry() throws Exception {
		Activity_ContentUnderChapter content = chapter("Introduction to projects");
		// With the server stopped, the first fetch fails; restarting the server before Retry lets
		// the second one succeed.
		server.stop();
		Activity_Terms terms = openTerms(content).get();
		server.start();
		assertEquals("No Network Connection", text(terms, R.id.text_retry));
		tap(terms, R.id.btn_retry);
		waitUntil("the terms", () -> terms.findViewById(R.id.list_contentunderchapter).isShown());
		assertEquals("4 terms", text(terms, R.id.text_numchapters));
	}

	@Test
	public void flashCardsWithoutNetworkShowOneAlertWhoseOkLeaves() throws Exception {
		Activity_ContentUnderChapter content = chapter("Introduction to projects");
		// The dialogs already shown are counted first so the test can prove that exactly one new
		// alert appears, even after further idling.
		int dialogs = ShadowDialog.getShownDialogs().size();
		server.stop();
		tapMaterial(content, content.getString(R.string.title_Flashcards));
		Activity_FlashCard cards = (Activity_FlashCard) nextStarted(content);
		waitUntil("the alert", () -> shownDialog() != null);
		idleFor(500);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog alert = (AlertDialog) shownDialog();
		assertEquals("Network Error", shadowOf(alert).getMessage().toString());
		// Pressing OK on the alert finishes the cards screen.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertTrue(cards.isFinishing());
	}

	@Test
	public void flashCardsDisableNextOnTheLastCardReachedBySwipeOrAlone() {
		Activity_CourseContent course = course();
		Activity_FlashCard cards = flashCards(openChapter(course, "Introduction to projects"));
		// Three flings with negative x velocity move from the first card to the fourth. Reaching
		// the last card this way must disable Next just as the Next link does.
		CustomGallery gallery = cards.findViewById(R.id.gallery);
		for (int i = 0; i < 3; i++) {
			long now = SystemClock.uptimeMillis();
			MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0);
			MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 100, 0);
			gallery.onFling(down, up, -2000, 0);
			idleFor(500);
		}
		assertEquals("Milestone", card(cards, R.id.textView_term).getText().toString());
		assertTrue(cards.findViewById(R.id.slide_prev).isEnabled());
		assertFalse(cards.findViewById(R.id.slide_next).isEnabled());

		// A one-card chapter disables both arrows from the start.
		Activity_FlashCard single = flashCards(openChapter(course, "Project scope"));
		assertEquals("Scope", card(single, R.id.textView_term).getText().toString());
		assertFalse(single.findViewById(R.id.slide_next).isEnabled());
		assertFalse(single.findViewById(R.id.slide_prev).isEnabled());
	}

	@Test
	public void termScreensRecreatedAfterAFailedLoadFetchAgainAndKeepNextOnTheFirstTerm() throws Exception {
		Activity_CourseContent course = course();
		Activity_ContentUnderChapter content = openChapter(course, "Introduction to projects");
		server.stop();
		ActivityController<Activity_Terms> controller = openTerms(content);
		assertEquals("No Network Connection", text(controller.get(), R.id.text_retry));
		server.start();
		Activity_Terms terms = controller.recreate().get();
		waitUntil("the terms", () -> terms.findViewById(R.id.list_contentunderchapter).isShown());
		assertEquals("4 terms", text(terms, R.id.text_numchapters));
		tapRow((ListView) terms.findViewById(R.id.list_contentunderchapter), "Project");
		Activity_terms1 pager = Robolectric.buildActivity(Activity_terms1.class,
				shadowOf(terms).getNextStartedActivity()).setup().recreate().get();
		assertEquals("1 of 4", text(pager, R.id.text_numterms));
		tap(pager, R.id.slide_next);
		assertEquals("Stakeholder", shownPage(pager.findViewById(R.id.pager)).get(0));

		Activity_ContentUnderChapter scope = openChapter(course, "Project scope");
		server.stop();
		tapMaterial(scope, scope.getString(R.string.title_termsconcepts));
		ActivityController<Activity_terms1> single = Robolectric.buildActivity(Activity_terms1.class,
				shadowOf(scope).getNextStartedActivity()).setup();
		waitUntil("the error", () -> text(single.get(), R.id.text_retry).equals("No Network Connection"));
		server.start();
		Activity_terms1 term = single.recreate().get();
		waitUntil("the term", () -> term.findViewById(R.id.scrolllayout).isShown());
		assertEquals("1 of 1", text(term, R.id.text_numterms));
	}

	@Test
	public void flashCardsRecreatedKeepPrevOnALaterCardAndFetchAgainAfterAFailedLoad() throws Exception {
		Activity_CourseContent course = course();
		ActivityController<Activity_FlashCard> controller = flashCardsController(openChapter(course,
				"Introduction to projects"));
		tap(controller.get(), R.id.slide_next);
		tap(controller.get(), R.id.slide_next);
		Activity_FlashCard cards = controller.recreate().get();
		idleFor(500);
		assertEquals("Deliverable", card(cards, R.id.textView_term).getText().toString());
		tap(cards, R.id.slide_prev);
		assertEquals("Stakeholder", card(cards, R.id.textView_term).getText().toString());

		Activity_ContentUnderChapter content = openChapter(course, "Introduction to projects");
		server.stop();
		tapMaterial(content, content.getString(R.string.title_Flashcards));
		ActivityController<Activity_FlashCard> failed = Robolectric.buildActivity(Activity_FlashCard.class,
				shadowOf(content).getNextStartedActivity()).setup();
		waitUntil("the alert", () -> shownDialog() != null);
		server.start();
		Activity_FlashCard again = failed.recreate().get();
		CustomGallery gallery = again.findViewById(R.id.gallery);
		waitUntil("the cards", () -> gallery.getAdapter() != null && gallery.getSelectedView() != null);
		assertEquals("Project", card(again, R.id.textView_term).getText().toString());
	}
}
