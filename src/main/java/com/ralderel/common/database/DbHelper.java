/*
 * Opens an SQLite helper with a null name, which Android treats as an in-memory database, at
 * version 1.
 */
package com.ralderel.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * onCreate and onUpgrade do nothing, so this helper creates and changes no tables.
 */
public final class DbHelper extends SQLiteOpenHelper { public DbHelper(Context context) { super(context, null, null, 1); } @Override public final void onCreate(SQLiteDatabase database) { } @Override public final void onOpen(SQLiteDatabase database) { super.onOpen(database); } @Override public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) { } }
