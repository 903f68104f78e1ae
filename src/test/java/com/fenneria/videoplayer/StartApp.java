package com.fenneria.videoplayer;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenneria.videoplayer.Activity.StartActivity;
import com.fenneria.videoplayer.tabs.Tab1;
import com.fenneria.videoplayer.tabs.Tab2;
import com.fenneria.videoplayer.tabs.Tab3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start: runs the app under Robolectric, its host here, with the media library stand-in
 * filled from stubs/videos.csv, and prints what each tab lists. Not one of the tests:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * It is a test only so that the Robolectric runner hosts it; it asserts nothing.
     */
    @Test
    public void start() throws Exception {
        // With a null root no files are made and paths stay as in the CSV.
        Library.fill(null);
        StartActivity activity = Library.start();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        List<Class<? extends Fragment>> tabs = List.of(Tab1.class, Tab2.class, Tab3.class);
        // This matches tabs by index; Tab2 and Tab3 both list into rv_videos.
        int[] lists = {R.id.rv_folders, R.id.rv_videos, R.id.rv_videos};
        for (int page = 0; page < tabs.size(); page++) {
            Fragment tab = Library.tab(activity, page, tabs.get(page));
            System.out.println("== " + pager.getAdapter().getPageTitle(page));
            // Only rows laid out on screen are printed.
            for (String row : Library.rows((RecyclerView) tab.getView().findViewById(lists[page]))) {
                System.out.println(row);
            }
        }
    }
}
