/*
 * Serves content URIs over a SQLite database kept in memory, one database per provider. register
 * runs the given statements first and then registers the provider with Robolectric's content
 * resolver under its authority, so the rows exist before the app queries. Queries and inserts go
 * to the table or view named by the URI's path.
 */
package com.valleno.wavewear;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test helper: a host content provider (SMS, contacts, calendar) over an in-memory SQLite database.
 * A URI's path segments joined by "_" name its table or view, so content://sms/inbox reads the
 * table inbox and content://com.android.contacts/data/phones the view data_phones.
 */
final class TableProvider extends ContentProvider {
    /**
     * create(null) gives a database in memory. Tests keep this reference to run their own SQL on
     * it, such as emptying a table partway through.
     */
    final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** Registers a provider for the authority and runs the statements that make its tables and rows. */
    static TableProvider register(String authority, String... statements) {
        TableProvider provider = new TableProvider();
        for (String statement : statements)
            provider.db.execSQL(statement);
        ShadowContentResolver.registerProviderInternal(authority, provider);
        return provider;
    }

    private static String table(Uri uri) {
        // No segment is read as a row id: a URI such as inbox/5 would name a table inbox_5.
        return TextUtils.join("_", uri.getPathSegments());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Group-by and having are passed as null; the projection, selection, arguments and order
        // go to SQLite unchanged.
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The query part is cleared, then the row id that db.insert returns is appended, so
        // inserting into sms/sent gives sms/sent/<rowid>.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
