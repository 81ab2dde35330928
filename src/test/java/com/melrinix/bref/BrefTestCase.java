package com.melrinix.bref;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melrinix.bref.utility.BrefPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base of the tests: a loopback server for the feed's files and the Facebook graph, a feed to
 * store, and the moves of the app itself: start a screen by the intent its caller sends, resolved
 * against the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrefTestCase {

	protected Application app;
	protected TestServer server;

	@Before
	public void startServer() throws IOException {
		app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		System.setProperty("facebook.graph.url", server.url("/graph/"));
		// The device plays any media it is given: each source lasts one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The test feed, its files on the loopback server. */
	protected String feed() throws IOException {
		String json = new String(TestServer.read(BrefTestCase.class.getResourceAsStream("/feed.json")),
				StandardCharsets.UTF_8);
		return json.replace("{server}", server.url(""));
	}

	/** Two comments on the graph server for the first page, none after. */
	protected void serveComments() {
		server.serve("/graph/method/fql.multiquery", request -> decode(request).contains("OFFSET 0")
				? "[{\"name\":\"comments\",\"fql_result_set\":[{\"text\":\"Génial\",\"fromid\":11,\"time\":1320000000},"
						+ "{\"text\":\"Bof\",\"fromid\":12,\"time\":1320003600}]},"
						+ "{\"name\":\"users\",\"fql_result_set\":[{\"id\":11,\"name\":\"Paul\"},{\"id\":12,\"name\":\"Léa\"}]}]"
				: "[{\"name\":\"comments\",\"fql_result_set\":[]},{\"name\":\"users\",\"fql_result_set\":[]}]");
	}

	protected static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** Stores the feed as the splash screen does, then opens the home screen. */
	protected Activity home() throws IOException {
		return home(feed());
	}

	protected Activity home(String json) {
		BrefPreferences.saveJsonData(app, json);
		return start(new Intent("com.melrinix.bref.HOMESCREEN"));
	}

	/** The icon grid of the home screen's page (0 or 1). */
	protected static AdapterView<?> grid(Activity home, int page) {
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.flipper);
		View grid = pages.getChildAt(page);
		return (AdapterView<?>) (page == 0 ? grid : ((ViewGroup) grid).getChildAt(0));
	}

	/** Opens the home screen and taps the icon at position of page (0 or 1). */
	protected Activity section(int page, int position) throws IOException {
		clickItem(grid(home(), page), position);
		return follow();
	}

	/** Starts the activity the manifest resolves the intent to. */
	protected Activity start(Intent intent) {
		return controller(intent).get();
	}

	/** Starts the activity the manifest resolves the intent to, and keeps its lifecycle at hand. */
	protected ActivityController<? extends Activity> controller(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		assertNotNull("no activity for " + intent, info);
		try {
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent)).setup();
			idle();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent of the last activity the app started. */
	protected Intent started() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	/** Starts the activity the app asked for last. */
	protected Activity follow() {
		return start(started());
	}

	/** Clicks the row at position of a list or grid. */
	protected static void clickItem(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** Waits until the view shows the loopback server's 7x3 picture rather than a placeholder. */
	protected static void waitForPicture(ImageView view) {
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 7);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until background work (tasks, downloads) makes the condition true. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The looper's clock moves on as real time does, so layouts and frames happen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
