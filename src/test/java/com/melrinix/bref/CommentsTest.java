/*
 * Opens the comment list of the first catalogue item against canned Graph and FQL replies, posts
 * through the form, and hands the form's result back to the list. The @Before replies must be
 * served before any test opens the comments, because the list asks for its first page as it opens.
 * A posted comment is expected at position 0, whether it arrives after that first page or before
 * it. The form also refuses empty text locally, and its left button logs out by clearing the
 * stored token.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrinix.bref.activity.FacebookComments;
import com.melrinix.bref.activity.FacebookCommentsForm;
import com.melrinix.bref.beans.Comment;
import com.melrinix.bref.utility.BrefPreferences;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 15: a bean's comments, the form that posts one, and its logout. */
public class CommentsTest extends BrefTestCase {

	@Before
	public void serveGraph() {
		serveComments();
		server.serve("/graph/me", "{\"id\":\"42\",\"name\":\"Tyler\"}");
		server.serve("/graph/3001/comments", "{\"id\":\"3001_9\"}");
	}

	/** The comments of the catalogue's first item, opened from its comment button. */
	private Activity comments() throws Exception {
		Activity catalog = section(0, 5);
		catalog.findViewById(R.id.comments).performClick();
		return follow();
	}

	/**
	 * Builds a fresh row through the adapter with no convertView, so the text is read whether or
	 * not the list has laid out its children.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aPostedCommentComesFirstInTheList() throws Exception {
		Activity comments = comments();
		ListView list = (ListView) comments.findViewById(R.id.image_comment_list);
		// The first page is fetched asynchronously, so the test waits for the canned reply's two
		// comments before reading rows.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Léa", row(list, 1, R.id.name));
		assertEquals("Bof", row(list, 1, R.id.message));
		// The first-page FQL query is counted by its URL-encoded tail: object 3001, newest first,
		// 20 per page, offset 0. A count of exactly 1 means the page was requested only once.
		assertEquals(1, server.count("object_id%3D3001+ORDER+BY+time+DESC+LIMIT+20+OFFSET+0"));

		comments.findViewById(R.id.action_right_bar_button).performClick();
		Intent request = started();
		// The form is started from the exact intent the list sent, so that receiveResult below can
		// be matched to that request.
		FacebookCommentsForm form = (FacebookCommentsForm) start(request);
		// Opening the form stored the name from the /graph/me reply.
		assertEquals("Tyler", BrefPreferences.loadFacebookUsername(app));
		((EditText) form.findViewById(R.id.facebook_text)).setText("Trop bien");
		form.findViewById(R.id.action_right_bar_button).performClick();
		waitFor(form::isFinishing);
		assertEquals(1, server.count("POST /graph/3001/comments "));
		// The posted text arrives form-encoded, with its space as a plus.
		assertTrue(server.count("message=Trop+bien") == 1);
		Comment posted = (Comment) shadowOf(form).getResultIntent().getSerializableExtra("com.melrinix.bref.comment");
		// The posted comment's avatar is built from the id 42 that /graph/me returned.
		assertEquals("https://graph.facebook.com/42/picture?type=square", posted.getAvatarUrl());

		// Returning the form's result to the list inserts the comment at the top, raising the
		// count from 2 to 3.
		shadowOf(comments).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Tyler", row(list, 0, R.id.name));
		assertEquals("Trop bien", row(list, 0, R.id.message));
	}

	@Test
	public void aCommentPostedBeforeTheFirstPageArrivesIsShown() throws Exception {
		// The latch holds the first-page reply on the server thread until a comment has been
		// delivered, so the post reaches the list before the page does.
		CountDownLatch posted = new CountDownLatch(1);
		server.serve("/graph/method/fql.multiquery", request -> {
			try {
				// The wait is capped at ten seconds, so a failing run cannot leave the server
				// thread blocked for good.
				posted.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return "[{\"name\":\"comments\",\"fql_result_set\":[]},{\"name\":\"users\",\"fql_result_set\":[]}]";
		});
		try {
			Activity comments = comments();
			comments.findViewById(R.id.action_right_bar_button).performClick();
			Comment comment = new Comment();
			comment.setMessage("Trop bien");
			// A comment is handed to the list as the form's result, without running the form.
			shadowOf(comments).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("com.melrinix.bref.comment", comment));
			posted.countDown();
			ListView list = (ListView) comments.findViewById(R.id.image_comment_list);
			// One first-page request plus zero footer views together mark that the empty page has
			// been handled. The comment delivered earlier must still be listed after that.
			waitFor(() -> server.count("OFFSET+0") == 1 && list.getFooterViewsCount() == 0);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Trop bien", row(list, 0, R.id.message));
		} finally {
			// Releasing the latch again here frees the server thread if an assertion failed first;
			// counting down a latch already at zero does nothing.
			posted.countDown();
		}
	}

	@Test
	public void formRefusesAnEmptyCommentAndLogsOut() throws Exception {
		// The form is started directly with only a post id, and a token is already stored.
		Activity form = start(new Intent("com.melrinix.bref.COMMENT_FORM").putExtra("facebookPostId", 3001L));
		assertTrue(BrefPreferences.loadFacebookToken(app) != null);
		form.findViewById(R.id.action_right_bar_button).performClick();
		assertEquals("Veuillez saisir un commentaire", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No request to any comments path reached the server, so the empty text was refused before
		// posting.
		assertEquals(0, server.count("/comments"));

		form.findViewById(R.id.action_left_bar_button).performClick();
		waitFor(form::isFinishing);
		// The left button finishes the form with FACEBOOK_LOGOUT as its result code and clears the
		// stored token.
		assertEquals(FacebookCommentsForm.FACEBOOK_LOGOUT, shadowOf(form).getResultCode());
		assertNull(BrefPreferences.loadFacebookToken(app));
	}

	@Test
	public void aBeanWithoutCommentsSaysSo() throws Exception {
		// Empty comment and user result sets make the list add its no-comment view, found by
		// FacebookComments.NO_COMMENT_ID.
		server.serve("/graph/method/fql.multiquery",
				"[{\"name\":\"comments\",\"fql_result_set\":[]},{\"name\":\"users\",\"fql_result_set\":[]}]");
		Activity comments = comments();
		waitFor(() -> comments.findViewById(FacebookComments.NO_COMMENT_ID) != null);
		TextView none = (TextView) comments.findViewById(FacebookComments.NO_COMMENT_ID);
		assertEquals("Il n'y a pas de commentaires.", none.getText().toString());
		assertEquals(View.VISIBLE, none.getVisibility());
	}
}
