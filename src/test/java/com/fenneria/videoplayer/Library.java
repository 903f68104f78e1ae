/*
 * Loads a MediaStore content provider with the videos in stubs/videos.csv, launches StartActivity
 * with permission to read them, and then drives the activity's UI by switching ViewPager pages,
 * tapping RecyclerView rows and reading row texts. Every helper that acts on the UI then runs the
 * main looper, so work the app has posted is done before the caller looks at any view. The tests
 * call fill before start, so the activity's first query of the library finds the rows.
 */
package com.fenneria.videoplayer;

import android.Manifest;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenneria.videoplayer.Activity.StartActivity;
import com.fenneria.videoplayer.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the media library stand-in and fills it from stubs/videos.csv, for the tests and the start.
 */
public class Library {

    /** Fills the library; with a root, each video's /sdcard path is moved under it and its file made. */
    public static void fill(File root) throws Exception {
        // Registers the provider under MediaStore.AUTHORITY, so the app's content resolver calls
        // reach its SQLite tables.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The path is resolved against the working directory. The first line is a header holding
        // the column names used as ContentValues keys.
        List<String> lines = Files.readAllLines(Paths.get("stubs/videos.csv"));
        String[] columns = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            // A plain split with no quoting, so a field can't contain a comma, and each row needs
            // a value for every header column or fields[i] throws.
            String[] fields = line.split(",");
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                // Every value goes in as text. SQLite's INTEGER column affinity stores numeric
                // text as integers.
                values.put(columns[i], fields[i]);
            }
            if (root != null) {
                // The first field is taken as the /sdcard path: "/sdcard/Movies/beach.mp4" becomes
                // root/Movies/beach.mp4. The prefix is cut by its length alone and is not checked.
                File file = new File(root, fields[0].substring("/sdcard/".length()));
                file.getParentFile().mkdirs();
                // An empty real file, so tests can check that deleting a video removes it from
                // disk.
                file.createNewFile();
                values.put(MediaStore.Video.Media.DATA, file.getPath());
            }
            // The provider's INTEGER PRIMARY KEY gives each row an _id, unless the CSV supplies
            // one.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** Starts the app as the launcher does, with the permission to read the library granted. */
    public static StartActivity start() {
        // Granted before launch, so the permission check passes on the first run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // setup() has already run create, start and resume. Idling runs what they posted.
        idle();
        return activity;
    }

    /**
     * Runs every task now due on the main looper without moving the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the tab at page and returns its fragment. */
    public static <T extends Fragment> T tab(StartActivity activity, int page, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Idling lets the pager create and attach the page's fragment. Pages beside it may be
        // attached too, so the lookup below matches by class, not by position.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** A finger's tap on the row, confirmed as a single tap. */
    public static void tap(RecyclerView list, int row) {
        // Counts attached children, not adapter positions. The two agree only while the list is
        // unscrolled.
        View child = list.getChildAt(row);
        long time = SystemClock.uptimeMillis();
        // Five pixels inside the row's top-left corner, so the touch lands on the row and not on
        // its edge.
        float x = child.getLeft() + 5;
        float y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the clock 500 ms, past the 300 ms double-tap timeout, so a GestureDetector
        // reports a confirmed single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts of each row of the list, joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            // A row with no TextView becomes the empty string.
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /**
     * Walks depth first, so texts come in layout order, for example "Mountains | 3:05 | 1280x720".
     * Views that are neither TextViews nor ViewGroups are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
