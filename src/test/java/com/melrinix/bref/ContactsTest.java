/*
 * Walks the address book and the message screens from the home grid. The address book lists
 * contacts sorted by name. A contact's screen turns each field into an intent: dial or SMS through
 * a two-item choice, a mail chooser, and the Facebook and Twitter pages. A contact with no details
 * gets none of those rows. The message screens list only contacts that have messages, place each
 * message left or right by its author, and open pictures and videos in their players. The last
 * test reuses one row view for the other author's message to check that its layout rules are
 * reset.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.melrinix.bref.activity.PhotoGalleryPlayer;
import com.melrinix.bref.activity.VideoPlayer;
import com.melrinix.bref.adapters.MessageAdapter;
import com.melrinix.bref.beans.Contact;
import com.melrinix.bref.beans.Message;
import com.melrinix.bref.ui.MessageTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 8 and 9: the address book and the messages. */
public class ContactsTest extends BrefTestCase {

	/**
	 * Inflates each row through the adapter with no convertView and collects its list_title text
	 * in adapter order. The result reflects the adapter's order, not what is on screen.
	 */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.list_title)).getText().toString());
		}
		return names;
	}

	@Test
	public void addressBookListsSortedContactsAndOpensTheirRows() throws Exception {
		ListActivity repertoire = (ListActivity) section(0, 3);
		ListView list = repertoire.getListView();
		// Rows are sorted alphabetically, which puts Marla Singer last, at index 3.
		assertEquals(Arrays.asList("Anne", "Baptiste Leroy", "Camille Durand", "Marla Singer"), rows(list));
		clickItem(list, 3);

		Activity marla = follow();
		assertEquals("Marla Singer", ((TextView) marla.findViewById(R.id.contact_names)).getText().toString());
		assertEquals("12 rue de Paris", ((TextView) marla.findViewById(R.id.contact_address)).getText().toString());
		assertEquals("Voisine", ((TextView) marla.findViewById(R.id.contact_notes)).getText().toString());
		marla.findViewById(R.id.contact_phone).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The choice dialog's list is read as the second child of its view.
		ListView calls = (ListView) ((ViewGroup) shadowOf(choice).getView()).getChildAt(1);
		// Item 0 of the choice dials and item 1 opens the SMS composer, both with the same number.
		clickItem(calls, 0);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0612345678", dial.getDataString());
		clickItem(calls, 1);
		Intent sms = started();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("0612345678", sms.getStringExtra("address"));

		marla.findViewById(R.id.contact_email).performClick();
		// The mail intent is wrapped in a chooser, so it is read from EXTRA_INTENT; its subject
		// and body stay unset.
		Intent mail = (Intent) started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(Arrays.asList("marla@mail.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
		marla.findViewById(R.id.contact_facebook).performClick();
		assertEquals("http://m.facebook.com/marla.singer", started().getDataString());
		marla.findViewById(R.id.contact_twitter).performClick();
		assertEquals("https://mobile.twitter.com/marla", started().getDataString());

		clickItem(list, 0);
		Activity anne = follow();
		// Anne has no details beyond her name, so none of the six detail rows exists in her view;
		// they are not merely hidden.
		for (int row : new int[] { R.id.phone_row, R.id.address_row, R.id.email_row, R.id.facebook_row, R.id.twitter_row, R.id.notes_row }) {
			assertNull(anne.findViewById(row));
		}
	}

	@Test
	public void messagesShowAChatWhosePicturesAndVideosOpen() throws Exception {
		ListActivity messages = (ListActivity) section(0, 4);
		ListView contacts = messages.getListView();
		// Only contacts with messages are listed here, in the same name order.
		assertEquals(Arrays.asList("Camille Durand", "Marla Singer"), rows(contacts));
		clickItem(contacts, 1);

		Activity chat = follow();
		// The chat title shows only the contact's first name.
		assertEquals("Marla", ((TextView) chat.findViewById(R.id.action_bar_title)).getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.message_list);
		assertEquals(4, list.getAdapter().getCount());
		View theirs = list.getAdapter().getView(0, null, list);
		View mine = list.getAdapter().getView(1, null, list);
		assertEquals("Salut", ((TextView) theirs.findViewById(R.id.message_content)).getText().toString());
		// A message's side is read from its avatar's layout rule: ALIGN_PARENT_LEFT for the first
		// message, ALIGN_PARENT_RIGHT for the user's own.
		assertTrue(rule(theirs, RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals("Coucou", ((MessageTextView) mine.findViewById(R.id.message_content)).getText().toString());
		assertTrue(rule(mine, RelativeLayout.ALIGN_PARENT_RIGHT));

		View picture = list.getAdapter().getView(2, null, list);
		// A picture message hides its text view and shows its image instead.
		assertEquals(View.GONE, picture.findViewById(R.id.message_content).getVisibility());
		ImageView image = (ImageView) picture.findViewById(R.id.message_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		PhotoGalleryPlayer player = (PhotoGalleryPlayer) follow();
		assertEquals("Marla", ((TextView) player.findViewById(R.id.action_bar_title)).getText().toString());
		// The photo player opened from a chat hides its comments button and receives the picture's
		// URL as the "url" extra.
		assertEquals(View.GONE, player.findViewById(R.id.comments).getVisibility());
		assertEquals(server.url("/img/photo.png"), player.getIntent().getStringExtra("url"));

		// The fourth message is a video, which opens the video player on its clip.
		list.getAdapter().getView(3, null, list).findViewById(R.id.message_image).performClick();
		VideoPlayer video = (VideoPlayer) follow();
		assertEquals(server.url("/video/clip.mp4"),
				((ShadowVideoView) shadowOf((VideoView) video.findViewById(R.id.videoview))).getVideoURIString());
	}

	@Test
	public void aRecycledChatRowPlacesItsPictureOnItsOwnSide() throws Exception {
		home();
		Contact contact = new Contact();
		contact.setMessages(new ArrayList<Message>());
		for (int author : new int[] { 1, 2 }) {
			Message message = new Message();
			message.setAuthor(author);
			message.setPreviewImageUrl(server.url("/img/preview.png"));
			contact.getMessages().add(message);
		}
		// The adapter is built by hand on a contact with two picture messages, one for author 1
		// and one for author 2.
		MessageAdapter adapter = new MessageAdapter(app, contact);
		// Row 0 is built first and then passed back as the convertView for row 1, so row 1 starts
		// from whatever rules row 0 set on its image.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		RelativeLayout.LayoutParams image = (RelativeLayout.LayoutParams) row.findViewById(R.id.message_image).getLayoutParams();
		// After recycling, the image must sit right of the avatar, with no LEFT_OF rule and no
		// right margin. A getRule of 0 means the rule is absent.
		assertEquals(0, image.getRule(RelativeLayout.LEFT_OF));
		assertEquals(R.id.message_avatar, image.getRule(RelativeLayout.RIGHT_OF));
		assertEquals(0, image.rightMargin);
	}

	/**
	 * Returns true when the avatar's layout params carry the given RelativeLayout verb. Any
	 * non-zero value, whether an anchor id or TRUE, counts as set.
	 */
	private static boolean rule(View row, int verb) {
		View avatar = row.findViewById(R.id.message_avatar);
		return ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).getRule(verb) != 0;
	}
}
