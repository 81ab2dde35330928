/*
 * Starts the app the way a launcher does and follows SplashScreen on the main looper's virtual
 * clock. The feed's own address is reached through a proxy pointed at the test server, so its
 * request is counted under the full URL. The splash stores the downloaded feed and sends a push
 * registration intent. With a download it opens home within a further 2.5 s. With only a stored
 * feed it opens home between 10 s and 12.5 s. With no feed it shows a connect dialog in that
 * window, and once paused it opens nothing.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.melrinix.bref.activity.HomeScreen;
import com.melrinix.bref.activity.SplashScreen;
import com.melrinix.bref.ui.PagedView;
import com.melrinix.bref.utility.BrefPreferences;
import com.melrinix.bref.utility.JsonDownloaderTask;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 1, and the README's start command: the launcher entry starts SplashScreen, which downloads
 * the feed, keeps it, asks C2DM for a registration and opens the home screen.
 */
public class LaunchTest extends BrefTestCase {

	/** A proxy setting points the feed's own address at the loopback server. */
	@Before
	public void setProxy() {
		// These are JVM-wide properties, so they are set before each test and cleared after it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private SplashScreen launch() {
		return (SplashScreen) launcher().get();
	}

	private ActivityController<? extends Activity> launcher() {
		// The launcher finds the MAIN/LAUNCHER entry, then starts it by name.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first activity answering MAIN/LAUNCHER in this package must be SplashScreen.
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		assertEquals(SplashScreen.class.getName(), name);
		return controller(main.setClassName(app, name));
	}

	@Test
	public void launcherDownloadsTheFeedAndOpensTheHomeScreen() throws Exception {
		server.serve("/bref.json", feed().replace("Je suis seul", "Je suis célibataire"));

		launch();
		waitFor(() -> BrefPreferences.isJsonDataInitialized(app));
		assertTrue(BrefPreferences.loadJsonData(app).contains("\"Je suis célibataire\""));
		// The request is counted under the feed's full URL, which shows it went through the proxy.
		assertEquals(1, server.count("GET http://mobile.broadcaster.example/bref.json"));
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("sender@developer.example", register.getStringExtra("sender"));

		// Looper time only moves when advanced by hand; 2.5 s after the download is enough for
		// home to open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		HomeScreen home = (HomeScreen) follow();
		assertEquals(2, ((PagedView) home.findViewById(R.id.flipper)).getChildCount());
	}

	@Test
	public void withAStoredFeedAndNoDownloadItOpensTheHomeScreenAfterTwelveSeconds() throws Exception {
		BrefPreferences.saveJsonData(app, feed());
		launch();
		// Nothing opens by 10 s, and home appears before 12.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("com.melrinix.bref.HOMESCREEN", started().getAction());
	}

	@Test
	public void leavingTheSplashScreenDropsItsWait() throws Exception {
		server.serve("/bref.json", feed());
		ActivityController<? extends Activity> splash = launcher();
		waitFor(() -> BrefPreferences.isJsonDataInitialized(app));
		splash.pause();
		// After pause, nothing opens even 12.5 s on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12500));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anEmptyOrBrokenDownloadLeavesTheStoredFeed() throws Exception {
		BrefPreferences.saveJsonData(app, "{}");
		server.serve("/empty.json", "");
		server.drop("/broken.json", "{\"episodes\": [\n");
		// An empty body and a cut-off JSON body must each leave the stored "{}" untouched, with
		// the task reporting it did not finish.
		for (String path : new String[] { "/empty.json", "/broken.json" }) {
			JsonDownloaderTask task = new JsonDownloaderTask(app);
			task.execute(server.url(path));
			// Both the request count and the task status are awaited, since the task completes on
			// its own thread after the server has seen the request.
			waitFor(() -> server.count("GET " + path) == 1 && task.getStatus() == AsyncTask.Status.FINISHED);
			assertEquals("{}", BrefPreferences.loadJsonData(app));
			assertEquals(false, task.isFinished());
		}
	}

	@Test
	public void withoutAnyFeedItAsksForInternetAfterTwelveSeconds() {
		launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		// No dialog exists at 10 s; one appears by 12.5 s, and still no activity is started.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connecte-toi à Internet pour bien utiliser mon téléphone", shadowOf(dialog).getMessage());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
