package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.melrinix.bref.beans.Comment;
import com.melrinix.bref.beans.Todo;
import com.melrinix.bref.beans.sqlite.TodosDB;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.FacebookCommentFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/** The rules the jobs rest on: parsing the feed, storing todos, reading Facebook comments. */
public class FeedRulesTest extends BrefTestCase {

	@Test
	public void anItemMissingARequiredFieldIsDroppedWhileTheRestParse() throws Exception {
		// Each replacement removes one field from one item, and the last nulls a contact id. The
		// counts below show the affected item dropped while the rest of its kind still parse.
		String feed = feed()
				.replace("\"facebook_post_id\": \"1002\", ", "")
				.replace("\"thumb_url\": \"{server}/img/t2.png\",".replace("{server}", server.url("")), "")
				.replace(", \"file_url\": \"{server}/music/3.mp3\"".replace("{server}", server.url("")), "")
				.replace("\"facebook_object_id\": 3002,", "")
				.replace("{\"message\": \"Rappeler maman\", \"status\": \"0\", \"id\": \"502\"}", "{\"message\": \"Rappeler maman\"}")
				.replace("\"first_name\": \"Camille\", ", "")
				.replace("\"id\": \"3\"", "\"id\": null");
		BeanFactory.initialize(app, feed);
		assertEquals(1, BeanFactory.countVideos());
		assertEquals(1, BeanFactory.countPictures());
		assertEquals(2, BeanFactory.countMusics());
		assertEquals(1, BeanFactory.countCatalog());
		assertEquals(1, BeanFactory.countTodos());
		assertEquals(3, BeanFactory.countContacts());
		assertEquals(5, BeanFactory.countMessages());
		assertEquals("Moi", BeanFactory.getMoi().getFirstname());
		assertEquals(1, BeanFactory.getMessageContacts().size());
		assertEquals(2, BeanFactory.countCounterMessage());
	}

	@Test
	public void aFeedTodoIsStoredOnceAndDeletesAndTogglesFollowItsOrigin() throws Exception {
		BeanFactory.initialize(app, feed());
		BeanFactory.initialize(app, feed());
		TodosDB db = new TodosDB(app);
		db.open();
		List<Todo> todos = db.getAllTodos();
		assertEquals(2, todos.size());

		Todo mine = new Todo();
		mine.setText("Appeler Marla");
		mine.setStatus(1);
		mine.setCreator(1);
		mine = db.insertTodo(mine);
		Todo again = new Todo();
		again.setText("Appeler Marla");
		again.setStatus(1);
		// Inserting the same text again is not merged: the copy gets the next id.
		assertEquals(mine.getId() + 1, (long) db.insertTodo(again).getId());

		// Toggling flips the status from 1 to 0 and back.
		db.toggleTodoStatus(mine.getId());
		assertEquals(0, db.getTodo(mine.getId()).getStatus());
		db.toggleTodoStatus(mine.getId());
		assertEquals(1, db.getTodo(mine.getId()).getStatus());

		db.deleteTodo(mine);
		db.deleteTodo(todos.get(0));
		assertEquals(2, db.getAllTodos().size());
		db.close();

		// The file is opened directly to count rows that getAllTodos leaves out.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath(TodosDB.DATABASE_NAME).getPath(), null, 0);
		// the phone todo's row is gone, the feed todo's stays marked deleted
		assertEquals(0, DatabaseUtils.queryNumEntries(file, TodosDB.DATABASE_TABLE, "_id = " + mine.getId()));
		assertEquals(-1, DatabaseUtils.longForQuery(file, "SELECT status FROM todos WHERE _id = ?",
				new String[] { String.valueOf(todos.get(0).getId()) }));
		file.close();
	}

	@Test
	public void commentsTakeTheirAuthorByIdAndTheirDateFromSeconds() {
		Locale locale = Locale.getDefault();
		TimeZone zone = TimeZone.getDefault();
		// A French locale and UTC make the formatted dates fixed; the originals are restored in
		// finally.
		Locale.setDefault(Locale.FRANCE);
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			List<Comment> comments = new ArrayList<Comment>(FacebookCommentFactory.parseFacebookComment(
					"[{\"fql_result_set\":[{\"text\":\"Un\",\"fromid\":12,\"time\":1320000000},{\"text\":\"Deux\",\"fromid\":11,\"time\":1320003600}]},"
							+ "{\"fql_result_set\":[{\"id\":11,\"name\":\"Paul\"},{\"id\":12,\"name\":\"Léa\"}]}]"));
			// Comments keep their input order, and each takes the name whose id matches its
			// fromid. So fromid 12 gives Léa, even though she is listed second among the users.
			assertEquals("Léa", comments.get(0).getName());
			assertEquals("https://graph.facebook.com/12/picture?type=square", comments.get(0).getAvatarUrl());
			// The time is read in seconds. The second comment, 3600 seconds later, shows exactly
			// one hour later.
			assertEquals("Le 30 octobre 2011, à 18h40", comments.get(0).getDate());
			assertEquals("Paul", comments.get(1).getName());
			assertEquals("Le 30 octobre 2011, à 19h40", comments.get(1).getDate());
			// Input that is not JSON yields an empty collection rather than an exception.
			assertEquals(0, FacebookCommentFactory.parseFacebookComment("not json").size());
			// a hidden profile's comment is kept without its author
			comments = new ArrayList<Comment>(FacebookCommentFactory.parseFacebookComment(
					"[{\"fql_result_set\":[{\"text\":\"Trois\",\"fromid\":13,\"time\":1320000000}]},{\"fql_result_set\":[]}]"));
			assertEquals("Trois", comments.get(0).getMessage());
			assertNull(comments.get(0).getName());
		} finally {
			Locale.setDefault(locale);
			TimeZone.setDefault(zone);
		}
	}
}
