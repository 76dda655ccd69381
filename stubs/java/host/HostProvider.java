/*
 * Stand-in for a content provider of the phone (the media store, the contacts), for runs under
 * Robolectric and for tests only: the start and the tests register it, the app never names it.
 * Rows live in an in-memory SQLite database, one table per kind of row.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

abstract class HostProvider extends ContentProvider {
    protected SQLiteDatabase db;

    /** The CREATE TABLE statements of the provider's tables. */
    protected abstract String[] schema();

    /** The table a uri names, its trailing id aside. */
    protected abstract String tableOf(Uri uri);

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : schema()) {
            db.execSQL(sql);
        }
        return true;
    }

    private static boolean hasId(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    private static String withId(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableOf(uri));
        Cursor cursor = builder.query(db, projection, withId(uri, selection), args, null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Tells the cursors and observers of uri, as the phone's providers do, and gives back n. */
    private <T> T changed(Uri uri, T n) {
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return changed(uri, ContentUris.withAppendedId(uri, db.insert(tableOf(uri), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return changed(uri, db.update(tableOf(uri), values, withId(uri, selection), args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return changed(uri, db.delete(tableOf(uri), withId(uri, selection), args));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
