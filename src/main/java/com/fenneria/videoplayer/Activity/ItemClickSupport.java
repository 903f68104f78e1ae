package com.fenneria.videoplayer.Activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenneria.videoplayer.R;

/**
 * Reports clicks on a RecyclerView's rows. One instance is kept per RecyclerView, as a tag, so
 * addTo returns the same one each time and the latest listener applies.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is RecyclerView.NO_POSITION (-1) for a row with no adapter
                // position, and the listener receives it unchanged.
                onItemClickListener.onItemClicked(recyclerView, recyclerView.getChildAdapterPosition(v), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The instance is stored as a tag on the RecyclerView, so a later addTo returns it and
        // does not register a second attach listener.
        recyclerView.setTag(R.id.item_click_support, this);
        // Every row that is attached gets the click listener.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Rows attached later, including recycled ones, get the same listener. Detaching
                // leaves it in place.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        // The constructor stores the new instance as the tag.
        return support != null ? support : new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
