/*
 * Shows the folder list held in StartActivity.folders and, when a folder row gets a confirmed
 * single tap, swaps that list for a second list holding the folder's videos. A tap on a video row
 * plays it. If an interstitial ad has loaded, the ad is shown first and the player opens when the
 * ad closes; otherwise the player opens at once. The field pos carries the chosen index from
 * playVideo to the ad's close callback. VideoPlayerActivity receives the whole video list plus
 * that index. AsyncDeleteFolders deletes folders off the UI thread.
 */
package com.fenneria.videoplayer.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import com.fenneria.videoplayer.Activity.ItemClickSupport;
import com.fenneria.videoplayer.Activity.StartActivity;
import com.fenneria.videoplayer.Activity.VideoPlayerActivity;
import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.adapter.FoldersAdapter;
import com.fenneria.videoplayer.adapter.VideosAdapter;
import com.fenneria.videoplayer.model.Folder;
import com.fenneria.videoplayer.model.Video;
import com.fenneria.videoplayer.other.VideosAndFoldersUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as an item-touch listener on the folder list so that raw touches
 * reach the gesture detector.
 */
public class Tab1 extends Fragment implements RecyclerView.OnItemTouchListener {

    /**
     * Adapter position of the last tapped row in the video list.
     */
    int index;
    /**
     * Fed every touch from onInterceptTouchEvent; its confirmed single taps are routed to onClick.
     */
    GestureDetectorCompat gestureDetector;
    /**
     * Replaced in onCreateView by the very list object StartActivity holds, so the adapter and
     * this field read the same list.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Replaced on each folder tap; the indexes sent to the player refer to this list.
     */
    private List<Video> videos = new ArrayList<>();
    private VideosAdapter videosAdapter;
    private FoldersAdapter foldersAdapter;

    private RecyclerView rvFolders_video;
    private RecyclerView rvFolders;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_1, container, false);
        context = getActivity();
        // The ad loads asynchronously, so a tap made before loading finishes finds isLoaded false
        // and opens the player directly.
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
                // show() returns before the user closes the ad, so the index saved in pos by
                // playVideo is used here.
                start(pos);
            }
        });

        this.folders = StartActivity.folders;
        this.foldersAdapter = new FoldersAdapter(this.context, this.folders);
        this.rvFolders = view.findViewById(R.id.rv_folders);
        this.rvFolders_video = view.findViewById(R.id.rv_folders_video);
        // Both lists occupy the same screen area; only one is visible at a time, starting with the
        // folders.
        this.rvFolders.setVisibility(View.VISIBLE);
        this.rvFolders_video.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.rvFolders.setLayoutManager(layoutManager);
        this.rvFolders.setHasFixedSize(true);
        this.rvFolders.setAdapter(this.foldersAdapter);
        this.rvFolders.addOnItemTouchListener(this);
        this.gestureDetector = new GestureDetectorCompat(this.context, new RecyclerViewOnGestureListener());
        // Any key press switches back from the video list to the folder list
        view.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Tab1.this.rvFolders.setVisibility(View.VISIBLE);
                Tab1.this.rvFolders_video.setVisibility(View.GONE);
                return true;
            }
        });
        return view;
    }

/**
 * A null view (a tap between rows) or a view that is not a folder row is ignored. The tapped row's
 * adapter position selects the folder whose videos are loaded.
 */
public void onClick(View itemView) {
        if (itemView != null && itemView.getId() == R.id.folder_item) {
        int position = this.rvFolders.getChildAdapterPosition(itemView);
        Bundle bundle = new Bundle();
        bundle.putString("folder_path", this.folders.get(position).getPath());
        bundle.putString("folder_name", this.folders.get(position).getName());
        this.rvFolders.setVisibility(View.GONE);
        this.rvFolders_video.setVisibility(View.VISIBLE);
        // The query runs on the UI thread inside the tap handler.
        this.videos = new VideosAndFoldersUtility(getActivity()).fetchVideosByFolder(this.folders.get(position).getPath());
        this.videosAdapter = new VideosAdapter(getActivity(), this.videos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.rvFolders_video.setLayoutManager(layoutManager);
        this.rvFolders_video.setHasFixedSize(true);
        this.rvFolders_video.setAdapter(this.videosAdapter);
        this.rvFolders_video.setLayoutManager(new LinearLayoutManager(this.context));
        ItemClickSupport.addTo(this.rvFolders_video).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position passed to the callback is not used; the index is recomputed from
                // the clicked view.
                Tab1.this.index = Tab1.this.rvFolders_video.getChildAdapterPosition(v);
                Tab1.this.playVideo(Tab1.this.index);
            }
        });
    }
}
    InterstitialAd mInterstitialAd;
    /**
     * Skips rows with no adapter position (-1) and videos whose data is null. Example: a tap on
     * the third video gives position 2, which is stored in pos. If the ad is loaded, start(2) runs
     * when it closes; otherwise start(2) runs now.
     */
    private void playVideo(int position) {
        if (position >= 0 && this.videos.get(position).getData() != null) {
            pos=position;
        if (this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        } else {
            start(position);
        }
    }
    }
    int pos;

    /**
     * The player gets the full list as a Serializable extra plus the index, both inside the
     * "video_info" bundle.
     */
    private void start(int pos){
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("video_index", pos);
        bundle.putSerializable("video_list", (Serializable) videos);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    /**
     * Returning false leaves scrolling and child clicks to the RecyclerView; the detector only
     * observes.
     */
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
        return false;
    }

    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null when the tap misses every row; onClick drops that
            // case. Only the folder list is queried, because this listener is attached only there.
            Tab1.this.onClick(Tab1.this.rvFolders.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }

        public void onLongPress(MotionEvent e) {
        }
    }

    /**
     * Deletion runs on a background thread; the empty pre and post hooks mean nothing on screen is
     * refreshed afterwards.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        public void onPreExecute() {
        }

        @SafeVarargs
        public final Void doInBackground(List<String>... arrayLists) {
            // Only the first list argument is deleted; any further lists are ignored.
            new VideosAndFoldersUtility(Tab1.this.getActivity()).deleteFolders(arrayLists[0]);
            return null;
        }

        public void onPostExecute(Void result) {
        }
    }
}
