/*
 * Shows the video history from HistoryUtility as a vertical list and opens VideoPlayerActivity for
 * the row the user taps. Touches on the list go through a gesture detector, so only confirmed
 * single taps reach onClick, which passes the row position to playVideo. If the interstitial ad
 * has loaded, playVideo shows it and the player starts only when the ad closes. Otherwise playback
 * starts at once. The pos field carries the chosen index across the ad display to the close
 * callback.
 */
package com.fenneria.videoplayer.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.fenneria.videoplayer.Activity.VideoPlayerActivity;
import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.adapter.VideosAdapter;
import com.fenneria.videoplayer.model.Video;
import com.fenneria.videoplayer.other.HistoryUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tab3 extends Fragment implements RecyclerView.OnItemTouchListener {

    private VideosAdapter videosAdapter;
    private List<Video> videos = new ArrayList<>();
    private RecyclerView rvVideos;
    private Context context;
    private GestureDetectorCompat gestureDetector;
    private Bundle fragArgs;
    InterstitialAd mInterstitialAd;
    int index;
    int ads_const;
    /**
     * Set by playVideo before the ad is shown and read by onAdClosed, so it must hold the tapped
     * row when the ad closes.
     */
    int pos;
    int ad_code;
    SharedPreferences spref;


    public Tab3() {

    }

    // Ad request extras asking for non-personalized ads
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        return bundle;
    }

    /**
     * The view is null when a tap lands outside every row. Only views with id video_item count as
     * rows. If the view is no longer bound, getChildAdapterPosition gives a negative value, which
     * playVideo ignores.
     */
    private void onClick(View view) {
        if(view != null && view.getId() == R.id.video_item) {
            index = rvVideos.getChildAdapterPosition(view);
            playVideo(index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.tab_3, container, false);


        spref = getActivity().getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        context = getActivity();

        // When the history is null, the empty list from the field stays, so the adapter and
        // playVideo never see null.
        List<Video> history  = HistoryUtility.getHistory(context);
        if (history != null) {
            videos = history;
        }

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {


            }

            @Override
            public void onAdClosed() {
                // Playback is deferred to here when an ad was shown, using the index stored by
                // playVideo.
                start(pos);

            }
        });




        // The adapter gets the same list that playVideo and start index into, so adapter positions
        // line up with videos entries.
        videosAdapter = new VideosAdapter(context, videos);
        rvVideos = v.findViewById(R.id.rv_videos);
        LinearLayoutManager scrollManager = new LinearLayoutManager(context);
        scrollManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideos.setLayoutManager(scrollManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));

        // The fragment sees every list touch before the rows do, and feeds it to the gesture
        // detector below.
        rvVideos.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
        return v;
    }


    private void playVideo(int pos) {
        // Negative positions and videos with null data are ignored without any feedback.
        if (pos >= 0) {
            Video video = videos.get(pos);
            if(video.getData() != null) {
                this.pos = pos;
                // If no ad is ready, the video starts straight away and the user is not kept
                // waiting.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();


                } else {
                   start(pos);

                }

            }
        }

    }

    private void start(int pos){

        Intent intent = new Intent(getActivity(),VideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        // The player receives the start index together with the whole list, all wrapped in the
        // video_info extra.
        bundle.putInt("video_index", pos);
        bundle.putSerializable("video_list", (Serializable) videos);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the events with the RecyclerView, so scrolling keeps working
        // while taps are still detected.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap excludes double taps and long presses. The row under the tap
            // point is looked up here, and this may be null between rows.
            onClick(rvVideos.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
        @Override
        public void onLongPress(MotionEvent e) {

        }
    }
}
