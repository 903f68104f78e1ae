/*
 * Binds a list of Video records to card rows in a RecyclerView, filling in each row's title,
 * duration and resolution, loading its thumbnail off the main thread, and offering a per-row popup
 * menu for deletion and a details dialog. Thumbnails come from AsyncLoadThumbs: its background
 * step looks up a thumbnail file path from the video's content Uri, and its main-thread step hands
 * that file to Glide. onViewRecycled puts back a default image. Selection state lives in a
 * SparseBooleanArray keyed by adapter position and is shown as a card colour on each bind.
 * Deletion removes the row from the shared list, drops the matching history entry and then deletes
 * the media by ID.
 */
package com.fenneria.videoplayer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.model.Video;
import com.fenneria.videoplayer.other.ExtractThumbUtility;
import com.fenneria.videoplayer.other.HistoryUtility;
import com.fenneria.videoplayer.other.VideosAndFoldersUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {
    private Context context;
    private List<Video> videos;
    /**
     * Holds only true entries, because deselecting deletes the key, so size() equals the number of
     * selected rows.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Layout of the most recently opened dialog, replaced on each menu choice.
     */
    View dialogLayout;

    /**
     * The list is held rather than copied, so removeItem also changes the caller's list.
     */
    public VideosAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item1, parent, false);
        return new VideoViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {

        final Video video = videos.get(position);

        holder.tvTitle.setText(video.getTitle());
        holder.tvDuration.setText(video.getDuration());
        holder.tvResolution.setText(video.getResolution());
        // The content Uri is resolved here on the main thread; only the thumbnail path lookup runs
        // in the background.
        Uri uri = ExtractThumbUtility.getVideoContentUri(context, new File(video.getData()));
        VideoAndView videoAndView = new VideoAndView();
        videoAndView.uri = uri;
        videoAndView.imageView = holder.ivVideoThumbnail;
        // A recycled holder may still own a running task from its previous item. Cancelling that
        // task makes its onPostExecute skip, so a late result cannot put another video's thumbnail
        // on this row.
        if (holder.asyncLoadThumbs == null) {
            holder.asyncLoadThumbs = new AsyncLoadThumbs();
        } else {
            holder.asyncLoadThumbs.cancel(true);
            holder.asyncLoadThumbs = new AsyncLoadThumbs();
        }
        holder.asyncLoadThumbs.execute(videoAndView);


        // Selection is applied again on every bind, since a recycled card keeps whatever colour
        // its last item had.
        if (selectedItems.get(position, false)) {
            holder.setItemActivated();
        } else {
            holder.setItemDeactivated();
        }

        // Only the last row gets new layout params: full width, with a height that wraps its
        // content.
        if (position == videos.size() - 1) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            holder.cvItem.setLayoutParams(layoutParams);
        }

        holder.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.getMenuInflater().inflate(R.menu.list_item_option, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MenuClickListener());
                popupMenu.show();
            }

            class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_delete) {
                        // Nothing is deleted when the menu item is chosen; the work waits for the
                        // OK button in this dialog.
                        dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_box_delete, null);
                        TextView messageTV = dialogLayout.findViewById(R.id.message);
                        TextView titleTextView = dialogLayout.findViewById(R.id.title_text);
                        titleTextView.setText(context.getResources().getString(R.string.delete_video));
                        messageTV.setText(context.getResources().getString(R.string.this_will_delete_video));
                        final Button buttonOK = dialogLayout.findViewById(R.id.btn_ok);
                        final Button buttonCancel = dialogLayout.findViewById(R.id.btn_cancel);
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(dialogLayout);
                        dialog.show();

                        buttonOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The bound position goes stale once earlier items are removed
                                int currentPosition = holder.getAdapterPosition();
                                // The row is no longer in the adapter (for example, it was already
                                // removed), so the dialog closes without deleting anything.
                                if (currentPosition == RecyclerView.NO_POSITION) {
                                    dialog.dismiss();
                                    return;
                                }

                                // The ID is collected before removeItem, which shifts every later
                                // entry in the list down by one.
                                List<Long> list = new ArrayList<Long>();
                                list.add(videos.get(currentPosition).get_ID());
                                // The deleted video's own history entry goes, wherever it stands in
                                // the history, when it has one.
                                List<Video> history = HistoryUtility.getHistory(context);
                                // This lookup must run before removeItem, because afterwards
                                // currentPosition points at the next video. indexOf matches by
                                // Video's equals. A value of -1 means there is no history or no
                                // match, and removeItemAt is then skipped.
                                int historyIndex = history == null ? -1 : history.indexOf(videos.get(currentPosition));
                                removeItem(currentPosition);
                                if (historyIndex >= 0) {
                                    HistoryUtility.removeItemAt(context, historyIndex);
                                }
                                // Media deletion runs last, after the row and the history entry
                                // are gone, using the IDs collected above.
                                new VideosAndFoldersUtility(context).deleteVideos(list);
                                dialog.dismiss();
                            }
                        });

                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }

                    if (item.getItemId() == R.id.menu_details) {
                        // Fills the details dialog from the video at the holder's current
                        // position, one field per TextView.
                        dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_box_details_video, null);

                        TextView name = dialogLayout.findViewById(R.id.video_name);
                        TextView path = dialogLayout.findViewById(R.id.video_path);
                        TextView dateAdded = dialogLayout.findViewById(R.id.video_date_added);
                        TextView mime = dialogLayout.findViewById(R.id.video_mime);
                        TextView resolution = dialogLayout.findViewById(R.id.video_resolution);
                        TextView duration = dialogLayout.findViewById(R.id.video_duration);
                        TextView size = dialogLayout.findViewById(R.id.video_size);

                        Button buttonOK = dialogLayout.findViewById(R.id.btn_ok);

                        TextView titletext = dialogLayout.findViewById(R.id.video_title);
                        // The holder's current position: the one bound earlier goes stale once
                        // a row above is removed.
                        int position = holder.getAdapterPosition();
                        titletext.setText(videos.get(position).getTitle());
                        name.setText(videos.get(position).getName());
                        path.setText(videos.get(position).getData());
                        dateAdded.setText(videos.get(position).getDateAdded());
                        mime.setText(videos.get(position).getMime());
                        resolution.setText(videos.get(position).getResolution());
                        duration.setText(videos.get(position).getDuration());
                        size.setText(videos.get(position).getSizeReadable());

                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(dialogLayout);
                        dialog.show();

                        buttonOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }

                    // Returning true marks every menu click as handled, including ids that neither
                    // branch matches.
                    return true;
                }

            }

        });

    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // The default image replaces the old thumbnail, so a reused card does not show the
        // previous video while its new thumbnail loads.
        Glide.with(context).load(R.drawable.default_video).into(holder.ivVideoThumbnail);
    }

    /**
     * Removes the entry from the backing list and notifies only that position, so RecyclerView
     * animates just that removal. Rows after it move up by one.
     */
    public void removeItem(int position) {
        videos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Flips one position. For example, toggling 3 twice leaves no key for 3. Only that row is
     * rebound, so its colour changes.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Any row may change colour, so the whole set is rebound.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Positions come back in ascending order, since SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Looks up the row's views once per inflation and keeps the thumbnail task that was started
     * for the row's current item.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        AsyncLoadThumbs asyncLoadThumbs;
        CardView cvItem;
        TextView tvTitle;
        TextView tvDuration;
        TextView tvResolution;
        ImageView ivVideoThumbnail;
        ImageView img_menu;

        VideoViewHolder(View itemView) {
            super(itemView);
            cvItem = itemView.findViewById(R.id.video_item);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvResolution = itemView.findViewById(R.id.tv_resolution);
            ivVideoThumbnail = itemView.findViewById(R.id.iv_video_thumb);
            img_menu = itemView.findViewById(R.id.img_menu);

        }

        /**
         * A selected row shows in the selection colour.
         */
        public void setItemActivated() {
            cvItem.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.row_selected));
        }

        public void setItemDeactivated() {
            cvItem.setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.row));
        }
    }

    /**
     * Carries data between the two steps of the thumbnail task: uri goes in, the thumbnail path
     * comes out, and imageView is the target.
     */
    class VideoAndView {

        String thumbnail;
        Uri uri;
        ImageView imageView;

    }

    private class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {
        @Override
        public void onPreExecute() {

        }

        @Override
        public final VideoAndView doInBackground(VideoAndView... params) {
            // The same object is filled in and returned, so onPostExecute receives the target
            // ImageView together with the path.
            VideoAndView holder = params[0];
            holder.thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(context, holder.uri);
            return holder;
        }

        @Override
        public void onPostExecute(VideoAndView holder) {
            // A task that a rebind cancelled does not touch the view, which now shows another
            // video.
            if (!isCancelled()) {
                Uri thumbUri = null;
                try {
                    // A null path makes the File constructor throw NullPointerException. It is
                    // caught, thumbUri stays null, and it is still passed to Glide.
                    thumbUri = Uri.fromFile(new File(holder.thumbnail));
                } catch (Exception e) {
                    e.printStackTrace();

                }
                Glide.with(context).load(thumbUri).into(holder.imageView);
            }
        }
    }
}
