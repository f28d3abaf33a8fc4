/*
 * Drives the app's start, login, duplicate-session, provider, home, settings, password and
 * free-course registration flows against the in-process learning server that ScreenTestBase starts
 * and resets before each test. Each test launches the splash, moves the main looper's clock past
 * its delay, then builds each screen the previous one started and types, taps and waits on it.
 * Tests shape the server's data with server.edit, and act as another device or check the server's
 * side through plain HTTP calls made by request, which carry the saved session in the app's
 * Authorization form. The Login shared preferences carry user, session and provider between
 * screens, and several checks read them directly.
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
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** Issue 3: start, log in, duplicate session, providers, home, settings, passwords, free-course registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest extends ScreenTestBase {

	// ---- the jobs ----

	@Test
	public void firstStartShowsTheSplashForTwoSecondsThenLogin() {
		Activity splash = launchApp();
		// At 1900 ms the splash has started nothing; at 2100 ms the login screen has started, so
		// the splash delay falls between the two.
		idleFor(1900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idleFor(200);
		Activity_Login login = startedFrom(splash, Activity_Login.class);
		assertTrue(texts(login).contains(login.getString(R.string.text_login)));
	}

	@Test
	public void logInReachesHomeWithTheUsersCourses_andBadInputIsRefused() {
		Activity_Login login = loginScreen();
		// Three local checks are tried in turn: empty username, then empty password with a
		// username typed, then an address with no domain suffix; each sets its message as the
		// error of its field.
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals(login.getString(R.string.alert_required), field(login, R.id.edit_username).getError().toString());
		type(login, R.id.edit_username, "anna@example.com");
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals(login.getString(R.string.alert_required), field(login, R.id.edit_password).getError().toString());
		type(login, R.id.edit_username, "anna@example");
		type(login, R.id.edit_password, "secret1");
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals(login.getString(R.string.alert_validemailfield), field(login, R.id.edit_username).getError().toString());
		type(login, R.id.edit_username, "anna@example.com");
		type(login, R.id.edit_password, "wrong");
		// A well-formed address with the wrong password passes the local checks and is refused by
		// the server, whose message shows in a dialog while the login screen starts nothing.
		login.findViewById(R.id.btnlogin).performClick();
		waitUntil("the invalid login dialog", () -> "Invalid username/password".equals(dialogMessage()));
		assertNull(shadowOf(login).peekNextStartedActivity());

		type(login, R.id.edit_password, "secret1");
		login.findViewById(R.id.btnlogin).performClick();
		// nextStarted keeps running the looper and the background requests until login starts the
		// next screen, so the server round trip completes before the cast.
		HomePage home = (HomePage) nextStarted(login);
		// Three rows: two active courses, then the expired one, whose row also carries the expired
		// section header.
		waitUntil("the courses", () -> rows(home).size() == 3);
		assertTrue(texts(home).containsAll(List.of("Welcome Anna Smith", "2 active courses")));
		// Every dialog shown so far is checked, so a progress dialog from the login or course
		// request that is still open fails the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse("a progress dialog stays up", dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void duplicateSession_terminateSignsInAndTheOldSessionIsSentBackToLogin() throws IOException {
		// The other device signs in first without forcing, so a session is already open when this
		// device logs in.
		assertEquals(200, otherDeviceLogsIn(false));
		Activity_Login login = loginScreen();
		type(login, R.id.edit_username, "anna@example.com");
		type(login, R.id.edit_password, "secret1");
		login.findViewById(R.id.btnlogin).performClick();
		Dialog duplicate = waitForDuplicateSessionDialog(login);
		// Terminate forces this login over the other device's session and opens home.
		duplicate.findViewById(R.id.btn_terminate).performClick();
		HomePage home = (HomePage) nextStarted(login);

		// The other device takes the account back: this device's next request is refused.
		assertEquals(200, otherDeviceLogsIn(true));
		// Opening the course makes a request with this device's now-refused session; the course
		// screen then starts login and finishes itself.
		tapRow((ListView) home.findViewById(R.id.list_enrolledcourses), "Project Management Fundamentals");
		Activity course = nextStarted(home);
		Activity_Login again = (Activity_Login) nextStarted(course);
		assertTrue(course.isFinishing());
		// The reopened login screen keeps the saved username and, with no tap, meets the other
		// session again.
		assertEquals("anna@example.com", field(again, R.id.edit_username).getText().toString());
		duplicate = waitForDuplicateSessionDialog(again);

		// After one forced login, a plain login is not forced: it meets the open session again.
		duplicate.findViewById(R.id.btn_cancel).performClick();
		again.findViewById(R.id.btnlogin).performClick();
		// Terminate again forces the login and reaches home once more.
		waitForDuplicateSessionDialog(again).findViewById(R.id.btn_terminate).performClick();
		assertTrue(nextStarted(again) instanceof HomePage);
	}

	@Test
	public void aSavedSignInGoesFromTheSplashToHome_andAnEndedSessionToLogin() {
		// signIn leaves the user and session in the Login preferences, which the next splash reads
		// to go past login.
		signIn("anna@example.com", "secret1");
		Activity splash = launchApp();
		idleFor(2100);
		HomePage home = (HomePage) nextStarted(splash);
		waitUntil("the courses", () -> rows(home).size() == 3);

		// Resetting brings back the server's first state, which lacks the session this device
		// saved, so the next start lands on login and meets the duplicate-session dialog there.
		server.reset();
		Activity later = launchApp();
		idleFor(2100);
		Activity_Login login = (Activity_Login) nextStarted(later);
		waitForDuplicateSessionDialog(login);
	}

	@Test
	public void severalProvidersAreListed_andPickingOneOpensHomeForIt() {
		// signInAsBen returns whichever screen login opens; this user has more than one provider,
		// so it is the provider list.
		Activity_ProviderList providers = (Activity_ProviderList) signInAsBen();
		ListView list = (ListView) providers.findViewById(R.id.list_freecourses);
		// Each row reads as the provider's category header, its name and its course count, in
		// view-tree order.
		assertEquals(List.of("Content Providers", "Knights Academy", "1 course"), texts(list.getAdapter().getView(0, null, list)));
		assertEquals(List.of("Training Providers", "Castle Training", "1 course"), texts(list.getAdapter().getView(1, null, list)));

		tapRow(list, "Castle Training");
		HomePage home = (HomePage) nextStarted(providers);
		// Picking a provider stores its id and name in the Login preferences, which later screens
		// read.
		SharedPreferences pref = prefs();
		assertEquals(2, pref.getInt("ProviderId", 0));
		assertEquals("Castle Training", pref.getString("ProviderName", ""));
		TextView title = (TextView) home.findViewById(R.id.text_title);
		// With several providers the home title is enabled, and tapping it finishes home.
		assertTrue(title.isEnabled());
		title.performClick();
		assertTrue(home.isFinishing());

		// A later start with ben saved goes to the provider list too.
		Activity splash = launchApp();
		idleFor(2100);
		assertTrue(nextStarted(splash) instanceof Activity_ProviderList);
	}

	@Test
	public void homeListsActiveCoursesFirstAndExpiredOnesDimmedAndClosed() throws IOException {
		HomePage home = signIn("anna@example.com", "secret1");
		ListView list = (ListView) home.findViewById(R.id.list_enrolledcourses);
		waitUntil("the courses", () -> rows(home).size() == 3);
		// Counted from today to the course's end date, so the expected text shifts each day; with
		// 120 days to go the row must read "120 days left".
		long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2030, 12, 31));
		assertEquals(List.of("Project Management Fundamentals", daysLeft + " days left", "0% complete "), rows(home).get(0));
		// The second course keeps the title the server sends, accents included.
		assertEquals("Fundamentos de gestión de proyectos", rows(home).get(1).get(0));
		// The expired course comes last, and its row carries the expired section header before its
		// title.
		assertEquals(List.of("Expired courses", "Agile Practitioner", "Expired", "0% complete "), rows(home).get(2));
		View expired = list.getAdapter().getView(2, null, list);
		// The expired row's image is dimmed to 30% opacity; 0.001 allows for float rounding.
		assertEquals(0.3f, expired.findViewById(R.id.img_course).getAlpha(), 0.001);
		ImageView providerLogo = (ImageView) home.findViewById(R.id.logo_secondary);
		// The provider logo loads in the background; a BitmapDrawable in the view shows the
		// download finished.
		waitUntil("the provider logo", () -> providerLogo.getDrawable() instanceof BitmapDrawable);

		// Position and id 2 are the expired row; tapping it must open no course.
		list.performItemClick(expired, 2, 2);
		assertNull(shadowOf(home).peekNextStartedActivity());

		// Progress made elsewhere shows as a percentage once the list is fetched again.
		assertEquals(200, request("POST", "api/Progress/PostProgress",
				"CourseId=11&ChapterId=101&ObjectTypeId=1&ObjectId=1101&Progressed=100&Completed=100", savedSession()));
		// A second home is built so that the course list is requested anew.
		HomePage again = (HomePage) Robolectric.buildActivity(HomePage.class).setup().get();
		waitUntil("the courses", () -> rows(again).size() == 3);
		String percent = rows(again).get(0).get(2);
		// The pattern takes any positive whole percentage without a leading zero plus the row's
		// trailing space, e.g. "100% complete " but not "0% complete ".
		assertTrue(percent, percent.matches("[1-9][0-9]*% complete "));

		// The first home's list still opens an active course's content.
		tapRow(list, "Project Management Fundamentals");
		assertTrue(nextStarted(home) instanceof Activity_CourseContent);
	}

	@Test
	public void homeSettingsChangeTheLanguageAndLogOut() throws IOException {
		HomePage home = signIn("anna@example.com", "secret1");
		waitUntil("the courses", () -> rows(home).size() == 3);
		Dialog settings = openSettings(home);
		pickLanguage(settings, "Español");
		// Picking a language relabels the open home at once, without restarting it.
		assertTrue(texts(home).containsAll(List.of("Inicio", "2 cursos activos")));
		assertEquals("Cerrar sesión", ((TextView) settings.findViewById(R.id.label_logout)).getText().toString());

		// The session is read before logging out, because logOut empties the saved username.
		String session = savedSession();
		Activity_Login login = logOut(home);
		assertTrue(texts(login).contains("Iniciar sesión"));
		// The server now answers 401 to that session, so logging out ended it there too.
		assertEquals(401, request("GET", "api/Course/GetEnrolledCourses?custId=7", null, session));
		Activity splash = launchApp();
		idleFor(2100);
		// With the username emptied, the next start goes from the splash to login.
		assertTrue(nextStarted(splash) instanceof Activity_Login);
	}

	@Test
	public void providerListSettingsChangeTheLanguageAndLogOutToLoginInIt() {
		Activity_ProviderList providers = (Activity_ProviderList) signInAsBen();
		Dialog settings = openSettings(providers);
		pickLanguage(settings, "Fran\u00e7ais");
		assertEquals("Fran\u00e7ais", ((TextView) settings.findViewById(R.id.label_selectedlanguage)).getText().toString());

		Activity_Login login = logOut(providers);
		// The login spinner holds the lowercase form of the picked language, so the choice carries
		// over to the login screen.
		assertEquals("fran\u00e7ais", ((Spinner) login.findViewById(R.id.spinner_preferredlanguage)).getSelectedItem());
		assertTrue(texts(login).contains("Se connecter"));
	}

	@Test
	public void forgotPasswordSendsToAKnownEmailAndRefusesAnUnknownOne() {
		Activity_Login login = loginScreen();
		login.findViewById(R.id.forgot_clickhere).performClick();
		Activity_ForgotPassword forgot = startedFrom(login, Activity_ForgotPassword.class);
		View sent = forgot.findViewById(R.id.title_passwordsent);
		type(forgot, R.id.edit_username, "nobody@example.com");
		forgot.findViewById(R.id.btnforgotpassword).performClick();
		// An address the server does not know is answered with the same message as a malformed
		// one, and the sent notice stays hidden.
		waitUntil("the not-valid dialog", () -> forgot.getString(R.string.alert_validemailfield).equals(dialogMessage()));
		assertEquals(View.GONE, sent.getVisibility());

		type(forgot, R.id.edit_username, "anna@example.com");
		forgot.findViewById(R.id.btnforgotpassword).performClick();
		// For a known address the sent notice appears and the field is cleared.
		waitUntil("the sent message", () -> sent.getVisibility() == View.VISIBLE);
		assertEquals("", field(forgot, R.id.edit_username).getText().toString());
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheOldPassword_thenOnlyTheNewOneLogsIn() {
		HomePage home = signIn("anna@example.com", "secret1");
		Activity_ChangePassword change = Robolectric.buildActivity(Activity_ChangePassword.class).setup().get();
		// A confirmation that differs from the new password is refused with no waiting, so this
		// check needs no request.
		changePassword(change, "secret1", "newpass", "newpas");
		assertEquals(change.getString(R.string.alert_passwordunmatch), dialogMessage());
		// A wrong old password is refused by the server with the general error message.
		changePassword(change, "wrong", "newpass", "newpass");
		waitUntil("the error dialog", () -> change.getString(R.string.alert_error).equals(dialogMessage()));
		changePassword(change, "secret1", "newpass", "newpass");
		waitUntil("the changed dialog", () -> change.getString(R.string.alert_passwordupdated).equals(dialogMessage()));
		// Confirming the success dialog finishes the change-password screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the screen to close", change::isFinishing);

		Activity_Login login = logOut(home);
		// After the change the old password is refused and only the new one opens home.
		type(login, R.id.edit_username, "anna@example.com");
		type(login, R.id.edit_password, "secret1");
		login.findViewById(R.id.btnlogin).performClick();
		waitUntil("the invalid login dialog", () -> "Invalid username/password".equals(dialogMessage()));
		type(login, R.id.edit_password, "newpass");
		login.findViewById(R.id.btnlogin).performClick();
		assertTrue(nextStarted(login) instanceof HomePage);
	}

	@Test
	public void freeCoursesLeadToARegistrationThatCreatesTheAccount() throws IOException {
		Activity_FreeCourses free = Robolectric.buildActivity(Activity_FreeCourses.class).setup().get();
		ListView list = (ListView) free.findViewById(R.id.list_freecourses);
		// The free-course list fills after a request, and its adapter may still be null before
		// that, hence the null check.
		waitUntil("the free courses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(List.of("Introduction to Scrum", "Knights Academy"), texts(list.getAdapter().getView(0, null, list)));
		assertEquals(List.of("Quality Basics", "Castle Training"), texts(list.getAdapter().getView(1, null, list)));
		// Each row is tapped once through a fresh row view; after that, continuing is refused with
		// the select-course toast, and one more tap on the second row lets it go on to
		// registration.
		for (int i = 0; i < 2; i++) {
			list.getAdapter().getView(i, null, list).performClick();
		}
		free.findViewById(R.id.title_right).performClick();
		assertEquals(free.getString(R.string.alert_selectcourse), ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(1, null, list).performClick();
		free.findViewById(R.id.title_right).performClick();
		Activity_Registration registration = startedFrom(free, Activity_Registration.class);

		registration.findViewById(R.id.btn_register).performClick();
		// An empty form is refused at once with the mandatory-field message.
		assertEquals("Please enter mandatory field", dialogMessage());
		type(registration, R.id.edit_firstname, "Carla");
		type(registration, R.id.edit_lastname, "Diaz");
		type(registration, R.id.edit_emailid, "carla@example");
		registration.findViewById(R.id.btn_register).performClick();
		assertEquals("Please enter valid email address", dialogMessage());
		// Before registering, the server answers 404 to a password reset for the new address,
		// showing the account does not exist yet.
		assertEquals(404, request("GET", "api/Account/ForgotPassword?email=carla@example.com", null, null));
		type(registration, R.id.edit_emailid, "carla@example.com");
		registration.findViewById(R.id.btn_register).performClick();
		waitUntil("the registered dialog", () -> "Please check your email to activate your account".equals(dialogMessage()));
		// After registering the same request answers 204, so the registration created the account
		// on the server.
		assertEquals(204, request("GET", "api/Account/ForgotPassword?email=carla@example.com", null, null));

		TextView terms = (TextView) registration.findViewById(R.id.text_termsandcondition);
		Spanned text = (Spanned) terms.getText();
		// The first clickable span in the terms text is invoked directly, as a tap on it would be,
		// and must open the terms screen.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
		startedFrom(registration, Activity_TermsandConditions.class);
	}

	@Test
	public void aWordErrorInTheServersTextsIsNoNetworkFailure() {
		// Puts the word error into a provider's info, a course footer and a course's short
		// description; the free courses, home, and home after a restart must each still load.
		server.edit(data -> {
			JsonObject knights = data.getAsJsonArray("providers").get(0).getAsJsonObject();
			knights.addProperty("ProviderInfo", "Courses for error-free project delivery");
			data.getAsJsonArray("courses").get(0).getAsJsonObject().addProperty("Footer", "Report an error to us");
			data.getAsJsonArray("courses").get(5).getAsJsonObject().addProperty("ShortDesc", "How to catch an error early");
		});
		Activity_FreeCourses free = Robolectric.buildActivity(Activity_FreeCourses.class).setup().get();
		ListView list = (ListView) free.findViewById(R.id.list_freecourses);
		waitUntil("the free courses", () -> list.isShown() && list.getAdapter().getCount() == 2);

		HomePage home = signIn("anna@example.com", "secret1");
		waitUntil("the courses", () -> rows(home).size() == 3);
		Activity splash = launchApp();
		idleFor(2100);
		HomePage again = (HomePage) nextStarted(splash);
		waitUntil("the courses", () -> rows(again).size() == 3);
	}

	@Test
	public void forgotPasswordTakesAnEmailWithATrailingSpaceOrAPlus() {
		// The second user's address is changed to one with a plus sign before any screen starts.
		server.edit(data -> data.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("Email", "ben+pm@example.com"));
		Activity_Login login = loginScreen();
		login.findViewById(R.id.forgot_clickhere).performClick();
		Activity_ForgotPassword forgot = startedFrom(login, Activity_ForgotPassword.class);
		View sent = forgot.findViewById(R.id.title_passwordsent);
		for (String email : List.of("anna@example.com ", "ben+pm@example.com")) {
			// The sent notice is hidden before each address so that the first round's notice
			// cannot pass the second.
			sent.setVisibility(View.GONE);
			type(forgot, R.id.edit_username, email);
			forgot.findViewById(R.id.btnforgotpassword).performClick();
			// Waits for either outcome, the sent notice or a non-progress dialog with a message;
			// the assertion then prints that message when the notice is missing.
			waitUntil("the answer for " + email, () -> sent.isShown() || !(shownDialog() instanceof ProgressDialog) && dialogMessage() != null);
			assertTrue(email + ": " + dialogMessage(), sent.isShown());
		}
	}

	@Test
	public void settingsCloseByTheirTitleAfterALogoutIsCancelled() {
		Activity_ProviderList providers = (Activity_ProviderList) signInAsBen();
		// The same settings behaviour is checked on the provider list and, after picking a
		// provider, on home.
		cancelLogoutThenCloseSettings(providers);
		tapRow((ListView) providers.findViewById(R.id.list_freecourses), "Castle Training");
		HomePage home = (HomePage) nextStarted(providers);
		// Home's list counts its footer in the adapter, so loaded waits for rows beyond it.
		waitUntil("the courses", () -> loaded((ListView) home.findViewById(R.id.list_enrolledcourses)));
		cancelLogoutThenCloseSettings(home);
	}

	@Test
	public void aProvidersChildrenAreNotListedBesideIt() {
		server.edit(data -> {
			// A copy of the first provider becomes provider 3, whose children list ids 1 and 2,
			// and it is added to the second user's providers.
			JsonObject group = data.getAsJsonArray("providers").get(0).getAsJsonObject().deepCopy();
			group.addProperty("ProviderId", 3);
			group.addProperty("ProviderName", "Knights Group");
			group.add("ProviderChildren", JsonParser.parseString("[{\"ProviderChildId\": 1}, {\"ProviderChildId\": 2}]"));
			data.getAsJsonArray("providers").add(group);
			data.getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("providers").add(3);
		});
		// With the children left out only the group provider remains, so login opens home directly
		// and stores the group's name.
		assertTrue(signInAsBen() instanceof HomePage);
		assertEquals("Knights Group", prefs().getString("ProviderName", ""));

		// The stored name is blanked; the next start from the splash fills it in again.
		prefs().edit().putString("ProviderName", "").commit();
		Activity splash = launchApp();
		idleFor(2100);
		assertTrue(nextStarted(splash) instanceof HomePage);
		assertEquals("Knights Group", prefs().getString("ProviderName", ""));
	}

	@Test
	public void theSplashLeftBeforeItsDelayStartsNoScreen() {
		ActivityController<Activity_SplashScreen_Home> splash = Robolectric.buildActivity(Activity_SplashScreen_Home.class).setup();
		// The user leaves 1000 ms in, before the delay ends; the activity is finished and
		// destroyed, and 1100 ms more carries past 2100 ms with no screen started.
		idleFor(1000);
		splash.get().finish(); // the user goes Back
		splash.pause().stop().destroy();
		idleFor(1100);
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());
	}

	// ---- helpers ----

	private static Activity_Login loginScreen() {
		// Launches the app with nothing saved and takes the login screen the splash starts after
		// its delay.
		Activity splash = launchApp();
		idleFor(2100);
		return startedFrom(splash, Activity_Login.class);
	}

	/** Signs ben (more than one provider) in through the login screen; returns the screen that opens next. */
	private static Activity signInAsBen() {
		Activity_Login login = loginScreen();
		type(login, R.id.edit_username, "ben@example.com");
		type(login, R.id.edit_password, "secret2");
		login.findViewById(R.id.btnlogin).performClick();
		return nextStarted(login);
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	private static void type(Activity activity, int id, String text) {
		field(activity, id).setText(text);
	}

	private static SharedPreferences prefs() {
		// The app's Login preferences; mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0);
	}

	/** The message of the dialog on screen: an AlertDialog's, or the app's own dialog's text_message. */
	private static String dialogMessage() {
		Dialog dialog = shownDialog();
		if (dialog instanceof AlertDialog) {
			CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
			return message == null ? null : message.toString();
		}
		// Null when no dialog is showing or the shown one has no text_message view.
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.text_message);
		return message == null ? null : message.getText().toString();
	}

	private static Dialog waitForDuplicateSessionDialog(Activity_Login login) {
		waitUntil("the duplicate-session dialog", () -> login.getString(R.string.alert_dupsession).equals(dialogMessage()));
		// Returns the dialog that carries the message, so callers can press terminate or cancel on
		// it.
		return shownDialog();
	}

	/** Rows of the home course list, as the texts each row shows. */
	private static List<List<String>> rows(HomePage home) {
		ListView list = (ListView) home.findViewById(R.id.list_enrolledcourses);
		List<List<String>> rows = new ArrayList<>();
		// An adapter not set yet gives an empty list instead of failing, so waitUntil can poll the
		// size.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static Dialog openSettings(Activity screen) {
		// The settings dialog is the latest dialog once the icon is clicked.
		screen.findViewById(R.id.icon_settings).performClick();
		return shownDialog();
	}

	private static void pickLanguage(Dialog settings, String language) {
		settings.findViewById(R.id.layout_languagesettings).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView languages = (ListView) picker.findViewById(R.id.list_language);
		for (int i = 0; i < languages.getAdapter().getCount(); i++) {
			// Items are matched by the exact language name the picker lists, e.g. "Español".
			if (languages.getAdapter().getItem(i).equals(language)) {
				languages.performItemClick(null, i, i);
			}
		}
		// Runs the main looper so that work the pick posts ends before the caller's assertions.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Opens the settings, cancels a logout there and closes them by their title. */
	private static void cancelLogoutThenCloseSettings(Activity screen) {
		Dialog settings = openSettings(screen);
		settings.findViewById(R.id.label_logout).performClick();
		// The negative button cancels the logout confirmation; the settings dialog must then still
		// be open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(settings.isShowing());
		settings.findViewById(R.id.text_title).performClick();
		assertFalse(settings.isShowing());
	}

	/** Logs out through the settings of home or the provider list; returns the login screen it opens. */
	private static Activity_Login logOut(Activity screen) {
		openSettings(screen).findViewById(R.id.label_logout).performClick();
		// The positive button confirms the logout, which starts login and empties the saved
		// username.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity_Login login = (Activity_Login) nextStarted(screen);
		assertEquals("", prefs().getString("UserName", null));
		return login;
	}

	private static void changePassword(Activity_ChangePassword change, String old, String password, String confirm) {
		type(change, R.id.edit_oldpassword, old);
		type(change, R.id.edit_newpassword, password);
		type(change, R.id.edit_confirmpassword, confirm);
		// The change screen's submit button carries the id btnforgotpassword.
		change.findViewById(R.id.btnforgotpassword).performClick();
	}

	/** Another device signs in to anna's account, as the app does. */
	private static int otherDeviceLogsIn(boolean force) throws IOException {
		// The form is URL-encoded, so %40 stands for the @ in the username.
		return request("POST", "api/Account/Login",
				"Username=anna%40example.com&Password=secret1&ForceLogin=" + force + "&DeviceTypeID=2", null);
	}

	/** This device's saved session, as the app's Authorization header sends it. */
	private static String savedSession() {
		// Joins the saved username and session id, e.g. user u and session s give "Test u:s".
		return "Test " + prefs().getString("UserName", "") + ":" + prefs().getString("SessionId", "");
	}

	/** A request to the server, with an Authorization header when one is given; returns the status. */
	private static int request(String method, String path, String form, String authorization) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		connection.setRequestMethod(method);
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		if (form != null) {
			// setDoOutput lets the body be written; the form goes out in ISO-8859-1 under the form
			// content type.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		// getResponseCode sends the request and returns the status, 4xx and 5xx included, without
		// reading the body.
		int status = connection.getResponseCode();
		connection.disconnect();
		return status;
	}
}
