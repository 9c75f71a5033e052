/*
 * Shows saved DecibelsModel records in a RecyclerView, one row each with the time and the three
 * levels. setNewInstance swaps the whole list and redraws every row, so callers reload after a
 * save without per-item notifications.
 */
package com.norritra.decibel.meter.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norritra.decibel.meter.R;

import java.util.List;

/** The history list: one row a saved record. */
public class Tab3Adapter extends RecyclerView.Adapter<Tab3Adapter.Holder> {
    private List<DecibelsModel> data;

    public Tab3Adapter(List<DecibelsModel> data) {
        this.data = data;
    }

    public void setNewInstance(List<DecibelsModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before records are loaded.
        return data == null ? 0 : data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab3, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DecibelsModel model = data.get(position);
        holder.setText(R.id.tv_time, model.getTime());
        // Stored values are already labels, so the prefix is joined directly: a stored "45 DB"
        // shows as "最小 45 DB".
        holder.setText(R.id.tv_min, "最小 " + model.getMinDecibels());
        holder.setText(R.id.tv_average, "平均 " + model.getAverageDecibels());
        holder.setText(R.id.tv_max, "最大 " + model.getMaxDecibels());
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        /**
         * Looks the view up on every bind; the holder caches no view references.
         */
        void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }
}
