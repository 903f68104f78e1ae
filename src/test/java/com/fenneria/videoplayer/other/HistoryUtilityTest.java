/*
 * Checks the viewing history that HistoryUtility keeps for the application context: at most ten
 * entries, newest first, no duplicates, and text that survives storage unchanged.
 */
package com.fenneria.videoplayer.other;

import android.content.Context;

import com.fenneria.videoplayer.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The assertions compare Videos built separately, so they rely on Video.equals comparing field
     * values.
     */
    private static Video video(int id, String title) {
        Video video = new Video(id, title + ".mp4", title, "Aug 1, 2026", "1:05", "1920x1080", 2516582, "2.52 MB");
        video.setData("/sdcard/Movies/" + title + ".mp4");
        video.setMime("video/mp4");
        return video;
    }

    @Test
    public void keepsTheLastTenNewestFirstAndNoneTwice() {
        for (int id = 1; id <= 11; id++) {
            HistoryUtility.addItem(context, video(id, "Video " + id));
        }
        // Re-adding id 5 must neither duplicate it nor move it.
        HistoryUtility.addItem(context, video(5, "Video 5"));
        List<Video> history = HistoryUtility.getHistory(context);
        assertEquals(10, history.size());
        assertEquals(video(11, "Video 11"), history.get(0));
        // Adding ids 1 to 11 drops 1, leaving [11, 10, …, 2]. Index 6 is 5, where it already was.
        assertEquals(video(2, "Video 2"), history.get(9));
        assertEquals(video(5, "Video 5"), history.get(6));
    }

    @Test
    public void aTitleWithAnAccentComesBackTheSame() {
        HistoryUtility.addItem(context, video(1, "Café"));
        assertEquals("Café", HistoryUtility.getHistory(context).get(0).getTitle());
    }
}
