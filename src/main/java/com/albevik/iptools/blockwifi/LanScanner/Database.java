/*
 * Gives read-only SQL access to a database file bundled as an app asset. On first open the asset
 * is copied into the app's data directory, and later opens reuse that copy. openDatabase must run
 * before queryDatabase, since db stays null until then, and close releases the handle it set.
 */
package com.albevik.iptools.blockwifi.LanScanner;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Database {

    private Context context;
    private SQLiteDatabase db;


    public Database(Context c) {
        context = c;
    }

    /**
     * Only existence is checked, so any file already at that path counts as installed, whatever
     * its contents.
     */
    private boolean checkDatabase(String database) {
        File dbFile = new File(context.getApplicationInfo().dataDir
                + "/"
                + database);
        return dbFile.exists();
    }

    private void copyDatabase(String database) throws IOException {
        InputStream myInput = context.getAssets().open(database);
        FileOutputStream myOutput = new
                FileOutputStream(context.getApplicationInfo().dataDir
                + "/"
                + database);

        byte[] buffer = new byte[1024];
        int length;
        try {
            // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the asset, which
            // ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A partial copy would pass checkDatabase on every later open.
            new File(context.getApplicationInfo().dataDir + "/" + database).delete();
            throw e;
        }
        finally {
            // Runs on success and after the partial file is deleted on failure, so both streams
            // close either way.
            myOutput.close();
            myInput.close();
        }
    }

    public void openDatabase(String database)
            throws IOException, SQLiteException
    {
        if (!checkDatabase(database)) {
            copyDatabase(database);
        }

        // A failure to open surfaces to the caller as SQLiteException.
        db = SQLiteDatabase.openDatabase(context.getApplicationInfo().dataDir
                        + "/"
                        + database,
                null,
                SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * params fill the ? placeholders in order; the caller owns the returned Cursor and must close
     * it.
     */
    public Cursor queryDatabase(String query, String[] params) {
        return db.rawQuery(query, params);
    }

    public void close() {
        // The database may never have been opened
        if (db != null) {
            db.close();
        }
    }
}
