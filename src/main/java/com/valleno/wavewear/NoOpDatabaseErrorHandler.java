/*
 * A corruption handler with an empty body. Passed in place of SQLite's default handler, which
 * deletes a corrupt file, it leaves the file where it is.
 */
package com.valleno.wavewear;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * Error handler for the command database that does nothing on corruption, so the file is kept
 * rather than deleted; CommandDatabase rebuilds a database it cannot use.
 */
public class NoOpDatabaseErrorHandler implements DatabaseErrorHandler {
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
    }
}
