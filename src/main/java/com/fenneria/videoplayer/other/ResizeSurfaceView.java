/*
 * Sizes a SurfaceView so that a video shows at its own aspect ratio. adjustSize chooses the ratio
 * and the bounds from the display orientation. In portrait it fits the video inside the given
 * current width and height; in landscape it fits it inside the full display's pixels less a
 * margin, which is zero here. It then sets the layout params, fixes the surface buffer to the
 * video's pixel size and makes the view visible. Nothing happens unless both video dimensions are
 * positive.
 */
package com.fenneria.videoplayer.other;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {


    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public void adjustSize(int currentWidth, int currentHeight, int videoWidth, int videoHeight) {

        if (videoWidth > 0 && videoHeight > 0) {
            // Get the width and height of the screen
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Pixels of the whole display rather than of the parent view.
            final int widthPixels = metrics.widthPixels;
            final int heightPixels = metrics.heightPixels;
            final float MARGIN = 0;
            final int marginPixels = (int) (getContext().getResources().getDisplayMetrics().density * MARGIN);
            // The ratio's meaning flips with orientation: width over height in portrait, height
            // over width in landscape. The formulas below multiply or divide by it to match.
            float ratio;

            if (widthPixels < heightPixels) {
                ratio = (float) videoWidth / (float) videoHeight;
            } else {
                ratio = (float) videoHeight / (float) videoWidth;
            }

            // Portrait example: box 1080x600, video 1920x1080, ratio about 1.778. Then 1080/1.778
            // is about 607, which exceeds 600, so the height is 600 and the width is about 1066.
            if (widthPixels < heightPixels) {
                if (videoWidth > videoHeight) {
                    if (currentWidth / ratio > currentHeight) {
                        layoutParams.height = currentHeight;
                        layoutParams.width = (int) (currentHeight * ratio);
                    } else {
                        layoutParams.height = (int) (currentWidth / ratio);
                        layoutParams.width = currentWidth;
                    }
                } else if (videoWidth <= videoHeight) {
                    // Tall or square video. Example: box 1080x1920, video 720x1280, ratio 0.5625.
                    // Then 1920*0.5625 is 1080, which is not more than 1080, so the view fills
                    // 1080x1920.
                    if (currentHeight * ratio > currentWidth) {
                        layoutParams.height = (int) (currentWidth / ratio);
                        layoutParams.width = currentWidth;
                    } else {
                        layoutParams.height = currentHeight;
                        layoutParams.width = (int) (currentHeight * ratio);
                    }
                }

            } else if (widthPixels > heightPixels) {
                if (videoWidth > videoHeight) {
                    // Full width when the video's height at that width fits the screen's height,
                    // else full height.
                    if (widthPixels * ratio <= heightPixels - marginPixels) {
                        // Landscape example: display 1920x1080, video 1280x720, ratio 0.5625. Then
                        // 1920*0.5625 is 1080, which fits the height of 1080, so the view is
                        // 1920x1080.
                        layoutParams.height = (int) (widthPixels * ratio);
                        layoutParams.width = widthPixels;
                    } else {
                        layoutParams.height = heightPixels - marginPixels;
                        layoutParams.width = (int) ((heightPixels - marginPixels) / ratio);
                    }
                } else if (videoWidth < videoHeight) {
                    // A tall video in landscape always fills the height. For example, 720x1280
                    // gives a ratio of about 1.778, so the width is about 1080/1.778, or 607.
                    layoutParams.width = (int) ((heightPixels - marginPixels) / ratio);
                    layoutParams.height = heightPixels - marginPixels;
                } else {
                    // A square video becomes a square as tall as the display.
                    layoutParams.height = heightPixels - marginPixels;
                    layoutParams.width = layoutParams.height;
                }
            }
            // When the display's width equals its height, neither branch runs and the existing
            // params are set back unchanged.
            this.setLayoutParams(layoutParams);
            // The surface buffer keeps the video's own pixel size and is scaled to the view's
            // layout size.
            this.getHolder().setFixedSize(videoWidth, videoHeight);
            this.setVisibility(View.VISIBLE);
        }

    }

}
