package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melrinix.bref.R;
import com.melrinix.bref.beans.Todo;
import com.melrinix.bref.beans.sqlite.TodosDB;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefButton;

public class TodosForm extends Activity {

	private final Context mContext = this;
	private CheckBox tomorrow;
	private CheckBox never;
	private EditText editText;
	private TodosDB database;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todos_form);
		
		database = new TodosDB(this);
		database.open();
		
		editText = (EditText) findViewById(R.id.todo_text);
		// This is to force the keyboard to be shown
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		tomorrow = (CheckBox) findViewById(R.id.todo_tomorrow);
		tomorrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				never.toggle();
			}
		});
		
		never = (CheckBox) findViewById(R.id.todo_never);
		never.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tomorrow.toggle();
			}
		});
		
		final BrefButton button = (BrefButton) findViewById(R.id.todo_button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Submission is refused when the text is empty or both boxes share a state, either
				// both checked or both unchecked; only exactly one checked box lets it through.
				if(text.length() == 0 || tomorrow.isChecked() == never.isChecked()){
					AlertDialog.Builder dialog_builder = new AlertDialog.Builder(mContext);
					dialog_builder.setMessage("Tu n'as pas oublié quelque chose ?")
						   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
							        dialog.cancel();
							   }
						   });
					AlertDialog dialog = dialog_builder.create();
					dialog.show();
				}else{
					Todo todo = new Todo();
					todo.setText(text);
					// Creator is always recorded as 1.
					todo.setCreator(1);
					// Tomorrow maps to status 1 and never to 0; the validation above ensures
					// exactly one of these branches applies.
					if(tomorrow.isChecked()){
						todo.setStatus(1);
					}else{
						if(never.isChecked()){
							todo.setStatus(0);
						}
					}
					Todo result = database.insertTodo(todo);
					// Closed before finishing. The back path closes it too, and onDestroy for any
					// other exit.
					database.close();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					Intent intent = new Intent();
					intent.putExtra("com.melrinix.bref.todo", result);
					setResult(Activity.RESULT_OK, intent);
					SmartAdFactory.disableSmartAd();
					finish();
					overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		SmartAdFactory.disableSmartAd();
		database.close();
		overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		SmartAdFactory.showAd(this);
	}
}
