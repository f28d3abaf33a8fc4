/*
 * Walks the case-study screens under Robolectric the way a user would and checks their text,
 * counts and navigation. The path runs from sign-in through the course content, the case-studies
 * home and the case-study list, then into a case study's chapters, a chapter's scenario, the
 * question bubbles and the question screen. Each helper taps a view and takes the activity that
 * the tap started with nextStarted, so what one helper returns is the screen the next one works
 * on. openList stores the course screen's HomePage in home and the case-studies home in
 * caseStudiesHome; later steps reuse both to reopen the course or start a fresh list, so openList
 * or listFrom must run first. Tests change the server's data with server.edit before the request
 * that reads it, and switch the network or the server off to reach the retry and error branches.
 */
package com.ps.knights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.util.Pojo_CaseStudyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Robolectric runner gives each test its own application and main looper, so the activities
 * built here run their lifecycle without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseStudiesTest extends ScreenTestBase {
	/**
	 * Must equal the course title that openCourse looks for among the signed-in user's courses.
	 */
	private static final String COURSE = "Project Management Fundamentals";
	/**
	 * Set by openList; the add test opens the course again from it to check the case-study count
	 * in the course content.
	 */
	private HomePage home;
	/**
	 * The Activity_BubbleManHome that listFrom reached; its resume button starts a new case-study
	 * list, which the tests use to check what a fresh load shows.
	 */
	private Activity caseStudiesHome;

	// ---- helpers: the user's way through the screens ----

	/** Signs in as anna, opens the course and there, through the case-studies home, the case-study list. */
	private Activity_CaseStudiesList openList() {
		// signIn returns the HomePage that openCourse needs; storing it in home lets a test go
		// back to the course later.
		home = signIn("anna@example.com", "secret1");
		return listFrom(openCourse(home, COURSE));
	}

	private Activity_CaseStudiesList listFrom(Activity_CourseContent course) {
		// The row is found by the app's own title string, so the tap follows that resource and not
		// a hard-coded label.
		tapRow((ListView) course.findViewById(R.id.list_contentundercourse), course.getString(R.string.title_casestudy));
		// Kept in the field so btn_resume can be pressed on it later; btn_start is the way taken
		// here to the list.
		caseStudiesHome = nextStarted(course);
		assertTrue(caseStudiesHome instanceof Activity_BubbleManHome);
		caseStudiesHome.findViewById(R.id.btn_start).performClick();
		return (Activity_CaseStudiesList) nextStarted(caseStudiesHome);
	}

	/**
	 * The case-study list and the chapters screen both use the id list_casestudies, so this serves
	 * either screen.
	 */
	private static ListView rows(Activity activity) {
		return (ListView) activity.findViewById(R.id.list_casestudies);
	}

	/** The shown row of a list that holds the given text, scrolled into view. */
	private static View row(ListView list, String text) {
		// A one-element array, because the lambda may only capture an effectively final local; it
		// carries the found position out of the wait.
		int[] position = { -1 };
		// Each poll inflates every adapter position with getView(i, null, list) and reads its
		// texts, so rows that are not yet on screen are found too; the wait ends once the adapter
		// holds a row with the text.
		waitUntil("a row " + text, () -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
					position[0] = i;
					return true;
				}
			}
			return false;
		});
		// setSelection scrolls the row into view and idleFor lets the list lay out; the child
		// index is the position minus the first visible one, e.g. position 12 with 9 first visible
		// is child 3.
		list.setSelection(position[0]);
		idleFor(100);
		return list.getChildAt(position[0] - list.getFirstVisiblePosition());
	}

	/** Long-presses a row of the case-study list and picks an item of its menu; false when no menu opens. */
	private static boolean menu(Activity_CaseStudiesList list, String rowText, String item) {
		// A given case study has no long-press menu, so for it no dialog opens.
		row(rows(list), rowText).performLongClick();
		idleFor(100);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog may return a dialog from an earlier step, so one that is no longer
		// showing also counts as no menu.
		if (menu == null || !menu.isShowing()) {
			return false;
		}
		List<String> items = texts(menu.getListView());
		// The item's index in the menu is passed as both position and id; an item that is not in
		// the menu gives -1.
		menu.getListView().performItemClick(null, items.indexOf(item), items.indexOf(item));
		return true;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Confirms the shown dialog of the case-study forms (its message is checked) with Okay. */
	private static void confirm(String message) {
		// This form's confirmation dialog has its own layout, so it is confirmed with
		// btn_terminate and not with an AlertDialog button.
		Dialog dialog = shownDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
		dialog.findViewById(R.id.btn_terminate).performClick();
	}

	/** Fills and submits the add or edit form; returns the case-study list it returns to. */
	private static Activity_CaseStudiesList submit(Activity_CaseStudy_AddNew form, String name, String scenario, String confirmation) {
		type(form, R.id.edit_casestudyname, name);
		type(form, R.id.edit_scenario, scenario);
		// Both fields must be filled before the tap: a blank one sets an error on its EditText and
		// no dialog opens, as the add test shows.
		form.findViewById(R.id.btn_submit).performClick();
		confirm(confirmation);
		// After Okay the form starts a new case-study list, which is returned.
		return (Activity_CaseStudiesList) nextStarted(form);
	}

	private static Activity_CaseStudy_AddNew addForm(Activity_CaseStudiesList list) {
		// The row holding "Add" carries button_add; tapping the row itself would open a case study
		// instead.
		row(rows(list), "Add").findViewById(R.id.button_add).performClick();
		Activity_CaseStudy_AddNew form = (Activity_CaseStudy_AddNew) nextStarted(list);
		Spinner categories = form.findViewById(R.id.spinner_category);
		// The categories come from a request; five adapter entries show it has finished, and tests
		// that select a category rely on this wait.
		waitUntil("the categories", () -> categories.getAdapter().getCount() == 5);
		return form;
	}

	/** Adds an own case study of the given category from the list; returns the list shown after. */
	private static Activity_CaseStudiesList addOwn(Activity_CaseStudiesList list, String name, String category) {
		Activity_CaseStudy_AddNew form = addForm(list);
		Spinner categories = form.findViewById(R.id.spinner_category);
		// There is no break, so when several entries match, the last one stays selected; with no
		// match, the default selection stays.
		for (int i = 0; i < categories.getCount(); i++) {
			if (texts(categories.getAdapter().getView(i, null, categories)).contains(category)) {
				categories.setSelection(i);
			}
		}
		// The fixed scenario text is what the edit test later expects to find in the form.
		return submit(form, name, "We move our depot.", "Confirm to add new case study");
	}

	private static Activity_Casestudy_chapters openCaseStudy(Activity_CaseStudiesList list, String name) {
		tapRow(rows(list), name);
		return (Activity_Casestudy_chapters) nextStarted(list);
	}

	/** From a case study's chapters, the scenario of a chapter and, with Go, its question bubbles. */
	private static Activity_BubbleMan_QuestionSelector openChapter(Activity_Casestudy_chapters chapters, String chapter) {
		// Tapping a chapter opens its scenario first; Go then opens the question bubbles.
		tapRow(rows(chapters), chapter);
		Activity scenario = nextStarted(chapters);
		assertTrue(scenario instanceof Activity_BubbleMan_Scenario);
		scenario.findViewById(R.id.btn_go).performClick();
		return (Activity_BubbleMan_QuestionSelector) nextStarted(scenario);
	}

	private static TextView bubble(Activity_BubbleMan_QuestionSelector selector, int index) {
		// Bubbles sit four to a table row, so index 5 is row 1, column 1.
		TableRow tableRow = (TableRow) ((TableLayout) selector.findViewById(R.id.tablelayout)).getChildAt(index / 4);
		return tableRow.getChildAt(index % 4).findViewById(R.id.text_questioncircle);
	}

	private static boolean answered(Activity_BubbleMan_QuestionSelector selector, int index) {
		// An answered bubble is drawn from round_circle_green, so the check reads which resource
		// the background was created from.
		return shadowOf(bubble(selector, index).getBackground()).getCreatedFromResId() == R.drawable.round_circle_green;
	}

	/**
	 * The tap goes to the bubble's parent view, not to its text view.
	 */
	private static Activity_BubbleMan_QuestionAttempt question(Activity_BubbleMan_QuestionSelector selector, int index) {
		((View) bubble(selector, index).getParent()).performClick();
		return (Activity_BubbleMan_QuestionAttempt) nextStarted(selector);
	}

	/** Opens a case study again from the list and, with the review icon, a question of its first chapter. */
	private static Activity_BubbleMan_QuestionAttempt review(Activity_CaseStudiesList list, String caseStudy, int index) {
		// Waiting for the "Project charter" row makes sure the chapters are loaded; before that
		// the review icon starts nothing, as the retry test shows.
		Activity_Casestudy_chapters chapters = openCaseStudy(list, caseStudy);
		row(rows(chapters), "Project charter");
		chapters.findViewById(R.id.icon_home).performClick();
		Activity_BubbleMan_QuestionSelector selector = (Activity_BubbleMan_QuestionSelector) nextStarted(chapters);
		// The title tells the review selector apart from the one that Go opens from a scenario.
		assertEquals("Review-Questions", text(selector, R.id.title_previousPage));
		return question(selector, index);
	}

	/**
	 * isShown is false when the view or any of its ancestors is not visible, so it also covers
	 * hidden parent layouts.
	 */
	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	// ---- jobs ----

	@Test
	public void browseListsTheCourseCaseStudiesAndOpensOnesPhasesAndChapters() {
		Activity_CaseStudiesList list = openList();
		// Waiting for a row first makes sure the list is loaded before the count is read.
		row(rows(list), "Office relocation");
		assertEquals("3 Case Studies", text(list, R.id.text_numchapters));
		// Only the first row carries the "Interactive Case Studies" header.
		assertEquals(List.of("Interactive Case Studies", "01", "Office relocation", "7 Questions"),
				texts(row(rows(list), "Office relocation")));
		assertTrue(texts(row(rows(list), "Clinic wing")).contains("03"));

		Activity_Casestudy_chapters chapters = openCaseStudy(list, "Office relocation");
		// The phase name shows only on the first chapter of each phase: "Stakeholders" is the
		// second Initiating chapter and has none, while the numbers 01 to 03 run across phases.
		assertEquals(List.of("Planning", "03", "Schedule", "2 Questions"), texts(row(rows(chapters), "Schedule")));
		assertEquals(List.of("Initiating", "01", "Project charter", "3 Questions"), texts(row(rows(chapters), "Project charter")));
		assertEquals(List.of("02", "Stakeholders", "2 Questions"), texts(row(rows(chapters), "Stakeholders")));
		assertEquals("3 chapters", text(chapters, R.id.text_numchapters));
		assertEquals("Office relocation", text(chapters, R.id.text_courseName));
	}

	@Test
	public void addOpensTheFormWithCategoriesRefusesBlanksAndAddsToTheList() {
		Activity_CaseStudiesList list = openList();
		Activity_CaseStudy_AddNew form = addForm(list);
		assertEquals("New Casestudy", text(form, R.id.title_previousPage));
		Spinner categories = form.findViewById(R.id.spinner_category);
		// A spinner shows only its selected entry, so texts gives just the default category.
		assertEquals(List.of("Construction"), texts(categories));

		// A name of spaces counts as blank and sets an error; a blank scenario does too, and
		// neither opens the confirmation dialog.
		type(form, R.id.edit_casestudyname, "  ");
		type(form, R.id.edit_scenario, "We move our depot.");
		form.findViewById(R.id.btn_submit).performClick();
		assertNotNull(((EditText) form.findViewById(R.id.edit_casestudyname)).getError());
		type(form, R.id.edit_casestudyname, "Depot move");
		type(form, R.id.edit_scenario, "");
		form.findViewById(R.id.btn_submit).performClick();
		assertNotNull(((EditText) form.findViewById(R.id.edit_scenario)).getError());
		assertNull(shownDialog());

		Activity_CaseStudiesList after = submit(form, "Depot move", "We move our depot.", "Confirm to add new case study");
		assertEquals("Case Study Added", ShadowToast.getTextOfLatestToast());
		// The new case study takes the next number after the three given ones, and the header
		// count on the new list goes from 3 to 4.
		assertEquals(List.of("04", "Depot move", "2 Questions", "Add"), texts(row(rows(after), "Depot move")));
		assertEquals("4 Case Studies", text(after, R.id.text_numchapters));
		// The course content counts the user's own case study too.
		Activity_CourseContent course = openCourse(home, COURSE);
		row((ListView) course.findViewById(R.id.list_contentundercourse), "4 " + course.getString(R.string.text_casestudies));
	}

	@Test
	public void ownCaseStudyIsEditedAndDeletedFromTheListMenu() {
		Activity_CaseStudiesList list = addOwn(openList(), "Depot move", "Technology");
		// A given case study opens no menu, so menu returns false for it.
		assertFalse("a given case study has no menu", menu(list, "Clinic wing", "Edit"));
		assertTrue(menu(list, "Depot move", "Edit"));
		Activity_CaseStudy_AddNew form = (Activity_CaseStudy_AddNew) nextStarted(list);
		assertEquals("Edit Casestudy", text(form, R.id.title_previousPage));
		assertEquals("We move our depot.", text(form, R.id.edit_scenario));
		Spinner categories = form.findViewById(R.id.spinner_category);
		// In edit mode the spinner shows the stored category and is disabled, so the category
		// cannot be changed.
		waitUntil("the category", () -> texts(categories).contains("Technology"));
		assertFalse(categories.isEnabled());
		list = submit(form, "Depot move north", "We move our depot north.", "Sure, you want to update case study?");
		assertEquals("Case Study Updated", ShadowToast.getTextOfLatestToast());
		row(rows(list), "Depot move north");

		// The update kept the category: the form shows it again.
		assertTrue(menu(list, "Depot move north", "Edit"));
		Activity_CaseStudy_AddNew again = (Activity_CaseStudy_AddNew) nextStarted(list);
		Spinner categoriesAgain = again.findViewById(R.id.spinner_category);
		waitUntil("the category", () -> categoriesAgain.getAdapter().getCount() == 5);
		assertEquals(List.of("Technology"), texts(categoriesAgain));
		assertEquals("We move our depot north.", text(again, R.id.edit_scenario));

		// Delete goes through the same confirmation dialog as the forms; the toast is awaited
		// because the delete finishes after a request.
		assertTrue(menu(list, "Depot move north", "Delete"));
		confirm("Are you sure you want to delete this case study");
		waitUntil("the toast", () -> "Case Study Deleted".equals(ShadowToast.getTextOfLatestToast()));
		// The count on the same list drops back to 3 without a reload.
		assertEquals("3 Case Studies", text(list, R.id.text_numchapters));
		// A new list from the case-studies home no longer has it.
		caseStudiesHome.findViewById(R.id.btn_resume).performClick();
		Activity_CaseStudiesList fresh = (Activity_CaseStudiesList) nextStarted(caseStudiesHome);
		row(rows(fresh), "Clinic wing");
		assertFalse(texts(rows(fresh)).contains("Depot move north"));
	}

	/**
	 * Follows Office relocation's first chapter through its three questions and on into the next
	 * chapter.
	 */
	@Test
	public void workingAChapterChecksAnswersShowsHintsMovesOnAndKeepsTheAnswers() {
		Activity_CaseStudiesList list = openList();
		Activity_Casestudy_chapters chapters = openCaseStudy(list, "Office relocation");
		tapRow(rows(chapters), "Project charter");
		Activity scenario = nextStarted(chapters);
		assertTrue(texts(scenario).containsAll(List.of("Scenario", "Project charter", "3 Questions")));
		assertTrue(text(scenario, R.id.text_scenario).startsWith("A firm of 80 people"));
		scenario.findViewById(R.id.btn_go).performClick();
		Activity_BubbleMan_QuestionSelector selector = (Activity_BubbleMan_QuestionSelector) nextStarted(scenario);
		assertEquals("01", bubble(selector, 0).getText().toString());
		assertFalse(answered(selector, 0));

		Activity_BubbleMan_QuestionAttempt attempt = question(selector, 0);
		assertEquals("1 of 3 Questions", text(attempt, R.id.text_numchapters));
		// On the first question there is nothing earlier, so previous is disabled.
		assertFalse(attempt.findViewById(R.id.text_previousquestion).isEnabled());
		type(attempt, R.id.edit_useranswered, "The sponsor");
		// Checking reveals the recommended answer; for this question its hint shows as text in
		// text_HintsNotAvailable rather than in the pager.
		attempt.findViewById(R.id.text_checkans).performClick();
		assertEquals("The sponsor, who funds the move.", text(attempt, R.id.text_recommendedanswer));
		assertEquals("Think of who pays.", text(attempt, R.id.text_HintsNotAvailable));

		attempt.findViewById(R.id.text_nextques).performClick();
		assertEquals("What is the main goal of the move?", text(attempt, R.id.text_question));
		// Moving on hides the previous question's check output.
		assertFalse(shown(attempt, R.id.recommendedanslayout) || shown(attempt, R.id.text_HintsNotAvailable));
		// Its two hints: in the hint screen's pager with the indicator, then under the checked answer.
		attempt.findViewById(R.id.btn_hint).performClick();
		Dialog hints = shownDialog();
		// Gives the hint dialog 1.6 s of looper time before its text is read.
		idleFor(1600);
		assertTrue(texts(hints.getWindow().getDecorView()).containsAll(List.of("Hint 1", "Read the scenario again.")));
		ViewPager hintPager = hints.findViewById(R.id.pager);
		hintPager.setCurrentItem(1);
		// The indicator follows the pager: page 1 is current after setCurrentItem(1).
		assertEquals(1, ((CirclePageIndicator) hints.findViewById(R.id.indicator)).getCurrentPage());
		hints.dismiss();
		type(attempt, R.id.edit_useranswered, "Move in 4 months");
		attempt.findViewById(R.id.text_checkans).performClick();
		ViewPager pager = attempt.findViewById(R.id.pager);
		assertTrue(pager.isShown());
		// This question has two hints, so checking shows them in a two-page pager and hides the
		// single-hint text.
		assertEquals(2, pager.getAdapter().getCount());
		assertFalse(shown(attempt, R.id.text_HintsNotAvailable));

		attempt.findViewById(R.id.text_previousquestion).performClick();
		// Going back restores the answer typed for the first question.
		assertEquals("The sponsor", text(attempt, R.id.edit_useranswered));
		attempt.findViewById(R.id.text_nextques).performClick();
		// From question 1, two taps reach question 3, the chapter's last, where the button turns
		// into "Next Chapter"; one more tap opens the Stakeholders bubbles.
		attempt.findViewById(R.id.text_nextques).performClick();
		assertEquals("Next Chapter", text(attempt, R.id.text_nextques));
		attempt.findViewById(R.id.text_nextques).performClick();
		Activity_BubbleMan_QuestionSelector next = (Activity_BubbleMan_QuestionSelector) nextStarted(attempt);
		assertTrue(texts(next).containsAll(List.of("Stakeholders", "2 Questions")));

		// Opened again, the case study shows the saved answers.
		Activity_BubbleMan_QuestionSelector again = openChapter(openCaseStudy(list, "Office relocation"), "Project charter");
		// Questions 1 and 2 were checked and are green; question 3 was never checked, so it stays
		// unanswered.
		assertTrue(answered(again, 0) && answered(again, 1));
		assertFalse(answered(again, 2));
		assertEquals("Move in 4 months", text(question(again, 1), R.id.edit_useranswered));
	}

	@Test
	public void reviewShowsRecommendedAndOwnAnswersAndSavesTheEditedAnswer() {
		Activity_CaseStudiesList list = openList();
		// Index 1 is the second question of the first chapter, whose two hints fill the pager.
		Activity_BubbleMan_QuestionAttempt attempt = review(list, "Office relocation", 1);
		assertEquals("Move all staff in 4 months with no day of closure.", text(attempt, R.id.text_recommendedanswer));
		assertEquals(2, ((ViewPager) attempt.findViewById(R.id.pager)).getAdapter().getCount());
		// Review has no check button; its answer field is edit_useranswer, not the attempt's
		// edit_useranswered.
		assertFalse(shown(attempt, R.id.text_checkans));
		type(attempt, R.id.edit_useranswer, "No closure");
		attempt.findViewById(R.id.text_nextques).performClick();
		attempt.findViewById(R.id.text_previousquestion).performClick();
		// Going to the next question and back keeps the edited answer on the screen.
		assertEquals("No closure", text(attempt, R.id.edit_useranswer));

		type(attempt, R.id.edit_useranswer, "No day of closure");
		// Back saves the edited answer, so the review opened again shows it.
		attempt.onBackPressed();
		assertEquals("No day of closure", text(review(list, "Office relocation", 1), R.id.edit_useranswer));
	}

	@Test
	public void reviewPagerPagesOneChapterAndItsChaptersIconReturnsToTheChapters() {
		Activity_CaseStudiesList list = openList();
		row(rows(list), "Office relocation");
		// Read only after the row shows, since list_casestudyModel fills when the list loads.
		Pojo_CaseStudyModel office = list.list_casestudyModel.get(0);
		// phaseIndex 1 with chapterIndex_Phase 0 is the Planning phase's first chapter, and
		// selectedChapter 2 is the third chapter overall: Schedule.
		Intent intent = new Intent(list, Activity_BubbleMan_Review.class).putExtra("Pojo_casestudyModel", office)
				.putExtra("phaseIndex", 1).putExtra("chapterIndex_Phase", 0).putExtra("selectedChapter", 2);
		Activity_BubbleMan_Review review = Robolectric.buildActivity(Activity_BubbleMan_Review.class, intent).setup().get();
		assertEquals("Schedule", text(review, R.id.text_courseName));
		assertEquals("1 of 2 Questions", text(review, R.id.text_numchapters));
		ViewPager pager = review.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		idleFor(100);
		// The counter follows the pager page: page 1 of two reads "2 of 2 Questions".
		assertEquals("2 of 2 Questions", text(review, R.id.text_numchapters));
		assertEquals(1, ((CirclePageIndicator) review.findViewById(R.id.indicator)).getCurrentPage());
		assertTrue(texts(review).contains("When should the move take place?"));

		review.findViewById(R.id.icon_chapters).performClick();
		// From the review, picking a chapter opens the review of that chapter directly, without
		// the scenario.
		Activity_Casestudy_chapters chapters = (Activity_Casestudy_chapters) nextStarted(review);
		tapRow(rows(chapters), "Stakeholders");
		Activity_BubbleMan_Review stakeholders = (Activity_BubbleMan_Review) nextStarted(chapters);
		assertEquals("Stakeholders", text(stakeholders, R.id.text_courseName));
		assertTrue(texts(stakeholders).contains("List two key stakeholders."));
	}

	@Test
	public void chapterListJumpsToAnotherChapterFromTheQuestionScreens() {
		Activity_BubbleMan_QuestionSelector selector = openChapter(openCaseStudy(openList(), "Office relocation"), "Stakeholders");
		Activity_BubbleMan_QuestionAttempt attempt = question(selector, 0);
		attempt.findViewById(R.id.icon_add).performClick();
		Activity_ListOfCasestudyChapters chapterList = (Activity_ListOfCasestudyChapters) nextStarted(attempt);
		// selectedChapter is zero-based: Stakeholders, the second chapter, gives 1.
		assertEquals(1, chapterList.getIntent().getIntExtra("selectedChapter", -1));
		ListView chapters = chapterList.findViewById(R.id.listViewCaseStudyChapters);
		assertEquals(List.of("03", "Schedule", "2 Questions"), texts(row(chapters, "Schedule")));
		tapRow(chapters, "Schedule");
		// A chapter picked from this list opens its bubbles directly, without the scenario screen.
		Activity_BubbleMan_QuestionSelector schedule = (Activity_BubbleMan_QuestionSelector) nextStarted(chapterList);
		assertTrue(texts(schedule).containsAll(List.of("Questions", "Schedule", "2 Questions", "01", "02")));

		schedule.findViewById(R.id.icon_home).performClick();
		Activity_ListOfCasestudyChapters fromSelector = (Activity_ListOfCasestudyChapters) nextStarted(schedule);
		// The selector of Schedule, the third chapter, passes 2.
		assertEquals(2, fromSelector.getIntent().getIntExtra("selectedChapter", -1));
		tapRow((ListView) fromSelector.findViewById(R.id.listViewCaseStudyChapters), "Project charter");
		// "03" is the third bubble of Project charter's three questions.
		assertTrue(texts(nextStarted(fromSelector)).containsAll(List.of("Project charter", "3 Questions", "03")));
	}

	@Test
	public void topLevelListExpandsAndCollapsesItsGroups() {
		Activity_CaseStudiesTopLevel topLevel = Robolectric.buildActivity(Activity_CaseStudiesTopLevel.class).setup().get();
		ExpandableListView groups = topLevel.findViewById(R.id.list_casestudies);
		// Five collapsed groups; expanding the first adds its four children, so the count becomes
		// 9, and collapsing returns it to 5.
		assertEquals(5, groups.getAdapter().getCount());
		View first = groups.getAdapter().getView(0, null, groups);
		groups.performItemClick(first, 0, 0);
		assertTrue(groups.isGroupExpanded(0));
		assertEquals(9, groups.getAdapter().getCount());
		assertTrue(texts(groups.getAdapter().getView(1, null, groups)).contains("first Phase"));
		groups.performItemClick(first, 0, 0);
		assertFalse(groups.isGroupExpanded(0));
		assertEquals(5, groups.getAdapter().getCount());
	}

	@Test
	public void bouncingBallFallsRisesWhenTouchedAndCountsTheScore() {
		Activity animation = Robolectric.buildActivity(Activity_BubbleMapAnimation.class).setup().get();
		View ball = ((ViewGroup) animation.findViewById(android.R.id.content)).getChildAt(0);
		// The score starts at -100; ten touches at (200, 900) raise it by 40 in all.
		assertEquals("Score = -100", drawnScore(ball));
		for (int i = 0; i < 10; i++) {
			long now = SystemClock.uptimeMillis();
			// Each touch is a separate ACTION_DOWN event with its own time.
			ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 900, 0));
		}
		assertEquals("Score = -60", drawnScore(ball));
	}

	/** Draws one frame of the ball on a 1255 px high screen (a 5 px score grid); returns the score text, drawn in red. */
	private static String drawnScore(View ball) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 1255, Bitmap.Config.ARGB_8888));
		ball.draw(canvas);
		// The score is the first text drawn on the frame.
		assertEquals(Color.RED, shadowOf(canvas).getDrawnTextEvent(0).paint.getColor());
		return shadowOf(canvas).getDrawnTextEvent(0).text;
	}

	/**
	 * Native graphics mode really draws pixels into bitmaps, which centrePixel needs in order to
	 * see the frames change.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void animationScreenPlaysTheGif() {
		Activity animation = Robolectric.buildActivity(Activity_Animation.class).setup().get();
		View gif = ((ViewGroup) animation.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(gif instanceof com.util.GIFView);
		// The explicit layout gives the view a 200 x 200 size, so drawing covers the pixel read at
		// (100, 100).
		gif.layout(0, 0, 200, 200);
		int first = centrePixel(gif);
		// A fully opaque centre pixel shows that a frame was drawn at all.
		assertEquals(0xff, Color.alpha(first));
		waitUntil("the next frame", () -> centrePixel(gif) != first);
	}

	private static int centrePixel(View view) {
		// A fresh bitmap for each call, so earlier frames leave nothing behind.
		Bitmap shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot.getPixel(100, 100);
	}

	// ---- rules, branches and errors ----

	@Test
	public void reviewPrevAndNextChapterSaveTheTypedAnswerNotAnEmptyOne() {
		Activity_CaseStudiesList list = openList();
		// Index 2 is the chapter's last question, so the next button reads "Next Chapter".
		Activity_BubbleMan_QuestionAttempt last = review(list, "Office relocation", 2);
		assertEquals("Next Chapter", text(last, R.id.text_nextques));
		type(last, R.id.edit_useranswer, "Late fit-out");
		last.findViewById(R.id.text_nextques).performClick();
		// The started activity is taken from the queue; the check is that the typed answer was
		// saved on leaving by Next Chapter.
		nextStarted(last);
		assertEquals("Late fit-out", text(review(list, "Office relocation", 2), R.id.edit_useranswer));
	}

	@Test
	public void scenarioLinkOfOwnCaseStudyOpensItForEditing() {
		// An own case study of the Transport category gets that category's chapters, here "Scope".
		Activity_CaseStudiesList list = addOwn(openList(), "Depot move", "Transport");
		Activity_BubbleMan_QuestionSelector selector = openChapter(openCaseStudy(list, "Depot move"), "Scope");
		Activity_BubbleMan_QuestionAttempt attempt = question(selector, 0);
		assertEquals("What does your project deliver?", text(attempt, R.id.text_question));
		// In an own case study the scenario field opens the edit form.
		attempt.findViewById(R.id.edit_scenario).performClick();
		Activity_CaseStudy_AddNew form = (Activity_CaseStudy_AddNew) nextStarted(attempt);
		assertEquals("Edit Casestudy", text(form, R.id.title_previousPage));
		waitUntil("the categories", () -> texts((View) form.findViewById(R.id.spinner_category)).contains("Transport"));
		Activity_CaseStudiesList after = submit(form, "Depot move", "We move our depot by rail.", "Sure, you want to update case study?");
		assertEquals("Case Study Updated", ShadowToast.getTextOfLatestToast());
		row(rows(after), "Depot move");
	}

	@Test
	public void withoutTheServerTheFormHasNoCategoryAndTheListOffersRetry() throws Exception {
		Activity_CaseStudiesList list = openList();
		// Waits for the loaded list before stopping the server, so only later requests fail.
		row(rows(list), "Add");
		server.stop();
		try {
			row(rows(list), "Add").findViewById(R.id.button_add).performClick();
			Activity_CaseStudy_AddNew form = (Activity_CaseStudy_AddNew) nextStarted(list);
			// The categories request runs in longtask; once it has finished without a server, the
			// spinner has no category to submit.
			waitUntil("the categories request", () -> form.longtask.getStatus() == AsyncTask.Status.FINISHED);
			type(form, R.id.edit_casestudyname, "Depot move");
			type(form, R.id.edit_scenario, "We move our depot.");
			form.findViewById(R.id.btn_submit).performClick();
			assertEquals("Please select a category", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

			caseStudiesHome.findViewById(R.id.btn_resume).performClick();
			Activity_CaseStudiesList offline = (Activity_CaseStudiesList) nextStarted(caseStudiesHome);
			String noNetwork = offline.getString(R.string.alert_nonetwork);
			// The fresh list cannot load and offers retry with the no-network text; after the
			// server starts, retry loads the rows.
			waitUntil("the retry offer", () -> texts(offline).contains(noNetwork));
			server.start();
			offline.findViewById(R.id.btn_retry).performClick();
			row(rows(offline), "Office relocation");
		} finally {
			// Starts the server again even when an assertion fails.
			server.start();
		}
	}

	/** The given case studies of the course in the server's data, to change with server.edit. */
	private static JsonArray givenCaseStudies(JsonObject data) {
		// The given case studies live in the server data under caseStudies, course key "11", and
		// CaseStudies.
		return data.getAsJsonObject("caseStudies").getAsJsonObject("11").getAsJsonArray("CaseStudies");
	}

	/**
	 * All indices are zero-based: (0, 1, 0) is Office relocation's second phase, first chapter,
	 * which is Schedule.
	 */
	private static JsonObject chapterOf(JsonObject data, int caseStudy, int phase, int chapter) {
		return givenCaseStudies(data).get(caseStudy).getAsJsonObject().getAsJsonArray("PhasesList").get(phase)
				.getAsJsonObject().getAsJsonArray("ChaptersList").get(chapter).getAsJsonObject();
	}

	@Test
	public void chaptersOfferRetryWithoutTheServerAndListChaptersWhoseTextMentionsAnError() {
		Activity_CaseStudiesList list = openList();
		row(rows(list), "Office relocation");
		// network(false) switches connectivity off while the server keeps running, unlike
		// server.stop.
		network(false);
		Activity_Casestudy_chapters chapters = openCaseStudy(list, "Office relocation");
		waitUntil("the retry offer", () -> shown(chapters, R.id.btn_retry));
		assertEquals(chapters.getString(R.string.alert_nonetwork), text(chapters, R.id.text_retry));
		// Nothing loaded yet: the review icon has no chapter to open.
		chapters.findViewById(R.id.icon_home).performClick();
		assertNull(shadowOf(chapters).getNextStartedActivity());

		// A question text holding the word "error" must still let the chapters load and list.
		server.edit(data -> chapterOf(data, 0, 1, 0).getAsJsonArray("QuestionsList").get(0).getAsJsonObject()
				.addProperty("QuestionText", "Which error in the plan costs most?"));
		network(true);
		chapters.findViewById(R.id.btn_retry).performClick();
		assertEquals(List.of("Planning", "03", "Schedule", "2 Questions"), texts(row(rows(chapters), "Schedule")));
		chapters.findViewById(R.id.icon_home).performClick();
		// Once the chapters are loaded, the review icon opens the selector.
		assertTrue(nextStarted(chapters) instanceof Activity_BubbleMan_QuestionSelector);
	}

	@Test
	public void chaptersWithoutQuestionsNeitherShiftTheOtherRowsNorCrashWhenTapped() {
		Activity_CaseStudiesList list = openList();
		row(rows(list), "Office relocation");
		server.edit(data -> {
			// Office relocation's second chapter loses its question list; the second given case
			// study's first chapter gets an empty one.
			chapterOf(data, 0, 0, 1).remove("QuestionsList");
			chapterOf(data, 1, 0, 0).add("QuestionsList", new JsonArray());
		});
		Activity_Casestudy_chapters chapters = openCaseStudy(list, "Office relocation");
		row(rows(chapters), "Schedule");
		// The chapter without a question list is left out, so the count drops to 2 and Schedule is
		// still the row that a tap opens.
		assertEquals("2 chapters", text(chapters, R.id.text_numchapters));
		tapRow(rows(chapters), "Schedule");
		assertTrue(texts(nextStarted(chapters)).containsAll(List.of("Schedule", "2 Questions")));

		Activity_Casestudy_chapters website = openCaseStudy(list, "School website launch");
		tapRow(rows(website), "Team");
		Activity scenario = nextStarted(website);
		// An empty question list keeps the chapter, which shows "0 Questions" on the scenario and
		// on the bubbles.
		assertTrue(texts(scenario).containsAll(List.of("Team", "0 Questions")));
		scenario.findViewById(R.id.btn_go).performClick();
		assertTrue(texts(nextStarted(scenario)).contains("0 Questions"));
	}

	@Test
	public void editFormDeletesTheCaseStudyWhenItsCategoriesFailedToLoad() {
		Activity_CaseStudiesList list = addOwn(openList(), "Depot move", "Technology");
		row(rows(list), "Depot move");
		// The categories request of the edit form fails without the network.
		network(false);
		assertTrue(menu(list, "Depot move", "Edit"));
		Activity_CaseStudy_AddNew form = (Activity_CaseStudy_AddNew) nextStarted(list);
		waitUntil("the categories request", () -> form.longtask.getStatus() == AsyncTask.Status.FINISHED);
		network(true);
		// With the categories not loaded, the form's icon_add offers to delete the case study, and
		// confirming returns to a list of 3.
		form.findViewById(R.id.icon_add).performClick();
		confirm("Are you sure you want to delete this case study");
		Activity_CaseStudiesList after = (Activity_CaseStudiesList) nextStarted(form);
		assertEquals("Case Study Deleted", ShadowToast.getTextOfLatestToast());
		row(rows(after), "Clinic wing");
		assertEquals("3 Case Studies", text(after, R.id.text_numchapters));
	}

	@Test
	public void longListRowsShowTheHeaderAndAddButtonOnlyWhereTheyBelongAfterScrolling() {
		server.edit(data -> {
			JsonArray given = givenCaseStudies(data);
			// Twelve copies of the third given case study, ids 604 to 615 named "Case 4" to "Case
			// 15", make a 15-row list.
			for (int i = 4; i <= 15; i++) {
				JsonObject copy = given.get(2).getAsJsonObject().deepCopy();
				copy.addProperty("CaseStudyId", 600 + i);
				copy.addProperty("CaseStudyName", "Case " + i);
				given.add(copy);
			}
		});
		Activity_CaseStudiesList list = openList();
		for (int i = 4; i <= 14; i++) {
			// Rows 4 to 14 carry the Add button and no header; the last row, 15, has none.
			assertEquals(List.of(String.format("%02d", i), "Case " + i, "1 Questions", "Add"), texts(row(rows(list), "Case " + i)));
		}
		assertEquals(List.of("15", "Case 15", "1 Questions"), texts(row(rows(list), "Case 15")));
		// Scrolling back up reuses row views, so the header must still show on row 01 and nowhere
		// else.
		assertEquals(List.of("03", "Clinic wing", "1 Questions", "Add"), texts(row(rows(list), "Clinic wing")));
		assertEquals(List.of("Interactive Case Studies", "01", "Office relocation", "7 Questions"),
				texts(row(rows(list), "Office relocation")));
	}
}
