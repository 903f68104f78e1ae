// Stand-in for the device's media library (MediaStore's content provider), which Robolectric does
// not have. It keeps the videos and their thumbnails in real SQLite tables and answers queries,
// inserts and deletes on MediaStore's video media URI (and its /id form) and video thumbnails URI.
// It holds no rows of its own: tests and the start register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY) and fill it.
package com.fenneria.videoplayer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {
    private static final int VIDEOS = 1;
    private static final int VIDEO = 2;
    private static final int THUMBNAILS = 3;
    private static final String[] TABLES = {null, "video", "video", "thumbnails"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEOS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/thumbnails", THUMBNAILS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " date_added INTEGER, duration INTEGER, width INTEGER, height INTEGER, _size INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    private int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** Adds the row's id to the selection for the /id form of the URI. */
    private String where(Uri uri, String selection) {
        if (match(uri) != VIDEO) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLES[match(uri)], projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLES[match(uri)], null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLES[match(uri)], where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLES[match(uri)], values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
