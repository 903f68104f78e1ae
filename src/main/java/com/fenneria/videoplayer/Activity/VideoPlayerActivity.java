/*
 * Plays one video at a time from the list passed in the intent, creating a fresh MediaPlayer for
 * each and releasing the previous one first. The player draws on whichever surface the
 * SurfaceHolder callbacks last reported, so a video started before its surface exists is attached
 * once surfaceCreated arrives. The video's reported size and every resize of the container both
 * lead to adjustSize, which hands both sizes to the ResizeSurfaceView. Touches on the container go
 * through a GestureDetector whose listener records the volume at each touch down, toggles the
 * controls on a confirmed tap, and turns scrolls into volume changes or full screen.
 */
package com.fenneria.videoplayer.Activity;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.model.Video;
import com.fenneria.videoplayer.other.HistoryUtility;
import com.fenneria.videoplayer.other.ResizeSurfaceView;
import com.fenneria.videoplayer.other.VideoGestureListener;

import java.io.IOException;
import java.util.List;

/**
 * Plays the video at "video_index" of the tab's "video_list" on a ResizeSurfaceView, and steps to
 * its neighbours with the previous and next controls. Taps and scrolls on the video go through
 * VideoGestureListener.
 */
public class VideoPlayerActivity extends AppCompatActivity implements VideoGestureListener, SurfaceHolder.Callback {

    private List<Video> videos;
    /**
     * Position of the playing video in videos; mediaPlayer is package-visible, and the player
     * tests read it.
     */
    int index;
    MediaPlayer mediaPlayer;
    /**
     * Zero until the player reports a size, so a layout change before then passes a 0x0 video to
     * adjustSize.
     */
    private int videoWidth;
    private int videoHeight;
    private SurfaceHolder surfaceHolder;
    private ResizeSurfaceView surfaceView;
    private View container;
    private View controls;
    private AudioManager audioManager;
    /**
     * Music volume at the last touch down; each scroll step is applied to it, not to the current
     * volume, so repeated onScroll calls do not add up.
     */
    private int volumeAtDown;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Bundle bundle = getIntent().getBundleExtra("video_info");
        // The sender must put a bundle under "video_info" holding both keys; the unchecked cast
        // relies on the list being of Video.
        videos = (List<Video>) bundle.getSerializable("video_list");
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        container = findViewById(R.id.video_container);
        controls = findViewById(R.id.controls);
        surfaceView = findViewById(R.id.surface_view);
        // Registered before play runs, since the first video can be prepared before the surface is
        // created and then gets its display through setSurface.
        surfaceView.getHolder().addCallback(this);
        // A rotation changes the container's size, and the video is fitted to it again.
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    adjustSize();
                }
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(this, new PlayerGestureListener());
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onDown returns true, so the detector consumes the down event and the container
                // keeps receiving the rest of the gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });
        findViewById(R.id.btn_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first or last video the new position is out of range, and play does
                // nothing.
                play(index - 1);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(index + 1);
            }
        });
        play(bundle.getInt("video_index"));
    }

    // Plays the video at position; positions outside the list are ignored.
    private void play(int position) {
        if (position < 0 || position >= videos.size()) {
            return;
        }
        index = position;
        // Releasing first keeps only one player alive at a time.
        release();
        final Video video = videos.get(position);
        mediaPlayer = new MediaPlayer();
        // surfaceHolder is null here while no surface exists; setSurface attaches it later.
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                adjustSize();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // The video goes into history only once it is prepared, so a file that fails to
                // prepare is not recorded.
                HistoryUtility.addItem(VideoPlayerActivity.this, video);
            }
        });
        try {
            mediaPlayer.setDataSource(video.getData());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void adjustSize() {
        surfaceView.adjustSize(container.getWidth(), container.getHeight(), videoWidth, videoHeight);
    }

    private void release() {
        if (mediaPlayer != null) {
            // Nulling makes a later call, such as onDestroy after the last play, a no-op.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    // The surface that the current and each later video draw on; null while there is none.
    private void setSurface(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the current player so it no longer draws on the destroyed surface; a video
        // started afterwards waits for the next surfaceCreated.
        setSurface(null);
    }

    @Override
    public void onSingleTap() {
        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    // Changes the music volume by percentage of its range from where it stood when the scroll began.
    @Override
    public void onVerticalScroll(float percentage, int screenOrientation) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: with a maximum of 15, volume 5 at touch down and percentage 0.5, the result is
        // 5 + round(7.5) = 13; percentage -1 gives -10, which is clamped to 0.
        int volume = Math.max(0, Math.min(max, volumeAtDown + Math.round(percentage * max)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void onHorizontalScroll(boolean includingStatusBar) {
        controls.setVisibility(View.GONE);
        // In portrait a horizontal scroll only hides the controls.
        if (includingStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            volumeAtDown = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This is confirmed only after the double-tap timeout, so the toggle comes a moment
            // after the finger lifts.
            onSingleTap();
            return true;
        }

        // The whole scroll since the finger went down decides the direction and the share.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the touch-down event, so dx and dy are totals measured from where the finger
            // started.
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            int orientation = getResources().getConfiguration().orientation;
            if (Math.abs(dy) > Math.abs(dx)) {
                // The share is of the display height: a 160 px upward drag on a 320 px tall
                // display gives 0.5.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Upwards is louder.
                onVerticalScroll(-dy / metrics.heightPixels, orientation);
            } else {
                onHorizontalScroll(orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            return true;
        }
    }
}
