package com.melrinix.bref.beans.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the todos table from TodosDB.SCHEMA. An upgrade drops the table and creates it again,
 * so the stored todos are lost.
 */
public class TodosSQLiteHelper extends SQLiteOpenHelper {

   public TodosSQLiteHelper(Context context, String name, CursorFactory factory, int version) {
      super(context, name, factory, version);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL(TodosDB.SCHEMA);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      db.execSQL("DROP TABLE IF EXISTS " + TodosDB.DATABASE_TABLE);
      onCreate(db);
   }
}
