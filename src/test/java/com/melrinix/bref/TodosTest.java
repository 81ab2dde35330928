package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 13: the todo list from SQLite with the feed's todos, its form, toggles and deletes. */
public class TodosTest extends BrefTestCase {

	/** Each row as "text tomorrow/never". */
	private static String rows(Activity todos) {
		ListView list = (ListView) todos.findViewById(R.id.todo_list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			boolean tomorrow = ((CheckBox) row.findViewById(R.id.todo_tomorrow)).isChecked();
			// Each entry ends with ';', so the expected strings end with one too.
			rows.append(((TextView) row.findViewById(R.id.todo_text)).getText()).append(tomorrow ? " tomorrow;" : " never;");
		}
		return rows.toString();
	}

	private static View row(Activity todos, int position) {
		ListView list = (ListView) todos.findViewById(R.id.todo_list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void todosAreAddedToggledAndDeletedAcrossARestart() throws Exception {
		Activity todos = section(1, 2);
		assertEquals("Acheter du pain tomorrow;Rappeler maman never;", rows(todos));

		todos.findViewById(R.id.action_right_bar_button).performClick();
		Intent request = started();
		// The form is started from the exact intent the add button asked for, so its result can be
		// matched to that request.
		Activity form = start(request);
		((EditText) form.findViewById(R.id.todo_text)).setText("Appeler Marla");
		form.findViewById(R.id.todo_never).performClick();
		form.findViewById(R.id.todo_button).performClick();
		assertTrue(form.isFinishing());
		// The list sees the form's result only through receiveResult, with the form's own code and
		// intent.
		shadowOf(todos).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals("Acheter du pain tomorrow;Rappeler maman never;Appeler Marla never;", rows(todos));

		// Tapping row 0's tomorrow box unchecks it, so "Acheter du pain" becomes never.
		row(todos, 0).findViewById(R.id.todo_tomorrow).performClick();
		// A long click on row 1, "Rappeler maman", asks for confirmation, and the positive button
		// deletes it.
		row(todos, 1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Home merges the feed again: the deleted feed todo stays out, none comes twice.
		assertEquals("Acheter du pain never;Appeler Marla never;", rows(section(1, 2)));
	}

	@Test
	public void formRefusesAnEmptyTextOrTwoBoxesAlike() throws Exception {
		Activity form = start(new Intent("com.melrinix.bref.TODO_FORM"));
		// An empty text gets the alert and the form stays open.
		form.findViewById(R.id.todo_button).performClick();
		assertEquals("Tu n'as pas oublié quelque chose ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.todo_text)).setText("Bref");
		((CheckBox) form.findViewById(R.id.todo_never)).setChecked(true);
		// The reset makes the message read below come from the second tap.
		ShadowAlertDialog.reset();
		form.findViewById(R.id.todo_button).performClick();
		assertEquals("Tu n'as pas oublié quelque chose ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(form.isFinishing());
	}
}
