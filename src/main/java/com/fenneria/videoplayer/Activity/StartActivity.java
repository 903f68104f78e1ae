/*
 * Shows the library in three tabs only once video read access is granted: onCreate checks the
 * permission and either builds the tabs at once or requests it and builds them when the answer
 * grants it. showTabs refills the shared static lists from the library before attaching the pager
 * adapter, so the tabs the adapter creates find them filled. Each page's fragment and title come
 * from the same position.
 */
package com.fenneria.videoplayer.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.model.Folder;
import com.fenneria.videoplayer.model.Video;
import com.fenneria.videoplayer.other.VideosAndFoldersUtility;
import com.fenneria.videoplayer.tabs.Tab1;
import com.fenneria.videoplayer.tabs.Tab2;
import com.fenneria.videoplayer.tabs.Tab3;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: reads the video library into the static lists that the tabs share, then shows the
 * Folders, Videos and History tabs.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Filled only by showTabs, so they stay as they were (empty at first launch) while access is
     * denied; folders come from videos, each folder once, in the order of its newest video.
     */
    public static List<Folder> folders = new ArrayList<>();
    public static List<Video> videos = new ArrayList<>();

    // Android 13 replaced READ_EXTERNAL_STORAGE with READ_MEDIA_VIDEO for reading videos.
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Its order must match getItem: position 0 Folders, 1 Videos, 2 History; its length is the
     * page count.
     */
    private static final int[] TITLES = {R.string.tab_folders, R.string.tab_videos, R.string.tab_history};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            showTabs();
        } else {
            // If access is denied, no tabs are built and the pager keeps no adapter.
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result array can be empty when the request is interrupted, hence the length check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showTabs();
        }
    }

    private void showTabs() {
        // The lists are filled in place: the tabs keep references to them.
        VideosAndFoldersUtility utility = new VideosAndFoldersUtility(this);
        // The static lists outlive this activity, so clearing first keeps a second onCreate from
        // doubling every entry.
        videos.clear();
        videos.addAll(utility.fetchAllVideos());
        folders.clear();
        // Must follow the videos refill, as the folders are derived from that list.
        folders.addAll(utility.foldersOf(videos));

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new Tab1();
                }
                return position == 1 ? new Tab2() : new Tab3();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
    }
}
