package com.melrinix.bref.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melrinix.bref.R;
import com.melrinix.bref.beans.Todo;
import com.melrinix.bref.beans.sqlite.TodosDB;
import com.melrinix.bref.factory.BeanFactory;
import com.melrinix.bref.factory.SmartAdFactory;
import com.melrinix.bref.ui.BrefActionBar;
import com.melrinix.bref.ui.BrefTextView;
import com.melrinix.bref.ui.actionbaritems.ActionBarItem;
import com.melrinix.bref.utility.PreferenceUpdaterTask;

import java.util.ArrayList;
import java.util.List;

public class Todos extends Activity {

	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult; any value
	 * unique among this activity's requests works.
	 */
	static final int POST_TODO = 987654321;
	
	private BrefActionBar actionBar;
	private BaseAdapter baseAdapter;
	private TodosDB database;
	private final Context mContext = this;
	private ListView list;
	/**
	 * Shared list the adapter indexes by position; onCreate replaces it on each creation, and an
	 * empty list stands in when the database returns null so getCount yields 0.
	 */
	private static List<Todo> todos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todos);
		
		database = new TodosDB(this);
		database.open();
		todos = database.getAllTodos();
		if(todos == null)
			todos = new ArrayList<Todo>();

		actionBar = (BrefActionBar) findViewById(R.id.actionbar);
		actionBar.setActionRightBarItem(new ActionBarItem(){
			@Override
			public View.OnClickListener getOnClickAction() {
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SmartAdFactory.disableSmartAd();
						Intent i=new Intent("com.melrinix.bref.TODO_FORM");
						startActivityForResult(i, POST_TODO);
						overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
					}
				};
			}

			@Override
			public int getIconResource() {
				return R.drawable.button_action_add;
			}});

		list = (ListView) findViewById(R.id.todo_list);
		baseAdapter = new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup viewGroup) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View v = inflater.inflate(R.layout.todos_item, null);
				final Todo current = todos.get(position);
				
				final BrefTextView todo = (BrefTextView) v.findViewById(R.id.todo_text);
				todo.setText(current.getText());
				
				v.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View view) {
						final AlertDialog alert = new AlertDialog.Builder(mContext).create();
						alert.setMessage("Confirmer ?");
						alert.setButton("Supprimer", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AlphaAnimation anim = new AlphaAnimation(1, 0);
								anim.setDuration(500);
								anim.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {}
									
									@Override
									public void onAnimationRepeat(Animation animation) {}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										todos.remove(position);
										notifyDataSetChanged();
									}
								});
								v.setAnimation(anim);
								anim.start();
								database.deleteTodo(todos.get(position));
							}
						});
						
						alert.setButton2("Annuler", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alert.cancel();
							}
						});
						alert.show();
						// Returning true consumes the long press so no ordinary click follows it.
						return true;
					}
				});
				
				int status = current.getStatus();
				final CheckBox tomorrow = (CheckBox) v.findViewById(R.id.todo_tomorrow);
				final CheckBox never = (CheckBox) v.findViewById(R.id.todo_never);
				
				// Status 1 checks "tomorrow" and any other value checks "never", so exactly one
				// box starts checked.
				if(status == 1){
					tomorrow.setChecked(true);
				}else{
					never.setChecked(true);
				}
				
				tomorrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The clicked box toggles itself and this toggles the other, keeping the
						// pair opposite; toggleTodoStatus is called and the in-memory status flips
						// between 1 and 0 to match. The never listener below does the same from
						// the other side.
						never.toggle();
						database.toggleTodoStatus(current.getId());
						if(current.getStatus() == 1){
							current.setStatus(0);
						}else{
							current.setStatus(1);
						}
					}
				});
				
				never.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tomorrow.toggle();
						database.toggleTodoStatus(current.getId());
						if(current.getStatus() == 1){
							current.setStatus(0);
						}else{
							current.setStatus(1);
						}
					}
				});

				return v;
			}
			
			@Override
			public long getItemId(int position) {
				// Every row reports id 0; rows are located by position only.
				return 0;
			}
			
			@Override
			public Object getItem(int pos) {
				return todos.get(pos);
			}
			
			@Override
			public int getCount() {
				return todos.size();
			}
		};
		list.setAdapter(baseAdapter);
		
		int todos = BeanFactory.countTodos();
		PreferenceUpdaterTask todosTask = new PreferenceUpdaterTask(this, "bubbleTodos", todos);
		todosTask.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == POST_TODO){
			if(resultCode == Activity.RESULT_OK){
				Todo result = (Todo) data.getExtras().get("com.melrinix.bref.todo");
				todos.add(result);
				baseAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SmartAdFactory.disableSmartAd();
		// The database opened in onCreate is closed here, and by onDestroy for any other exit.
		database.close();
		overridePendingTransition(R.anim.zoom_open_enter, R.anim.zoom_open_exit);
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
