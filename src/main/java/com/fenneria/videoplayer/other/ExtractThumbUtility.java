package com.fenneria.videoplayer.other;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/*
 * Finds a video's entry and its thumbnail image in the device's video library.
 */
public class ExtractThumbUtility {

    // The content URI of the file's entry in the library, or null when the library does not hold it.
    public static Uri getVideoContentUri(Context context, File file) {
        String id = firstValue(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, file.getAbsolutePath());
        // The id is the library's numeric row id for an exact match of the absolute path.
        return id == null ? null : ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }

    // The path of the library's thumbnail image of the video at uri, or null when it has none.
    public static String getThumbnailPathForLocalFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The uri must end in the video's numeric id, as getVideoContentUri builds it.
        return firstValue(context, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID, String.valueOf(ContentUris.parseId(uri)));
    }

    // The column of the first row whose key column equals value, or null.
    private static String firstValue(Context context, Uri uri, String column, String key, String value) {
        // The value goes in as a selection argument, so quotes or % in a path are matched
        // literally. Only the column names are placed in the SQL text.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, key + " = ?", new String[]{value}, null);
        if (cursor == null) {
            return null;
        }
        // If several rows match, the first one the provider returns wins. An empty cursor gives
        // null.
        String result = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return result;
    }
}
