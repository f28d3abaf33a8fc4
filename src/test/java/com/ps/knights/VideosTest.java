/*
 * Drives the app's video screens under Robolectric against a local learning server and checks what
 * they show and what progress reaches the server. The steps follow a user's path: signIn, then the
 * course and the chapter, then tap Videos for the list, tap a row to open the player, decline or
 * accept the captions prompt, and load the video. Progress is read back with server.progressOf
 * after back() tears the player down. open() must install the recording media player before the
 * player hands over its subtitles. load() must wait until the player has set its address before it
 * prepares the video. subtitleSources is per-instance state that hostMediaPlayer fills and
 * lastSubtitles reads.
 */
package com.ps.knights;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaTimeProvider;
import android.media.SubtitleController;
import android.media.SubtitleTrack;
import android.media.WebVttRenderer;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LearningServer;

/**
 * Videos: a chapter's list, the player with its subtitles, progress, next and previous, progress kept
 * offline and sent again, the playlist screen and the web-view player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends ScreenTestBase {
	private static final String COURSE = "Project Management Fundamentals";
	private static final String INTRO = "Introduction to projects";
	/**
	 * Base address of the served video files: load and the web-view tests compare a player's URL
	 * with this plus a file name such as video1002.mp4.
	 */
	private static final String VIDEOS = "http://localhost:" + LearningServer.DEFAULT_PORT + "/videos/";

	/** The subtitle sources that the player's VideoView handed to the host's media player, in order. */
	private final List<Pair<InputStream, MediaFormat>> subtitleSources = new ArrayList<>();

	@Test
	public void theListShowsEachVideoWithDurationThumbnailAndProgressAndTheirCount() {
		// Storing 60 for the second video before the list loads makes the chapter line read (0 +
		// 60 + 0) / 3 = 20% complete and row 1 show 60%.
		server.storeProgress(7, 11, 101, 1, 1102, 60, 60);
		ActivityController<Activity_VideosList> list = videosOf(INTRO);
		// The list fills only after its request returns, so this polls until the third row exists;
		// row gives an empty list until then.
		waitUntil("the videos", () -> row(list, 2).size() > 0);
		assertTrue(texts(list.get()).containsAll(asList("1. Introduction to projects", "3 videos", "20% complete")));
		assertEquals(asList("What is a project?", "00:30", "0%"), row(list, 0));
		assertEquals(asList("Projects and operations", "00:45", "60%"), row(list, 1));
		assertEquals(asList("The project manager", "01:00", "0%"), row(list, 2));
		// The view for row 1 is built fresh from the adapter, so the image checked is the one that
		// row's loader fills in.
		ImageView thumbnail = rows(list).getAdapter().getView(1, null, rows(list)).findViewById(R.id.img_video);
		waitUntil("the thumbnail", () -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 96);
		assertEquals(0xff2e8b57, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void playingWithCaptionsTurnedOnShowsTheCueOfEachMoment() {
		// open leaves the captions prompt showing, and its positive button starts the system
		// caption settings.
		Activity_VideoPlayer_Subtitles player = open(videosOf(INTRO), "Projects and operations").get();
		assertTrue(texts(shownDialog().getWindow().getDecorView()).containsAll(asList("Captions", "Settings", "Cancel")));
		choose(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_CAPTIONING_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
		// Turns captions on as the settings screen would, then delivers a cancelled result for
		// that screen, as when the user comes back from it.
		captions(true);
		shadowOf(player).callOnActivityResult(4, Activity.RESULT_CANCELED, null);
		VideoView video = load(player, "video1002.mp4", 45000);
		assertTrue(texts(player).containsAll(asList("1. Introduction to projects", "2 of 3", "Projects and operations")));
		// Feeds the last subtitle source the player handed over into the platform's WebVTT
		// rendering, timed by this VideoView's position.
		Subtitles subtitles = new Subtitles(video, lastSubtitles());
		assertEquals("Operations are ongoing and repetitive.", subtitles.lineAt(5000));
		assertEquals("Projects end when their objectives are met.", subtitles.lineAt(25000));
	}

	@Test
	public void withCaptionsOffTheSubtitlesStayHiddenUntilTheCaptionSwitchIsTurnedOn() {
		ActivityController<Activity_VideoPlayer_Subtitles> player = play(videosOf(INTRO), "What is a project?", 30000);
		Subtitles subtitles = new Subtitles(video(player), lastSubtitles());
		// With captions off the track is not visible, so lineAt gives an empty string even at 15
		// s, where a cue exists once captions are on.
		assertEquals("", subtitles.lineAt(15000));
		captions(true);
		assertEquals("It creates a unique product, service or result.", subtitles.lineAt(15000));
		// No cue is active at 21 s, so the line is empty even with captions on.
		assertEquals("", subtitles.lineAt(21000));
	}

	@Test
	public void leavingPartWayPostsTheProgressAndPlayingToTheEndPostsItCompleted() {
		ActivityController<Activity_VideosList> list = videosOf(INTRO);
		ActivityController<Activity_VideoPlayer_Subtitles> player = play(list, "Projects and operations", 45000);
		// 18 s of 45 s is 40%, the value the post on leaving must carry.
		video(player).seekTo(18000);
		back(player, list, () -> server.progressOf(7, 11, 101, 1, 1102)[1] == 40);
		waitUntil("the list to show 40%", () -> row(list, 1).contains("40%"));
		// The chapter average is now (0 + 40 + 0) / 3 = 13.3, shown as 13%.
		assertTrue(texts(list.get()).contains("13% complete"));

		player = play(list, "Projects and operations", 45000);
		// The reopened player resumes at the stored 40% of 45 s, which is 18000 ms.
		assertEquals(18000, video(player).getCurrentPosition());
		video(player).seekTo(45000);
		// The shadow VideoView does not play, so the completion listener is fired by hand, as the
		// end of playback would fire it.
		shadowOf(video(player)).getOnCompletionListener().onCompletion(null);
		back(player, list, () -> server.progressOf(7, 11, 101, 1, 1102)[1] == 100);
		assertArrayEquals(new int[] { 100, 100 }, server.progressOf(7, 11, 101, 1, 1102));
		waitUntil("the list to show 100%", () -> row(list, 1).contains("100%"));
		TextView percent = rows(list).getAdapter().getView(1, null, rows(list)).findViewById(R.id.text_percentagecomplete);
		// A completed row shows its percentage in the green colour resource.
		assertEquals(list.get().getResources().getColor(R.color.color_xsmall_green), percent.getCurrentTextColor());
	}

	@Test
	public void nextAndPreviousPlayTheNeighbouringVideosAndPostTheOneLeft() {
		ActivityController<Activity_VideoPlayer_Subtitles> player = play(videosOf(INTRO), "What is a project?", 30000);
		// The first video has no previous one, so Previous starts disabled; the last video
		// likewise disables Next.
		assertFalse(player.get().findViewById(R.id.slide_prev).isEnabled());
		// 29.7 s of 30 s is 99%, which must be posted for the first video together with completion
		// 100.
		video(player).seekTo(29700);
		player.get().findViewById(R.id.slide_next).performClick();
		load(player.get(), "video1002.mp4", 45000);
		assertTrue(texts(player.get()).containsAll(asList("2 of 3", "Projects and operations")));
		assertTrue(player.get().findViewById(R.id.slide_prev).isEnabled());
		player.get().findViewById(R.id.slide_next).performClick();
		load(player.get(), "video1003.mp4", 60000);
		assertTrue(texts(player.get()).containsAll(asList("3 of 3", "The project manager")));
		assertFalse(player.get().findViewById(R.id.slide_next).isEnabled());
		player.get().findViewById(R.id.slide_prev).performClick();
		load(player.get(), "video1002.mp4", 45000);
		assertTrue(texts(player.get()).contains("2 of 3"));
		// 99% of the first video counts as completed
		assertArrayEquals(new int[] { 99, 100 }, server.progressOf(7, 11, 101, 1, 1101));
	}

	@Test
	public void aVideoResumesWhereItWasLeftAndOneWatchedToTheEndStartsAgain() {
		// 40% of the 30 s first video resumes at 12000 ms; the second video, stored at 100, starts
		// from 0 rather than at its end.
		server.storeProgress(7, 11, 101, 1, 1101, 40, 40);
		server.storeProgress(7, 11, 101, 1, 1102, 100, 100);
		ActivityController<Activity_VideoPlayer_Subtitles> player = play(videosOf(INTRO), "What is a project?", 30000);
		assertEquals(12000, video(player).getCurrentPosition());
		player.get().findViewById(R.id.slide_next).performClick();
		load(player.get(), "video1002.mp4", 45000);
		assertEquals(0, video(player).getCurrentPosition());
	}

	@Test
	public void progressThatCannotBePostedIsKeptAndSentAgainWhenTheNetworkIsBack() throws IOException {
		ActivityController<Activity_VideosList> list = videosOf(INTRO);
		ActivityController<Activity_VideoPlayer_Subtitles> player = play(list, "What is a project?", 30000);
		ServiceController<MyService_Video> service;
		// Half of 30 s, so the progress kept for the first video is 50.
		video(player).seekTo(15000);
		// The network is turned off inside try, so finally restores it even when an assertion
		// fails.
		network(false);
		try {
			// leaving the first video half-way by Next: its post fails
			player.get().findViewById(R.id.slide_next).performClick();
			// A one-element array lets the polling lambda hand out the intent it found, since a
			// lambda cannot assign a local variable.
			Intent[] started = new Intent[1];
			waitUntil("the video service to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
					.getNextStartedService()) != null);
			assertEquals(MyService_Video.class.getName(), started[0].getComponent().getClassName());
			assertEquals(1101, UILApplication.getInstance().getObjectId());
			assertEquals(50, UILApplication.getInstance().getProgressCompleted());
			// Runs the service with the intent the app started, and lists it as running.
			service = runService(started[0]);
		} finally {
			network(true);
		}
		// The failed post leaves nothing to wait for, so the back step lands at once.
		back(player, list, () -> true);
		// Advances the main looper clock by 5 s, giving the service time to send the kept progress
		// now that the network is back.
		idleFor(5000);
		waitUntil("the kept progress to be sent", () -> server.progressOf(7, 11, 101, 1, 1101)[1] == 50);
		assertEquals(MyService_Video.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Once the service is destroyed, 10 more seconds must bring no new broadcasts, so nothing
		// keeps repeating after it ends.
		service.destroy();
		int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		idleFor(10000);
		assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void theVideoServiceStartedWithANetworkStopsItself() {
		// Started with the network up, the service stops itself on its first command.
		MyService_Video service = Robolectric.buildService(MyService_Video.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void thePlaylistListsTheChaptersVideosAndPlaysTheOneChosen() {
		ActivityController<Activity_VideoPlayer_Subtitles> player = play(videosOf(INTRO), "What is a project?", 30000);
		player.get().findViewById(R.id.slides).performClick();
		// The playlist comes from the started intents; its result is then fed back to the player
		// with receiveResult, as the host would on return.
		Activity_AvailableVideos playlist = (Activity_AvailableVideos) nextStarted(player.get());
		assertTrue(texts(playlist).containsAll(asList("Playlist", "1. Introduction to projects", "3 videos")));
		ListView rows = playlist.findViewById(R.id.list_videos);
		// Row 0 is the video playing, so it carries the Now playing tag, while other rows have
		// only a number and a title.
		assertEquals(asList("01", "What is a project?", "Now playing"), texts(rows.getAdapter().getView(0, null, rows)));
		assertEquals(asList("03", "The project manager"), texts(rows.getAdapter().getView(2, null, rows)));
		tapRow(rows, "The project manager");
		shadowOf(player.get()).receiveResult(playlist.getIntent(), shadowOf(playlist).getResultCode(),
				shadowOf(playlist).getResultIntent());
		load(player.get(), "video1003.mp4", 60000);
		assertTrue(texts(player.get()).containsAll(asList("3 of 3", "The project manager")));
	}

	@Test
	public void theWebViewPlayerStartedByIntentFindsTheChaptersVideosAndPlaysTheOneChosen() {
		signIn("anna@example.com", "secret1");
		// Started straight from an intent with List_Index_Video 1, the web-view player fetches the
		// chapter's list itself and loads the second file.
		VideoWebView player = Robolectric.buildActivity(VideoWebView.class, webPlayer(1)).setup().get();
		WebView web = player.findViewById(R.id.videoview);
		// This player loads the video URL into a WebView, so success shows as the last loaded URL
		// rather than as a VideoView address.
		waitUntil("the second video", () -> (VIDEOS + "video1002.mp4").equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(texts(player).containsAll(asList("1. Introduction to projects", "2 of 3", "Projects and operations")));
		player.findViewById(R.id.slides).performClick();
		Activity playlist = nextStarted(player);
		tapRow((ListView) playlist.findViewById(R.id.list_videos), "What is a project?");
		shadowOf(player).receiveResult(playlist.getIntent(), shadowOf(playlist).getResultCode(),
				shadowOf(playlist).getResultIntent());
		waitUntil("the first video", () -> (VIDEOS + "video1001.mp4").equals(shadowOf(web).getLastLoadedUrl()));
		assertFalse(player.findViewById(R.id.slide_prev).isEnabled());
		assertTrue(player.findViewById(R.id.slide_next).isEnabled());
	}

	@Test
	public void theWebViewPlayerRecreatedWhileItsListLoadsOrWhilePlayingPlaysItsVideoAgain() {
		signIn("anna@example.com", "secret1");
		ActivityController<VideoWebView> player;
		synchronized (server) { // the list's request waits
			player = Robolectric.buildActivity(VideoWebView.class, webPlayer(1)).setup();
			// Recreating while the server holds its lock checks that the request which was running
			// when the first screen went is not lost to the new one.
			player.recreate();
		}
		// The first pass checks the recreation made during loading and the second the one made
		// while playing; each pass ends by recreating again.
		for (int i = 0; i < 2; i++) {
			WebView web = player.get().findViewById(R.id.videoview);
			waitUntil("the second video", () -> (VIDEOS + "video1002.mp4").equals(shadowOf(web).getLastLoadedUrl()));
			assertTrue(texts(player.get()).containsAll(asList("2 of 3", "Projects and operations")));
			player.recreate();
		}
	}

	@Test
	public void cancellingTheWebViewPlayersLoadingLeavesItWithoutShowingMore() {
		signIn("anna@example.com", "secret1");
		VideoWebView player;
		synchronized (server) { // the list's request is still running
			player = Robolectric.buildActivity(VideoWebView.class, webPlayer(1)).setup().get();
			// Cancels the loading dialog while the list request is still held, and idles the main
			// looper so the cancel is handled before the request can finish.
			shownDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(player.isFinishing());
		int shown = ShadowDialog.getShownDialogs().size();
		// Once the held request has ended, no new dialog may appear on the finishing screen.
		backgroundTasksEnded();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theWebViewPlayerOffersRetryForAnEmptyListAndForAVideoAddressThatFails() {
		signIn("anna@example.com", "secret1");
		JsonElement[] videos = new JsonElement[1];
		// Removes the chapter's entry from the server data so the list comes back empty, and keeps
		// the entry so it can be put back before Retry.
		server.edit(data -> videos[0] = data.getAsJsonObject("videos").remove("101"));
		VideoWebView player = Robolectric.buildActivity(VideoWebView.class, webPlayer(1)).setup().get();
		WebView web = player.findViewById(R.id.videoview);
		waitUntil("the error", () -> shownDialog() != null && texts(shownDialog().getWindow().getDecorView())
				.containsAll(asList("Error", "Retry")));
		server.edit(data -> data.getAsJsonObject("videos").add("101", videos[0]));
		// Retry runs after the data is restored, so it must load the second video.
		choose(AlertDialog.BUTTON_POSITIVE);
		waitUntil("the second video", () -> (VIDEOS + "video1002.mp4").equals(shadowOf(web).getLastLoadedUrl()));
		network(false);
		try {
			// Next without a network brings the no-network message; its positive button, pressed
			// once the network is back, loads the third video.
			player.findViewById(R.id.slide_next).performClick();
			waitUntil("the no-network message", () -> shownDialog() != null && texts(shownDialog().getWindow()
					.getDecorView()).contains("No Network Connection"));
		} finally {
			network(true);
		}
		choose(AlertDialog.BUTTON_POSITIVE);
		waitUntil("the third video", () -> (VIDEOS + "video1003.mp4").equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(texts(player).contains("3 of 3"));
	}

	@Test
	public void aPlayerRecreatedWhileItAsksAboutCaptionsKeepsItsChapterForTheNextVideo() {
		ActivityController<Activity_VideoPlayer_Subtitles> player = open(videosOf(INTRO), "What is a project?");
		// Recreates the screen while the captions prompt is up; the new screen must still know its
		// chapter.
		player.recreate();
		assertTrue(texts(player.get()).contains("1. Introduction to projects"));
		// The recreated screen has a new VideoView, so the recording media player is installed
		// again.
		hostMediaPlayer(video(player));
		player.get().findViewById(R.id.slide_next).performClick();
		load(player.get(), "video1002.mp4", 45000);
	}

	@Test
	public void aChapterWithOneVideoCountsItInTheSingularAndAnAverageOf98ShowsAsDone() {
		// A single video at 98: its row shows 98%, yet the chapter line shows 100% complete.
		server.storeProgress(7, 11, 102, 1, 1201, 98, 98);
		ActivityController<Activity_VideosList> list = videosOf("Project scope");
		waitUntil("the video", () -> row(list, 0).size() > 0);
		assertTrue(texts(list.get()).containsAll(asList("1 video", "100% complete")));
		assertEquals(asList("Defining the scope", "00:40", "98%"), row(list, 0));
	}

	@Test
	public void theListOffersRetryWithoutANetworkAndSaysSoForAChapterWithoutVideos() throws IOException {
		Activity_ContentUnderChapter content = openChapter(openCourse(signIn("anna@example.com", "secret1"), COURSE),
				INTRO);
		ActivityController<Activity_VideosList> list;
		// With the server stopped the list's request fails; finally starts it again so that Retry
		// can succeed.
		server.stop();
		try {
			list = videosOf(content);
			waitUntil("the no-network message", () -> texts(list.get()).contains(list.get().getString(R.string.alert_nonetwork)));
		} finally {
			server.start();
		}
		list.get().findViewById(R.id.btn_retry).performClick();
		waitUntil("the videos", () -> row(list, 2).size() > 0);
		list.get().findViewById(R.id.icon_chapters).performClick();
		Activity chapters = nextStarted(list.get());
		// Picks a chapter that has no videos on the chapters screen; its result goes back to the
		// list as the host would return it.
		tapRow((ListView) chapters.findViewById(R.id.list_chapterundercourses), "Schedule");
		shadowOf(list.get()).receiveResult(chapters.getIntent(), shadowOf(chapters).getResultCode(),
				shadowOf(chapters).getResultIntent());
		waitUntil("the no-data message", () -> texts(list.get()).contains(list.get().getString(R.string.alert_nodatafound)));
		assertTrue(texts(list.get()).contains("3. Schedule"));
		// When the chapter is empty rather than unreachable, the retry button is hidden.
		assertEquals(View.GONE, list.get().findViewById(R.id.btn_retry).getVisibility());
	}

	@Test
	public void aPlayerStartedWithoutTheListFetchesItAndPlaysTheVideoWithSubtitles() {
		openCourse(signIn("anna@example.com", "secret1"), COURSE);
		// Opens the player without the list; List_Index_Video 2 picks the third video,
		// video1003.mp4.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_VideoPlayer_Subtitles.class)
				.putExtra("ChapterId", 101).putExtra("ChapterName", INTRO).putExtra("List_Index_Video", 2);
		Activity_VideoPlayer_Subtitles player = Robolectric.buildActivity(Activity_VideoPlayer_Subtitles.class, intent)
				.setup().get();
		waitUntil("the captions prompt", () -> shownDialog() != null);
		// Installs the recording media player before the prompt is declined, so the source handed
		// over after loading is caught.
		hostMediaPlayer(player.findViewById(R.id.videoview));
		choose(AlertDialog.BUTTON_NEGATIVE);
		load(player, "video1003.mp4", 60000);
		waitUntil("the subtitles", () -> !subtitleSources.isEmpty());
	}

	// ---- the user's steps ----

	/** Signs in as anna, opens the course, the chapter and its videos list. */
	private static ActivityController<Activity_VideosList> videosOf(String chapter) {
		return videosOf(openChapter(openCourse(signIn("anna@example.com", "secret1"), COURSE), chapter));
	}

	private static ActivityController<Activity_VideosList> videosOf(Activity_ContentUnderChapter content) {
		// Tapping the Videos entry starts the list screen, which next builds from that intent.
		tapRow((ListView) content.findViewById(R.id.list_contentunderchapter), "Videos");
		return next(content, Activity_VideosList.class);
	}

	/** Taps a video of the list: the player opens (with the host's media player under its VideoView). */
	private ActivityController<Activity_VideoPlayer_Subtitles> open(ActivityController<Activity_VideosList> list,
			String title) {
		tapRow(rows(list), title);
		ActivityController<Activity_VideoPlayer_Subtitles> player = next(list.get(), Activity_VideoPlayer_Subtitles.class);
		// Pauses and stops the list as the host does when the player covers it; back restarts it
		// later.
		list.pause().stop();
		// subtitleSources gets only what reaches this media player, so it must be in place before
		// the player hands over subtitles.
		hostMediaPlayer(video(player));
		return player;
	}

	/** Opens a video, declines the captions prompt, and lets it load with the given length. */
	private ActivityController<Activity_VideoPlayer_Subtitles> play(ActivityController<Activity_VideosList> list,
			String title, int length) {
		ActivityController<Activity_VideoPlayer_Subtitles> player = open(list, title);
		// Declines the captions prompt that open leaves showing.
		choose(AlertDialog.BUTTON_NEGATIVE);
		// A null file accepts whatever address the player sets.
		load(player.get(), null, length);
		return player;
	}

	/** The web-view player's start for a video of the first chapter, without its list. */
	private static Intent webPlayer(int video) {
		return new Intent(RuntimeEnvironment.getApplication(), VideoWebView.class).putExtra("ChapterName", INTRO)
				.putExtra("List_Index", 0).putExtra("List_Index_Video", video);
	}

	/** Presses a button of the dialog shown. */
	private static void choose(int button) {
		// Assumes the dialog shown is an AlertDialog; any other dialog fails with a
		// ClassCastException.
		AlertDialog dialog = (AlertDialog) shownDialog();
		dialog.getButton(button).performClick();
		// Waits for the dialog to close, so the next step sees the screen as it is after the
		// choice.
		waitUntil("the dialog to close", () -> !dialog.isShowing());
	}

	/**
	 * Back from the player: it posts its progress and finishes; once landed holds, the host destroys it,
	 * and the list comes back with the player's result.
	 */
	private static void back(ActivityController<? extends Activity> player, ActivityController<? extends Activity> list,
			BooleanSupplier landed) {
		player.get().onBackPressed();
		// The post runs in the background, so the player is torn down only after landed holds.
		waitUntil("the progress post", landed);
		player.pause().stop().destroy();
		// Restart, then the result, then resume follows the order in which the host brings back a
		// screen it had covered.
		list.restart();
		shadowOf(list.get()).receiveResult(player.get().getIntent(), shadowOf(player.get()).getResultCode(),
				shadowOf(player.get()).getResultIntent());
		list.resume();
	}

	// ---- the host's part ----

	/** The next screen the given one started, of the given class, built and shown. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		// Polls because a screen may be started only after a request finishes; the array carries
		// the found intent out of the lambda.
		waitUntil("a screen to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup();
	}

	/** Waits for the player to set a video's address (the file named, when one is), then prepares it. */
	private static VideoView load(Activity player, String file, int length) {
		VideoView video = player.findViewById(R.id.videoview);
		// A set prepared listener plus a matching address show that the player has given the video
		// its address; a null file matches any address.
		waitUntil("the video's address", () -> shadowOf(video).getOnPreparedListener() != null
				&& (file == null || (VIDEOS + file).equals(shadowOf(video).getVideoURIString())));
		// The duration is set before onPrepared, so the player sees the video's length when it
		// handles preparation.
		shadowOf(video).setDuration(length);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		return video;
	}

	/** As once the VideoView's surface exists: its media player, which takes the subtitle sources. */
	private void hostMediaPlayer(VideoView video) {
		// Writes VideoView's private media player field by reflection; the anonymous subclass
		// records each subtitle source instead of rendering it.
		ReflectionHelpers.setField(video, "mMediaPlayer", new MediaPlayer() {
			@Override
			public void addSubtitleSource(InputStream in, MediaFormat format) {
				subtitleSources.add(Pair.create(in, format));
			}
		});
	}

	private Pair<InputStream, MediaFormat> lastSubtitles() {
		// The source is handed over after preparing, so this waits for it; the last one belongs to
		// the current video.
		waitUntil("the subtitles", () -> !subtitleSources.isEmpty());
		return subtitleSources.get(subtitleSources.size() - 1);
	}

	/** The system's caption switch, as its settings screen sets it: the setting and its change notice. */
	private static void captions(boolean on) {
		Context app = RuntimeEnvironment.getApplication();
		// Both steps are needed: the setting changes the value, and the change notice is what an
		// observer of the caption setting hears.
		shadowOf(app.getSystemService(CaptioningManager.class)).setEnabled(on);
		app.getContentResolver().notifyChange(Settings.Secure.getUriFor("accessibility_captioning_enabled"), null);
	}
	/** Runs a started service and lists it among the running ones. */
	private static ServiceController<MyService_Video> runService(Intent intent) {
		ServiceController<MyService_Video> service = Robolectric.buildService(MyService_Video.class, intent).create()
				.startCommand(0, 1);
		// Lists the service in the ActivityManager shadow, so that any lookup among running
		// services finds it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), MyService_Video.class);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setServices(Collections.singletonList(running));
		return service;
	}

	/**
	 * The host's subtitle rendering: its subtitle controller with the WebVTT renderer takes the source that the
	 * app handed over, timed by the VideoView's position; the line shown is that of the active cues.
	 */
	private static class Subtitles implements MediaTimeProvider {
		private final VideoView video;
		private final SubtitleTrack track;

		Subtitles(VideoView video, Pair<InputStream, MediaFormat> source) {
			this.video = video;
			// Passes itself as the time provider, so cue timing follows the VideoView's position.
			SubtitleController controller = new SubtitleController(video.getContext(), this, null);
			controller.registerRenderer(new WebVttRenderer(video.getContext()));
			controller.setAnchor(video);
			// addTrack picks the registered WebVTT renderer by the source's format.
			track = controller.addTrack(source.second);
			try {
				// Gives all the bytes as one chunk marked as the end of the data.
				track.onData(source.first.readAllBytes(), true, ~0);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			// Selecting the default track makes it the one shown when captions are on.
			controller.selectDefaultTrack();
		}

		String lineAt(int millis) {
			// Seeks first so getCurrentTimeUs reports the new time, then tells the track in
			// microseconds (15000 ms becomes 15000000 µs), idling after each step so posted
			// updates run.
			video.seekTo(millis);
			shadowOf(Looper.getMainLooper()).idle();
			track.onSeek(millis * 1000L);
			shadowOf(Looper.getMainLooper()).idle();
			StringBuilder line = new StringBuilder();
			// mVisible is false while captions are off, which gives an empty line; otherwise the
			// strings of each active cue are joined with newlines.
			if (ReflectionHelpers.<Boolean>getField(track, "mVisible")) {
				for (Object cue : ReflectionHelpers.<List<?>>getField(track, "mActiveCues")) {
					line.append(String.join("\n", ReflectionHelpers.<String[]>getField(cue, "mStrings")));
				}
			}
			return line.toString();
		}

		public long getCurrentTimeUs(boolean precise, boolean monotonic) {
			// Converts the VideoView's milliseconds to microseconds, for example 5000 ms to
			// 5000000 µs.
			return video.getCurrentPosition() * 1000L;
		}

		/**
		 * Left empty because lineAt calls onSeek itself instead of waiting for timed
		 * notifications.
		 */
		public void notifyAt(long timeUs, OnMediaTimeListener listener) {
		}

		public void scheduleUpdate(OnMediaTimeListener listener) {
		}

		public void cancelNotifications(OnMediaTimeListener listener) {
		}
	}

	// ---- what the list shows ----

	private static ListView rows(ActivityController<Activity_VideosList> list) {
		return list.get().findViewById(R.id.list_videos);
	}

	/** The texts of a row of the list, none while it has no such row. */
	private static List<String> row(ActivityController<Activity_VideosList> list, int position) {
		ListView rows = rows(list);
		// Empty while the adapter is missing or has no row at this position, so waitUntil can poll
		// it without an exception.
		return rows.getAdapter() == null || rows.getAdapter().getCount() <= position ? Collections.emptyList()
				: texts(rows.getAdapter().getView(position, null, rows));
	}

	private static VideoView video(ActivityController<Activity_VideoPlayer_Subtitles> player) {
		return player.get().findViewById(R.id.videoview);
	}
}
