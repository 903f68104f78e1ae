/*
 * Lists every video held in StartActivity.videos and plays the one that gets a confirmed single
 * tap. Touches on the list pass through a gesture detector to onClick, which finds the row's
 * adapter position. playVideo stores that position in pos and either shows a loaded interstitial
 * ad or opens the player at once. When the ad closes, the player opens with the stored index.
 * VideoPlayerActivity receives the whole list plus that index.
 */
package com.fenneria.videoplayer.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenneria.videoplayer.Activity.StartActivity;
import com.fenneria.videoplayer.Activity.VideoPlayerActivity;
import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.adapter.VideosAdapter;
import com.fenneria.videoplayer.model.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own item-touch listener so that raw touches on the video list reach the
 * gesture detector.
 */
public class Tab2 extends Fragment implements RecyclerView.OnItemTouchListener {

    private RecyclerView rvVideos;
    private GestureDetectorCompat gestureDetector;
    private List<Video> videos = new ArrayList<>();
    private VideosAdapter videosAdapter;
    private Context context;
    int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_2, container, false);
        // The same list object StartActivity holds, so the adapter and the intent extra both use
        // it.
        videos = StartActivity.videos;
        context = getActivity();

        // The ad is requested once per view creation and loads asynchronously; early taps skip the
        // ad.
        mInterstitialAd=new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
                // pos is used because show() returns before the ad is dismissed.
                start(pos);
            }
        });

        videosAdapter = new VideosAdapter(context, videos);

        rvVideos = view.findViewById(R.id.rv_videos);

        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvVideos.setLayoutManager(layoutManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));
        // Touches are observed here rather than through row click listeners.
        rvVideos.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        return view;
    }

    /**
     * A null view (a tap between rows) or a view that is not a video row is ignored.
     */
    private void onClick(View itemView) {
        // Media Clicks
        if (itemView != null && itemView.getId() == R.id.video_item) {
            index = rvVideos.getChildAdapterPosition(itemView);
            playVideo(index);
        }
    }

    InterstitialAd mInterstitialAd;
    private void playVideo(int position) {

        // Rows with no adapter position (-1) or with null data do not play. Example: a tap on the
        // first row gives pos 0, then either the ad or start(0).
        if (position >= 0 && videos.get(position).getData() != null) {

            pos = position;
            // Show the interstitial first if ready; the player starts when it closes
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                start(position);
            }

        }
    }

    int pos;

    /**
     * The index and the full list travel together in the "video_info" bundle, so the index refers
     * to this list.
     */
    private void start(int pos) {
        //Here we will construct the video player activity
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("video_index", pos);
        bundle.putSerializable("video_list", (Serializable) videos);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {

        gestureDetector.onTouchEvent(e);
        // Returning false keeps scrolling with the RecyclerView; the detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder gives null when the tap misses every row, which onClick discards.
            onClick(rvVideos.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    }
}
