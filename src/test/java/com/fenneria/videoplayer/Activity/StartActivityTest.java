/*
 * Robolectric tests that drive StartActivity against the videos Library.fill sets up under a fresh
 * temporary folder. They check the permission request, the rows each tab shows, the intent a video
 * tap starts, and the back key in the Folders tab, reading rows through Library.rows.
 */
package com.fenneria.videoplayer.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenneria.videoplayer.Library;
import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.model.Video;
import com.fenneria.videoplayer.other.HistoryUtility;
import com.fenneria.videoplayer.tabs.Tab1;
import com.fenneria.videoplayer.tabs.Tab2;
import com.fenneria.videoplayer.tabs.Tab3;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * A new folder for each test, removed afterwards, so the folder paths in the expected rows
     * differ per run.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    @Before
    public void fillLibrary() throws Exception {
        Library.fill(sdcard.getRoot());
    }

    @Test
    public void asksForThePermissionThenListsFoldersAndVideos() {
        // The permission is not granted yet, so onCreate only requests it and the pager has no
        // adapter.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertNull(pager.getAdapter());

        // This holds only when the test SDK is 33 or later, as StartActivity picks its permission
        // by SDK level.
        String permission = Manifest.permission.READ_MEDIA_VIDEO;
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granted in the shadow first so that later permission checks also see it; then the answer
        // is handed to the callback directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        Library.idle();

        RecyclerView folders = Library.tab(activity, 0, Tab1.class).getView().findViewById(R.id.rv_folders);
        // Folders follow their newest video: the videos run Birthday, Mountains, Beach, newest
        // first, and Birthday's folder comes before the one holding the other two.
        assertEquals(List.of("Camera | " + sdcard.getRoot() + "/DCIM/Camera", "Holiday | " + sdcard.getRoot() + "/Movies/Holiday"),
                Library.rows(folders));
        assertEquals(3, StartActivity.videos.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFolderTapListsItsVideosAndAKeyShowsTheFoldersAgain() {
        StartActivity activity = Library.start();
        View tab = Library.tab(activity, 0, Tab1.class).getView();
        RecyclerView folders = tab.findViewById(R.id.rv_folders);
        RecyclerView videos = tab.findViewById(R.id.rv_folders_video);

        Library.tap(folders, 1);
        assertEquals(View.GONE, folders.getVisibility());
        // Position 1 is the Holiday folder; its videos appear newest first.
        assertEquals(List.of("Mountains | 3:05 | 1280x720", "Beach | 1:05 | 1920x1080"), Library.rows(videos));
        Library.tap(videos, 1);
        Bundle played = shadowOf(activity).getNextStartedActivity().getBundleExtra("video_info");
        // The index is within the folder's list, where Beach is 1, not within all videos, where it
        // is 2.
        assertEquals(1, played.getInt("video_index"));
        assertEquals("Beach", ((List<Video>) played.getSerializable("video_list")).get(1).getTitle());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, videos.getVisibility());
    }

    @Test
    public void theVideosTabShowsTitleDurationAndResolution() {
        RecyclerView videos = Library.tab(Library.start(), 1, Tab2.class).getView().findViewById(R.id.rv_videos);
        assertEquals(List.of("Birthday | 0:42 | 1080x1920", "Mountains | 3:05 | 1280x720", "Beach | 1:05 | 1920x1080"),
                Library.rows(videos));
    }

    @Test
    public void theHistoryTabListsThePlayedVideosNewestFirst() {
        StartActivity activity = Library.start();
        // Beach is added first, then Birthday, and the tab shows Birthday on top, the latest
        // addition first.
        HistoryUtility.addItem(activity, StartActivity.videos.get(2));
        HistoryUtility.addItem(activity, StartActivity.videos.get(0));
        RecyclerView history = Library.tab(activity, 2, Tab3.class).getView().findViewById(R.id.rv_videos);
        assertEquals(List.of("Birthday | 0:42 | 1080x1920", "Beach | 1:05 | 1920x1080"), Library.rows(history));
    }
}
