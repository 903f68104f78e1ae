/*
 * Checks the layout size ResizeSurfaceView picks to fit a video into a 1920x1080 landscape screen.
 * At mdpi one dp is one pixel.
 */
package com.fenneria.videoplayer.other;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResizeSurfaceViewTest {

    private static String size(int videoWidth, int videoHeight) {
        ResizeSurfaceView view = new ResizeSurfaceView(RuntimeEnvironment.getApplication());
        // adjustSize writes into the existing layout params, so some must be set first.
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        view.adjustSize(1920, 1080, videoWidth, videoHeight);
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void aLandscapeVideoFitsALandscapeScreen() {
        // 640x480 is 4:3, so height limits: 1080 × 4 / 3 = 1440.
        assertEquals("1440x1080", size(640, 480));
        // The wide video is limited by width: 1920 × 1080 / 2560 = 810.
        assertEquals("1920x810", size(2560, 1080));
    }
}
