/*
 * Robolectric tests that open VideoPlayerActivity from a tapped row of the Videos tab and check
 * playback, stepping between videos, history, surface sizing and gestures. openSecondVideo builds
 * the player from the very intent the tap started, and idling the main looper lets prepareAsync
 * complete so onPrepared starts playback. The shadow player's media info provider gives every file
 * a length, so any path prepares; touch feeds whole gestures to the container.
 */
package com.fenneria.videoplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.fenneria.videoplayer.Library;
import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.other.HistoryUtility;
import com.fenneria.videoplayer.tabs.Tab2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    @Before
    public void fillLibrary() throws Exception {
        Library.fill(sdcard.getRoot());
        // The host's media info for every file: a minute long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Taps the second of the three rows of the Videos tab and opens the player it starts. */
    private VideoPlayerActivity openSecondVideo() {
        StartActivity start = Library.start();
        Library.tap((RecyclerView) Library.tab(start, 1, Tab2.class).getView().findViewById(R.id.rv_videos), 1);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so onCreate reads the bundle the tap put in it.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Lets the asynchronous prepare finish, so the player is started and the history entry
        // written.
        Library.idle();
        return player;
    }

    private static void assertPlaying(VideoPlayerActivity player, String path) {
        // STARTED is reached only through onPrepared, and the data source shows which video it
        // was.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
        assertEquals(DataSource.toDataSource(path), shadowOf(player.mediaPlayer).getDataSource());
    }

    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // Down, move and up come 50 ms apart; equal start and end points make a tap, and others
        // make a scroll from the start point.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        // 500 ms covers the double-tap timeout, after which the single tap is confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aTappedRowPlaysAndGoesIntoTheHistory() {
        VideoPlayerActivity player = openSecondVideo();
        assertPlaying(player, StartActivity.videos.get(1).getData());
        // The history entry read back equals the played video by id and path.
        assertEquals(StartActivity.videos.get(1), HistoryUtility.getHistory(player).get(0));
    }

    @Test
    public void nextAndPreviousPlayTheNeighbours() {
        VideoPlayerActivity player = openSecondVideo();
        // Next from 1 plays 2; two previous steps then reach 0.
        player.findViewById(R.id.btn_next).performClick();
        Library.idle();
        assertPlaying(player, StartActivity.videos.get(2).getData());
        player.findViewById(R.id.btn_previous).performClick();
        player.findViewById(R.id.btn_previous).performClick();
        Library.idle();
        assertPlaying(player, StartActivity.videos.get(0).getData());
    }

    @Test
    public void theVideoIsSizedToItsContainerOnceItsSizeIsKnown() {
        VideoPlayerActivity player = openSecondVideo();
        // The host's decoder reports the video's size to the player's listener.
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(player.mediaPlayer, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(player.mediaPlayer, 1920, 1080);
        ViewGroup.LayoutParams size = player.findViewById(R.id.surface_view).getLayoutParams();
        // 320x180 keeps the video's 16:9 ratio.
        assertEquals(320, size.width);
        assertEquals(180, size.height);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aLandscapeVideoFillsTheLandscapeScreenWithNothingCutOff() {
        VideoPlayerActivity player = openSecondVideo();
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(player.mediaPlayer, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(player.mediaPlayer, 1920, 1080);
        // Idling runs the layout pass that applies the new size before it is read.
        Library.idle();
        View video = player.findViewById(R.id.surface_view);
        assertEquals("640x360", video.getWidth() + "x" + video.getHeight());
        assertEquals(360, player.findViewById(R.id.video_container).getHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void gesturesToggleTheControlsSetTheVolumeAndGoFullScreen() {
        VideoPlayerActivity player = openSecondVideo();
        View video = player.findViewById(R.id.video_container);
        View controls = player.findViewById(R.id.controls);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);

        // The controls start visible; one tap hides them and a second tap shows them again.
        touch(video, 200, 100, 200, 100);
        assertEquals(View.GONE, controls.getVisibility());
        touch(video, 200, 100, 200, 100);
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Set before the touch so that onDown records 5 as the starting volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Half the landscape screen's height upwards: half the volume's range louder.
        touch(video, 200, 180, 200, 20);
        assertEquals(13, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A purely horizontal drag in landscape hides the controls and turns on full screen.
        touch(video, 100, 100, 300, 100);
        assertEquals(View.GONE, controls.getVisibility());
        // Only the FLAG_FULLSCREEN bit of the window flags is checked.
        assertNotEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
