/*
 * Exercises the Videos tab's adapter on a library of three videos whose files exist under a
 * temporary folder; the app starts fresh for each test. A row's menu is reached by clicking its
 * menu image, finding the popup's ListView in the newest window and clicking an item; the
 * resulting dialog is read back through Robolectric. The tests cover deleting (from the list, the
 * library, the disk and the history), the details text, thumbnail loading and selection colours.
 * Row order starts as StartActivity.videos: Birthday, Mountains, Beach.
 */
package com.fenneria.videoplayer.adapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenneria.videoplayer.Activity.StartActivity;
import com.fenneria.videoplayer.Library;
import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.model.Video;
import com.fenneria.videoplayer.other.HistoryUtility;
import com.fenneria.videoplayer.other.VideosAndFoldersUtility;
import com.fenneria.videoplayer.tabs.Tab2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideosAdapterTest {
    /**
     * Its root plays /sdcard for Library.fill. JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    private StartActivity activity;
    private RecyclerView list;

    @Before
    public void showVideosTab() throws Exception {
        Library.fill(sdcard.getRoot());
        activity = Library.start();
        // Page 1 is Tab2, and its rv_videos list is the one under test.
        list = Library.tab(activity, 1, Tab2.class).getView().findViewById(R.id.rv_videos);
    }

    /** Opens the row's menu and clicks its item (0: Delete, 1: Details); returns the dialog it shows. */
    private Dialog menu(int row, int item) {
        list.getChildAt(row).findViewById(R.id.img_menu).performClick();
        Library.idle();
        // The popup was added last, so its window is at the end of the list.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findListView(windows.get(windows.size() - 1));
        // View, position and id are all the item index. The menu is short and unscrolled, so child
        // index and position agree.
        menu.performItemClick(menu.getChildAt(item), item, item);
        Library.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth first, returning the first ListView found or null. A leaf that is not a ViewGroup ends
     * the loop at once.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findListView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Item 0 opens the delete confirmation, and OK confirms it.
     */
    private void delete(int row) {
        menu(row, 0).findViewById(R.id.btn_ok).performClick();
        Library.idle();
    }

    @Test
    public void deleteOkRemovesTheRowTheLibraryRowAndTheFileCancelKeepsThem() {
        // The path is read before any delete, while row 0 is still Birthday.
        File file = new File(StartActivity.videos.get(0).getData());
        Dialog dialog = menu(0, 0);
        assertEquals("Delete video", text(dialog, R.id.title_text));
        // Cancel must close the dialog and change nothing: three rows and the file still on disk.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(file.exists());

        delete(0);
        assertEquals(List.of("Mountains | 3:05 | 1280x720", "Beach | 1:05 | 1920x1080"), Library.rows(list));
        // Queries the library afresh, so this checks the provider row is gone, not only the
        // adapter's list.
        assertEquals(2, new VideosAndFoldersUtility(activity).fetchAllVideos().size());
        assertFalse(file.exists());
    }

    @Test
    public void deleteRemovesTheDeletedVideosOwnHistoryEntry() {
        // A copy, so the indexes below keep naming the first three videos whatever
        // StartActivity.videos holds after the deletes.
        List<Video> videos = new ArrayList<>(StartActivity.videos);
        HistoryUtility.addItem(activity, videos.get(0));
        HistoryUtility.addItem(activity, videos.get(2));
        // History is newest first, [Beach, Birthday]. Deleting row 1 (Mountains) must leave it
        // unchanged.
        delete(1);
        assertEquals(List.of(videos.get(2), videos.get(0)), HistoryUtility.getHistory(activity));
        // Rows are now Birthday and Beach, so row 1 is Beach and only Birthday stays in history.
        delete(1);
        assertEquals(List.of(videos.get(0)), HistoryUtility.getHistory(activity));
    }

    @Test
    public void detailsShowTheVideosFields() {
        Video video = StartActivity.videos.get(1);
        Dialog dialog = menu(1, 1);
        // Path and date come from the Video itself, since the path lies under the temporary
        // folder.
        assertEquals(List.of("Mountains", "mountains.mp4", video.getData(), video.getDateAdded(), "video/mp4", "1280x720",
                "3:05", "10.49 MB"), List.of(text(dialog, R.id.video_title), text(dialog, R.id.video_name),
                text(dialog, R.id.video_path), text(dialog, R.id.video_date_added), text(dialog, R.id.video_mime),
                text(dialog, R.id.video_resolution), text(dialog, R.id.video_duration), text(dialog, R.id.video_size)));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void detailsAfterARowAboveIsDeletedShowTheTappedRow() {
        // Beach has moved up to row 1, so the details must follow the row's current position.
        delete(0);
        assertEquals("Beach", text(menu(1, 1), R.id.video_title));
    }

    @Test
    public void aRowShowsTheLibrarysThumbnailElseNoFrame() throws Exception {
        File thumb = sdcard.newFile("thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // Links the thumbnail to Mountains (row 1) alone, by the video's id.
        values.put(MediaStore.Video.Thumbnails.VIDEO_ID, StartActivity.videos.get(1).get_ID());
        values.put(MediaStore.Video.Thumbnails.DATA, thumb.getPath());
        activity.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
        // Rebinding makes every row load its thumbnail again, now that the library has one.
        list.getAdapter().notifyDataSetChanged();
        Library.idle();

        ImageView withThumb = list.getChildAt(1).findViewById(R.id.iv_video_thumb);
        for (int i = 0; i < list.getChildCount(); i++) {
            ((AsyncTask<?, ?, ?>) ((VideosAdapter.VideoViewHolder) list.getChildViewHolder(list.getChildAt(i))).asyncLoadThumbs).get();
        }
        // Up to 200 rounds of 10 ms (about 2 s) of running the main looper, so a result posted
        // back is set on the view.
        for (int wait = 0; wait < 200 && withThumb.getDrawable() == null; wait++) {
            Library.idle();
            Thread.sleep(10);
        }
        assertNotNull(withThumb.getDrawable());
        // Birthday has no thumbnail row, so its image stays empty.
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_video_thumb)).getDrawable());
    }

    @Test
    public void selectedRowsAreListedAndShowAsSelected() {
        VideosAdapter adapter = (VideosAdapter) list.getAdapter();
        int selected = ContextCompat.getColor(activity, R.color.row_selected);
        adapter.toggleSelection(0);
        adapter.toggleSelection(2);
        // Toggling row 0 a second time unselects it, leaving only row 2.
        adapter.toggleSelection(0);
        Library.idle();
        assertEquals(List.of(2), adapter.getSelectedItems());
        assertEquals(1, adapter.getSelectedItemCount());
        assertEquals(selected, ((CardView) list.getChildAt(2)).getCardBackgroundColor().getDefaultColor());
        // An unselected row has the plain row colour.
        assertEquals(ContextCompat.getColor(activity, R.color.row), ((CardView) list.getChildAt(0)).getCardBackgroundColor().getDefaultColor());

        adapter.clearSelections();
        Library.idle();
        assertEquals(0, adapter.getSelectedItemCount());
        // After clearing, row 2 goes back to the plain colour.
        assertEquals(ContextCompat.getColor(activity, R.color.row), ((CardView) list.getChildAt(2)).getCardBackgroundColor().getDefaultColor());
    }
}
