/*
 * Reads and writes server entries in the svrlist table of the database that the global object's
 * local storage supplies.
 */
package com.ralderel.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralderel.common.ui.BaseGlobal;

/**
 * insertServer returns the new row id, or -1 if SQLite rejects the insert. queryServers passes an
 * empty selection, so it returns every row. deleteServer removes all rows that share the given
 * name.
 */
public final class ServerListDao { protected BaseGlobal global; public ServerListDao(BaseGlobal global) { super(); this.global = global; } public final long insertServer(String name, String url, String url2) { SQLiteDatabase database = this.global.getLocalStorage().getWritableDatabase(); ContentValues values = new ContentValues(); values.put("NAME", name); values.put("URL", url); values.put("URL2", url2); return database.insert("svrlist", null, values); } public final Cursor queryServers() { return this.global.getLocalStorage().getReadableDatabase().query("svrlist", new String[]{"_id", "TenantID", "NAME", "URL", "URL2"}, "", new String[0], null, null, null); } public final void deleteServer(String name) { this.global.getLocalStorage().getWritableDatabase().delete("svrlist", "NAME=?", new String[]{name}); } }
