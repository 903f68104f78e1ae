package com.fenneria.videoplayer.other;

/**
 * Callbacks from the player's gesture detection, implemented by the screen that shows the video.
 */
public interface VideoGestureListener {

    //To add to a range of functionalities to the player by gesture detection.
    //Perform action after single tap.
     void onSingleTap();

    // Perform action after vertical scrolling.
     void onVerticalScroll(float percentage,int screenOrientation);

    // Perform action at horizontal scrolling of screen.
     void onHorizontalScroll(boolean includingStatusBar);
}
