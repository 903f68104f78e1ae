/*
 * Checks that Tab1's folder delete task removes the videos of the chosen folder from both the
 * library and the disk, and leaves the other folder's video alone.
 */
package com.fenneria.videoplayer.tabs;

import com.fenneria.videoplayer.Activity.StartActivity;
import com.fenneria.videoplayer.Library;
import com.fenneria.videoplayer.model.Video;
import com.fenneria.videoplayer.other.VideosAndFoldersUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Tab1Test {
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void asyncDeleteFoldersRemovesTheirVideosFromTheLibraryAndTheDisk() throws Exception {
        Library.fill(sdcard.getRoot());
        StartActivity activity = Library.start();
        Tab1 tab = Library.tab(activity, 0, Tab1.class);
        // Files are taken before the delete. Birthday lies outside the deleted folder.
        File birthday = new File(StartActivity.videos.get(0).getData());
        File beach = new File(StartActivity.videos.get(2).getData());

        // Folder 1 holds Mountains and Beach. get() blocks until the background delete finishes.
        tab.new AsyncDeleteFolders().execute(List.of(StartActivity.folders.get(1).getPath())).get();
        // A fresh query of the provider, so the check covers the library rows themselves.
        List<Video> left = new VideosAndFoldersUtility(activity).fetchAllVideos();
        assertEquals(1, left.size());
        assertEquals("Birthday", left.get(0).getTitle());
        assertFalse(beach.exists());
        assertTrue(birthday.exists());
    }
}
