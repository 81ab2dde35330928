/*
 * Reaches the episode list by tapping item 0 of the home flipper's first child, then checks its
 * search and the episode page and player reached from a row. search() types the text and waits for
 * the count label to change, so each call must change the count. The comment and player checks
 * rely on the test server's episodes and comments.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melrinix.bref.activity.Video;
import com.melrinix.bref.activity.VideoDetail;
import com.melrinix.bref.activity.VideoPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 3 to 5: the episode list and its search, the episode page, the video player. */
public class VideoTest extends BrefTestCase {

	private Video videos() throws Exception {
		Activity home = home();
		// The flipper's first child is an AdapterView, and its first item opens the list.
		clickItem((AdapterView<?>) ((ViewGroup) home.findViewById(R.id.flipper)).getChildAt(0), 0);
		return (Video) follow();
	}

	private static String search(Video video, String text) {
		TextView result = (TextView) video.findViewById(R.id.search_result);
		String before = result.getText().toString();
		((EditText) video.findViewById(R.id.search)).setText(text);
		// The filter runs on its own thread and the count is shown 250 ms later; each search
		// below changes it.
		waitFor(() -> !result.getText().toString().equals(before));
		return result.getText().toString();
	}

	@Test
	public void searchFiltersTheEpisodesByTitleAndCountsThem() throws Exception {
		Video video = videos();
		// Three episodes to begin with; 0 and 1 take the singular "résultat".
		assertEquals("3 résultats", ((TextView) video.findViewById(R.id.search_result)).getText().toString());
		assertEquals("2 résultats", search(video, "suis"));
		assertEquals("1 résultat", search(video, "boulot"));
		// "seule" finds nothing, because a title that contains "seul" does not contain the longer
		// text.
		assertEquals("0 résultat", search(video, "seule"));
		// Titles and search text are both lowered.
		assertEquals("2 résultats", search(video, "Suis"));
	}

	@Test
	public void aRowOpensTheEpisodePageAndItsThumbnailThePlayer() throws Exception {
		Video video = videos();
		ListAdapter adapter = video.getListAdapter();
		ListView list = video.getListView();
		// Row 1 is the second episode; tapping the row opens its page, and tapping its thumbnail
		// opens the player on e2.mp4.
		View row = adapter.getView(1, null, list);
		assertEquals("J'ai un boulot", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
		row.performClick();
		VideoDetail detail = (VideoDetail) follow();
		assertEquals("J'ai un boulot", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());

		row.findViewById(R.id.video_thumb).performClick();
		VideoPlayer player = (VideoPlayer) follow();
		VideoView view = (VideoView) player.findViewById(R.id.videoview);
		assertEquals(server.url("/video/e2.mp4"), ((ShadowVideoView) shadowOf(view)).getVideoURIString());
		// START is the shadow's state once the player called start on the view.
		assertEquals(ShadowVideoView.START, ((ShadowVideoView) shadowOf(view)).getCurrentVideoState());
	}

	@Test
	public void episodePageShowsTheEpisodeItsCommentsAndItsActions() throws Exception {
		serveComments();
		Video video = videos();
		video.getListAdapter().getView(0, null, video.getListView()).performClick();
		VideoDetail detail = (VideoDetail) follow();
		assertEquals("Je suis seul", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());
		assertEquals("Épisode du 29/08/2011", ((TextView) detail.findViewById(R.id.video_date)).getText().toString());
		ImageView preview = (ImageView) detail.findViewById(R.id.video_big_thumb);
		waitForPicture(preview);

		ListView comments = (ListView) detail.findViewById(R.id.video_comment_list);
		// header, two comments, footer; scrolled to the end, the next page is asked after the two shown
		waitFor(() -> comments.getAdapter().getCount() == 4);
		// Row 3 is the footer; reaching it must ask once for the next page, whose encoded query
		// asks from offset 2.
		comments.setSelection(3);
		waitFor(() -> server.count("OFFSET+2%22") == 1);
		// Row 1 is the first comment, after the header.
		View first = comments.getAdapter().getView(1, null, comments);
		assertEquals("Paul", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("Génial", ((TextView) first.findViewById(R.id.message)).getText().toString());

		detail.findViewById(R.id.action_right_bar_button).performClick();
		Intent share = started();
		assertEquals("com.melrinix.bref.SHARE", share.getAction());
		assertEquals("http://share.example/e1", share.getStringExtra("com.melrinix.bref.ShareUrl"));
		assertEquals("video", share.getStringExtra("com.melrinix.bref.ShareType"));

		detail.findViewById(R.id.video_comment_button).performClick();
		Intent form = started();
		assertEquals("com.melrinix.bref.COMMENT_FORM", form.getAction());
		// The comment form gets the episode's Facebook post id, 1001.
		assertEquals(1001L, form.getExtras().getLong("facebookPostId"));

		// The page's large preview opens the player on this episode's own video, e1.mp4.
		preview.performClick();
		VideoPlayer player = (VideoPlayer) follow();
		assertEquals(server.url("/video/e1.mp4"),
				((ShadowVideoView) shadowOf((VideoView) player.findViewById(R.id.videoview))).getVideoURIString());
	}
}
