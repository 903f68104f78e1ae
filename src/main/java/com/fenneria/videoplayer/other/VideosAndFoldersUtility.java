package com.fenneria.videoplayer.other;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.fenneria.videoplayer.model.Folder;
import com.fenneria.videoplayer.model.Video;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/*
 * Reads the videos and their folders from the device's video library, and deletes videos from the
 * library and the disk.
 */
public class VideosAndFoldersUtility {
    private static final Uri VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * fetchVideos reads columns by index, 0 to 9 in this order, so the two must change together.
     */
    private static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE};
    private Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    // Every video of the library, newest first.
    public List<Video> fetchAllVideos() {
        return fetchVideos(null, null);
    }

    // The videos directly inside the folder at path, newest first.
    public List<Video> fetchVideosByFolder(String path) {
        // The slash before % keeps out sibling folders that share the prefix, such as path + "2".
        List<Video> videos = fetchVideos(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path + "/%"});
        List<Video> inFolder = new ArrayList<>();
        for (Video video : videos) {
            // LIKE also matches subfolders, and '_' in the path matches any character.
            if (path.equals(new File(video.getData()).getParent())) {
                inFolder.add(video);
            }
        }
        return inFolder;
    }

    // Every folder that holds one of these videos, in the order of its first video among them.
    public List<Folder> foldersOf(List<Video> videos) {
        List<Folder> folders = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        for (Video video : videos) {
            File folder = new File(video.getData()).getParentFile();
            // The set keys folders by full path, so same-named folders in different places stay
            // apart. Since fetchAllVideos sorts newest first, a folder's place comes from its
            // newest video.
            if (paths.add(folder.getPath())) {
                folders.add(new Folder(folder.getName(), folder.getPath()));
            }
        }
        return folders;
    }

    // Removes each video from the library and its file from the disk.
    public void deleteVideos(List<Long> ids) {
        ContentResolver resolver = context.getContentResolver();
        for (long id : ids) {
            Uri uri = ContentUris.withAppendedId(VIDEOS_URI, id);
            // The path is read before the row is deleted, because it cannot be looked up
            // afterwards.
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
            }
            // The row is deleted even when no file was found. A repeated id finds no row the
            // second time.
            resolver.delete(uri, null, null);
        }
    }

    // Deletes every video of these folders, as deleteVideos does.
    public void deleteFolders(List<String> paths) {
        // A path listed twice adds its ids twice. deleteVideos then finds no row for the repeats.
        List<Long> ids = new ArrayList<>();
        for (String path : paths) {
            for (Video video : fetchVideosByFolder(path)) {
                ids.add(video.get_ID());
            }
        }
        deleteVideos(ids);
    }

    private List<Video> fetchVideos(String selection, String[] selectionArgs) {
        List<Video> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(VIDEOS_URI, PROJECTION, selection, selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return videos;
        }
        // An empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            // date_added is in seconds, duration in milliseconds.
            Video video = new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    DateFormat.getDateInstance().format(new Date(cursor.getLong(3) * 1000)),
                    formatDuration(cursor.getLong(4)), cursor.getInt(5) + "x" + cursor.getInt(6),
                    cursor.getLong(7), Formatter.formatFileSize(context, cursor.getLong(7)));
            video.setData(cursor.getString(8));
            video.setMime(cursor.getString(9));
            videos.add(video);
        }
        cursor.close();
        return videos;
    }

    // 65000 ms reads 1:05, an hour and more 1:01:05.
    private static String formatDuration(long millis) {
        // Integer division drops partial seconds, so 65999 ms is 65 s and reads 1:05.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
