/*
 * Binds each Folder of the given list to a folder_item row that shows its name and path.
 */
package com.fenneria.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenneria.videoplayer.R;
import com.fenneria.videoplayer.model.Folder;

import java.util.List;

/**
 * Adapter for the folder list: a row per folder with its name and path. Taps are handled by Tab1.
 */
public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; whoever changes the list must notify the adapter for the rows
     * to follow.
     */
    private List<Folder> folders;

    public FoldersAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.tvName.setText(folders.get(position).getName());
        holder.tvPath.setText(folders.get(position).getPath());
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPath;

        /**
         * The two text views are looked up once per holder and reused on every bind.
         */
        FolderViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_folder_name);
            tvPath = itemView.findViewById(R.id.tv_folder_path);
        }
    }
}
