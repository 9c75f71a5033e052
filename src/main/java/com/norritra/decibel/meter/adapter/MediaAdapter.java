/*
 * Each cell shows a model's name and, when the model is in selectedItems, a check mark. Taps run
 * toggle, which edits selectedItems and redraws only the tapped cell. Callers read the result
 * through getSelectedItems. Membership uses MediaModel.equals, so a model matches by uri, even in
 * a new list given to setNewInstance.
 */
package com.norritra.decibel.meter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid. A tap selects or unselects an item; a selection past max is refused and
 * reported to the listener.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    public interface OnMaxSelectedListener {
        void onMaxSelected();
    }

    private List<MediaModel> data;
    private final int max;
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    private OnMaxSelectedListener onMaxSelectedListener;

    public MediaAdapter(List<MediaModel> data, int max) {
        this(data, max, new ArrayList<>());
    }

    /**
     * The initial selection is copied into this adapter's own list, so later edits to the caller's
     * list do not reach it. Nothing checks its size against max, so it may start above the limit.
     */
    public MediaAdapter(List<MediaModel> data, int max, List<MediaModel> selected) {
        this.data = data;
        this.max = max;
        selectedItems.addAll(selected);
    }

    public void setOnMaxSelectedListener(OnMaxSelectedListener listener) {
        onMaxSelectedListener = listener;
    }

    public void setNewInstance(List<MediaModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it changes what the cells show on
     * their next bind.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaModel item = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.getName());
        // Visibility is set on every bind because holders are recycled; a check mark left from
        // another item would otherwise stay on screen.
        holder.itemView.findViewById(R.id.iv_check).setVisibility(selectedItems.contains(item) ? View.VISIBLE : View.GONE);
        // The listener captures this bind's item, and a later bind of the holder replaces it.
        holder.itemView.setOnClickListener(v -> toggle(item));
    }

    private void toggle(MediaModel item) {
        // A true result from remove means the item was selected, so the tap unselects it and skips
        // the limit check.
        if (!selectedItems.remove(item)) {
            // With max 3 and three items selected, a fourth tap ends here: nothing is added and no
            // cell is redrawn. A max of 0 refuses every new selection.
            if (selectedItems.size() >= max) {
                if (onMaxSelectedListener != null) onMaxSelectedListener.onMaxSelected();
                return;
            }
            selectedItems.add(item);
        }
        // indexOf finds the position through equals, that is by uri.
        notifyItemChanged(data.indexOf(item));
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
